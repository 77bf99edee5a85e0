/**
 * How SoundPlayer drives the host's Player.
 */
final class PlayerOptions {

    /**
     * Simple mode runs each Player step unconditionally; otherwise each step runs only from the
     * state it belongs to. MicroEmulator's players report no unrealized state, so only simple
     * mode starts them.
     */
    public static boolean simpleMode = true;

    /**
     * Only read in simple mode: realizes the player before the volume is set.
     */
    public static boolean realizeEarly = true;

    /**
     * Starts each queued sound on a thread of its own (PlayTask) so the frame loop does not wait
     * for the Player.
     */
    public static boolean threadedPlayback = true;
}
