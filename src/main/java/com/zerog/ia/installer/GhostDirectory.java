package com.zerog.ia.installer;

import java.io.File;

import unnamed.ZeroGcf;

/**
 * A folder of the installed product that actions are put in.
 */
public class GhostDirectory extends FileAction
{
    public IAStatus installSelf() throws Exception {
        ZeroGcf.a(new File(this.makeDestinationPath()), this.getInstallComponent(), true, false, false, this.getShouldUninstall(), true, -1L);
        return new IAStatus(this, 99);
    }
}
