package unnamed;

/**
 * Feature ids of the product and the licensed-feature check.
 * A feature may be used only when the licence grants it. This code carries no licence,
 * so no feature is granted.
 */
public class ZeroGe
{
    public static final long c = 1L << 2;
    public static final long d = 1L << 3;
    public static final long e = 1L << 4;
    public static final long f = 1L << 5;
    public static final long j = 1L << 9;
    public static final long o = 1L << 14;
    public static final long x = 1L << 23;
    public static final long y = 1L << 24;
    public static final long af = 1L << 31;

    // features granted by the licence: none
    private static final long granted = 0L;

    public static boolean a(long feature) {
        return (granted & feature) == feature;
    }
}
