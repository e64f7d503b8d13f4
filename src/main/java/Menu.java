/*
 * A screen of child widgets that routes key input by state. In state 2 the menu navigates itself.
 * In state 1, input goes to the selected child, which is entered through activate and returns
 * control through handleKey. In state 0 input is ignored. Soft keys bypass this routing and go
 * straight to the listener as prefixed messages. paint draws all children relative to the menu's
 * position and redraws the selected one last.
 */
import javax.microedition.lcdui.Graphics;

public final class Menu extends Widget implements Navigator {
    private GameState listener;

    public Menu(String text, int x, int y, int width, int height) {
        this.text = text;
        this.itemsText = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // The capacity-sized array is replaced by an exactly sized one on the first addItem.
        this.items = new Widget[this.capacity];
        this.setFocusable(true);
        this.setState(2);
    }

    public final boolean addItem(Widget item) {
        Widget[] copy;
        // Past capacity the item is refused and false is returned, leaving the menu unchanged.
        if (this.count > this.capacity - 1) {
            System.out.println("Item index too large.");
            return false;
        } else {
            if (this.count == 0) {
                this.items = new Widget[this.count + 1];
            } else {
                copy = new Widget[this.count + 1];
                System.arraycopy(this.items, 0, copy, 0, this.count);
                this.items = new Widget[this.count + 1];
                System.arraycopy(copy, 0, this.items, 0, this.count);
            }

            this.items[this.count] = item;
            // order keeps increasing across adds, while selectIndex counts only selectable items,
            // so one unselectable item followed by two selectable ones gives them 0 and 1.
            this.items[this.count].order = this.order++;
            if (this.items[this.count].isSelectable()) {
                this.items[this.count].selectIndex = this.selectableCount;
                ++this.selectableCount;
            }

            ++this.count;
            return true;
        }
    }

    public final void updateState() {
        // A result of -1 is treated as no selected item throughout this class.
        int index = this.findItem(this.selectedIndex);
        // With a single selectable item, that item is entered directly.
        if (this.selectableCount == 1) {
            this.state = 1;
            if (index > -1) {
                Widget item = this.items[index];
                item.parentScreen = this;
                item.setState(2);
            }
        }

        // State 0 does nothing, state 1 opens the selected child and state 2 opens the menu
        // itself.
        switch(this.state) {
            case 0:
                return;
            case 1:
                if (index > -1) {
                    this.items[index].open();
                }
                break;
            case 2:
                this.open();
        }

    }

    protected final void setParentScreen(Navigator parentScreen) {
        this.parentScreen = parentScreen;
        this.setState(2);
    }

    /**
     * A child hands control back through this call: the menu takes the given state and, when
     * nested, passes code 2 up to its own parent.
     */
    public final void handleKey(int state) {
        this.setState(state);
        if (this.parentScreen != null) {
            this.parentScreen.handleKey(2);
        }

    }

    public final void setListener(GameState listener) {
        this.listener = listener;
    }

    public final void handleKeyPress(int key) {
        // Soft keys are reported in every state, so they never reach a child or the menu's own
        // navigation.
        if (key == KEY_LSOFT) {
            this.listener.sendMessage(this.prefix + "LSOFT");
        } else if (key == KEY_RSOFT) {
            this.listener.sendMessage(this.prefix + "RSOFT");
        } else {
            switch(this.state) {
                case 0:
                    break;
                case 1:
                    int index = this.findItem(this.selectedIndex);
                    if (index > -1) {
                        this.items[index].handleInput(key);
                    }
                    break;
                case 2:
                    this.handleInput(key);
            }
        }

    }

    /**
     * With nothing selectable, activating just returns control to the parent. Otherwise the parent
     * is told code 1 and the menu closes. The child then gets this menu as its parent, which for a
     * Menu or ComboBox switches it to state 2.
     */
    protected final void activate() {
        if (this.selectableCount < 1) {
            if (this.parentScreen != null) {
                this.parentScreen.handleKey(2);
            }

        } else {
            int index;
            if ((index = this.findItem(this.selectedIndex)) != -1) {
                if (this.parentScreen != null) {
                    this.parentScreen.handleKey(1);
                }

                this.close();
                this.items[index].setParentScreen(this);
            }

        }
    }

    public final void paint(Graphics graphics, int left, int top) {
        super.paintBase(graphics, left, top);

        for(int i = 0; i < this.count; ++i) {
            // Children are placed in the menu's own coordinates, offset by its x and y.
            this.items[i].paint(graphics, this.x + left, this.y + top);
        }

        // The selected item is painted again so it appears on top.
        int index;
        if ((index = this.findItem(this.selectedIndex)) != -1) {
            this.items[index].paint(graphics, this.x + left, this.y + top);
        }

        super.paintBorder(graphics, left, top);
    }
}
