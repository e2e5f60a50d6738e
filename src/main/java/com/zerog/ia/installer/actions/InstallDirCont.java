/*
 * Packs a chosen source folder into a jar inside the installer archive at build time, and expands
 * that jar into a destination folder at install time. At build, zipTo gets the source entries
 * through DirectoryIterator and the pattern matcher. It then starts a thread that streams them
 * through writeArchive and addFileEntry into one end of a pipe, and passes the other end, with a
 * name ending in _zg_ia_sf.jar, to the ZipLayer. At install, installSelf builds the same name,
 * makes the destination if asked, and feeds field a to an ExpandToDiskZip that has this object
 * registered as its listener. Per-entry scratch values and buffers are instance fields rather than
 * locals, so one instance must not write two archives at once.
 */
package com.zerog.ia.installer.actions;

import com.zerog.common.io.codecs.Encoder;
import com.zerog.common.io.codecs.macbinary.MBEncoderFactory;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.GhostDirectory;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.PatternAtom;
import com.zerog.ia.installer.PatternMatcher;
import com.zerog.ia.installer.SimplePatternMatcher;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.util.expanders.ExpandEvent;
import com.zerog.util.expanders.ExpandListener;
import com.zerog.util.expanders.ExpandToDiskZip;

import java.awt.Image;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import unnamed.ZeroGag;
import unnamed.ZeroGb;
import unnamed.ZeroGb6;
import unnamed.ZeroGbl;
import unnamed.ZeroGch;
import unnamed.ZeroGdk;
import unnamed.ZeroGe;
import unnamed.ZeroGkg;
import unnamed.ZeroGkn;
import unnamed.ZeroGko;
import unnamed.ZeroGmw;
import unnamed.ZeroGs3;
import unnamed.ZeroGs4;

public class InstallDirCont extends ExtractZip implements ExpandListener
{
    /**
     * Passed to ZeroGe.a by canBeDisplayed and hasInstallPermissions; zipTo tests ZeroGe.e
     * directly instead of this field, so changing this mask does not affect building.
     */
    public static long permissionMask = ZeroGe.e;
    /**
     * Appended by getDestinationName; with createDirectory off, the destination name is this
     * separator alone.
     */
    public static final String pathSeparator = ZeroGb.d;
    /**
     * Holds the form written by setSourcePath; getSourcePath returns it passed through
     * restorePath, and getRawSourcePath returns it as stored.
     */
    public String sourcePath = null;
    /**
     * At design time a non-empty value is folded into sourcePath and directoryName and then
     * emptied; installSelf and listSourceEntries treat null as having no source.
     */
    public String sourceName = null;
    /**
     * Decides which source entries DirectoryIterator yields; setFilterV, setIncludeMode and
     * setIgnoreCase cast it to SimplePatternMatcher, so another matcher type makes them throw
     * ClassCastException.
     */
    private PatternMatcher patternMatcher = new SimplePatternMatcher();
    /**
     * True when installSelf found the destination already present. writeFilePathToInstallerLog
     * then applies permissions to each logged path one at a time, except the destination itself.
     */
    private boolean destinationExists = false;
    /**
     * Read once per instance from lax.debug.all; when true, addFileEntry prints each entry's
     * timestamp to standard error.
     */
    private boolean debugEntries = "true".equals(System.getProperty("lax.debug.all", ""));
    public boolean directoryChosen = false;
    /**
     * Both buffers are allocated only by the constructor in design-time mode, 64 KiB each;
     * computeEntryCrc reads through readBuffer and writeEntryData copies through writeBuffer.
     */
    private byte[] readBuffer;
    private byte[] writeBuffer;
    public static Image icon;
    /**
     * When true, writeArchive makes STORED the stream default, so addFileEntry must set size and
     * CRC on each entry before putNextEntry, or ZipOutputStream throws ZipException.
     */
    public boolean storeOnly = true;
    /**
     * Created on first use by computeEntryCrc and reset for each later file.
     */
    private transient CRC32 crc = null;
    /**
     * Set by zipTo before the writer thread starts; toEntryName removes the first basePathLength
     * characters from each listed path that begins with it.
     */
    public String basePath;
    public int basePathLength;
    /**
     * Minus one until set; updatePieceSelf fills it with the sum of the source entry lengths, and
     * it serves both as this piece's size and as the progress divisor in bytesWritten.
     */
    private long expArchSize = -1;
    private boolean useFilterExtensions = false;
    private boolean unusedFlag1 = true;
    private boolean unusedFlag2 = true;
    private boolean createDirectory = true;
    private String directoryName = "";
    /**
     * Created by installSelf and reused for every bytesWritten callback, which only changes its
     * field a before passing it to processEvent.
     */
    public transient ZeroGmw progressEvent = null;
    public transient float totalSize;
    private boolean permissionsEnabled = true;
    /**
     * Counts bytesWritten callbacks, not bytes.
     */
    public int bytesWrittenCount = 0;
    /**
     * Per-entry scratch for addFileEntry, writeEntryData and computeEntryCrc; each new entry
     * overwrites these values.
     */
    private transient String entryName = null;
    private transient InputStream entryInput = null;
    private transient ZipEntry zipEntry = null;
    private transient int bytesRead = 0;
    private transient boolean entryIsDirectory = false;
    private transient long entrySize = 0;
    private transient InputStream fileInput = null;
    private transient int fileBytesRead = 0;
    private transient int chunkRead = 0;

