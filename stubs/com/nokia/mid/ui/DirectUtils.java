package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: only the member the game
 * calls, working through the given MIDP Graphics.
 */
public final class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void setARGBColor(int argb) {
                // Alpha is dropped here; Nokia's blends it.
                graphics.setColor(argb & 0xFFFFFF);
            }
        };
    }
}
