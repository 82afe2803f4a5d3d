/*
 * Subclasses FilteredDocument; the no-argument constructor passes 0 and false, and the other
 * forwards both of its arguments unchanged.
 */
package app.ui;

public final class TextField extends FilteredDocument {
    public TextField() {
        super(0, false);
    }
    
    public TextField(int maxLen, boolean forceUpperCase) {
        super(maxLen, forceUpperCase);
    }
}
