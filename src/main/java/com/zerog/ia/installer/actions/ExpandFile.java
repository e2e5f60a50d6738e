/*
 * Installs an archive by expanding it onto the target disk, taking it either from an entry in the
 * installer's own archive (source type 0) or from a file at a given path (source type 1).
 * updatePieceSelf estimates the unpacked size, which getSizeSelf reports and bytesWritten uses to
 * scale progress. installSelf picks an expander from ExpanderFactory by archive name, opens the
 * source stream and expands it into the destination, then registers for the installer's end event
 * if the expander asks. On format or I/O errors backupArchive copies the raw archive into the
 * install folder instead; for .sit archives on one platform branch, expandStuffItPreferences first
 * swaps in bundled preference files, guarded by the shared preferencesMigrated flag.
 */
package com.zerog.ia.installer.actions;

import com.apple.mrj.MRJFileUtils;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.util.expanders.ExpandEvent;
import com.zerog.util.expanders.ExpandListener;
import com.zerog.util.expanders.ExpandToDisk;
import com.zerog.util.expanders.ExpandToDiskInterface;
import com.zerog.util.expanders.ExpanderFactory;

import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.ZeroGaq;
import unnamed.ZeroGb;
import unnamed.ZeroGbl;
import unnamed.ZeroGch;
import unnamed.ZeroGdk;
import unnamed.ZeroGe;
import unnamed.ZeroGkg;
import unnamed.ZeroGla;
import unnamed.ZeroGmu;
import unnamed.ZeroGmu$1;
import unnamed.ZeroGmw;

public class ExpandFile extends FileAction implements ExpandListener {
  public static Vector expandedFiles = new Vector();
  /**
   * Stays -1 until updatePieceSelf runs, which resets it to 0 before summing; bytesWritten reports
   * zero progress while it is not positive.
   */
  private long sizeOfArchive = -1;
  /**
   * Recreated at progress 0 in each installSelf call, then mutated and re-sent by every
   * bytesWritten callback.
   */
  public transient ZeroGmw progressEvent = null;
  public ExpandToDiskInterface expander;
  /**
   * Shared by all instances; resolves variables in existingFilePath before it is opened and
   * supplies $USER_INSTALL_DIR$ for backups.
   */
  private static final ZeroGaq substitutor = ZeroGaq.b();
  /**
   * 0 selects sourceName inside the installer archive, 1 selects existingFilePath; other values
   * leave the archive name and source path null.
   */
  private int sourceFileType = 0;
  private String existingFilePath = null;
  /**
   * Static, so the preference swap runs at most once per run for all .sit actions; it stays false
   * if the preferences folder cannot be found.
   */
  public static boolean preferencesMigrated = false;
  static {
    ZeroGbl.a(ExpandFile.class, "Expand Archive", "com/zerog/ia/designer/images/actions/ExpandFile.png");
  }

  public static String[] getSerializableProperties() {
    return new String[]{"sourceName", "sourcePath", "existingFilePath", "sourceFileType", "shouldUninstall"
                        , "destinationName", "sizeOfArchive"};
  }

  public long getSizeSelf() {
    return getSizeOfArchive();
  }

  /**
   * The prefix differs between design time and runtime; for type 1 only the last path component is
   * shown, e.g. "/opt/data.zip" gives "Archive: data.zip", and a null or blank name gives the
   * placeholder.
   */
  public String getVisualNameSelf() {
    String nameOfArchive = Beans.isDesignTime() ? "Expand Archive: " : "Archive: ";
    String chosenName = null;
    if (getSourceFileType() == 0) {
      chosenName = getSourceName();
    } else if (getSourceFileType() == 1) {
      if (getExistingFilePath() != null && !"".equals(getExistingFilePath())) {
        chosenName = (new File(getExistingFilePath())).getName();
      }
    }

    if (chosenName == null) {
      nameOfArchive = nameOfArchive + "<No archive specified>";
    } else {
      if (chosenName.trim().equals("")) {
        nameOfArchive = nameOfArchive + "<No archive specified>";
      } else {
        nameOfArchive = nameOfArchive + chosenName;
      }
    }
    return nameOfArchive;
  }

