/*
 * Wraps one MIDI player built from a classpath resource. load creates, realizes and prefetches it
 * with a loop count. play starts it at a volume derived from volumeLevel when volume is enabled.
 * release closes it and clears the shared player and control references.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {

    Player player;
    VolumeControl volumeControl;
    int volumeLevel;
    int[] sequence;
    boolean volumeEnabled;

    public MidiPlayer() {
        volumeLevel = 2;
        sequence = new int[]{
            5, 0, 0, 0, 0, 6, 1, 1, 1, 1, 6, 2, 2, 2, 2, 6, 3, 3, 3, 3, 6, 4, 4, 4, 4, 6, 6, 6, 1, 0, 0
        };
    }

    public final void load(String path, int loopCount) {
        try {
            // The resource path is resolved relative to this class. Any failure is printed, not
            // rethrown.
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream(path), "audio/midi");
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(loopCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void play() {
        if (this.player != null) {
            if (this.volumeEnabled) {
                try {
                    // The level is scaled by 50, so the default volumeLevel of 2 gives 100, the
                    // top of the VolumeControl range.
                    volumeControl.setLevel(volumeLevel * 50);
                    player.start();

                } catch (MediaException ex) {
                }

            } else {
                // With volume disabled, play closes and drops the player instead of starting it,
                // so load must run again before sound can play.
                release();
            }
        }
    }

    public final void release() {
        if (this.player != null) {
            this.player.close();
            this.player = null;
            this.volumeControl = null;

        }

    }
}
