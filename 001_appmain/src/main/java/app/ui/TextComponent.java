/*
 * Text field whose document is a TextField built from maxLen and forceUpperCase; the no-argument
 * form passes 0 and false.
 */
package app.ui;

import java.util.Vector;

public final class TextComponent extends FilteredTextField {
    
    public TextComponent() {
        this(0, 0, false, null);
    }

    public TextComponent(int maxWidth, int maxLen, boolean forceUpperCase, Vector customValues)  {
       super();
        setDocument(new TextField(maxLen, forceUpperCase));
    }
}