  /**
   * Only the field the current source type uses is checked, so a blank existingFilePath does not
   * matter for type 0, and any other type value counts as valid.
   */
  public boolean isInInvalidState() {
    if ((getSourceFileType() == 0 && (getSourceName() == null || getSourceName().trim().equals("")))
        || getSourceFileType() == 1 && (getExistingFilePath() == null || getExistingFilePath().trim().equals(""))) {

      return true;
    }
    return false;
  }

  public void updatePieceSelf() {
    // When d() is false the previously computed size is left unchanged.
    if (!d()) {
      return;
    }

    String sourceName = getSourceName();
    if (sourceName == null) {
      sourceName = "";
    }
    // The lowered, trimmed copy is used only for the extension test; the untouched getSourceName
    // value builds the file path.
    sourceName = sourceName.trim().toLowerCase();

    sizeOfArchive = 0;

    // Zip and jar archives are sized by summing each entry's uncompressed size, e.g. entries of
    // 300 and 700 bytes give 1000.
    if (sourceName.endsWith(".zip") || sourceName.endsWith(".jar")) {
      try {
        String iaSourceDirectory = InstallPiece.b.getSubstitutedFilePath(getRawSourcePath());
        File zipFile = new File(iaSourceDirectory, getSourceName());
        ZipFile zipArchive = new ZipFile(zipFile);
        Enumeration entries = zipArchive.entries();
        while (entries.hasMoreElements()) {
          ZipEntry currentEntry = (ZipEntry) entries.nextElement();
          this.sizeOfArchive = this.sizeOfArchive + currentEntry.getSize();
        }
        zipArchive.close();
      } catch (Exception e) {
        e.printStackTrace();
        // Any failure opening or reading the zip falls back to the same estimate used for non-zip
        // archives.
        this.sizeOfArchive = ZeroGb.v(makeSourcePath());
      }

    } else {
      sizeOfArchive = ZeroGb.v(makeSourcePath());
    }

    //StuffIt archives get a larger size estimate
    if (isStuffIt()) {
      // A .sit estimate of 1,000,000 bytes becomes 1,400,000; the cast truncates any fraction.
      sizeOfArchive = (long) (sizeOfArchive * 1.4);
    }
  }

  public void setSizeOfArchive(long size) {
    this.sizeOfArchive = size;
  }

  public long getSizeOfArchive() {
    return this.sizeOfArchive;
  }

  /**
   * Returns an integer to indicate where the archive file that the ExpandFile action is about to expand comes from.
   * If it is 0, the archive file is taken from the installer's zip file.  If it is 1, the file is read
   * from the absolute path specified by the getExistingFilePath() method.
   *
   * @return int
   */
  public int getSourceFileType() {
    return sourceFileType;
  }

  /**
   * Sets an integer to indicate the source file type the expand action will be looking for.
   *
   * @param sourceFileType an integer to indicate where the archive file that the ExpandFile action is about to expand
   * comes from.  If it is 0, the archive file is taken from the installer's zip file.  If it is 1, the file is read
   * from the absolute path specified by the getExistingFilePath() method.
   */
  public void setSourceFileType(int sourceFileType) {
    this.sourceFileType = sourceFileType;
  }

  /**
   * Returns a String representing the absolute path of the archive file to be expanded.
   *
   * @return a String representing the absolute path of the archive file to be expanded.
   */
  public String getExistingFilePath() {
    return this.existingFilePath;
  }

  /**
   * Sets a String representing the absolute path of the archive file to be expanded.
   *
   * @param existingFilePath a String representing the absolute path of the archive file to be expanded.
   */
  public void setExistingFilePath(String existingFilePath) {
    this.existingFilePath = existingFilePath;
  }

