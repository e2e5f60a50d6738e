package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;

import java.io.File;

import unnamed.ZeroGcf;

/**
 * Installs the uninstaller: makes its folder (destination path), where the uninstaller and
 * the local product registry are kept. guiLauncher: the uninstaller has a GUI launcher
 * (on Mac OS X an application bundle named by the destination name).
 */
public class InstallUninstaller extends FileAction
{
    private boolean guiLauncher = false;

    public InstallUninstaller() {
        this.setDestinationPath("$USER_INSTALL_DIR$/Uninstall");
        this.setDestinationName("Uninstall");
    }

    public boolean getGuiLauncher() {
        return this.guiLauncher;
    }

    public void setGuiLauncher(boolean guiLauncher) {
        this.guiLauncher = guiLauncher;
    }

    public IAStatus installSelf() throws Exception {
        ZeroGcf.a(new File(this.getDestinationPath()), this.getInstallComponent(), true, false, false, this.getShouldUninstall(), true, -1L);
        return new IAStatus(this, 99);
    }

    public String getLogDescription() {
        return "Install Uninstaller:      " + this.getDestinationPath();
    }
}