    public static String[] getSerializableProperties()
    {
        // Property names given by bean name; the transient scratch fields and buffers are not
        // among them.
        return new String[] {
                "useFilterExtensions",
                "expArchSize",
                "unixPermissions",
                "sourceName",
                "overrideUnixPermissions",
                "directoryChosen",
                "sourcePath",
                "shouldUninstall",
                "destinationName",
                "createDirectory",
                "directoryName",
                "patternMatcher",
                "macBinary",
                "fileOverwriteMode"
        };
    }

    static {
        // Passes the display name and icon path to ZeroGbl.a, choosing the SpeedFolderX icon when
        // ZeroGb.z is set.
        String iconPath = "com/zerog/ia/designer/images/actions/SpeedFolder.png";
        if(ZeroGb.z)
            iconPath = "com/zerog/ia/designer/images/actions/SpeedFolderX.png";
        ZeroGbl.a(InstallDirCont.class, "Install SpeedFolder", iconPath);
    }

    /**
     * The buffers are made only in design-time mode; otherwise they stay null.
     */
    public InstallDirCont() {
        if(Beans.isDesignTime()) {
            this.readBuffer = new byte[65536];
            this.writeBuffer = new byte[65536];
        }

    }

    public int getUninstallSequenceNum() {
        return 2055;
    }

    public boolean getDirectoryChosen() {
        return this.directoryChosen;
    }

    public void setDirectoryChosen(boolean chosen) {
        this.directoryChosen = chosen;
    }

    public boolean canBeInClasspath() {
        return true;
    }

    public boolean isInClasspath() {
        // Checks the installer's classpath for this object itself, because rootOfClasspath returns
        // this.
        return this.getInstaller().getClasspath().contains(this.rootOfClasspath());
    }

    public FileAction rootOfClasspath() {
        return this;
    }

    public PatternMatcher getPatternMatcher() {
        return this.patternMatcher;
    }

    public void setPatternMatcher(PatternMatcher matcher) {
        this.patternMatcher = matcher;
    }

    /**
     * 0 gives the pattern matcher a new reference id, anything else releases it
     */
    public void a(int state) {
        // The superclass handles the state first; the matcher's reference id then follows the same
        // value, and a null matcher is skipped.
        super.a(state);
        if(this.patternMatcher != null)
            if(state == 0)
                this.patternMatcher.resetReferenceID();
            else
                this.patternMatcher.releaseReferenceID();
    }

    public String getLogDescription()
    {
        return "Install SpeedFolder:      " + this.getSourceName();
    }

    /**
     * Migrates a pending design-time sourceName first, so the folder name shown is current.
     * Example: directory name docs in design-time mode gives Install SpeedFolder: docs; a blank
     * name gives the <No folder specified> text, with the prefix only in design-time mode.
     */
    public String getVisualNameSelf()
    {
        if(this.shouldMigrateSourceName())
            this.migrateSourceName();
        String name = this.getDirectoryName();
        String prefix = Beans.isDesignTime() ? "Install SpeedFolder: " : "";
        if(name != null && !name.trim().equals(""))
            return prefix + name;
        else
            return prefix + "<No folder specified>";
    }

    public boolean isInInvalidState()
    {
        // Uses the same null-or-whitespace test that makes getVisualNameSelf show <No folder
        // specified>.
        return this.getDirectoryName() == null || this.getDirectoryName().trim().equals("");
    }

    public String getDestinationName()
    {
        // Example: with createDirectory on and directory name docs, the result is docs followed by
        // pathSeparator; with it off, only pathSeparator, so no folder name is added.
        String destination;
        if(!this.getCreateDirectory())
            destination = pathSeparator;
        else
            destination = this.getDirectoryName() + pathSeparator;
        return destination;
    }

    public boolean getUseFilterExtensions()
    {
        return this.useFilterExtensions;
    }

    public void setUseFilterExtensions(boolean useFilter)
    {
        this.useFilterExtensions = useFilter;
    }

