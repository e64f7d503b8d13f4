// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: hands out a
// DirectGraphics that draws on a MIDP Graphics. Only the members this game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
                // MIDP fills are opaque: the colour's alpha byte is not blended.
                int saved = graphics.getColor();
                graphics.setColor(argbColor & 0xFFFFFF);
                graphics.fillTriangle(x1, y1, x2, y2, x3, y3);
                graphics.setColor(saved);
            }
        };
    }
}
