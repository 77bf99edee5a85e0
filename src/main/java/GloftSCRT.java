/*
 * MIDlet entry point: builds and initializes one Game on the first startApp, resumes it on every
 * start, and passes pause and destroy on to Collision.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GloftSCRT extends MIDlet {

    public static Game game;

    public static GloftSCRT instance;

    public GloftSCRT() {
        instance = this;
    }

    public final void startApp() {
        // The static game survives pause, so a later startApp only resumes it.
        if (game == null) {
            game = new Game(this, Display.getDisplay(this));
            game.initialize();
        }
        game.resumeGame();
    }

    public final void pauseApp() {
        Collision.pauseGame();
    }

    public final void destroyApp(boolean unconditional) {
        if (game != null) {
            // An exit code is set only once a Game exists.
            Collision.exitCode = -1;
        }
    }
}
