/*
 * Plain record of a folder that was made: its component, absolute path, whether uninstall applies,
 * and an overwritten flag.
 */
package unnamed;

import com.zerog.ia.installer.InstallPiece;

/**
 * Install log entry of a folder the installer made.
 */
public class ZeroGch
{
    public InstallPiece component;
    public String path;
    public boolean uninstall;
    public boolean overwritten;

    public ZeroGch(InstallPiece component, String path, boolean uninstall, boolean overwritten) {
        this.component = component;
        this.path = path;
        this.uninstall = uninstall;
        this.overwritten = overwritten;
    }

    public String toString() {
        // For example, uninstall false gives Folder: /opt/app (kept at uninstall).
        return "Folder: " + path + (uninstall ? "" : " (kept at uninstall)");
    }
}