    /**
     * false turns the include patterns into exclude patterns
     */
    public void setIncludeMode(boolean include)
    {
        // Only the false case changes anything: a non-empty include list is moved into the exclude
        // list, and includes are replaced by an empty list so the moved patterns are not also in
        // force as includes. A true value, or an empty include list, leaves the matcher as it is.
        SimplePatternMatcher matcher = (SimplePatternMatcher) this.getPatternMatcher();
        if(include);
        else
        if(matcher != null && matcher.getIncludePatterns() != null && matcher.getIncludePatterns().size() > 0)
        {
            matcher.setExcludePatterns(matcher.getIncludePatterns());

            matcher.setIncludePatterns(new Vector());
        }
    }

    public void setIgnoreCase(boolean ignoreCase)
    {
        // True returns at once. False calls a(1, "No") on every include atom, or, when there are
        // no includes, on every exclude atom.
        if(ignoreCase)
            return;
        boolean usingIncludes = false;
        Vector patterns = new Vector();
        SimplePatternMatcher matcher = (SimplePatternMatcher) this.getPatternMatcher();
        // Includes are chosen when at least one is present; otherwise the exclude list is used,
        // and a null exclude list ends the method.
        if(matcher != null && matcher.getIncludePatterns() != null && matcher.getIncludePatterns().size() > 0)
        {
            usingIncludes = true;
            patterns = matcher.getIncludePatterns();
        } else
        if(matcher.getExcludePatterns() != null && matcher.getExcludePatterns() != null)
            patterns = matcher.getExcludePatterns();
        else
            return;
        Enumeration elements = patterns.elements();
        do
        {
            if(!elements.hasMoreElements())
                break;
            PatternAtom atom = (PatternAtom)elements.nextElement();
            atom.a(1, "No");
        } while(true);
    }

    public boolean getCreateDirectory()
    {
        return this.createDirectory;
    }

    public void setCreateDirectory(boolean create)
    {
        this.createDirectory = create;
    }

    /**
     * Each extension string becomes one Ends With pattern atom, and the new list replaces the
     * include patterns wholesale. Example: .txt and .html give two atoms; an empty vector leaves
     * an empty include list. A SimplePatternMatcher is created first if none is set.
     */
    public void setFilterV(Vector extensions)
    {
        Vector patterns = new Vector();
        Enumeration elements = extensions.elements();
        do
        {
            if(!elements.hasMoreElements())
                break;
            String extension = (String)elements.nextElement();
            PatternAtom atom = new PatternAtom();
            atom.setMatchString(extension);
            atom.setSearchDescription("Ends With");
            patterns.addElement(atom);
        } while(true);
        if(this.getPatternMatcher() == null)
            this.setPatternMatcher(new SimplePatternMatcher());
        ((SimplePatternMatcher) this.getPatternMatcher()).setIncludePatterns(patterns);
    }

    public String getDirectoryName()
    {
        return this.directoryName;
    }

    public void setDirectoryName(String name)
    {
        this.directoryName = name;
    }

    public String getSourcePath()
    {
        return InstallPiece.b.restorePath(this.sourcePath);
    }

    public String getRawSourcePath()
    {
        return this.sourcePath;
    }

    public void setSourcePath(String path)
    {
        // Stores the path as rewritten by createPathBasedOnAccessPath and then ZeroGb.c; callers
        // that need that stored form use getRawSourcePath.
        this.sourcePath = ZeroGb.c(InstallPiece.b.createPathBasedOnAccessPath(path));
    }

    public String getSourceName()
    {
        // At design time this getter can change sourcePath, directoryName and sourceName through
        // migrateSourceName.
        if(this.shouldMigrateSourceName())
            this.migrateSourceName();
        return this.sourceName;
    }

    public void setSourceName(String name)
    {
        this.sourceName = name;
    }

    private boolean shouldMigrateSourceName()
    {
        // Because migration empties sourceName, this returns false afterwards, so each name is
        // migrated at most once.
        return Beans.isDesignTime() && this.sourceName != null && !"".equals(this.sourceName);
    }

    private void migrateSourceName()
    {
        // Example: raw sourcePath /src with sourceName docs is passed to setSourcePath as /src,
        // ZeroGb.d, docs, the directory name becomes docs, and sourceName becomes empty.
        this.setSourcePath(this.sourcePath + ZeroGb.d + this.sourceName);
        this.setDirectoryName(this.sourceName);
        this.sourceName = "";
    }

    public String[] listSourceEntries()
    {
        // Only null stops the listing; the empty name left by migration still lists the folder.
        if(this.sourceName == null)
            return new String[0];
        String rawPath = this.getRawSourcePath();
        try
        {
            // Returns the raw paths in the order DirectoryIterator yields them; a missing folder
            // prints two lines to standard error and gives an empty array.
            DirectoryIterator iterator = new DirectoryIterator(this.patternMatcher, rawPath);
            Vector found = new Vector();
            while(iterator.hasMoreEntries())
                found.addElement(iterator.nextEntry());

            String result[] = new String[found.size()];
            found.copyInto(result);
            return result;
        }
        catch(FileNotFoundException notFound)
        {
            System.err.println("InstDirContent: The source dir " + rawPath + " was not found.");
            System.err.println("                Nothing will be added to the installation archive.");
        }
        return new String[0];
    }

