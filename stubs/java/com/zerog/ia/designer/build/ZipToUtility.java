/*
 * Stand-in for the designer's build code (the designer is a host program, not rebuilt here):
 * puts the archive files of ExpandFile and PowerUpdateClient into the installer archive,
 * under the entry names that those actions read at install time; an entry named by several
 * actions is added once (the build's Hashtable holds the entry names added).
 */
package com.zerog.ia.designer.build;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.ExpandFile;
import com.zerog.ia.installer.actions.PowerUpdateClient;
import com.zerog.ia.installer.util.ZipLayer;

import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.ZipEntry;

import unnamed.ZeroGb;

public class ZipToUtility
{
    public static void expandFileZipTo(ExpandFile action, Installer installer, ZipLayer layer, Hashtable hashtable) throws IOException {
        if (action.getSourceFileType() == 0 && !blank(action.getSourceName())) {
            add(layer, hashtable, action, action.getRawSourcePath(), action.getSourceName(), "source", action.makeZipArchivePath());
        }
    }

    public static void powerUpdateClientZipTo(PowerUpdateClient action, Installer installer, ZipLayer layer, Hashtable hashtable) throws IOException {
        add(layer, hashtable, action, action.windowsSourcePath, action.getWindowsSourceName(), "windows");
        add(layer, hashtable, action, action.unixSourcePath, action.getUnixSourceName(), "unix");
        add(layer, hashtable, action, action.macSourcePath, action.getMacSourceName(), "mac");
    }

    private static void add(ZipLayer layer, Hashtable added, PowerUpdateClient action, String path, String name, String platform) throws IOException {
        if (!blank(name)) {
            add(layer, added, action, path, name, platform, ZeroGb.j(InstallPiece.b.restorePath(path), name));
        }
    }

    // adds the project file path/name under the entry name, unless an action has added that entry
    private static void add(ZipLayer layer, Hashtable added, InstallPiece piece, String path, String name, String property, String entry) throws IOException {
        if (added.put(entry, name) == null) {
            layer.a(InstallPiece.b.getSubstitutedFilePath(path), property + "SourcePath", name, property + "SourceName", piece, ZipEntry.STORED, entry, -1L);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().equals("");
    }
}
