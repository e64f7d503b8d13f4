// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: the extra drawing
// calls on a Graphics. Only the members this game calls.
package com.nokia.mid.ui;

public interface DirectGraphics {

    /** Fills the triangle with the colour 0xAARRGGBB. */
    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);
}
