package unnamed;

import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The installer variables and their substitution: "$NAME$" in a text is replaced by the
 * variable's value, an unknown variable by "". At design time a text is left as written,
 * to be substituted when the installer runs; file paths of the project are substituted then too.
 */
public class ZeroGaq
{
    private static ZeroGaq instance = new ZeroGaq();
    private Hashtable variables = new Hashtable();

    public static ZeroGaq b() {
        return instance;
    }

    // "$USER_INSTALL_DIR$", "$USER_INSTALL_DIR" and "USER_INSTALL_DIR" name one variable
    private static String name(String s) {
        if (s.startsWith("$")) {
            s = s.substring(1);
        }
        if (s.endsWith("$")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public void setVariable(String variableName, Object value) {
        if (value == null) {
            variables.remove(name(variableName));
        }
        else {
            variables.put(name(variableName), value.toString());
        }
    }

    public Enumeration a() {
        return variables.keys();
    }

    public String substitute(String s) {
        return Beans.isDesignTime() ? s : this.replace(s);
    }

    private String replace(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int open;
        while ((open = s.indexOf('$', start)) != -1) {
            int close = s.indexOf('$', open + 1);
            if (close == -1) {
                break;
            }
            String key = s.substring(open + 1, close);
            String value = (String)variables.get(key);
            sb.append(s.substring(start, open));
            if (value != null) {
                sb.append(value);
            }
            start = close + 1;
        }
        sb.append(s.substring(start));
        return sb.toString();
    }

    // substitutes a file path, also at design time, and gives it this platform's separators
    public String a(String path, boolean unused) {
        String s = this.replace(path);
        if (s == null) {
            return null;
        }
        return s.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }
}