    public void setExpArchFiles(long files)
    {
    }

    public void setExpArchSize(long size)
    {
        this.expArchSize = size;
    }

    public long getExpArchSize()
    {
        return this.expArchSize;
    }

    public long getSizeSelf()
    {
        // Minus one until updatePieceSelf or setExpArchSize has run.
        return this.expArchSize;
    }

    public void updatePieceSelf()
    {
        // When this.d() is false, expArchSize is left unchanged.
        if(this.d())
        {
            String entries[] = this.listSourceEntries();
            // Resets to zero, then adds each entry's length as given by ZeroGag; entries of 100
            // and 250 bytes give 350.
            this.expArchSize = 0L;
            for(int index = 0; index < entries.length; index++)
            {
                this.expArchSize += (new ZeroGag(entries[index])).length();
            }

            return;
        }
    }

    public IAStatus installSelf()
            throws Exception
    {
        // Returns null on success; every failure path sets a message and code on this status and
        // returns it.
        IAStatus status = new IAStatus(this, 95);
        // A missing source name or path stops the install before any folder is made.
        if(this.getSourceName() == null || this.getSourcePath() == null)
        {
            status.a("A source folder was not specified for installation", 98);
            return status;
        }
        try
        {
            ZeroGag destination = new ZeroGag(this.makeDestinationPath());
            // An existing destination is used as is. A missing one is made, with any parents, only
            // when createDirectory is set, and is then logged and given permissions recursively.
            if(destination.exists())
            {
                this.destinationExists = true;
            } else
            if(this.getCreateDirectory())
            {
                this.destinationExists = false;
                destination.mkdirs();
                this.writeFilePathToInstallerLog(this.makeDestinationPath(), true, this.getShouldUninstall());
                this.applyPermissions(this.makeDestinationPath(), true);
            }
            // Field a is filled only while null, from the installer zip's b call under
            // makeZipArchivePath plus _zg_ia_sf.jar, the same name zipTo passes to the ZipLayer; a
            // null result from the zip's a call ends with No files to install.
            if(this.a == null)
            {
                StringBuffer buffer = new StringBuffer();
                buffer.append(this.makeZipArchivePath());
                buffer.append("_zg_ia_sf.jar");
                String archivePath = buffer.toString();
                if(this.getInstaller().getZip().a(archivePath) == null)
                {
                    status.a("No files to install", 94);
                    return status;
                }
                this.a = this.getInstaller().getZip().b(archivePath);
            }
            this.progressEvent = new ZeroGmw(this, 0.0F);
            // bytesWritten divides by this value, so it carries the size total computed before
            // packing.
            this.totalSize = this.expArchSize;
            boolean macBinary = this.getMacBinary();
            ExpandToDiskZip expander = new ExpandToDiskZip();
            expander.addExpandListener(this);
            expander.setFileModificationTimestampBehavior(this.getInstaller().getFileModificationTimestampBehavior());
            expander.setFileOverwriteMode(this.getFileOverwriteMode());
            // Only timestamp behaviour 2 also passes the installer's fixed timestamp to the
            // expander.
            if(this.getInstaller().getFileModificationTimestampBehavior() == 2)
            {
                expander.setFileModificationTimestamp(this.getInstaller().getFileModificationTimestamp());
            }

            // This object was registered as the expander's listener above, which is how
            // bytesWritten receives progress during this call.
            expander.expand(this.a, this.makeDestinationPath(), this.getShouldUninstall(), macBinary, null);
        }
        catch(NullPointerException e)
        {
            status.a("No files to install", 94);
            return status;
        }

        catch(Throwable e)
        {
            e.printStackTrace();
            status.a("Error Installing Folder Contents: " + e, 96);
            return status;
        }
        return null;
    }

