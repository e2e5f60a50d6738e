package unnamed;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.InstallPiece;

import java.util.Vector;

/**
 * One Windows registry value, written through the Windows "reg" command.
 * Writing it logs its undo for the uninstaller: "Registry:KEY\NAME$DELETE$" for a new
 * value, "Registry:KEY\NAME$ROLLBACK$TYPE$DATA" for a value it replaced; g(...) undoes one.
 * Uninstall option 0 logs no undo.
 */
public class ZeroGpz
{
    public static final String[] TYPES = { "REG_SZ", "REG_DWORD", "REG_EXPAND_SZ", "REG_BINARY", "REG_MULTI_SZ" };
    private String key;
    private String valueName;
    private int dataType;
    private String value;
    private int uninstallOptions;

    public ZeroGpz(String key, String valueName, int dataType, String value, int uninstallOptions, boolean unused) {
        this.key = key;
        this.valueName = valueName;
        this.dataType = dataType;
        this.value = value;
        this.uninstallOptions = uninstallOptions;
    }

    public void a(InstallPiece component) throws Exception {
        // Read before writing, so the replaced type and data can be logged for rollback.
        String[] earlier = query(this.key, this.valueName);
        // A type index out of range falls back to REG_SZ.
        String type = (this.dataType >= 0 && this.dataType < TYPES.length) ? TYPES[this.dataType] : TYPES[0];
        String[] result = ZeroGb.run(add(this.key, this.valueName, type, this.value));
        if (!result[0].equals("0")) {
            String message = result[1].trim();
            // The lowercased check catches "Denied" in any case. The prefix sets access failures
            // apart from other failures.
            if (message.toLowerCase().indexOf("denied") != -1) {
                message = "ACCESS DENIED: " + message;
            }
            throw new Exception("Registry entry not written: " + message);
        }
        // The undo is logged only after a successful write, so a failed write leaves nothing to
        // undo.
        if (this.uninstallOptions != 0) {
            StringBuffer undo = new StringBuffer("Registry:").append(this.key).append("\\").append(this.valueName);
            if (earlier == null) {
                undo.append("$DELETE$");
            }
            else {
                // Example:
                // "Registry:HKEY_CURRENT_USER\Software\ZeroG\Old$ROLLBACK$REG_EXPAND_SZ$%TEMP%". g
                // splits at the first '$' after the marker, so the data may itself hold '$'.
                undo.append("$ROLLBACK$").append(earlier[0]).append("$").append(earlier[1]);
            }
            Action.b.a(undo.toString());
        }
    }

    // undoes a logged entry; no files to remove
    public static String[] g(String s) {
        // Starting at "HKEY" skips the "Registry:" prefix.
        int start = s.indexOf("HKEY");
        int rollback = s.indexOf("$ROLLBACK$");
        int end = rollback != -1 ? rollback : s.indexOf("$DELETE$");
        if (start == -1 || end == -1) {
            System.err.println("ZeroGpz: not a registry entry: " + s);
            return new String[0];
        }
        String keyAndName = s.substring(start, end);
        // The value name is everything after the last backslash; the rest is the key.
        int split = keyAndName.lastIndexOf('\\');
        String key = keyAndName.substring(0, split);
        String name = keyAndName.substring(split + 1);
        String[] result;
        if (rollback != -1) {
            String rest = s.substring(rollback + "$ROLLBACK$".length());
            int dollar = rest.indexOf('$');
            result = ZeroGb.run(add(key, name, rest.substring(0, dollar), rest.substring(dollar + 1)));
        }
        else {
            result = ZeroGb.run(command(new String[] { "reg", "delete", key }, name, new String[] { "/f" }));
        }
        // A failed undo is only printed; the empty array is returned either way.
        if (!result[0].equals("0")) {
            System.err.println("ZeroGpz: could not undo " + keyAndName + ": " + result[1].trim());
        }
        return new String[0];
    }

    // type and data of a value, null if it is not there
    private static String[] query(String key, String name) {
        String[] result = ZeroGb.run(command(new String[] { "reg", "query", key }, name, new String[0]));
        if (!result[0].equals("0")) {
            return null;
        }
        String[] lines = result[1].split("\r?\n");
        for (int n = 0; n < lines.length; n++) {
            // reg query prints "    NAME    TYPE    DATA" with four-space gaps. at + 4 lands on
            // the type, and the data follows the next gap. For example, "    Old    REG_EXPAND_SZ
            // %TEMP%" gives {"REG_EXPAND_SZ", "%TEMP%"}, and a value without data gives "".
            int at = lines[n].indexOf("    REG_");
            if (at != -1) {
                String rest = lines[n].substring(at + 4);
                int gap = rest.indexOf("    ");
                return gap == -1 ? new String[] { rest.trim(), "" } : new String[] { rest.substring(0, gap), rest.substring(gap + 4) };
            }
        }
        return null;
    }

    private static String[] add(String key, String name, String type, String data) {
        return command(new String[] { "reg", "add", key }, name, new String[] { "/t", type, "/d", data, "/f" });
    }

    private static String[] command(String[] head, String name, String[] tail) {
        Vector cmd = new Vector();
        for (int n = 0; n < head.length; n++) {
            cmd.addElement(head[n]);
        }
        // A null or empty name addresses the key's default value.
        if (name == null || name.equals("")) {
            cmd.addElement("/ve");
        }
        else {
            cmd.addElement("/v");
            cmd.addElement(name);
        }
        for (int n = 0; n < tail.length; n++) {
            cmd.addElement(tail[n]);
        }
        String[] all = new String[cmd.size()];
        cmd.copyInto(all);
        return all;
    }
}
