/*
 * Holds at most one Player and the name of the file it is playing. play closes the previous
 * player, then opens the new file as WAV and loops it; pause and resume stop and restart it only
 * when given that same name.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one looping sound file through javax.microedition.media; a failure to play is printed.
 */
public final class MusicPlayer {
    private static final MusicPlayer INSTANCE = new MusicPlayer();
    private Player player;
    private String playingName;

    public static MusicPlayer getInstance() {
        return INSTANCE;
    }

    public final void play(String file) {
        try {
            if (player != null) {
                player.close();
            }
            // Cleared before the new player is created, so if creation or start fails, the name no
            // longer matches and pause and resume leave the player alone.
            playingName = null;
            player = Manager.createPlayer(getClass().getResourceAsStream(file), "audio/x-wav");
            // -1 repeats the sound until the player is stopped or closed.
            player.setLoopCount(-1);
            player.start();
            playingName = file;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getPlayingName() {
        return playingName;
    }

    public final void pause(String name) {
        try {
            // Any other name, or nothing playing (playingName null), leaves the player as it is.
            if (name.equals(playingName)) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resume(String name) {
        try {
            if (name.equals(playingName)) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
