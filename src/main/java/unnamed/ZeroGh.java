package unnamed;

/**
 * The installer's UI mode: 0 silent, 1 AWT, 2 Swing, 3 console.
 */
public class ZeroGh
{
    /**
     * Starts silent; setMode stores any int without a check.
     */
    private static int mode = 0;

    public static int g() {
        return mode;
    }

    public static void setMode(int uiMode) {
        mode = uiMode;
    }
}
