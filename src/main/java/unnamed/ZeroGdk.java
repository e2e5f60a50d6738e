/*
 * Plain record of a written file: its component, its path and whether uninstall applies.
 */
package unnamed;

import com.zerog.ia.installer.InstallPiece;

/**
 * Install log entry of a file the installer wrote.
 */
public class ZeroGdk
{
    public InstallPiece component;
    public String path;
    public boolean uninstall;

    public ZeroGdk(InstallPiece component, String path, boolean uninstall) {
        this.component = component;
        this.path = path;
        this.uninstall = uninstall;
    }

    public String toString() {
        // With uninstall true, only File: and the path are shown.
        return "File: " + path + (uninstall ? "" : " (kept at uninstall)");
    }
}
