package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the member the
 * game calls. MIDP graphics have no alpha, so the colour is drawn opaque.
 */
public interface DirectGraphics {

    void setARGBColor(int argb);
}
