/*
 * Creates a folder and its missing parents, optionally stamping each with a time, and passes a
 * ZeroGch record for each folder made to Action.b.
 */
package unnamed;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.InstallPiece;

import java.io.File;
import java.io.IOException;

/**
 * Makes folders for the installer, logging each one made, and sets file times.
 */
public class ZeroGcf
{
    public static void a(File folder, InstallPiece component, boolean unused1, boolean unused2, boolean unused3, boolean uninstall, boolean unused4, long time) throws IOException {
        if (folder.exists()) {
            return;
        }
        File parent = folder.getAbsoluteFile().getParentFile();
        if (parent != null) {
            // Recursion makes outer folders first. A folder that already exists ends it without a
            // record.
            a(parent, component, unused1, unused2, unused3, uninstall, unused4, time);
        }
        if (!folder.mkdir() && !folder.isDirectory()) {
            throw new IOException("Could not make the folder " + folder);
        }
        // -1 keeps the time the file system gave the folder.
        if (time != -1L) {
            folder.setLastModified(time);
        }
        Action.b.a(new ZeroGch(component, folder.getAbsolutePath(), uninstall, false));
    }

    public static boolean a(File file, long time) {
        return file.setLastModified(time);
    }
}
