package appmain;

// Ways of building a request body, kept as int constants
public final class MessageMode {
    public static final int MODE_DIRECT = 1;
    public static final int MODE_EXECUTE = 2;
    private static final int[] VALUES = new int[]{MODE_DIRECT, MODE_EXECUTE};

    /**
     * Returns a copy so callers cannot alter the shared array.
     */
    public static int[] values() {
        return VALUES.clone();
    }
}
