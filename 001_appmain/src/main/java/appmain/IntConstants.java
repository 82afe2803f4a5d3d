package appmain;

public final class IntConstants {
    public static final int ONE = 1;
    public static final int TWO = 2;    
    private static final int[] VALUES = { ONE, TWO };

    public static int[] values() {
        return (int[]) VALUES.clone();
    }
}
