package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

/**
 * A file of the installer: lists a folder tree and moves itself onto another file.
 */
public class ZeroGag extends File
{
    public ZeroGag(String path) {
        super(path);
    }

    public ZeroGag(String parent, String child) {
        super(parent, child);
    }

    public ZeroGag(File parent, String child) {
        super(parent, child);
    }

    // paths of the files and folders below this folder, all levels when recursive
    public String[] b(boolean recursive) throws FileNotFoundException {
        if (!this.isDirectory()) {
            throw new FileNotFoundException(this.getPath());
        }
        Vector found = new Vector();
        this.list(this, recursive, found);
        String[] paths = new String[found.size()];
        found.copyInto(paths);
        return paths;
    }

    private void list(File dir, boolean recursive, Vector found) {
        String[] names = dir.list();
        if (names == null) {
            return;
        }
        java.util.Arrays.sort(names);
        for (int n = 0; n < names.length; n++) {
            File child = new File(dir, names[n]);
            found.addElement(child.getPath());
            if (recursive && child.isDirectory()) {
                this.list(child, recursive, found);
            }
        }
    }

    // moves this file onto the target, replacing it
    public boolean a(File target) throws IOException {
        if (target.exists() && !target.delete()) {
            return false;
        }
        if (this.renameTo(target)) {
            return true;
        }
        java.nio.file.Files.copy(this.toPath(), target.toPath());
        return this.delete();
    }
}