    private void applyPermissions(String path, boolean recursive)
    {
        // Does nothing unless permissionsEnabled and ZeroGb.ao are both set. Overridden action
        // permissions win; otherwise installer Unix permissions apply when ZeroGb.z is false, and
        // installer MacOSX permissions when it is true.
        if(permissionsEnabled && ZeroGb.ao)
            if(this.getOverrideUnixPermissions())
            {
                // Whenever ZeroGb.z and ZeroGb.g() both hold, the two-field call is used, pairing
                // the permission string with ZeroGb.e().
                if(ZeroGb.z && ZeroGb.g())
                {
                    int fields[] = new int[2];
                    fields[0] = 0;
                    fields[1] = 1;
                    String values[] = new String[2];
                    values[0] = this.getUnixPermissions();
                    values[1] = ZeroGb.e();
                    ZeroGb6.j().a(path, fields, values, recursive);
                } else
                {
                    ZeroGb6.j().a(path, this.getUnixPermissions(), recursive, false);
                }
            } else
            if(this.getInstaller() != null && this.getInstaller().getUnixPermissions() != null && !"".equals(this.getInstaller().getUnixPermissions()) && !ZeroGb.z)
                ZeroGb6.j().a(path, this.getInstaller().getUnixPermissions(), recursive, false);
            else
            if(this.getInstaller() != null && this.getInstaller().getMacOSXPermissions() != null && !"".equals(this.getInstaller().getMacOSXPermissions()) && ZeroGb.z)
                if(ZeroGb.g())
                {
                    int fields[] = new int[2];
                    fields[0] = 0;
                    fields[1] = 1;
                    String values[] = new String[2];
                    values[0] = this.getInstaller().getMacOSXPermissions();
                    values[1] = ZeroGb.e();
                    ZeroGb6.j().a(path, fields, values, recursive);
                } else
                {
                    ZeroGb6.j().a(path, this.getInstaller().getMacOSXPermissions(), recursive);
                }
            else
            {
                // Reached when the installer is null or its matching permission string is null or
                // empty; a warning is printed and null is passed as the permissions.
                System.err.println("CAN'T GET DEFAULT PERMISSIONS FROM INSTALLER");
                if(ZeroGb.z && ZeroGb.g())
                {
                    int fields[] = new int[2];
                    fields[0] = 0;
                    fields[1] = 1;
                    String values[] = new String[2];
                    values[0] = null;
                    values[1] = ZeroGb.e();
                    ZeroGb6.j().a(path, fields, values, recursive);
                } else
                {
                    ZeroGb6.j().a(path, null, recursive, false);
                }
            }
    }

    public void bytesWritten(ExpandEvent event)
    {
        // Example: a current byte count of 512 against a totalSize of 2048 sets the fraction to
        // 0.25 on the reused event.
        this.bytesWrittenCount++;
        float fraction = event.currentByteCount() / this.totalSize;
        this.progressEvent.a = fraction;
        this.processEvent(this.progressEvent);
    }

    public void writeFilePathToInstallerLog(String path, boolean directory, boolean uninstall)
    {
        // Passes a ZeroGch for directories or a ZeroGdk for files to Action.b.a, using
        // getShouldUninstall for the flag. Permissions are applied per path only when the
        // destination already existed, and never to the destination folder itself, which
        // installSelf handles when it creates it.
        if(directory)
        {
            if(this.destinationExists && !path.equals(this.makeDestinationPath()))
                this.applyPermissions(path, false);
            Action.b.a(new ZeroGch(this.getInstallComponent(), path, this.getShouldUninstall(), false));
        } else
        {
            if(this.destinationExists)
                this.applyPermissions(path, false);
            Action.b.a(new ZeroGdk(this.getInstallComponent(), path, this.getShouldUninstall()));
        }
    }