  public IAStatus installSelf() throws Exception {
    String archiveName = getArchiveName();
    // Messages are added through status.a with code 98 for archives written untouched and 97 for
    // failures.
    IAStatus status = new IAStatus(this, 95);

    String destName = archiveName;
    if (destName == null || destName.trim().equals("")) {
      destName = "No Target Specified";
    }
    status.setDestinationName(destName);

    // sourcePath stays null for source types other than 0 and 1, which later leads to the
    // not-available branch or the outer catch.
    String sourcePath = null;
    if (getSourceFileType() == 0) {
      sourcePath = makeZipArchivePath();
    } else if (getSourceFileType() == 1) {
      sourcePath = getExistingFilePath();
    }

    boolean writeUntouched = false;
    // Unless ZeroGb.y or ZeroGb.z is set, .sit archives skip the factory and are copied byte for
    // byte.
    if (!ZeroGb.y && !ZeroGb.z) {
      if (isStuffIt()) {
        status.a("Archive Type (Stuffit File) Not Supported for this Platform: writing original archive to disk untouched", 98);
        writeUntouched = true;
      }
    }
    ExpanderFactory factory = new ExpanderFactory();
    // Runs only under ZeroGb.y, only for .sit archives and only once thanks to
    // preferencesMigrated.
    if (ZeroGb.y && isStuffIt() && !preferencesMigrated) {
      expandStuffItPreferences(factory, status);
    }

    InputStream inputStream = null;
    String destinationName = getDestinationName();
    try {
      try {
        progressEvent = new ZeroGmw(this, 0f);

        //An ExpandToDisk expander means the archive type is unknown and the archive is written untouched.
        if (!writeUntouched) {
          expander = factory.expandToDiskFactory(sourcePath);
          if (expander instanceof ExpandToDisk) {
            // The unknown-type notice is only recorded when an archive name was actually
            // configured.
            if (archiveName != null && !archiveName.trim().equals("")) {
              status.a("Unknown Archive Type: writing original archive file to disk untouched", 98);
            }
          }
        } else {
          expander = new ExpandToDisk();
        }
        // Registered before expand so that bytesWritten and writeFilePathToInstallerLog receive
        // every callback from this expansion.
        expander.addExpandListener(this);

        if (destinationName == null) {
          destinationName = "";
        }

        if (getSourceFileType() == 0) {
          inputStream = ZeroGb.i(sourcePath);
        } else {
          try {
            inputStream = new FileInputStream(substitutor.a(getExistingFilePath(), false));
          } catch (Exception e) {
            //Fall through to the next attempt to fetch the archive
            inputStream = null;
          }
        }
        if (inputStream == null) {
          // Second attempt: sourcePath is used as an entry name in the zip that ZeroGmu.a().b
          // returns for it.
          ZipFile zipFile = ZeroGmu.a().b(sourcePath);
          ZipEntry entry = zipFile.getEntry(sourcePath);
          if (entry != null) {
            inputStream = zipFile.getInputStream(entry);

          }
        }

        // With no stream the failure is recorded and the method returns before
        // registerEndListener, so no cleanup is ever scheduled.
        if (inputStream != null) {
          expander.expand(inputStream, getDestinationPath(), destinationName, archiveName);
        } else {
          System.err.println("ExpandFile: Archive, " + sourcePath + ", source not available.");
          status.a("Archive, " + sourcePath + ", source not available.", 97);
          return status;
        }
        //If the expander supports "I'm finished" messages register with the installer to find out if the installer is
        //ending.
        registerEndListener();
      } catch (ClassNotFoundException e) {
        // Each of these three handlers records a 97 message and then reopens the source from
        // scratch for backupArchive, using the same type 0 or type 1 rule as above.
        System.err.println("ExpandFile: The format of " + sourcePath + "  is not supported.");
        status.a("The format of " + sourcePath + "  is not supported.", 97);
        backupArchive(sourcePath, getSourceFileType() == 0 ? ZeroGb.i(sourcePath) : new FileInputStream(substitutor.a(getExistingFilePath(), false)), destinationName);
      } catch (FileNotFoundException e) {
        System.err.println("ExpandFile<" + sourcePath + ">: " + e.getMessage());
        status.a(sourcePath + ": " + e.getMessage(), 97);
        backupArchive(sourcePath, getSourceFileType() == 0 ? ZeroGb.i(sourcePath) : new FileInputStream(substitutor.a(getExistingFilePath(), false)), destinationName);
      } catch (IOException e) {
        System.err.println("ExpandFile: Problems occured with the expander of " + sourcePath + "'s type.");
        System.err.println("ExpandFile:      It said: " + e.getMessage());
        status.a("Problems occured with the expander of " + sourcePath + "'s type."
                 + "It said: " + e.getMessage(), 97);
        backupArchive(sourcePath, getSourceFileType() == 0 ? ZeroGb.i(sourcePath) : new FileInputStream(substitutor.a(getExistingFilePath(), false)), destinationName);
      }
    } catch (Throwable t) {
      // Also catches exceptions thrown while reopening the source in the handlers above, so every
      // failure ends in a returned status rather than a thrown exception.
      System.err.println("ExpandFile: Expanding " + sourcePath + " failed: " + t);
      status.a("Expanding " + sourcePath + " failed: " + t, 97);
      return status;
    }
    return status;
  }

