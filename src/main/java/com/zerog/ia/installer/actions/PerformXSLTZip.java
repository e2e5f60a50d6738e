/*
 * Runs the same XSL action on one entry inside a ZIP archive. The archive is picked by the
 * inherited source settings, and openSourceStream advances a ZipInputStream to the entry named by
 * zipEntryPath before handing it to the base transform. Labels and the serialized property list
 * extend the base class.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;

import java.beans.Beans;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import unnamed.ZeroGbl;

public class PerformXSLTZip extends PerformXSLT {
   /**
    * Appended to the base property list by getSerializableProperties.
    */
   private static final String[] zipEntryProperties = new String[]{"zipEntryPath"};
   private String zipEntryPath;

   public void setZipEntryPath(String zipEntryPath) {
      this.zipEntryPath = zipEntryPath;
   }

   public String getZipEntryPath() {
      return InstallPiece.a.substitute(this.zipEntryPath);
   }

   /**
    * The cast assumes piece is a PerformXSLTZip; any other type causes a ClassCastException after
    * the base class has already copied the target.
    */
   public void declone(InstallPiece piece) {
      super.declone(piece);
      this.setTargetAction(((PerformXSLTZip)piece).getTargetAction());
   }

   public String getLogDescription() {
      StringBuffer buffer = new StringBuffer("Perform XSL Transform - In Archive:   ");
      if (this.getTargetAction() == null) {
         buffer.append("No Target Chosen");
      } else {
         buffer.append(this.getTargetAction().getDestinationName());
      }

      return buffer.toString();
   }

   /**
    * Matches the base label logic except for the design-time prefix, which marks the archive
    * variant.
    */
   public String getVisualNameSelf() {
      String fileName = "";
      String prefix = Beans.isDesignTime() ? "Perform XSL Transform - In Archive: " : "Performing XSL Transform: ";
      if (this.getSourceFileType() == 0) {
         if (this.getTargetAction() != null) {
            fileName = this.getTargetAction().getDestinationName();
         }
      } else if (this.getSourceFileType() == 1) {
         fileName = this.getSourceSystemFilePath();
      }

      if (fileName != null) {
         fileName = (new File(fileName)).getName();
      }

      if (fileName != null && !fileName.equals("")) {
         int newlineIndex = fileName.indexOf("\n");
         if (newlineIndex != -1) {
            fileName = fileName.substring(0, newlineIndex) + "...";
         }

         if (fileName.length() > 63) {
            fileName = fileName.substring(0, 60) + "...";
         }

         return prefix + fileName;
      } else {
         return prefix + "<No file specified>";
      }
   }

   /**
    * The archive file is opened by the base class using the same source types. On failure the
    * ZipInputStream is closed, which also closes the underlying file stream, and the exception is
    * rethrown.
    */
   public InputStream openSourceStream() throws IOException {
      this.checkArgument("path in ZIP archive", this.getZipEntryPath());
      InputStream archiveStream = super.openSourceStream();
      ZipInputStream zipStream = new ZipInputStream(archiveStream);
      try {
         return this.findEntry(this.getZipEntryPath(), zipStream);
      } catch (IOException e) {
         zipStream.close();
         throw e;
      }
   }

   // Positions the archive stream at the named entry.
   private InputStream findEntry(String entryName, ZipInputStream zipStream) throws IOException {
      ZipEntry entry = null;

      // Names are compared exactly, so "conf/app.xml" does not match "./conf/app.xml". Each
      // non-matching entry is closed to skip its data before the next is read.
      do {
         if ((entry = zipStream.getNextEntry()) == null) {
            break;
         }

         if (entry.getName().equals(entryName)) {
            break;
         }

         zipStream.closeEntry();
      } while(entry != null);

      if (entry == null) {
         throw new IOException(new StringBuffer().append("Archive doesn't contain entry: ").append(entryName).toString());
      } else {
         // Reads from the returned stream stop at the end of this entry, so the transform sees
         // only its contents.
         return zipStream;
      }
   }

   /**
    * Static, so it hides rather than overrides the base method. It returns the 11 base names
    * followed by zipEntryPath, 12 in total, in a new array.
    */
   public static String[] getSerializableProperties() {
      String[] baseProperties = PerformXSLT.getSerializableProperties();
      String[] allProperties = new String[baseProperties.length + zipEntryProperties.length];
      System.arraycopy(baseProperties, 0, allProperties, 0, baseProperties.length);
      System.arraycopy(zipEntryProperties, 0, allProperties, baseProperties.length, zipEntryProperties.length);
      return allProperties;
   }

   static {
      ZeroGbl.a(PerformXSLTZip.class, "Perform XSL Transform - In Archive", "com/zerog/ia/designer/images/actions/XSLTransformArchive.png");
   }
}
