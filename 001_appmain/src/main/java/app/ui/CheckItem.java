/*
 * Holds one checkable tree entry (display text, checked flag and an arbitrary payload), all set
 * only by the constructor since no setters exist.
 */
package app.ui;

/**
 * Elemento di un nodo dell'albero: testo, stato del check e dato associato
 */
public final class CheckItem {

    private String text;
    private boolean checked;
    private Object data = null;

    public CheckItem(String text, boolean checked, Object data) {
        this.text = text;
        this.checked = checked;
        this.data = data;
    }

    public final boolean isChecked() {
        return checked;
    }

    public final String getText() {
        return text;
    }

    public final Object getData() {
        return data;
    }

    @Override
    public final String toString() {
        // The payload is left out, so a checked entry "Foo" prints as app.ui.CheckItem[Foo/true].
        return getClass().getName() + "[" + text + "/" + checked + "]";
    }
}
