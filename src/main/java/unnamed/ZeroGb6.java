/*
 * Collects permission and owner changes for files and folders and applies them together later. The
 * a overloads append entries of path, octal permission text, owner name and a recursive flag to
 * the queue of the single shared instance. The no-argument a drains that queue, and apply sets
 * each entry through java.nio POSIX calls, descending into folders when asked.
 */
package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipal;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Queue of Unix permission changes: the calls are queued and applied by a().
 * Permissions are octal ("755"); a folder given file permissions gets search (x)
 * wherever it may be read.
 */
public class ZeroGb6
{
    private static ZeroGb6 instance = new ZeroGb6();
    private Vector queue = new Vector();

    public static ZeroGb6 j() {
        return instance;
    }

    // fields[k] says what values[k] is: 0 permissions, 1 owner
    public void a(String path, int[] fields, String[] values, boolean recursive) {
        String permissions = null;
        String owner = null;
        // Codes other than 0 and 1 are ignored; if a code repeats, its last value wins.
        for (int k = 0; k < fields.length; k++) {
            if (fields[k] == 0) {
                permissions = values[k];
            }
            else if (fields[k] == 1) {
                owner = values[k];
            }
        }
        queue.addElement(new Object[] { path, permissions, owner, Boolean.valueOf(recursive) });
    }

    public void a(String path, String permissions, boolean recursive, boolean unused) {
        this.a(path, permissions, recursive);
    }

    public void a(String path, String permissions, boolean recursive) {
        queue.addElement(new Object[] { path, permissions, null, Boolean.valueOf(recursive) });
    }

    // applies and empties the queue
    public void a() {
        Vector todo = queue;
        // The queue is swapped out before applying, so changes queued while applying wait for the
        // next call.
        queue = new Vector();
        for (int n = 0; n < todo.size(); n++) {
            Object[] change = (Object[])todo.elementAt(n);
            this.apply(new File((String)change[0]), (String)change[1], (String)change[2], ((Boolean)change[3]).booleanValue());
        }
    }

    private void apply(File file, String permissions, String owner, boolean recursive) {
        if (!file.exists()) {
            return;
        }
        try {
            Path path = file.toPath();
            // Null or blank permissions leave the mode alone. A bad octal string or an unknown
            // owner is caught below and printed, and the children are still visited.
            if (permissions != null && !permissions.trim().equals("")) {
                Files.setPosixFilePermissions(path, this.permissions(permissions.trim(), file.isDirectory()));
            }
            if (owner != null) {
                UserPrincipal user = path.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName(owner);
                Files.setOwner(path, user);
            }
        }
        catch (Exception ex) {
            System.err.println("Could not set permissions of " + file + ": " + ex);
        }
        String[] names = file.list();
        if (recursive && names != null) {
            for (int n = 0; n < names.length; n++) {
                this.apply(new File(file, names[n]), permissions, owner, recursive);
            }
        }
    }

    private Set permissions(String octal, boolean directory) {
        PosixFilePermission[] all = PosixFilePermission.values();
        int mode = Integer.parseInt(octal, 8);
        Set set = new HashSet();
        // values() runs OWNER_READ, OWNER_WRITE, OWNER_EXECUTE, GROUP_READ, ... OTHERS_EXECUTE
        for (int bit = 0; bit < 9; bit++) {
            // Bit 0 tests mask 1<<8, the owner read bit, matching the order of values().
            boolean on = (mode & (1 << (8 - bit))) != 0;
            // For a folder, an execute slot is also set when the read bit two places higher is
            // set: 644 becomes rwxr-xr-x, the same as 755.
            if (directory && bit % 3 == 2 && (mode & (1 << (8 - bit + 2))) != 0) {
                on = true;
            }
            if (on) {
                set.add(all[bit]);
            }
        }
        return set;
    }
}
