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
        String s = "com/zerog/ia/designer/images/actions/MoveFolder.png";
        if (ZeroGb.z) {
            s = "com/zerog/ia/designer/images/actions/MoveFolderX.png";
        }
        ZeroGbl.a(MoveFolderAction.class, "Move Folder Action", s);
    }
    
    public IAStatus installSelf() throws IOException {
        final Vector vector = new Vector();
        String destination = this.getDestination();
        final String s = "";
        int n = 0;
        String s2;
        if (this.getUseInstalledFile()) {
            s2 = this.getTargetAction().getDestinationPath() + this.getTargetAction().getDestinationName();
        }
        else {
            s2 = this.getExistingFilePath();
        }
        final File file;
        final File file2 = new File(s2);
        if (this.getFolderOptions() == 91) {
            if (!this.getRenames()) {
                destination = new File(destination, file2.getName()).getPath();
            }
            else {
                destination = new File(destination, this.getDestinationRename()).getPath();
            }
        }
        if ((file = new File(destination)).exists()) {
            n = 1;
        }
        if (!file2.exists()) {
            final StringBuffer sb = new StringBuffer("Source ");
            sb.append(file2.getAbsolutePath());
            sb.append(" does not exist.");
            return new IAStatus(this, sb.toString(), 98);
        }
        if (!file2.isDirectory()) {
            final StringBuffer sb2 = new StringBuffer("Source ");
            sb2.append(file2.getAbsolutePath());
            sb2.append(" is not a directory.");
            return new IAStatus(this, sb2.toString(), 98);
        }
        ZeroGbf.a("MoveFolderAction: source:      " + s2);
        ZeroGbf.a("MoveFolderAction: destination: " + destination);
        if (file2.getAbsolutePath().equals(file.getAbsolutePath())) {
            return new IAStatus(this, 99);
        }
        final Vector to = new Vector();
        Vector a = new Vector();
        try {
            a = CopyDirectory.a(file2, destination, true, true, this.getOverwriteFlag());
            InstallDirectory.a(file2, true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            final StringBuffer sb3 = new StringBuffer("There was a problem copying ");
            sb3.append(destination);
            return new IAStatus(this, sb3.toString(), 98);
        }
        final Enumeration elements = a.elements();
        while (elements != null && elements.hasMoreElements()) {
            to.addElement(elements.nextElement());
        }
        final Enumeration elements2 = a.elements();
        while (elements2.hasMoreElements()) {
            final String s3 = (String)elements2.nextElement();
            this.c(s3);
            this.b(s3);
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
        final String existingFilePath = "";
        final String s = Beans.isDesignTime() ? "Move Folder: " : "Moving Folder: ";
        String substring;
        if (this.getUseInstalledFile()) {
            if (this.getTargetAction() != null) {
                substring = s + this.getTargetAction().getDestinationName();
            }
            else {
                substring = s + "<No target selected>";
            }
            if (substring.endsWith("\\") || substring.endsWith("/")) {
                substring = substring.substring(0, substring.length() - 1);
            }
        }
        else if (this.getExistingFilePath() == null || "".equals(this.getExistingFilePath())) {
            substring = s + "<No file specified>";
        }
        else {
            substring = s + this.getExistingFilePath();
        }
        return substring;
    }
    
    public static boolean canBeDisplayed() {
        return ZeroGe.a(AbstractFileOperations.a);
    }
}