    public void zipTo(ZipLayer layer, Hashtable hashtable)
    {
        // Runs only when ZeroGe.a(ZeroGe.e) is true. ZeroGkn is sent before the work and ZeroGko
        // after it, even when no entries are found, but not when the pipe cannot be made.
        if(!ZeroGe.a(ZeroGe.e))
            return;
        String sourceDir = ZeroGb.d(this.getSourcePath());
        System.err.println("SpeedFolder (BUILD): " + sourceDir);
        if(this.getMacBinary())
            System.err.println("Adding files as MacBinary");
        this.processEvent(new ZeroGkn(this));
        // toEntryName strips this prefix on the writer thread, so it must be set before that
        // thread starts.
        this.basePath = InstallPiece.b.getSubstitutedFilePath(this.getRawSourcePath());
        this.basePath = ZeroGb.d(this.basePath);
        if(this.basePath != null)
            this.basePathLength = this.basePath.length();
        final String entries[] = this.listSourceEntries();

        // An empty listing, including a missing folder, is only reported through ZeroGkg, and
        // nothing is added to the layer.
        if(entries == null || entries.length <= 0)
        {
            ZeroGkg.b().a((new StringBuffer()).append(this.getVisualNameSelf()).append(": No source directory selected").toString(), false);
        } else
        {
            ZeroGs3 pipeIn;
            ZeroGs4 pipeOut;
            try
            {
                // A 64 KiB byte array backs the pipe between the writer thread and the layer.
                pipeIn = new ZeroGs3(new byte[65536]);
                pipeOut = new ZeroGs4(pipeIn);
            }
            catch(IOException e)
            {
                ZeroGkg.b().a(this.getVisualNameSelf(), this.getSourceName(), (new StringBuffer()).append(InstallPiece.b.getSubstitutedFilePath(this.getSourcePath())).append(this.getSourceName()).toString(), (new StringBuffer()).append("Unable to create pipe: ").append(e.getMessage()).toString());
                return;
            }
            // a thread writes the files into the pipe while the ZipLayer reads them from its other end
            Thread writer = new Thread() {

                // Filled by the instance initializer at the end of the class body, since an
                // anonymous class cannot declare a constructor.
                private final OutputStream out;
                private final String names[];
                private final InstallDirCont owner;

                // An interrupt, as zipTo sends after its one-second wait, arrives as
                // InterruptedIOException and only closes the pipe end; other IO errors are printed
                // and reported through ZeroGkg before closing.
                public void run()
                {
                    try
                    {
                        owner.writeArchive(out, names);
                    }
                    catch(InterruptedIOException interrupted)
                    {
                        try
                        {
                            out.flush();
                            out.close();
                        }
                        catch(IOException ignored) { }
                    }
                    catch(IOException e)
                    {
                        e.printStackTrace();
                        ZeroGkg.b().a(owner.getVisualNameSelf(), owner.getSourceName(), (new StringBuffer()).append(owner.getSourcePath()).append(File.separator).append(owner.getSourceName()).toString(), e.getMessage());
                        try
                        {
                            out.flush();
                            out.close();
                        }
                        catch(IOException ignored) { }
                    }
                }

                
                {
                    owner = InstallDirCont.this;
                    out = pipeOut;
                    names = entries;
                }
            };
            writer.setPriority(Thread.NORM_PRIORITY);
            writer.start();
            long startTime = System.currentTimeMillis();
            if(this.sourceName != null)
                try
                {
                    // The zip engine's d flag is set only around this call and cleared in finally.
                    layer.getZipEngine().d = true;
                    long timestamp = -1L;
                    // With timestamp behaviour 1 the source folder's last-modified time is passed;
                    // otherwise minus one.
                    if(this.getInstaller().getFileModificationTimestampBehavior() == 1)
                    {
                        timestamp = (new File(this.getSourcePath(), this.getSourceName())).lastModified();
                    }
                    String substitutedPath = InstallPiece.b.getSubstitutedFilePath(this.getRawSourcePath());
                    StringBuffer buffer = new StringBuffer();
                    // This name must stay the same as the one installSelf builds, or the install
                    // finds no files.
                    buffer.append(this.makeZipArchivePath());
                    buffer.append("_zg_ia_sf.jar");
                    layer.a(substitutedPath, pipeIn, "sourcePath", this.getSourceName(), "sourceName", this, ZipEntry.DEFLATED, buffer.toString(), timestamp);
                }
                catch(ZipException e)
                {
                    // A message containing duplicate is taken to mean that two SpeedFolders share
                    // a source and is reported with flag true; other messages get the four-part
                    // report.
                    if(e.getMessage().indexOf("duplicate") != -1)
                        ZeroGkg.b().a((new StringBuffer()).append("SpeedFolder: No two SpeedFolders may have the same source: ").append(sourceDir).toString(), true);
                    else
                        ZeroGkg.b().a(this.getVisualNameSelf(), this.getSourceName(), (new StringBuffer()).append(InstallPiece.b.getSubstitutedFilePath(this.getSourcePath())).append(this.getSourceName()).toString(), e.getMessage());
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    ZeroGkg.b().a(this.getVisualNameSelf(), this.getSourceName(), (new StringBuffer()).append(InstallPiece.b.getSubstitutedFilePath(this.getSourcePath())).append(this.getSourceName()).toString(), e.getMessage());
                }
                finally
                {
                    layer.getZipEngine().d = false;
                    // A writer still running after the layer returns gets one second to finish and
                    // is then interrupted, which its run method handles by closing its end before
                    // the join below.
                    if(writer.isAlive())
                    {
                        try
                        {
                            Thread.sleep(1000L);
                        }
                        catch(Exception ignored) { }
                        if(writer.isAlive())
                            writer.interrupt();
                    }
                }
            try
            {
                writer.join();
            }
            catch(InterruptedException ignored) { }
            // Milliseconds divided by 1000, so 2500 ms prints as 2.5 seconds.
            double elapsed = (System.currentTimeMillis() - startTime) / 1000D;
            System.err.println((new StringBuffer()).append("     (ELAPSED TIME): ").append(elapsed).append(" seconds.").toString());
        }
        this.processEvent(new ZeroGko(this));
    }

    public void writeArchive(OutputStream out, String names[])
            throws IOException
    {
        // Adds one entry per listed path, in order; closing the ZipOutputStream also closes the
        // pipe end it wraps.
        ZipOutputStream zipout = new ZipOutputStream(out);
        if(storeOnly)
            zipout.setMethod(ZipOutputStream.STORED);
        for(int i = 0; i < names.length; i++)
            addFileEntry(zipout, new File(names[i]));

        zipout.flush();
        zipout.close();
    }

    public String getResourceType() {
        return "directory";
    }

