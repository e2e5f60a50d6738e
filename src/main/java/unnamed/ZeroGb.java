package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Platform flags and small helpers of the installer.
 */
public class ZeroGb
{
    /**
     * Read once at class load. A missing os.name gives "", which makes an, y and z false and ao
     * true, so an unknown system counts as Unix.
     */
    private static final String os = System.getProperty("os.name", "");
    // Windows
    public static final boolean an = os.startsWith("Windows");
    // Windows NT family
    public static final boolean ap = an && !os.startsWith("Windows 95") && !os.startsWith("Windows 98") && !os.startsWith("Windows Me");
    // Mac OS X
    public static final boolean z = os.startsWith("Mac OS X");
    // classic Mac OS
    public static final boolean y = os.startsWith("Mac OS") && !z;
    // Unix, Mac OS X included
    public static final boolean ao = !an && !y;
    // IBM VM
    public static final boolean a0 = System.getProperty("java.vendor", "").indexOf("IBM") != -1;
    /**
     * d and e are the same value.
     */
    public static final String d = File.separator;
    public static final String e = File.separator;
    public static final String f = File.pathSeparator;
    public static final String i = System.getProperty("java.class.path", "");

    // hex digit of the low four bits
    public static int a(int n) {
        // Returns the character code, not a char. For example, a(26) is 26 & 0xF = 10, which gives
        // 'A', returned as 65.
        return "0123456789ABCDEF".charAt(n & 0xF);
    }

    // a Linux VM told it is Windows (-Dos.name, to run against stubs/bin) starts processes the Linux way
    static {
        // This block runs after the flags above, so they keep the name that was given.
        // Class.forName initialises ProcessImpl while os.name reads Linux, and the name is put
        // back right after for every later reader.
        if (an && File.separatorChar == '/') {
            System.setProperty("os.name", "Linux");
            try {
                Class.forName("java.lang.ProcessImpl");
            }
            catch (ClassNotFoundException ex) {
                System.err.println("ZeroGb: " + ex);
            }
            System.setProperty("os.name", os);
        }
    }

    /**
     * Runs a command; its output is echoed to System.err after the label when echo is set.
     * Returns the exit code, or 0 when not waiting for it.
     */
    public static int a(String[] cmd, boolean wait, String label, boolean echo, boolean unused) {
        // When not waiting, the process is started, its input is closed and its output is never
        // read. A failed start gives -1. When waiting, the label is joined to each line as it is,
        // so it should carry its own separator.
        try {
            if (!wait) {
                new ProcessBuilder(cmd).start().getOutputStream().close();
                return 0;
            }
        }
        catch (IOException ex) {
            System.err.println(label + "could not run " + cmd[0] + ": " + ex);
            return -1;
        }
        String[] result = run(cmd);
        // split drops trailing empty strings, so a final newline adds no line. Empty output still
        // echoes one empty line.
        String[] lines = result[1].split("\r?\n");
        for (int n = 0; echo && n < lines.length; n++) {
            System.err.println(label + lines[n]);
        }
        // run gives "-1" when the command cannot start, so this returns -1 and the echo shows the
        // exception text.
        return Integer.parseInt(result[0]);
    }

    // runs a command to its end; gives its exit code ("-1" when it cannot run) and its output
    public static String[] run(String[] cmd) {
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd);
            // With stderr merged into stdout, one stream is read to its end before waitFor. The
            // child cannot block on an unread pipe.
            pb.redirectErrorStream(true);
            Process p = pb.start();
            // Closing stdin lets a command that reads input see its end instead of waiting.
            p.getOutputStream().close();
            InputStream in = p.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String[] { String.valueOf(p.waitFor()), out.toString() };
        }
        catch (Exception ex) {
            // Any failure, an interrupt while waiting included, yields the same "-1" code with the
            // exception text as output.
            return new String[] { "-1", ex.toString() };
        }
    }

    public static String c(String path) {
        return path == null ? null : path.replace('\\', '/');
    }

    // the path without a trailing separator
    public static String d(String path) {
        if (path == null) {
            return null;
        }
        // length > 1 keeps a lone "/" as it is. For example, "a/b//" becomes "a/b" and "C:\"
        // becomes "C:".
        while (path.length() > 1 && (path.endsWith("/") || path.endsWith("\\"))) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    // true where neither a native launcher nor a shell script can start a merge module
    public static boolean d() {
        return !an && !ao && !y && !z;
    }

    // the user that installs
    public static String e() {
        return System.getProperty("user.name");
    }

    // Mac OS X run by the super-user: owner can be set
    public static boolean f() {
        // A missing user.name gives false.
        return z && "root".equals(e());
    }

    // Mac OS X 10.1 or later
    public static boolean g() {
        // An empty os.version on Mac OS X counts as 10.1 or later.
        return z && !System.getProperty("os.version", "").startsWith("10.0");
    }

    // file path of a source: the substituted folder and the name
    public static String h(String path, String name) {
        // A blank name gives "", and an empty path gives the name unchanged.
        if (name == null || name.trim().equals("")) {
            return "";
        }
        if (path == null || path.equals("")) {
            return name;
        }
        return new File(ZeroGaq.b().a(path, false), name).getPath();
    }

    // stream of an entry of the installer archive, null if it is not there
    public static InputStream i(String entry) {
        try {
            // The zip file is not closed here; the returned stream reads from it.
            ZipFile zip = ZeroGmu.a().b(entry);
            ZipEntry zipEntry = zip.getEntry(entry);
            return zipEntry == null ? null : zip.getInputStream(zipEntry);
        }
        catch (IOException ex) {
            return null;
        }
    }

    // name of a source's entry in the installer archive
    public static String j(String path, String name) {
        if (path == null || path.equals("")) {
            return name;
        }
        // The path is hashed after backslashes become slashes, so "a\b" and "a/b" share a folder.
        // For example, "x" hashes to 120, which gives "78/name". A negative hash gives eight hex
        // digits.
        return Integer.toHexString(c(path).hashCode()) + "/" + name;
    }

    // the installer's resource folder
    public static File m() {
        // Falls back to the working directory when lax.resource.dir is unset.
        return new File(System.getProperty("lax.resource.dir", System.getProperty("user.dir")));
    }

    // size of a file, 0 if it is not there
    public static long v(String path) {
        // File.length gives 0 for a missing file as well.
        return path == null ? 0L : new File(path).length();
    }
}
