/*
 * Builds a drop-down from a comma-separated string and reports the chosen entry to a GameState
 * listener. setText turns each entry into a TextItem, and those items are sized to leave room for
 * an arrow. When a parent hands over control through setParentScreen, the box switches to state 2.
 * In that state paint lays out the whole list beside or below the box; otherwise only the current
 * choice is drawn. activate sends prefix plus the chosen text to the listener, then returns
 * control to the parent with handleKey(2) and closes.
 */
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

/**
 * Drop-down list shown inside a Menu; each comma-terminated entry of its text becomes one
 * TextItem, and choosing one sends the prefix plus the entry text to the listener.
 */
public final class ComboBox extends Widget implements Navigator {
    /**
     * Menu whose height paint compares against to decide whether the opened list must be drawn
     * upward.
     */
    private Menu parent;
    private GameState listener;
    /**
     * Width kept free at the right edge for the arrow; item widths are reduced by it, and it uses
     * the lineHeight value in effect when the object is created.
     */
    private int indent = 3 * lineHeight;

    public ComboBox(Menu parent, String text, int x, int y, int width, int height) {
        this.parent = parent;
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.setFocusable(true);
        // Each entry needs its trailing comma or the last one is dropped.
        this.setText(text);
    }

    // Builds one label item for every comma-terminated entry of the text.
    public final void setText(String value) {
        // The counters restart so that a repeated call rebuilds the list instead of appending to
        // it; for example "Easy,Hard," yields two items labelled Easy and Hard.
        this.count = 0;
        this.selectableCount = 0;
        super.setText(value);
        this.itemsText = value;
        int start = 0;

        int pos;
        for(pos = 0; pos < value.length(); ++pos) {
            if (value.charAt(pos) == ',') {
                String label = value.substring(start, pos);
                // Entries past capacity are reported and skipped, but scanning goes on, so start
                // still moves past each comma.
                if (this.count > this.capacity - 1) {
                    System.out.println("Item index too big.");
                } else {
                    Widget[] copy;
                    // The array grows by exactly one slot per entry, and the earlier items keep
                    // their positions.
                    if (this.count == 0) {
                        this.items = new Widget[this.count + 1];
                    } else {
                        copy = new Widget[this.count + 1];
                        System.arraycopy(this.items, 0, copy, 0, this.count);
                        this.items = new Widget[this.count + 1];
                        System.arraycopy(copy, 0, this.items, 0, this.count);
                    }

                    // Each new item copies the box's current style fields, so later style changes
                    // reach existing items only where a setter pushes them down, as setItemStyle
                    // does.
                    this.items[this.count] = new TextItem(label, this.x, this.y, this.width - this.indent, this.height);
                    this.items[this.count].setExpanded(this.expanded);
                    this.items[this.count].setHidden(false);
                    this.items[this.count].setText(label);
                    this.items[this.count].setItemStyle(this.alignment);
                    this.items[this.count].setForeground(this.color);
                    this.items[this.count].setBorderColor(this.color);
                    this.items[this.count].setFontSize(this.fontSize);
                    this.items[this.count].setSpacing(this.spacing);
                    this.items[this.count].setPadding(this.padding);
                    // Selectable items get consecutive select indices in list order, and
                    // unselectable ones are passed over.
                    if (this.items[this.count].isSelectable()) {
                        this.items[this.count].selectIndex = this.selectableCount++;
                    }

                    ++this.count;
                }

                start = pos + 1;
            }
        }

    }

    public final void setItemStyle(int style) {
        this.alignment = (byte)style;

        // The new alignment goes to every built item as well as being stored for items built
        // later.
        for(int i = 0; i < this.count; ++i) {
            this.items[i].setItemStyle(this.alignment);
        }

    }

    public final void setListener(GameState listener) {
        this.listener = listener;
    }

    /**
     * Receiving control opens the list: state 2 is the case in which paint lays out every entry.
     */
    protected final void setParentScreen(Navigator parentScreen) {
        this.parentScreen = parentScreen;
        this.setState(2);
    }

    /**
     * Any key routed here closes the list, whichever key it is.
     */
    public final void handleKey(int state) {
        this.close();
    }

    /**
     * The chosen item closes and the listener gets its text behind the prefix, for example
     * "level:" plus "Hard" gives "level:Hard". Only after that is the parent told with code 2 to
     * take input back.
     */
    protected final void activate() {
        this.items[this.selectedIndex].close();
        this.listener.sendMessage(this.prefix + this.items[this.selectedIndex].text);
        this.parentScreen.handleKey(2);
        this.close();
    }

    public final void paint(Graphics graphics, int left, int top) {
        super.paintBase(graphics, left, top);
        // The selected item takes this box's state and is painted first, so a closed box shows
        // just the current choice.
        this.items[this.selectedIndex].setState(this.state);
        this.items[this.selectedIndex].findItem(this.key);
        this.items[this.selectedIndex].paint(graphics, left, top);
        switch(this.state) {
            case 2:
                this.items[this.selectedIndex].findItem(this.key);
                this.items[this.selectedIndex].paint(graphics, left, top);

                // Lay out the opened list, upwards when it would run past the menu's bottom.
                for(int i = 0; i < this.count; ++i) {
                    this.items[i].setHidden(false);
                    int itemX = left;
                    int itemY;
                    // At x 0 the list opens beside the box, past its right edge; at any other x it
                    // opens starting one row below the box.
                    if (this.x == 0) {
                        itemX = this.width + left;
                        if (this.y + this.count * this.height > this.parent.height) {
                            // Overflowing the menu shifts the list up by count-1 rows so the last
                            // entry lines up with the box; with height 20 and 3 entries the rows
                            // start at top-39, top-19 and top+1.
                            itemY = top + i * this.height + 1 - (this.count - 1) * this.height;
                        } else {
                            itemY = top + i * this.height + 1;
                        }
                    } else if (this.y + this.count * this.height > this.parent.height) {
                        // Here the shift is count+1 rows, so the list ends just above the box;
                        // with height 20 and 3 entries the rows start at top-59, top-39 and
                        // top-19.
                        itemY = top + (i + 1) * this.height + 1 - (this.count + 1) * this.height;
                    } else {
                        itemY = top + (i + 1) * this.height + 1;
                    }

                    this.items[i].paint(graphics, itemX, itemY);
                }
                break;
            default:
                break;
        }

        super.paintBorder(graphics, left, top);
        graphics.setColor(this.color);
        // When expanded, a downward triangle is filled inside the indent area, inset half a line
        // from each side.
        if (this.expanded) {
            DirectUtils.getDirectGraphics(graphics).fillTriangle(this.x + left + this.width - this.indent + this.lineHeight / 2, this.y + top + this.lineHeight + this.lineHeight / 2, this.x + left + this.width - this.lineHeight / 2, this.y + top + this.lineHeight + this.lineHeight / 2, this.x + left + this.width - this.indent / 2, this.y + top + 2 * this.lineHeight + this.lineHeight / 2, this.color);
        }

    }
}