    public String getResourceArguments() {
        // Gives the createDirectory flag as the text true or false.
        return (new StringBuffer()).append("").append(getCreateDirectory()).toString();
    }

    private String toEntryName(String path)
    {
        // Example: basePath /src/docs and path /src/docs/img/a.png leave /img/a.png, and dropping
        // the leading slash gives img/a.png. The prefix test also runs with backslashes turned
        // into slashes, so either separator style matches. A path equal to the base becomes empty,
        // which addFileEntry skips.
        if(path.startsWith(basePath) || path.replace('\\', '/').startsWith(basePath.replace('\\', '/')))
            path = path.substring(basePathLength);
        String entryPath = path.replace(File.separatorChar, '/');
        if(entryPath.startsWith("/"))
            entryPath = entryPath.substring(1);
        else
        if(entryPath.startsWith("./"))
            entryPath = entryPath.substring(2);
        return entryPath;
    }

    public void writeEntryData(ZipOutputStream output, InputStream input, ZipEntry entry)
            throws IOException
    {
        // With MacBinary on, no entry is started here; the entry started otherwise is the zipEntry
        // field that addFileEntry set for the current file.
        if(this.getMacBinary())
        {
        } else
        {
            output.putNextEntry(zipEntry);
        }
        bytesRead = 0;
        try
        {
            // Copies through writeBuffer until read returns minus one; the input is closed in
            // finally even when a write fails.
            do
                if((bytesRead = input.read(writeBuffer, 0, writeBuffer.length)) != -1)
                    output.write(writeBuffer, 0, bytesRead);
                else
                    break;
            while(true);
            output.flush();
            output.closeEntry();
        }
        finally
        {
            input.close();
        }
    }

    public void addFileEntry(ZipOutputStream output, File source)
            throws IOException
    {
        boolean macBinary = getMacBinary();
        entryName = toEntryName(source.getPath());
        // Skips the base folder itself, whose name comes out empty or as a dot.
        if(!entryName.equals("") && !entryName.equals("."))
        {
            entryIsDirectory = source.isDirectory();
            entrySize = entryIsDirectory ? 0L : source.length();
            // The trailing slash is what ZipEntry uses to mark a directory.
            if(entryIsDirectory && !entryName.endsWith("/"))
                entryName = (new StringBuffer()).append(entryName).append("/").toString();
            zipEntry = new ZipEntry(entryName);
            zipEntry.setTime(source.lastModified());
            // The extra field holds the modification time, cut to whole seconds, as lowercase hex
            // text; 1500 ms becomes 1000 ms, written as 3e8.
            zipEntry.setExtra(formatTimestamp(source.lastModified()).getBytes());
            if(debugEntries)
                System.err.println((new StringBuffer()).append("SpeedFolder: Entering timestamp for entry: ").append(zipEntry.getName()).append(" : ").append(formatTimestamp(source.lastModified())).toString());
            // Empty files and all directories are STORED with size and CRC zero, whatever
            // storeOnly says.
            if(entrySize == 0L)
            {
                zipEntry.setMethod(ZipEntry.STORED);
                zipEntry.setSize(0L);
                zipEntry.setCrc(0L);
            } else
            if(storeOnly)
            {
                zipEntry.setMethod(ZipEntry.STORED);
                if(!macBinary)
                {
                    zipEntry.setSize(entrySize);
                    computeEntryCrc(zipEntry, source);
                }
            }
            if(!entryIsDirectory)
            {
                boolean written = false;
                if(macBinary)
                    try
                    {
                        System.err.println((new StringBuffer()).append("MacBinarying: ").append(source.getAbsolutePath()).toString());
                        // The first encoder only supplies the encoded length and CRC, so they can
                        // be set before putNextEntry; a second, new encoder writes the data.
                        Encoder encoder = MBEncoderFactory.createEncoder();
                        encoder.setSource(source);
                        long encodedLength = encoder.encodedDataLength();
                        zipEntry.setCrc(encoder.encodedDataCrc32());
                        zipEntry.setSize(encodedLength);
                        Encoder dataEncoder = MBEncoderFactory.createEncoder();
                        dataEncoder.setSource(source);
                        output.putNextEntry(zipEntry);
                        dataEncoder.encode(output);
                        written = true;
                    }
                    catch(IOException e)
                    {
                        System.err.println("MacBinary NOT successful");
                        e.printStackTrace();
                    }
                // When MacBinary is off or encoding failed, the raw file bytes are written
                // instead.
                if(!written)
                    writeEntryData(output, new FileInputStream(source), zipEntry);
            } else
            if(!getMacBinary())
            {
                output.putNextEntry(zipEntry);
            }
            output.flush();
            // After writeEntryData has already closed the entry, ZipOutputStream has no open
            // entry, so this closeEntry does nothing.
            output.closeEntry();
        }
    }

