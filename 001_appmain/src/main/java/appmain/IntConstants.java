/*
 * Holds the two mode codes, new and edit; values() returns a copy of the shared array.
 */
package appmain;

public final class IntConstants {
    public static final int MODE_NEW = 1;
    public static final int MODE_EDIT = 2;    
    private static final int[] VALUES = { MODE_NEW, MODE_EDIT };

    public static int[] values() {
        return VALUES.clone();
    }
}
