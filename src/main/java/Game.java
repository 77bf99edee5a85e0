import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas and its frame thread: a frame every Screen.frameDelay milliseconds while the
 * game is neither paused nor exiting.
 */
final class Game extends Canvas implements Runnable {

    public static boolean soundOn = true;

    /**
     * Whether a pending sound plays once its delay runs out.
     */
    public static boolean replayPending = true;

    /**
     * The sprite definitions, by sprite-set index.
     */
    public static Frame[] sprites;

    private final GloftSCRT midlet;

    private final Display display;

    /**
     * The running frame thread; a thread that is no longer this one ends its loop.
     */
    private Thread thread;

    Game(GloftSCRT midlet, Display display) {
        this.midlet = midlet;
        this.display = display;
        setFullScreenMode(true);
        Collision.displayHeight = getHeight();
    }

    public void initialize() {
        sprites = Frame.load("/sprites");
        SoundPlayer.init(53);
        SoundPlayer.activate();
        SoundPlayer.loadMenuSounds();
    }

    public void resumeGame() {
        Collision.paused = false;
        display.setCurrent(this);
        thread = new Thread(this);
        thread.start();
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (thread == Thread.currentThread() && !Collision.paused && Collision.exitCode == 0) {
            long start = System.currentTimeMillis();
            Collision.frameDelta = (int) (start - last);
            last = start;
            Settings.frameCounter++;
            SoundPlayer.playQueued();
            SoundPlayer.updatePending();
            repaint();
            serviceRepaints();
            long wait = Screen.frameDelay - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException ex) {
            }
        }
        if (Collision.exitCode != 0) {
            SoundPlayer.deactivate();
            midlet.notifyDestroyed();
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (Settings.showFps && Collision.frameDelta > 0) {
            g.setColor(0xFFFFFF);
            g.drawString(1000 / Collision.frameDelta + " fps", 2, 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static int getSoundDuration(int soundId) {
        Collision.readSoundBytes(soundId);
        return Collision.soundDuration;
    }
}