    private void computeEntryCrc(ZipEntry entry, File file)
            throws IOException
    {
        // Reads the whole file through readBuffer into the shared CRC32. A byte count that differs
        // from the file length, as when the file changes during the read, throws IOException
        // instead of setting the CRC.
        if(crc == null)
            crc = new CRC32();
        else
            crc.reset();
        fileInput = new FileInputStream(file);
        chunkRead = 0;
        fileBytesRead = 0;
        do
            if((chunkRead = fileInput.read(readBuffer)) != -1)
            {
                fileBytesRead += chunkRead;
                crc.update(readBuffer, 0, chunkRead);
            } else
            {
                break;
            }
        while(true);
        fileInput.close();
        if(fileBytesRead != (int)file.length())
        {
            throw new IOException((new StringBuffer()).append("incorrect length while processing: ").append(file.getPath()).toString());
        } else
        {
            entry.setCrc(crc.getValue());
            return;
        }
    }

    public String getClasspathRelativeTo(FileAction action)
    {
        // A different destination folder object gives the plain classpath. Otherwise upPath gets
        // one ../ per ancestor of the given action below the GhostDirectory, and relPath joins
        // this action's folder names up to it. Example: an action inside one folder at the root,
        // and this action at the root with directory lib, give ../lib; when both parts are empty,
        // the result is a dot.
        if(action.getDestinationFolder() != this.getDestinationFolder())
        {
            return getClasspath();
        } else
        {
            StringBuffer upPath = new StringBuffer();
            if(!(action instanceof GhostDirectory))
                for(InstallPiece parent = (FileAction)action.getVisualParent(); !(parent instanceof GhostDirectory); parent = (FileAction)parent.getVisualParent())
                    upPath.append("../");

            StringBuffer relPath = new StringBuffer();
            for(FileAction current = this; !(current instanceof GhostDirectory); current = (FileAction)current.getVisualParent())
                if(current instanceof InstallDirCont)
                    relPath.insert(0, (new StringBuffer()).append("/").append(((InstallDirCont) current).getDirectoryName()).toString());
                else
                    relPath.insert(0, (new StringBuffer()).append("/").append(current.getDestinationName()).toString());

            if(relPath.length() > 0)
                return (new StringBuffer()).append(upPath.toString()).append(relPath.toString().substring(1)).toString();
            if(upPath.length() > 0)
                return upPath.toString();
            else
                return ".";
        }
    }

    public static boolean canBeDisplayed()
    {
        // Both this and hasInstallPermissions return ZeroGe.a applied to permissionMask.
        return ZeroGe.a(permissionMask);
    }

    public boolean hasInstallPermissions()
    {
        return ZeroGe.a(permissionMask);
    }

    public static boolean canBePreAction()
    {
        return false;
    }

    public static boolean canBePostAction()
    {
        return false;
    }

    public static String formatTimestamp(long time)
    {
        // Example: 4095 ms is cut to 4000, written as fa0.
        return Long.toHexString(truncateToSeconds(time));
    }

    public static long truncateToSeconds(long time)
    {
        // Integer division drops milliseconds: 1699 becomes 1000, and negative times move toward
        // zero, so -1500 becomes -1000.
        return (time / 1000L) * 1000L;
    }

    public static ZGPathManager getPathManager()
    {
        // Both accessors return InstallPiece.b; DirectoryIterator uses this one for the folder
        // path and getEntryPathManager for each entry.
        return InstallPiece.b;
    }

    public static ZGPathManager getEntryPathManager()
    {
        return InstallPiece.b;
    }

    /**
     * Gets the path array once, from ZeroGag.b(true) on the substituted folder path, then moves a
     * cursor over it and skips paths that the matcher rejects.
     */
    public static class DirectoryIterator
    {
        private final PatternMatcher matcher;
        private final String[] paths;
        private int position = 0;

        public DirectoryIterator(PatternMatcher matcher, String sourcePath)
                throws FileNotFoundException
        {
            this.matcher = matcher;
            this.paths = new ZeroGag(InstallDirCont.getPathManager().getSubstitutedFilePath(sourcePath)).b(true);
        }

        // skips the entries that do not match, stopping on the next one that does
        public boolean hasMoreEntries()
        {
            while(this.paths.length > this.position)
            {
                ZeroGag candidate = new ZeroGag(InstallDirCont.getEntryPathManager().getSubstitutedFilePath(this.paths[this.position]));
                // Only candidate.getName() is given to the matcher, not the full path.
                if(this.matcher.a(candidate.getName()))
                    return true;
                this.position++;
            }
            return false;
        }

        /**
         * Must follow a true hasMoreEntries, which leaves position on the match; otherwise it can
         * return a skipped path or throw ArrayIndexOutOfBoundsException. The path returned is the
         * raw, unsubstituted one.
         */
        public String nextEntry()
        {
            return this.paths[this.position++];
        }
    }

}
