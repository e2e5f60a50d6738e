/*
 * Action that hands a folder derived from the uninstaller's destination to ZeroGaw.e().a, or calls
 * ZeroGaw.a(false) when there is no uninstaller. The destination has its variables substituted. On
 * the ZeroGb.z branch with a GUI launcher, the path is moved into the bundle's
 * Contents/Resources/Java folder and made canonical. The please-wait setting is ignored, and the
 * action can be neither pre, post nor displayed.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.PleaseWaitPanelUser;

import java.io.File;
import java.io.IOException;

import unnamed.ZeroGaq;
import unnamed.ZeroGaw;
import unnamed.ZeroGb;
import unnamed.ZeroGbl;

public class ProductRegistryLoader extends Action implements PleaseWaitPanelUser {

    static {
        ZeroGbl.a(ProductRegistryLoader.class, "Load Local Registry", null);
    }

    public void setShowPleaseWaitPanel(final boolean show) {
    }

    public boolean getShowPleaseWaitPanel() {
        return false;
    }

    public IAStatus installSelf() throws Exception {
        final IAStatus status = new IAStatus(this, 95);
        final InstallUninstaller uninstaller = this.getInstaller().getUninstaller();
        if (uninstaller != null) {
            String registryFolder = ZeroGaq.b().substitute(uninstaller.getDestinationPath());
            if (ZeroGb.z && uninstaller.getGuiLauncher()) {
                // The two branches build the same folder in different ways. With folder /Apps and
                // name Uninstall.app, when ZeroGb.g() is true the string becomes
                // /Apps/Uninstall.app/Contents/Resources/ and "Java" is added under it; otherwise
                // the whole Uninstall.app/Contents/Resources/Java is resolved under /Apps in one
                // step.
                if (ZeroGb.g()) {
                    registryFolder = new StringBuffer().append(registryFolder).append(File.separator).append(uninstaller.getDestinationName()).append("/Contents/Resources/").toString();
                }
                final File javaFolder = ZeroGb.g() ? new File(registryFolder, "Java") : new File(registryFolder, new StringBuffer().append(uninstaller.getDestinationName()).append("/Contents/Resources/").append("Java").toString());
                // If the canonical path cannot be resolved, the absolute path is used instead, so
                // a folder is always passed on.
                try {
                    registryFolder = javaFolder.getCanonicalPath();
                }
                catch (IOException ex) {
                    registryFolder = javaFolder.getAbsolutePath();
                }
            }
            ZeroGaw.e().a(registryFolder);
        }
        else {
            ZeroGaw.e();
            ZeroGaw.a(false);
        }
        return status;
    }

    public String getVisualNameSelf() {
        return "Load Local Registry";
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }

    public static boolean canBeDisplayed() {
        return false;
    }
}