  public boolean isStuffIt() {
    // Checks the trimmed, lower-cased name's suffix, so " Data.SIT " counts; for type 1 the whole
    // path is tested.
    boolean isStuffIt = false;
    String zipName = getArchiveName();
    if (zipName != null) {
      isStuffIt = zipName.trim().toLowerCase().endsWith(".sit");
    }
    return isStuffIt;
  }

  private String getArchiveName() {
    // Type 0 yields the entry name, type 1 the full configured path, and any other type null.
    String archiveName = null;
    if (getSourceFileType() == 0) {
      archiveName = getSourceName();
    } else if (getSourceFileType() == 1) {
      archiveName = getExistingFilePath();
    }
    return archiveName;
  }

  public void expandStuffItPreferences(ExpanderFactory factory, IAStatus status) throws ZeroGmu$1 {
    // Both bundled files are looked up before the preferences folder; a missing entry is only
    // reported if the matching preference file exists.
    ZipFile stuffItZip = ZeroGmu.a().b("StuffIt.Expander.Preference.bin");
    ZipEntry stuffItEntry = stuffItZip.getEntry("StuffIt.Expander.Preference.bin");
    ZipFile expanderZip = ZeroGmu.a().b("com.aladdinsys.Expander.bin");
    ZipEntry expanderEntry = expanderZip.getEntry("com.aladdinsys.Expander.bin");
    File expanderRawArchive = null;
    try {
      // A FileNotFoundException reaching the outer catch skips everything, including setting
      // preferencesMigrated.
      File prefFolder = MRJFileUtils.findFolder(MRJFileUtils.kPreferencesFolderType);
      File aladdinFile = new File(prefFolder.getAbsolutePath() + File.separator + "com.aladdinsys.Expander");
      // The existing file is renamed aside, the bundled copy is expanded under the original name,
      // and a RenameFileAction moving the saved copy back to that name is handed to AAMgr.k().
      if (aladdinFile.exists()) {
        System.err.println("Replacing Stuffit version 6 preferences");
        // The rename result is not checked; the existence test below only decides whether to log.
        aladdinFile.renameTo(new File(prefFolder.getAbsolutePath() + File.separator + "ZG com.Expander"));
        if ((new File(prefFolder.getAbsolutePath() + File.separator + "ZG com.Expander")).exists()) {
          System.err.println("Renamed "
                             + aladdinFile.getAbsolutePath()
                             + " to "
                             + (new File(prefFolder.getAbsolutePath() + File.separator + "ZG com.Expander")).getAbsolutePath());
        }
        try {
          ExpandToDiskInterface expander = factory.expandToDiskFactory("com.aladdinsys.Expander.bin");
          if (expanderEntry != null) {
            expander.expand(expanderZip.getInputStream(expanderEntry), prefFolder.getPath(), "com.aladdinsys.Expander", "com.aladdinsys.Expander.bin");
          } else {
            System.err.println("ExpandFile: Archive, com.aladdinsys.Expander.bin, source not available.");
            status.a("Archive, com.aladdinsys.Expander.bin, source not available.", 97);
          }
          RenameFileAction rfa = new RenameFileAction();
          rfa.a(prefFolder.getAbsolutePath() + File.separator + "ZG com.Expander", prefFolder.getAbsolutePath() + File.separator + "com.aladdinsys.Expander");
          AAMgr.k().a(rfa, 2);
        } catch (ClassNotFoundException e) {
          System.err.println("ExpandFile: The format of com.aladdinsys.Expander.bin  is not supported.");
          status.a("The format of com.aladdinsys.Expander.bin  is not supported.", 97);
        } catch (FileNotFoundException e) {
          System.err.println("ExpandFile<com.aladdinsys.Expander.bin>: " + e.getMessage());
          status.a("com.aladdinsys.Expander.bin: " + e.getMessage(), 97);
        } catch (IOException e) {
          System.err.println("ExpandFile: Problems occured with the expander of com.aladdinsys.Expander.bin's type.");
          System.err.println("ExpandFile:      It said: " + e.getMessage());
          status.a("Problems occured with the expander of com.aladdinsys.Expander.bin's type."
                   + "It said: " + e.getMessage(), 97);
        }
      }
      // The second preference file is handled the same way but independently, so both, one or
      // neither may be replaced.
      File aladdinPrefs = new File(prefFolder.getAbsolutePath() + File.separator + "StuffIt Expander Preferences");
      if (aladdinPrefs.exists()) {
        System.err.println("Replacing Stuffit preferences for versions before version 6");
        aladdinPrefs.renameTo(new File(prefFolder.getAbsolutePath() + File.separator + "ZG Expander Preferences"));
        if ((new File(prefFolder.getAbsolutePath() + File.separator + "ZG Expander Preferences")).exists()) {
          System.err.println("Renamed "
                             + aladdinPrefs.getAbsolutePath()
                             + " to "
                             + (new File(prefFolder.getAbsolutePath() + File.separator + "ZG Expander Preferences")).getAbsolutePath());
        }

        try {
          ExpandToDiskInterface expander = factory.expandToDiskFactory("StuffIt.Expander.Preference.bin");
          if (stuffItEntry != null) {
            expander.expand(stuffItZip.getInputStream(stuffItEntry), prefFolder.getPath(), "StuffIt Expander Preferences", "StuffIt.Expander.Preference.bin");
          } else {
            System.err.println("ExpandFile: Archive, StuffIt.Expander.Preference.bin, source not available.");
            status.a("Archive, StuffIt.Expander.Preference.bin, source not available.", 97);
          }
          RenameFileAction rfa = new RenameFileAction();
          rfa.a(prefFolder.getAbsolutePath() + File.separator + "ZG Expander Preferences", prefFolder.getAbsolutePath() + File.separator + "StuffIt Expander Preferences");
          AAMgr.k().a(rfa, 2);
        } catch (ClassNotFoundException e) {
          System.err.println("ExpandFile: The format of StuffIt.Expander.Preference.bin  is not supported.");
          status.a("The format of StuffIt.Expander.Preference.bin  is not supported.", 97);
        } catch (FileNotFoundException e) {
          System.err.println("ExpandFile<StuffIt.Expander.Preference.bin>: " + e.getMessage());
          status.a("StuffIt.Expander.Preference.bin: " + e.getMessage(), 97);
        } catch (IOException e) {
          System.err.println("ExpandFile: Problems occured with the expander of StuffIt.Expander.Preference.bin's type.");
          System.err.println("ExpandFile:      It said: " + e.getMessage());
          status.a("Problems occured with the expander of StuffIt.Expander.Preference.bin's type."
                   + "It said: " + e.getMessage(), 97);
        }
      }
      // Set even when individual expansions failed, so no later action retries the swap.
      preferencesMigrated = true;
    } catch (FileNotFoundException e) {
      System.err.println("Unable to locate preferences folder");
      return;
    }
  }

