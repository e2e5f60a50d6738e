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
        final String s = "";
        final String s2;
        if (this.getUseInstalledFile()) {
            s2 = this.getTargetAction().getDestinationPath() + this.getTargetAction().getDestinationName();
        }
        else {
            s2 = this.getExistingFilePath();
        }
        final File file;
        if (!(file = new File(s2)).exists()) {
            final StringBuffer sb = new StringBuffer("Source file ");
            sb.append(file.getAbsolutePath());
            sb.append(" does not exist.");
            return new IAStatus(this, sb.toString(), 98);
        }
        File file2 = null;
        if (this.getRenames()) {
            file2 = new File(destination, this.getDestinationRename());
        }
        else {
            file2 = new File(destination, file.getName());
        }
        final File file3 = new File(destination);
        if (!file3.exists()) {
            try {
                ZeroGcf.a(file3, this.getInstallComponent(), true, false, false, this.getShouldUninstall(), true, -1L);
            }
            catch (Exception ex) {
                System.err.println("MoveFile:exception creating target directories");
                return new IAStatus(this, "Exception encountered creating directories for target.", 98, file2.getAbsolutePath());
            }
        }
        if (file2.isDirectory()) {
            return new IAStatus(this, "Tried to move file to directory of same name.", 98, file2.getAbsolutePath());
        }
        ZeroGbf.a("MoveFileAction: source:      " + s2);
        ZeroGbf.a("MoveFileAction: destination: " + file2.getAbsolutePath());
        final long lastModified = new File(s2).lastModified();
        boolean b = true;
        try {
            if (this.getOverwriteFlag()) {
                if (!file2.getAbsolutePath().equals(file.getAbsolutePath()) && file2.exists()) {
                    b = file2.delete();
                }
                final boolean renamed = file.renameTo(file2);
                if (!(b && renamed)) {
                    final StringBuffer sb2 = new StringBuffer("There was a problem moving ");
                    sb2.append(file2.getAbsolutePath());
                    return new IAStatus(this, sb2.toString(), 98);
                }
            }
            else {
                if (file2.exists()) {
                    final StringBuffer sb3 = new StringBuffer(file2.getAbsolutePath());
                    sb3.append("can not be overwritten");
                    return new IAStatus(this, sb3.toString(), 98);
                }
                if (!file.renameTo(file2)) {
                    final StringBuffer sb5 = new StringBuffer("There was a problem moving ");
                    sb5.append(file2.getAbsolutePath());
                    return new IAStatus(this, sb5.toString(), 98);
                }
            }
            ZeroGcf.a(file2, lastModified);
        }
        catch (Exception ex2) {
            final StringBuffer sb4 = new StringBuffer("There was a problem moving ");
            sb4.append(file2.getAbsolutePath());
            return new IAStatus(this, sb4.toString(), 98);
        }
        if (this.getUninstallFlag()) {
            Action.b.a(new ZeroGdk(this.getInstallComponent(), file2.getAbsolutePath(), true));
        }
        this.b(file2.getAbsolutePath());
        return new IAStatus(this, 99);
    }
    
    public String getLogDescription() {
        final StringBuffer sb = new StringBuffer("Move File: ");
        String existingFilePath = "";
        String name;
        if (this.getUseInstalledFile()) {
            name = this.getTargetAction().getDestinationName();
        }
        else {
            name = new File(this.getExistingFilePath()).getName();
        }
        String s = "";
        final File file;
        if ((file = new File(this.getDestination())).isDirectory()) {
            final StringBuffer sb2;
            (sb2 = new StringBuffer(file.getPath())).append(File.separator);
            sb2.append(name);
            s = sb2.toString();
        }
        existingFilePath = s;
        sb.append("               ");
        sb.append("Destination: ").append(existingFilePath);
        return sb.toString();
    }
    
    public String getVisualNameSelf() {
        final String existingFilePath = "";
        final String s = Beans.isDesignTime() ? "Move File: " : "Moving File: ";
        String s2;
        if (this.getUseInstalledFile()) {
            if (this.getTargetAction() != null) {
                s2 = s + this.getTargetAction().getDestinationName();
            }
            else {
                s2 = s + "<No target selected>";
            }
        }
        else if (this.getExistingFilePath() == null || "".equals(this.getExistingFilePath())) {
            s2 = s + "<No file specified>";
        }
        else {
            s2 = s + this.getExistingFilePath();
        }
        return s2;
    }
    
    public static boolean canBeDisplayed() {
        return ZeroGe.a(AbstractFileOperations.a);
    }
}
