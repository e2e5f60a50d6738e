/*
 * Moves one file, taken either from another action's installed output or from a given path, into a
 * destination folder, optionally under a new name. installSelf checks the source, works out the
 * target, creates the destination folder if it is missing, and then relies on File.renameTo. Every
 * failure returns status 98 with a message rather than throwing. The source's modification time is
 * read before the move and passed on afterwards together with the target. The log and visual-name
 * methods build their text from the same source settings.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;

import unnamed.ZeroGa5;
import unnamed.ZeroGbf;
import unnamed.ZeroGbl;
import unnamed.ZeroGcf;
import unnamed.ZeroGdk;
import unnamed.ZeroGe;

public class MoveFileAction extends AbstractFileOperations implements ZeroGa5
{
    static {
        ZeroGbl.a(MoveFileAction.class, "Move File Action", "com/zerog/ia/designer/images/actions/MoveFile.png");
    }
    
    public IAStatus installSelf() throws IOException {
        final String destination = this.getDestination();
        final String sourcePath;
        if (this.getUseInstalledFile()) {
            // The installed file's path is the target action's destination path joined directly to
            // its name, with no separator added here.
            sourcePath = this.getTargetAction().getDestinationPath() + this.getTargetAction().getDestinationName();
        }
        else {
            sourcePath = this.getExistingFilePath();
        }
        final File source = new File(sourcePath);
        if (!source.exists()) {
            final StringBuffer sb = new StringBuffer("Source file ");
            sb.append(source.getAbsolutePath());
            sb.append(" does not exist.");
            return new IAStatus(this, sb.toString(), 98);
        }
        File target = null;
        if (this.getRenames()) {
            // With renames on, the file takes the rename value. Otherwise it keeps its own name,
            // so destination "C:\App" and source "C:\tmp\x.txt" give "C:\App\x.txt".
            target = new File(destination, this.getDestinationRename());
        }
        else {
            target = new File(destination, source.getName());
        }
        final File destinationFolder = new File(destination);
        if (!destinationFolder.exists()) {
            try {
                ZeroGcf.a(destinationFolder, this.getInstallComponent(), true, false, false, this.getShouldUninstall(), true, -1L);
            }
            catch (Exception ex) {
                System.err.println("MoveFile:exception creating target directories");
                return new IAStatus(this, "Exception encountered creating directories for target.", 98, target.getAbsolutePath());
            }
        }
        // renameTo cannot replace a directory, so a folder that already has the target's name is
        // rejected up front.
        if (target.isDirectory()) {
            return new IAStatus(this, "Tried to move file to directory of same name.", 98, target.getAbsolutePath());
        }
        ZeroGbf.a("MoveFileAction: source:      " + sourcePath);
        ZeroGbf.a("MoveFileAction: destination: " + target.getAbsolutePath());
        // Read before renameTo, because after the move the source path no longer exists.
        final long lastModified = new File(sourcePath).lastModified();
        // Starts true so that, when no delete is needed, only the rename result decides success.
        boolean deleted = true;
        try {
            if (this.getOverwriteFlag()) {
                // When the target and source resolve to the same path, the target is not deleted;
                // deleting it would remove the source itself.
                if (!target.getAbsolutePath().equals(source.getAbsolutePath()) && target.exists()) {
                    deleted = target.delete();
                }
                final boolean renamed = source.renameTo(target);
                if (!(deleted && renamed)) {
                    final StringBuffer message = new StringBuffer("There was a problem moving ");
                    message.append(target.getAbsolutePath());
                    return new IAStatus(this, message.toString(), 98);
                }
            }
            else {
                // In no-overwrite mode an existing target stops the action before anything is
                // moved.
                if (target.exists()) {
                    final StringBuffer message = new StringBuffer(target.getAbsolutePath());
                    message.append("can not be overwritten");
                    return new IAStatus(this, message.toString(), 98);
                }
                if (!source.renameTo(target)) {
                    final StringBuffer message = new StringBuffer("There was a problem moving ");
                    message.append(target.getAbsolutePath());
                    return new IAStatus(this, message.toString(), 98);
                }
            }
            ZeroGcf.a(target, lastModified);
        }
        catch (Exception ex) {
            final StringBuffer message = new StringBuffer("There was a problem moving ");
            message.append(target.getAbsolutePath());
            return new IAStatus(this, message.toString(), 98);
        }
        // Only after a successful move is the target handed to a ZeroGdk entry when the uninstall
        // flag is set.
        if (this.getUninstallFlag()) {
            Action.b.a(new ZeroGdk(this.getInstallComponent(), target.getAbsolutePath(), true));
        }
        this.b(target.getAbsolutePath());
        return new IAStatus(this, 99);
    }
    
    public String getLogDescription() {
        final StringBuffer sb = new StringBuffer("Move File: ");
        String name;
        if (this.getUseInstalledFile()) {
            name = this.getTargetAction().getDestinationName();
        }
        else {
            name = new File(this.getExistingFilePath()).getName();
        }
        String destinationPath = "";
        final File folder = new File(this.getDestination());
        // The destination path is shown only when the destination already exists as a directory;
        // otherwise the log line ends with an empty destination.
        if (folder.isDirectory()) {
            final StringBuffer path = new StringBuffer(folder.getPath());
            path.append(File.separator);
            path.append(name);
            destinationPath = path.toString();
        }
        sb.append("               ");
        sb.append("Destination: ").append(destinationPath);
        return sb.toString();
    }
    
    public String getVisualNameSelf() {
        final String prefix = Beans.isDesignTime() ? "Move File: " : "Moving File: ";
        String name;
        if (this.getUseInstalledFile()) {
            // A missing target action or an empty path shows a placeholder instead of failing.
            if (this.getTargetAction() != null) {
                name = prefix + this.getTargetAction().getDestinationName();
            }
            else {
                name = prefix + "<No target selected>";
            }
        }
        else if (this.getExistingFilePath() == null || "".equals(this.getExistingFilePath())) {
            name = prefix + "<No file specified>";
        }
        else {
            name = prefix + this.getExistingFilePath();
        }
        return name;
    }
    
    public static boolean canBeDisplayed() {
        return ZeroGe.a(AbstractFileOperations.a);
    }
}