  public String getLogDescription() {
    return "Expand Archive:           " + getDestinationPath() + super.e;
  }

  public static boolean canBeDisplayed() {
    return ZeroGe.a(Action.c);
  }

  public boolean hasInstallPermissions() {
    return ZeroGe.a(Action.c);
  }

  /**
   * This action may not be placed among pre-install or post-install actions.
   */
  public static boolean canBePreAction() {
    return false;
  }

  public static boolean canBePostAction() {
    return false;
  }

  //Callers hand in the archive opened anew: the expander was chosen before it was opened, or has read it
  public void backupArchive(String sourcePath, InputStream inputStream, String destinationName) {
    // Always uses a plain ExpandToDisk, overwriting the expander field so a later cleanUp reaches
    // it, and writes into $USER_INSTALL_DIR$ instead of the configured destination path; failures
    // are only logged.
    System.err.println("ExpandFile:      Writing " + sourcePath + " into Install Folder.");
    expander = new ExpandToDisk();
    try {
      expander.expand(inputStream, substitutor.substitute("$USER_INSTALL_DIR$"), destinationName, getArchiveName());
    } catch (Exception e) {
      System.err.println("ExpandFile:      Failed to backup archive file" + sourcePath + " to " + substitutor.substitute("$USER_INSTALL_DIR$"));
    }
  }

