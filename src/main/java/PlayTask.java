/**
 * Plays one sound request off the frame thread, then frees SoundPlayer for the next one.
 */
final class PlayTask implements Runnable {

    private final int channel;

    private final int soundId;

    private final int loops;

    private final int priority;

    PlayTask(int channel, int soundId, int loops, int volume, int priority) {
        this.channel = channel;
        this.soundId = soundId;
        this.loops = loops;
        this.priority = priority;
    }

    public void run() {
        try {
            SoundPlayer.startPlayback(channel, soundId, loops, priority);
        } finally {
            // Cleared in finally so a playback that throws still frees SoundPlayer instead of
            // leaving it busy.
            SoundPlayer.busy = false;
        }
    }
}
