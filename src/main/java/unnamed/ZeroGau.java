/*
 * Static argument checks that throw IllegalArgumentException when they fail.
 */
package unnamed;

/**
 * Argument checks: each throws an IllegalArgumentException with the given message.
 */
public class ZeroGau
{
    /**
     * Throws every time it is called.
     */
    public static void a(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void a(String message, Object value) {
        // Only null fails; any other value passes.
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void a(String message, boolean condition) {
        // A false condition fails.
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
