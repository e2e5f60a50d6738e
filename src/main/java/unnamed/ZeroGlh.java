package unnamed;

import java.io.File;

/**
 * Finds the java command of a Java home.
 */
public class ZeroGlh
{
    public static String a(String javaHome) {
        File bin = new File(javaHome, "bin");
        File exe = new File(bin, "java.exe");
        if (ZeroGb.an && exe.exists()) {
            return exe.getAbsolutePath();
        }
        return new File(bin, "java").getAbsolutePath();
    }
}
