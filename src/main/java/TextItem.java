import javax.microedition.lcdui.Graphics;

/**
 * One line of text, selectable; a focused or active item is drawn on a cursorColor fill.
 */
public final class TextItem extends Widget {

    public TextItem(String text, int x, int y, int width, int height) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.setFocusable(true);
    }

    public final void paint(Graphics graphics, int left, int top) {
        if (this.hidden) {
            return;
        }

        super.paintBase(graphics, left, top);
        if (this.state != 0) {
            graphics.setColor(this.cursorColor);
            graphics.fillRect(this.x + left, this.y + top, this.width, this.height);
        }

        // The text is centred vertically and kept border plus padding away from the sides.
        int textX = this.x + left + this.border + this.padding;
        int anchor = Graphics.LEFT;
        if (this.alignment == 1) {
            textX = this.x + left + this.width / 2;
            anchor = Graphics.HCENTER;
        } else if (this.alignment == 2) {
            textX = this.x + left + this.width - this.border - this.padding;
            anchor = Graphics.RIGHT;
        }

        graphics.setColor(this.color);
        graphics.setFont(this.font);
        graphics.drawString(this.text, textX, this.y + top + (this.height - this.lineHeight) / 2, Graphics.TOP | anchor);
        super.paintBorder(graphics, left, top);
    }
}
