/*
 * Moves a folder tree by copying it to the destination with CopyDirectory.a and then calling
 * InstallDirectory.a on the source. Option 91 places the folder inside the destination, either
 * under its own name or a rename; any other option uses the destination as the folder itself.
 * installSelf rejects a missing or non-directory source, treats an identical source and target as
 * already done, and returns status 98 when the copy step throws. Each path returned by the copy is
 * passed to c and then b.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.IAStatus;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.ZeroGa5;
import unnamed.ZeroGb;
import unnamed.ZeroGbf;
import unnamed.ZeroGbl;
import unnamed.ZeroGe;

public class MoveFolderAction extends AbstractFileOperations implements ZeroGa5
{
    static {
        String iconPath = "com/zerog/ia/designer/images/actions/MoveFolder.png";
        // ZeroGb.z selects an alternate icon for the same action.
        if (ZeroGb.z) {
            iconPath = "com/zerog/ia/designer/images/actions/MoveFolderX.png";
        }
        ZeroGbl.a(MoveFolderAction.class, "Move Folder Action", iconPath);
    }
    
    public IAStatus installSelf() throws IOException {
        String destination = this.getDestination();
        String sourcePath;
        if (this.getUseInstalledFile()) {
            sourcePath = this.getTargetAction().getDestinationPath() + this.getTargetAction().getDestinationName();
        }
        else {
            sourcePath = this.getExistingFilePath();
        }
        final File source = new File(sourcePath);
        // For example, destination "/opt/app" and source "/tmp/data" with option 91 and no rename
        // give "/opt/app/data".
        if (this.getFolderOptions() == 91) {
            if (!this.getRenames()) {
                destination = new File(destination, source.getName()).getPath();
            }
            else {
                destination = new File(destination, this.getDestinationRename()).getPath();
            }
        }
        final File target = new File(destination);
        if (!source.exists()) {
            final StringBuffer sb = new StringBuffer("Source ");
            sb.append(source.getAbsolutePath());
            sb.append(" does not exist.");
            return new IAStatus(this, sb.toString(), 98);
        }
        if (!source.isDirectory()) {
            final StringBuffer message = new StringBuffer("Source ");
            message.append(source.getAbsolutePath());
            message.append(" is not a directory.");
            return new IAStatus(this, message.toString(), 98);
        }
        ZeroGbf.a("MoveFolderAction: source:      " + sourcePath);
        ZeroGbf.a("MoveFolderAction: destination: " + destination);
        // When the source and target are the same folder, nothing is copied and success is
        // returned at once.
        if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
            return new IAStatus(this, 99);
        }
        Vector copiedPaths = new Vector();
        try {
            // The copy runs first, so if it throws, InstallDirectory.a on the source is never
            // reached.
            copiedPaths = CopyDirectory.a(source, destination, true, true, this.getOverwriteFlag());
            InstallDirectory.a(source, true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            final StringBuffer message = new StringBuffer("There was a problem copying ");
            message.append(destination);
            return new IAStatus(this, message.toString(), 98);
        }
        final Enumeration elements = copiedPaths.elements();
        while (elements.hasMoreElements()) {
            final String path = (String)elements.nextElement();
            this.c(path);
            this.b(path);
        }
        return new IAStatus(this, 99);
    }
    
    public String getLogDescription() {
        final StringBuffer sb = new StringBuffer("Move Folder: ");
        final String destination = this.getDestination();
        sb.append("             ").append("Destination: ").append(destination);
        return sb.toString();
    }
    
    public String getVisualNameSelf() {
        final String prefix = Beans.isDesignTime() ? "Move Folder: " : "Moving Folder: ";
        String name;
        if (this.getUseInstalledFile()) {
            if (this.getTargetAction() != null) {
                name = prefix + this.getTargetAction().getDestinationName();
            }
            else {
                name = prefix + "<No target selected>";
            }
            // A target name ending in a separator, such as "lib/", is shown as "lib".
            if (name.endsWith("\\") || name.endsWith("/")) {
                name = name.substring(0, name.length() - 1);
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
