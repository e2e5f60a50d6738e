/*
 * Installs an update-client archive that is chosen per platform. The designer stores a separate
 * ZIP name, folder path and byte size for the Windows, Unix and Mac OS X variants. At run time the
 * ZeroGb flags pick one of the three through getSourceName, getSourcePath and getSizeOfArchive.
 * checkRulesSelf skips the action when the selected variant has no archive name. installSelf then
 * expands that ZIP from the installer's zip into the destination, may rewrite update.lax to use
 * the bundled JRE, and sets execute permissions. updatePieceSelf recomputes the three sizes from
 * the ZIP files on disk, and zipTo hands packaging to a class loaded by reflection.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.util.expanders.ExpandToDiskZip;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.ZeroGag;
import unnamed.ZeroGb;
import unnamed.ZeroGb6;
import unnamed.ZeroGbl;
import unnamed.ZeroGch;
import unnamed.ZeroGkg;
import unnamed.ZeroGmw;

public class PowerUpdateClient extends ExpandFile {

    /**
     * Archive file names for each platform; a null or whitespace value means that platform has no
     * archive, and isInInvalidState reports true only when all three are like that.
     */
    private String windowsSourceName;
    private String unixSourceName;
    /**
     * Folders are stored in the form produced by createPathBasedOnAccessPath and pass back through
     * restorePath in the getters, so read them through the getters rather than from these public
     * fields.
     */
    public String windowsSourcePath;
    public String unixSourcePath;
    public String macSourcePath;
    private String macSourceName;

    /**
     * Uncompressed byte totals for each archive, recomputed by updatePieceSelf; a variant with a
     * blank name is left at 0 after that recomputation.
     */
    private long macArchiveSize = 0;
    private long windowsArchiveSize = 0;
    private long unixArchiveSize = 0;

    static {
        ZeroGbl.a(PowerUpdateClient.class, "Install PowerUpdate Client", "com/zerog/ia/designer/images/puActionIcon.png");
    }

    /**
     * The size properties are listed under the sizeOfWindowsArchive-style names of their
     * setSizeOf/getSizeOf accessors rather than under the field names.
     */
    public static String[] getSerializableProperties() {
        return new String[] {"windowsSourceName", "unixSourceName", "macSourceName", "windowsSourcePath", "unixSourcePath", "macSourcePath", "shouldUninstall", "destinationName", "sizeOfWindowsArchive", "sizeOfUnixArchive", "sizeOfMacArchive"};
    }

    /**
     * New actions default to shouldUninstall true and MacBinary false; installSelf passes both
     * values straight to the expander.
     */
    public PowerUpdateClient() {
        this.setShouldUninstall(true);
        this.setMacBinary(false);
    }

    /**
     * In the designer the label names the first non-blank archive for the host, with a trailing
     * ".zip" cut from the whole label, so "client.zip" gives "Install PowerUpdate Client: client".
     * The check is case-sensitive, so "client.ZIP" is kept as written. Outside the designer the
     * label is fixed.
     */
    public String getVisualNameSelf() {
        String name;
        if (Beans.isDesignTime()) {
            final String firstSourceName = this.getFirstSourceName();
            if (firstSourceName == null || firstSourceName.trim().equals("")) {
                name = "Install PowerUpdate Client: <No archive specified>";
            }
            else {
                name = "Install PowerUpdate Client: " + firstSourceName;
            }
            if (name.endsWith(".zip")) {
                name = name.substring(0, name.length() - 4);
            }
        }
        else {
            name = "PowerUpdate Client";
        }
        return name;
    }

    public boolean isInInvalidState() {
        return (this.unixSourceName == null || this.unixSourceName.trim().equals("")) && (this.windowsSourceName == null || this.windowsSourceName.trim().equals("")) && (this.macSourceName == null || this.macSourceName.trim().equals(""));
    }

    public String getDefaultShortcutName() {
        return "Check for Update";
    }

    public String getLogDescription() {
        // Destination path and source name are concatenated with no separator added here.
        return "Powerupdate Client:       " + this.getDestinationPath() + this.getSourceName();
    }

    public String getDestinationName() {
        // In the designer the result is always "update". ZeroGb.an gives "update.exe". Otherwise
        // ZeroGb.z gives the "Powerupdate Client.app" bundle, ZeroGb.ao alone gives "update", and
        // with none of the three flags set the result is null.
        return Beans.isDesignTime() ? "update" : (ZeroGb.an ? "update.exe" : (ZeroGb.ao ? (ZeroGb.z ? "Powerupdate Client.app" : "update") : (ZeroGb.z ? "Powerupdate Client.app" : null)));
    }

    private boolean isBlank(final String s) {
        return s == null || s.trim().equals("");
    }

    /**
     * Tries the host's own variant first: ZeroGb.an tries Windows, then Unix, then Mac; ZeroGb.ao
     * without ZeroGb.z tries Unix, then Windows, then Mac; every other case tries Mac, then
     * Windows, then Unix. Returns null when all three are blank.
     */
    public String getFirstSourceName() {
        final String windowsSourceName = this.getWindowsSourceName();
        final String unixSourceName = this.getUnixSourceName();
        final String macSourceName = this.getMacSourceName();
        if (ZeroGb.an) {
            if (!this.isBlank(windowsSourceName)) {
                return windowsSourceName;
            }
            if (!this.isBlank(unixSourceName)) {
                return unixSourceName;
            }
            if (!this.isBlank(macSourceName)) {
                return macSourceName;
            }
        }
        else if (ZeroGb.ao && !ZeroGb.z) {
            if (!this.isBlank(unixSourceName)) {
                return unixSourceName;
            }
            if (!this.isBlank(windowsSourceName)) {
                return windowsSourceName;
            }
            if (!this.isBlank(macSourceName)) {
                return macSourceName;
            }
        }
        else if (ZeroGb.z) {
            if (!this.isBlank(macSourceName)) {
                return macSourceName;
            }
            if (!this.isBlank(windowsSourceName)) {
                return windowsSourceName;
            }
            if (!this.isBlank(unixSourceName)) {
                return unixSourceName;
            }
        }
        else {
            if (!this.isBlank(macSourceName)) {
                return macSourceName;
            }
            if (!this.isBlank(windowsSourceName)) {
                return windowsSourceName;
            }
            if (!this.isBlank(unixSourceName)) {
                return unixSourceName;
            }
        }
        return null;
    }

    public boolean checkRulesSelf(final Hashtable hashtable) {
        // Inherited rules are checked first; only when they pass, and not in the designer, must
        // the archive for the selected platform be named.
        boolean rulesMet = super.checkRulesSelf(hashtable);
        if (!Beans.isDesignTime() && rulesMet) {
            // Same platform selection as getSourceName; a host that matches none of the flags
            // always fails with the "not supported" message.
            if (ZeroGb.an) {
                final String sourceName = this.getWindowsSourceName();
                if (sourceName == null || sourceName.trim().equals("")) {
                    System.err.println("No PowerUpdate Windows archive was selected. Not attempting install...");
                    rulesMet = false;
                }
            }
            else if (ZeroGb.ao && !ZeroGb.z) {
                final String sourceName = this.getUnixSourceName();
                if (sourceName == null || sourceName.trim().equals("")) {
                    System.err.println("No PowerUpdate Unix archive was selected. Not attempting install...");
                    rulesMet = false;
                }
            }
            else if (ZeroGb.z) {
                final String sourceName = this.getMacSourceName();
                if (sourceName == null || sourceName.trim().equals("")) {
                    System.err.println("No PowerUpdate Mac OS X archive was selected. Not attempting install...");
                    rulesMet = false;
                }
            }
            else {
                System.err.println("PowerUpdate is not supported on this platform at this time...");
                rulesMet = false;
            }
        }
        return rulesMet;
    }

    public String getSourceName() {
        // Null in the designer and when no flag matches; installSelf reports a null or blank
        // result as no ZIP specified.
        return Beans.isDesignTime() ? null : (ZeroGb.an ? this.getWindowsSourceName() : ((ZeroGb.ao && !ZeroGb.z) ? this.getUnixSourceName() : (ZeroGb.z ? this.getMacSourceName() : null)));
    }

    public String getWindowsSourceName() {
        return this.windowsSourceName;
    }

    public String getUnixSourceName() {
        return this.unixSourceName;
    }

    public String getMacSourceName() {
        return this.macSourceName;
    }

    public String getSourcePath() {
        return Beans.isDesignTime() ? null : (ZeroGb.an ? this.getWindowsSourcePath() : ((ZeroGb.ao && !ZeroGb.z) ? this.getUnixSourcePath() : (ZeroGb.z ? this.getMacSourcePath() : null)));
    }

    /**
     * Stored values went through createPathBasedOnAccessPath in the setter and are passed through
     * restorePath on every read.
     */
    public String getWindowsSourcePath() {
        return InstallPiece.b.restorePath(this.windowsSourcePath);
    }

    public String getUnixSourcePath() {
        return InstallPiece.b.restorePath(this.unixSourcePath);
    }

    public String getMacSourcePath() {
        return InstallPiece.b.restorePath(this.macSourcePath);
    }

    /**
     * Both generic setters discard their argument, because the name and path are always derived
     * from the per-platform fields.
     */
    public void setSourceName(final String s) {
    }

    public void setSourcePath(final String s) {
    }

    public void setWindowsSourceName(final String windowsSourceName) {
        this.windowsSourceName = windowsSourceName;
    }

    public void setUnixSourceName(final String unixSourceName) {
        this.unixSourceName = unixSourceName;
    }

    public void setMacSourceName(final String macSourceName) {
        this.macSourceName = macSourceName;
    }

    public void setWindowsSourcePath(final String windowsSourcePath) {
        this.windowsSourcePath = InstallPiece.b.createPathBasedOnAccessPath(windowsSourcePath);
    }

    public void setUnixSourcePath(final String unixSourcePath) {
        this.unixSourcePath = InstallPiece.b.createPathBasedOnAccessPath(unixSourcePath);
    }

    public void setMacSourcePath(final String macSourcePath) {
        this.macSourcePath = InstallPiece.b.createPathBasedOnAccessPath(macSourcePath);
    }

    public String getWindowsArchivePath() {
        return ZeroGb.h(this.getWindowsSourcePath(), this.getWindowsSourceName());
    }

    public String getUnixArchivePath() {
        return ZeroGb.h(this.getUnixSourcePath(), this.getUnixSourceName());
    }

    public String getMacArchivePath() {
        return ZeroGb.h(this.getMacSourcePath(), this.getMacSourceName());
    }

    /**
     * In the designer this returns the first non-empty archive path in Windows, Unix, Mac order,
     * whatever the host. Otherwise, or when all three are empty, it builds the path from the
     * host-selected folder and name, which are both null in the designer.
     */
    public String makeSourcePath() {
        if (Beans.isDesignTime()) {
            if (!this.getWindowsArchivePath().equals("")) {
                return this.getWindowsArchivePath();
            }
            if (!this.getUnixArchivePath().equals("")) {
                return this.getUnixArchivePath();
            }
            if (!this.getMacArchivePath().equals("")) {
                return this.getMacArchivePath();
            }
        }
        return ZeroGb.h(this.getSourcePath(), this.getSourceName());
    }

    public void setSizeOfWindowsArchive(final long windowsArchiveSize) {
        this.windowsArchiveSize = windowsArchiveSize;
    }

    public void setSizeOfUnixArchive(final long unixArchiveSize) {
        this.unixArchiveSize = unixArchiveSize;
    }

    public void setSizeOfMacArchive(final long macArchiveSize) {
        this.macArchiveSize = macArchiveSize;
    }

    public long getSizeOfWindowsArchive() {
        return this.windowsArchiveSize;
    }

    public long getSizeOfUnixArchive() {
        return this.unixArchiveSize;
    }

    public long getSizeOfMacArchive() {
        return this.macArchiveSize;
    }

    /**
     * Returns 0 in the designer or when no flag matches; otherwise it returns the stored size for
     * the same variant that getSourceName selects.
     */
    public long getSizeOfArchive() {
        return Beans.isDesignTime() ? 0L : (ZeroGb.an ? this.windowsArchiveSize : ((ZeroGb.ao & !ZeroGb.z) ? this.unixArchiveSize : (ZeroGb.z ? this.macArchiveSize : 0L)));
    }

    /**
     * Problems found after the name checks are recorded on the returned status with level 97
     * rather than thrown, so callers always get a status back.
     */
    public IAStatus installSelf() throws Exception {
        final IAStatus status = new IAStatus(this, 95);
        status.setReportLevel(-2);
        final String sourceName = this.getSourceName();
        if (sourceName == null || sourceName.trim().equals("")) {
            status.setDestinationName("No PowerUpdate Client ZIP Specified");
            status.a("No PowerUpdate Client Source ZIP Specified", 97);
            return status;
        }
        // The extension check ignores case, so "Client.ZIP" passes; any other extension is
        // rejected before anything is expanded.
        if (!sourceName.toLowerCase().endsWith(".zip")) {
            status.setDestinationName("Invalid PowerUpdate Client ZIP Specified");
            status.a("Invalid PowerUpdate Client Source ZIP Specified", 97);
            return status;
        }
        status.setDestinationName(this.getDestinationName());
        final String zipArchivePath = this.makeZipArchivePath();
        try {
            try {
                // progressEvent and expander are stored on the instance, and this action is added
                // as listener before expand runs, so expansion events reach it.
                this.progressEvent = new ZeroGmw(this, 0.0f);
                final ExpandToDiskZip expander = new ExpandToDiskZip();
                this.expander = expander;
                expander.addExpandListener(this);
                final InputStream stream = this.getInstaller().getZip().b(zipArchivePath);
                // A null stream from the installer's zip means the archive was not packaged; this
                // is logged and recorded, and nothing is written.
                if (stream == null) {
                    System.err.println("Install PowerUpdate Client: Archive, " + zipArchivePath + ", source not available.");
                    status.a("Archive, " + zipArchivePath + ", source not available.", 97);
                    return status;
                }
                expander.expand(stream, this.getDestinationPath(), this.getShouldUninstall(), this.getMacBinary(), "powerupdate/");
                this.registerEndListener();
                // Runs only when the installer can install a VM and neither ZeroGb.y nor ZeroGb.z
                // is set. It builds a lax.nl.current.vm entry pointing at the bundled JRE
                // destination and works through a sibling file named update.lax2, which is deleted
                // afterwards.
                if (this.getInstaller().canInstallVM() && !ZeroGb.y && !ZeroGb.z) {
                    final ASCIIFileManipulator asciiFileManipulator = new ASCIIFileManipulator();
                    final ZeroGag laxFile = new ZeroGag(this.getDestinationPath(), "update.lax");
                    final String laxPath = laxFile.getAbsolutePath();
                    final ZeroGag newLaxFile = new ZeroGag(laxPath + "2");
                    final String bundledJREDestPath = this.getInstaller().getBundledJREDestPath();
                    final String currentVMSetting = "#   LAX.NL.CURRENT.VM\n#   -----------------\n#   the VM to use for the next launch\n#   Added by IA Powerupdate Client Action\n\n" + "lax.nl.current.vm=" + bundledJREDestPath;
                    asciiFileManipulator.a(laxPath, newLaxFile.getAbsolutePath(), null, currentVMSetting, false, null);
                    newLaxFile.a(laxFile);
                    newLaxFile.delete();
                }
                // On the ZeroGb.z branch, permissions go on the bundle's
                // Contents/MacOS/JavaApplicationStub and not on the bundle itself. When ZeroGb.f()
                // is true, the installer's Mac OS X permissions and ZeroGb.e() are applied;
                // otherwise mode 755 is used. The bundle path is then passed to Action.b.
                if (ZeroGb.z) {
                    final String stubPath = new ZeroGag(new ZeroGag(this.getDestinationPath(), this.getDestinationName()), "Contents/MacOS/JavaApplicationStub").getAbsolutePath();
                    if (ZeroGb.f()) {
                        final ZeroGb6 permissions = ZeroGb6.j();
                        permissions.a(stubPath, new int[] { 0, 1 }, new String[] { this.getInstaller().getMacOSXPermissions(), ZeroGb.e() }, true);
                        permissions.a();
                    }
                    else {
                        final ZeroGb6 permissions = ZeroGb6.j();
                        permissions.a(stubPath, "755", true, false);
                        permissions.a();
                    }
                    Action.b.a(new ZeroGch(this.getInstallComponent(), new File(this.getDestinationPath(), this.getDestinationName()).getAbsolutePath(), this.getShouldUninstall(), true));
                }
                else if (ZeroGb.ao) {
                    final ZeroGb6 permissions = ZeroGb6.j();
                    permissions.a(new ZeroGag(this.getDestinationPath(), this.getDestinationName()).getAbsolutePath(), "755", true, false);
                    permissions.a();
                }
            }
            catch (Throwable t) {
                // Any error in expansion or setup is printed with its stack trace and recorded on
                // the status instead of being propagated.
                System.err.println("Install PowerUpdate Client: error while attempting to install client updater: " + t);
                t.printStackTrace();
                status.a("Unable to install PowerUpdate client: " + t.getMessage(), 97);
            }
        }
        catch (Throwable t) {
            return status;
        }
        return status;
    }

    /**
     * Does nothing unless d() returns true. All three sizes are reset to 0 first, so a variant
     * whose name was cleared drops its old size; then each variant that still has a name is
     * measured.
     */
    public void updatePieceSelf() {
        if (!this.d()) {
            return;
        }
        this.unixArchiveSize = (this.windowsArchiveSize = (this.macArchiveSize = 0L));
        if (!this.isBlank(this.getWindowsSourceName())) {
            this.windowsArchiveSize = this.computeArchiveSize(this.getWindowsArchivePath());
        }
        if (!this.isBlank(this.getUnixSourceName())) {
            this.unixArchiveSize = this.computeArchiveSize(this.getUnixArchivePath());
        }
        if (!this.isBlank(this.getMacSourceName())) {
            this.macArchiveSize = this.computeArchiveSize(this.getMacArchivePath());
        }
    }

    /**
     * Adds up the uncompressed size of every entry, so entries of 1000 and 250 bytes give 1250. If
     * the file cannot be opened or read as a ZIP, the stack trace is printed and ZeroGb.v(name) is
     * returned instead.
     */
    private long computeArchiveSize(final String name) {
        long n = 0L;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(name);
            final Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry zipEntry = (ZipEntry)entries.nextElement();
                n += zipEntry.getSize();
            }
            return n;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return ZeroGb.v(name);
        }
        finally {
            // The ZipFile is closed on every path, and a failure while closing is ignored so it
            // cannot replace the returned size.
            if (zipFile != null) {
                try {
                    zipFile.close();
                }
                catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Calls the static powerUpdateClientZipTo by name through reflection, so this class has no
     * compile-time link to ZipToUtility. Any failure, including a missing class or method, is
     * printed and reported to ZeroGkg.b().a under this action's visual name.
     */
    public void zipTo(final ZipLayer zipLayer, final Hashtable hashtable) {
        try {
            Class.forName("com.zerog.ia.designer.build.ZipToUtility").getMethod("powerUpdateClientZipTo", PowerUpdateClient.class, Installer.class, ZipLayer.class, Hashtable.class).invoke(null, this, this.getInstaller(), zipLayer, hashtable);
        }
        catch (Throwable t) {
            t.printStackTrace();
            ZeroGkg.b().a(this.getVisualNameSelf(), null, null, "Zipping of an InstallFile has failed: " + t.getMessage());
        }
    }
}
