// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves: a Canvas that
// runs full screen. Only the members this game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
