package unnamed;

import java.util.Random;

public final class RandomUtil {
    private static final Random random = new Random();

    public static boolean inRect(int srcX, int srcY, int currsrcX, int currsrcY) {
        boolean result = false;
        if (srcX == currsrcX && srcY == currsrcY) {
            result = true;
        }
        return result;
    }

    public static boolean notInList(int tx, int ty, int[] list, int[][] set) {
        boolean result = true;
        for (int k = 0; k < list.length; k++) {
            if (set[ty][tx] == list[k]) {
                result = false;
                break;
            }
        }
        return result;
    }

    public static boolean notInListCopy(int tx, int ty, int[] list, int[][] set) {
        boolean result = true;
        for (int k = 0; k < list.length; k++) {
            if (set[ty][tx] == list[k]) {
                result = false;
                break;
            }
        }
        return result;
    }

    public static int nextInt(int min, int max) {
        // min is ignored, and the result lies in 0..max.
        return Math.abs(random.nextInt() % (max + 1));
    }
}
