/**
 * Holds descriptive fields for one entry: title, label, name, hint, path, count and width. The
 * getters are public, while the setters are package-private, so only classes in the same package
 * can fill an instance. It performs no checks or conversions.
 */
public final class ItemData {
    private String title;
    private String label;
    private String name;
    private String hint;
    private String path;
    private int count;
    private int width;

    public final int getCount() {
        return this.count;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getWidth() {
        return this.width;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getName() {
        return this.name;
    }

    public final String getHint() {
        return this.hint;
    }

    final void setName(String name) {
        this.name = name;
    }

    final void setLabel(String label) {
        this.label = label;
    }

    final void setWidth(int width) {
        this.width = width;
    }

    final void setPath(String path) {
        this.path = path;
    }

    final void setTitle(String title) {
        this.title = title;
    }

    final void setCount(int count) {
        this.count = count;
    }

    final void setHint(String hint) {
        this.hint = hint;
    }
}
