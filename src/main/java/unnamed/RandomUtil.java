/*
 * Small helpers for grid coordinates and random numbers.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
    private static final Random random = new Random();

    public static boolean samePoint(int x1, int y1, int x2, int y2) {
        boolean result = false;
        if (x1 == x2 && y1 == y2) {
            result = true;
        }
        return result;
    }

    /**
     * Looks up the cell as grid[ty][tx], row by y then column by x; an empty list gives true.
     */
    public static boolean notInList(int tx, int ty, int[] list, int[][] grid) {
        boolean result = true;
        for (int k = 0; k < list.length; k++) {
            if (grid[ty][tx] == list[k]) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Takes the remainder of a random int by max + 1 and makes it non-negative; max 5 gives 0 to
     * 5.
     */
    public static int nextInt(int min, int max) {
        return Math.abs(random.nextInt() % (max + 1));
    }
}
