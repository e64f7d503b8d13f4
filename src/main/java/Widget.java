import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the toolkit's widgets. state 0 means idle, 1 focused (a container's selected child takes
 * the keys), 2 the widget takes the keys itself; open() sets 2 and close() sets 1.
 */
public abstract class Widget {
    /**
     * Key codes of handleInput and Menu.handleKeyPress, one bit each; the owner turns its own key
     * presses into these.
     */
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 4;
    public static final int KEY_RIGHT = 8;
    public static final int KEY_FIRE = 16;
    public static final int KEY_LSOFT = 32;
    public static final int KEY_RSOFT = 64;

    String id;
    String text;
    /**
     * Text the items are made from: a Menu's title, a ComboBox's comma-terminated entries.
     */
    String itemsText;
    /**
     * Put before every message sent to the listener.
     */
    String prefix = "";
    int x;
    int y;
    int width;
    int height;
    int color = 0xFFFFFF;
    int borderColor = 0xFFFFFF;
    /**
     * Fill behind a focused label item, and InputField's cursor.
     */
    int cursorColor = 0x808080;
    /**
     * Fill drawn by paintBase; -1 draws none.
     */
    int background = -1;
    /**
     * Drawn by paintBase at the top left when set, e.g. an image from an ImageProvider.
     */
    Image image;
    /**
     * Frame width in pixels drawn by paintBorder; 0 draws no frame.
     */
    int border;
    Font font = Font.getDefaultFont();
    int fontSize;
    int spacing;
    /**
     * Font height plus spacing; set here so it is ready for the subclasses' field initialisers.
     */
    int lineHeight = font.getHeight();
    int padding;
    /**
     * Text alignment of a label item: 0 left, 1 centre, 2 right.
     */
    byte alignment;
    boolean expanded;
    boolean hidden;
    private boolean focusable;
    Widget[] items;
    int count;
    /**
     * Most items a container takes.
     */
    int capacity = 10;
    int selectableCount;
    /**
     * selectIndex of the selected item.
     */
    int selectedIndex;
    /**
     * Running number given to each added item.
     */
    int order;
    /**
     * Number among the parent's selectable items; -1 while it has none.
     */
    int selectIndex = -1;
    /**
     * Last key given to handleInput.
     */
    int key;
    int state;
    Navigator parentScreen;

    public final void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public final boolean isSelectable() {
        return this.focusable;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public void setText(String text) {
        this.text = text;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setItemStyle(int style) {
        this.alignment = (byte)style;
    }

    public final void setForeground(int color) {
        this.color = color;
    }

    public final void setBorderColor(int color) {
        this.borderColor = color;
    }

    // Sizes are the Font sizes: 0 medium, 8 small, 16 large.
    public final void setFontSize(int size) {
        this.fontSize = size;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, size);
        this.lineHeight = this.font.getHeight() + this.spacing;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
        this.lineHeight = this.font.getHeight() + spacing;
    }

    public final void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * Takes the keys and marks the selected item.
     */
    public final void open() {
        this.setState(2);
        this.markSelected();
    }

    /**
     * Stops taking the keys but stays focused.
     */
    public final void close() {
        this.setState(1);
    }

    /**
     * Returns the index in items of the item with this selectIndex, or -1.
     */
    public final int findItem(int selectIndex) {
        for(int i = 0; i < this.count; ++i) {
            if (this.items[i].selectIndex == selectIndex) {
                return i;
            }
        }

        return -1;
    }

    // Up and left select the previous selectable item, down and right the next; fire activates.
    public void handleInput(int key) {
        this.key = key;
        switch(key) {
            case KEY_UP:
            case KEY_LEFT:
                if (this.selectedIndex > 0) {
                    --this.selectedIndex;
                    this.markSelected();
                }
                break;
            case KEY_DOWN:
            case KEY_RIGHT:
                if (this.selectedIndex < this.selectableCount - 1) {
                    ++this.selectedIndex;
                    this.markSelected();
                }
                break;
            case KEY_FIRE:
                this.activate();
        }

    }

    // The selected item is focused and every other item idle.
    private void markSelected() {
        int index = this.findItem(this.selectedIndex);
        for(int i = 0; i < this.count; ++i) {
            if (i != index) {
                this.items[i].setState(0);
            } else if (this.items[i].state == 0) {
                this.items[i].setState(1);
            }
        }

    }

    /**
     * Called with the screen that entered this widget; the widget then takes the keys.
     */
    protected void setParentScreen(Navigator parentScreen) {
        this.parentScreen = parentScreen;
        this.setState(2);
    }

    /**
     * Done: hands the keys back to the parent screen.
     */
    protected void activate() {
        if (this.parentScreen != null) {
            this.parentScreen.handleKey(2);
        }

        this.close();
    }

    public abstract void paint(Graphics graphics, int left, int top);

    protected final void paintBase(Graphics graphics, int left, int top) {
        if (this.background != -1) {
            graphics.setColor(this.background);
            graphics.fillRect(this.x + left, this.y + top, this.width, this.height);
        }

        if (this.image != null) {
            graphics.drawImage(this.image, this.x + left, this.y + top, 20);
        }

    }

    protected final void paintBorder(Graphics graphics, int left, int top) {
        graphics.setColor(this.borderColor);
        for(int i = 0; i < this.border; ++i) {
            graphics.drawRect(this.x + left + i, this.y + top + i, this.width - 1 - 2 * i, this.height - 1 - 2 * i);
        }

    }
}