  public void registerEndListener() {
    try {
      // Only expanders that ask for it get an end-of-install hook, which calls cleanUp on whatever
      // expander the field then holds.
      if (expander.wantsToKnowAboutInstallerEnding()) {
        super.getInstaller().addListener(new ZeroGla() {
          public void a(EndEvent event) {
            ExpandFile.this.cleanUp();
          }
        });
      }
    } catch (ListenerUnknownException e) {
      // Registration failure is logged with a message asking the user to quit the native expander
      // themselves.
      System.err.println("ExpandFile: Your native expand application may not be quit. Please do so manually.");
    }
  }

  public void bytesWritten(ExpandEvent ev) {
    // With a 1000-byte estimate and 550 bytes written, percent is 0.55 and progress becomes 0.25;
    // an estimate of 0 or -1 gives 0.
    float percent = getSizeOfArchive() > 0 ? (float) ev.currentByteCount() / getSizeOfArchive() : 0f;
    progressEvent.a = percent / 2.2F;
    this.processEvent(progressEvent);
  }

  public void cleanUp() {
    expander.cleanUp();
  }

  public void writeFilePathToInstallerLog(String path, boolean isDirectory, boolean overwriteDirectory) {
    if (isDirectory) {
      // Entries are logged as uninstallable only when overwriteDirectory and getShouldUninstall
      // are both true; directories and files are wrapped in different log records.
      Action.b.a(new ZeroGch(this.getInstallComponent(), path, overwriteDirectory && this.getShouldUninstall(), false));
    } else {
      Action.b.a(new ZeroGdk(this.getInstallComponent(), path, overwriteDirectory && this.getShouldUninstall()));
    }
  }

  public void zipTo(ZipLayer z, Hashtable h) {
    try {
      // Resolved by reflection when called, so the utility class is only needed at that point; a
      // missing class or method lands in the catch below.
      Class clazz = Class.forName("com.zerog.ia.designer.build.ZipToUtility");
      Method method = clazz.getMethod("expandFileZipTo", ExpandFile.class, Installer.class, ZipLayer.class,
                                      Hashtable.class);
      method.invoke(null, new Object[]{this, this.getInstaller(), z, h});
    } catch (Throwable t) {
      t.printStackTrace();
      // Failures are printed and reported to ZeroGkg.b() under this action's visual name rather
      // than thrown.
      ZeroGkg.b().a(getVisualNameSelf(), null, null, "Zipping of an InstallFile has failed: " + t.getMessage());
    }
  }
}
