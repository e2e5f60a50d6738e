/*
 * Stand-in for the designer's build code (the designer is a host program, not rebuilt here):
 * puts the archive files of ExpandFile and PowerUpdateClient into the installer archive,
 * under the entry names that those actions read at install time.
 */
package com.zerog.ia.designer.build;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.ExpandFile;
import com.zerog.ia.installer.actions.PowerUpdateClient;
import com.zerog.ia.installer.util.ZipLayer;

import java.io.IOException;
import java.util.Hashtable;

import unnamed.ZeroGb;

public class ZipToUtility
{
    public static void expandFileZipTo(ExpandFile action, Installer installer, ZipLayer layer, Hashtable hashtable) throws IOException {
        if (action.getSourceFileType() == 0 && !blank(action.getSourceName())) {
            layer.a(InstallPiece.b.getSubstitutedFilePath(action.getRawSourcePath()), "sourcePath", action.getSourceName(), "sourceName", action, 0, action.makeZipArchivePath(), -1L);
        }
    }

    public static void powerUpdateClientZipTo(PowerUpdateClient action, Installer installer, ZipLayer layer, Hashtable hashtable) throws IOException {
        add(layer, action, action.windowsSourcePath, action.getWindowsSourceName(), "windows");
        add(layer, action, action.unixSourcePath, action.getUnixSourceName(), "unix");
        add(layer, action, action.macSourcePath, action.getMacSourceName(), "mac");
    }

    private static void add(ZipLayer layer, PowerUpdateClient action, String path, String name, String platform) throws IOException {
        if (!blank(name)) {
            layer.a(InstallPiece.b.getSubstitutedFilePath(path), platform + "SourcePath", name, platform + "SourceName", action, 0, ZeroGb.j(InstallPiece.b.restorePath(path), name), -1L);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().equals("");
    }
}
