/*
 * Single shared collector of build error messages; each one is printed to stderr and kept in
 * order.
 */
package unnamed;

import java.util.Vector;

/**
 * Errors found while building an installer.
 */
public class ZeroGkg
{
    private static ZeroGkg instance = new ZeroGkg();
    public Vector errors = new Vector();
    public boolean fatal = false;

    public static ZeroGkg b() {
        return instance;
    }

    public void a(String message, boolean isFatal) {
        System.err.println("Build error: " + message);
        errors.addElement(message);
        // Once any fatal error arrives, fatal stays true.
        fatal = fatal || isFatal;
    }

    public void a(String actionName, String sourceName, String sourcePath, String message) {
        // Example: Copy, lib/a.jar, missing gives Copy (lib/a.jar): missing, and with a null path,
        // Copy: missing. Messages from this overload are always non-fatal.
        StringBuffer sb = new StringBuffer(actionName);
        if (sourcePath != null) {
            sb.append(" (").append(sourcePath).append(")");
        }
        sb.append(": ").append(message);
        this.a(sb.toString(), false);
    }
}
