package unnamed;

/**
 * Debug log of the installer.
 */
public class ZeroGbf
{
    public static void a(String message) {
        System.err.println(message);
    }
}
