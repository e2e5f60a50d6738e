/*
 * Runs an XSL transformation as an installer action. It opens a source XML stream, a stylesheet
 * stream and a result stream, each chosen by an integer type code, and passes them to a JAXP
 * Transformer. It then either overwrites the source with the result (type 4) or stores the result
 * text in an installer variable (type 3). installSelf calls performTransform, which opens the
 * three streams in that order and closes the ones it opened. The type-4 temp file is kept in a
 * field between openDestinationStream and backupAndReplaceSource. The class also follows a
 * FileAction as its source through listener registration, and bundles its stylesheet resource and
 * the saxon.jar entries when the installer is built.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.util.ZipEngine;

import java.beans.Beans;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import unnamed.ZeroGa5;
import unnamed.ZeroGau;
import unnamed.ZeroGb;
import unnamed.ZeroGbl;
import unnamed.ZeroGcz;
import unnamed.ZeroGe;
import unnamed.ZeroGkn;
import unnamed.ZeroGko;

public class PerformXSLT extends Action implements ResourceUser, ZeroGa5 {
   private static final long permissionKey;
   private static final String[] serializableProperties;
   /**
    * 0 reads the file installed by targetAction, 1 reads sourceSystemFilePath; openSourceStream
    * rejects any other value.
    */
   private int sourceFileType;
   private String sourceSystemFilePath;
   private FileAction targetAction;
   /**
    * 0 uses transformationInstalledFilePath, 1 uses transformationSystemFilePath, 2 uses the
    * bundled resource named by resourcePath and resourceName.
    */
   private int transformationFileType;
   private String transformationInstalledFilePath;
   private String transformationSystemFilePath;
   /**
    * 1 writes to destinationFilePath, 3 collects the bytes in memory for destinationVariable, 4
    * writes a temp file that then overwrites the source after a .bak copy is made;
    * openDestinationStream rejects 0, 2 and any other value.
    */
   private int destinationFileType;
   private String destinationFilePath;
   private String destinationVariable;
   public String resourcePath;
   private String resourceName;
   /**
    * Set only by openDestinationStream for type 4 and read afterwards by replaceWithResult, so it
    * always refers to the temp file of the most recent run.
    */
   private File destinationTempFile;

   public String getResourceName() {
      return this.resourceName;
   }

   public void setResourceName(String resourceName) {
      this.resourceName = resourceName;
   }

   /**
    * The setter stores the path as converted by createPathBasedOnAccessPath and this getter
    * reverses it through restorePath; zipTo reads the stored field directly.
    */
   public String getResourcePath() {
      return InstallPiece.b.restorePath(this.resourcePath);
   }

   public void setResourcePath(String resourcePath) {
      this.resourcePath = InstallPiece.b.createPathBasedOnAccessPath(resourcePath);
   }

   public void setSourceSystemFilePath(String sourceSystemFilePath) {
      this.sourceSystemFilePath = sourceSystemFilePath;
   }

   /**
    * The field keeps the raw text and substitute is applied on every read, so the getter returns
    * the resolved path; the other path getters below follow the same pattern.
    */
   public String getSourceSystemFilePath() {
      return InstallPiece.a.substitute(this.sourceSystemFilePath);
   }

   public void setTransformationInstalledFilePath(String transformationInstalledFilePath) {
      this.transformationInstalledFilePath = transformationInstalledFilePath;
   }

   public String getTransformationInstalledFilePath() {
      return InstallPiece.a.substitute(this.transformationInstalledFilePath);
   }

   public void setTransformationSystemFilePath(String transformationSystemFilePath) {
      this.transformationSystemFilePath = transformationSystemFilePath;
   }

   public String getTransformationSystemFilePath() {
      return InstallPiece.a.substitute(this.transformationSystemFilePath);
   }

   public void setDestinationFilePath(String destinationFilePath) {
      this.destinationFilePath = destinationFilePath;
   }

   public String getDestinationFilePath() {
      return InstallPiece.a.substitute(this.destinationFilePath);
   }

   /**
    * Returned without substitution because the value is used as the variable name itself.
    */
   public String getDestinationVariable() {
      return this.destinationVariable;
   }

   public void setDestinationVariable(String destinationVariable) {
      this.destinationVariable = destinationVariable;
   }

   public int getSourceFileType() {
      return this.sourceFileType;
   }

   public void setSourceFileType(int sourceFileType) {
      this.sourceFileType = sourceFileType;
   }

   public int getTransformationFileType() {
      return this.transformationFileType;
   }

   public void setTransformationFileType(int transformationFileType) {
      this.transformationFileType = transformationFileType;
   }

   public int getDestinationFileType() {
      return this.destinationFileType;
   }

   public void setDestinationFileType(int destinationFileType) {
      this.destinationFileType = destinationFileType;
   }

   /**
    * Unregisters this action from the previous target before registering with the new one, so at
    * most one target holds this listener; passing null simply detaches.
    */
   public void setTargetAction(FileAction targetAction) {
      if (this.targetAction != null) {
         this.targetAction.removeTargetListener(this);
      }

      this.targetAction = targetAction;
      if (this.targetAction != null) {
         this.targetAction.addTargetListener(this);
      }

   }

   public FileAction getTargetAction() {
      return this.targetAction;
   }

   /**
    * Clears the target only for event code 1; because it goes through setTargetAction(null), the
    * listener is also removed from the old target.
    */
   public void targetChanged(ZeroGcz event) {
      if (event.a == 1) {
         this.setTargetAction(null);
      }

   }

   /**
    * Removes the listener but keeps the targetAction reference.
    */
   public void releaseTargetListener() {
      if (this.targetAction != null) {
         this.targetAction.removeTargetListener(this);
      }

   }

   public String getLogDescription() {
      StringBuffer buffer = new StringBuffer("Perform XSL Transform:   ");
      if (this.getTargetAction() == null) {
         buffer.append("No Target Chosen");
      } else {
         buffer.append(this.getTargetAction().getDestinationName());
      }

      return buffer.toString();
   }

   /**
    * The design-time label differs from the one shown during installation; only the last path
    * component is displayed.
    */
   public String getVisualNameSelf() {
      String fileName = "";
      String prefix = Beans.isDesignTime() ? "Perform XSL Transform: " : "Performing XSL Transform: ";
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

         // Caps the name at 63 characters. For example, a 70-character name becomes its first 60
         // characters plus "...". A name containing a newline, such as "a\nb", is first cut to
         // "a...".
         if (fileName.length() > 63) {
            fileName = fileName.substring(0, 60) + "...";
         }

         return prefix + fileName;
      } else {
         return prefix + "<No file specified>";
      }
   }

   /**
    * For type 0 the target, its destination path and its destination name must all be non-null and
    * non-empty before the installed file is opened; otherwise checkArgument throws
    * IllegalArgumentException.
    */
   public InputStream openSourceStream() throws IOException {
      InputStream stream = null;
      switch(this.getSourceFileType()) {
      case 0:
         this.checkArgument("target action", this.getTargetAction());
         this.checkArgument("action source path", this.getTargetAction().getDestinationPath());
         this.checkArgument("action source name", this.getTargetAction().getDestinationName());
         stream = new FileInputStream(this.targetFile());
         break;
      case 1:
         this.checkArgument("source file", this.getSourceSystemFilePath());
         stream = new FileInputStream(this.getSourceSystemFilePath());
         break;
      default:
         ZeroGau.a("illegal source type");
      }

      ZeroGau.a("invalid source stream", stream);
      return stream;
   }

   public InputStream openTransformStream() throws FileNotFoundException {
      InputStream stream = null;
      switch(this.getTransformationFileType()) {
      case 0:
         this.checkArgument("transformation file (installed)", this.getTransformationInstalledFilePath());
         stream = new FileInputStream(this.getTransformationInstalledFilePath());
         break;
      case 1:
         this.checkArgument("transformation file (system)", this.getTransformationSystemFilePath());
         stream = new FileInputStream(this.getTransformationSystemFilePath());
         break;
      case 2:
         this.checkArgument("resource path", this.getResourcePath());
         this.checkArgument("resource name", this.getResourceName());
         // Reads the stylesheet from the bundled resource keyed by resourcePath plus resourceName,
         // the same key zipTo uses when storing it.
         stream = ZeroGb.i(ZeroGb.j(this.getResourcePath(), this.getResourceName()));
         break;
      default:
         ZeroGau.a("illegal transformation type");
      }

      ZeroGau.a("invalid transform stream", stream);
      return stream;
   }

   public OutputStream openDestinationStream() throws IOException {
      OutputStream stream = null;
      switch(this.getDestinationFileType()) {
      case 1:
         this.checkArgument("destination file", this.getDestinationFilePath());
         stream = new FileOutputStream(this.getDestinationFilePath());
         break;
      case 3:
         // Kept in memory so storeResultVariable can read the bytes once the transform finishes.
         stream = new ByteArrayOutputStream();
         break;
      case 4:
         // result goes to a temp file that later replaces the source file
         this.destinationTempFile = this.createTempFile();
         stream = new FileOutputStream(this.destinationTempFile);
         break;
      default:
         ZeroGau.a("illegal destination type");
      }

      ZeroGau.a("invalid destination stream", stream);
      return stream;
   }

   private File createTempFile() {
      // Produces a name such as perform-xslt-<millis>-<random double> inside the installer temp
      // directory; the timestamp and random part keep repeated runs from picking the same name.
      String tempDir = VariableManager.c().b("$INSTALLER_TEMP_DIR$");
      StringBuffer name = new StringBuffer("perform-xslt-");
      name.append(System.currentTimeMillis()).append("-").append(Math.random());
      return new File(tempDir, name.toString());
   }

   /**
    * null raises "Invalid action argument", and an empty String raises "Empty action argument".
    * Non-String values are checked only for null.
    */
   public void checkArgument(String description, Object value) {
      if (value == null) {
         throw new IllegalArgumentException(new StringBuffer().append("Invalid action argument: ").append(description).toString());
      } else {
         if (value instanceof String) {
            String text = (String)value;
            if (text.equals("")) {
               throw new IllegalArgumentException(new StringBuffer().append("Empty action argument: ").append(description).toString());
            }
         }

      }
   }

   private static void logMessage(String message) {
      System.err.println(new StringBuffer().append("PerformXSLT: ").append(message).toString());
   }

   /**
    * Writes to standard error, then prints the full stack trace there.
    */
   private static void logFailure(String message, Throwable throwable) {
      logMessage(new StringBuffer().append(message).append(" ").append(throwable).toString());
      throwable.printStackTrace();
   }

   /**
    * Converts the three expected failure kinds into an error on the returned status rather than
    * propagating them, using the exception message as detail. Other runtime exceptions are not
    * caught here.
    */
   public IAStatus installSelf() {
      IAStatus status = new IAStatus(this, 95);

      try {
         this.performTransform();
      } catch (IllegalArgumentException e) {
         logFailure("FAILED", e);
         status.a("XSL Transformation could not be performed because of an invalid argument", 97, e.getMessage());
      } catch (TransformerException e) {
         logFailure("FAILED", e);
         status.a("XSL Transformation could not be performed because the transformation failed", 97, e.getMessage());
      } catch (IOException e) {
         logFailure("FAILED", e);
         status.a("XSL Transformation could not be performed because of an I/O error", 97, e.getMessage());
      }

      return status;
   }

   /**
    * The streams open in source, stylesheet, destination order. If a later open fails, the earlier
    * streams are still closed by the finally block, and the exception propagates to installSelf.
    */
   private void performTransform() throws TransformerException, IOException {
      InputStream sourceStream = null;
      InputStream transformStream = null;
      OutputStream destinationStream = null;

      try {
         sourceStream = this.openSourceStream();
         transformStream = this.openTransformStream();
         destinationStream = this.openDestinationStream();
         this.transform(sourceStream, transformStream, destinationStream);
         logMessage("transformation completed successfully");
      } finally {
         if (sourceStream != null) {
            sourceStream.close();
         }

         if (transformStream != null) {
            transformStream.close();
         }

         if (destinationStream != null) {
            destinationStream.close();
         }

      }

      // Runs only after every stream has been closed, so the temp file is fully written before it
      // is copied over the source. Closing a ByteArrayOutputStream has no effect, so its bytes are
      // still readable for type 3. If the transform throws, this step is skipped and the source
      // stays untouched.
      if (this.getDestinationFileType() == 4) {
         this.backupAndReplaceSource();
      } else if (this.getDestinationFileType() == 3) {
         this.storeResultVariable(destinationStream, this.getDestinationVariable());
      }

   }

   private File targetFile() {
      return new File(this.getTargetAction().getDestinationPath(), this.getTargetAction().getDestinationName());
   }

   /**
    * Uses the same source-type mapping as openSourceStream, so the file that was read is the file
    * that gets replaced.
    */
   private void backupAndReplaceSource() throws IOException {
      switch(this.getSourceFileType()) {
      case 0:
         this.replaceWithResult(this.targetFile());
         break;
      case 1:
         this.replaceWithResult(new File(this.getSourceSystemFilePath()));
         break;
      default:
         ZeroGau.a("illegal source type");
      }

   }

   /**
    * The backup is made first; if it throws, the copy over the original is never attempted.
    */
   private void replaceWithResult(File file) throws IOException {
      this.backupFile(file);
      logMessage(new StringBuffer().append("made backup copy of ").append(file).toString());
      this.copyFile(this.destinationTempFile, file);
      logMessage(new StringBuffer().append("copied file ").append(this.destinationTempFile).append(" to ").append(file).toString());
   }

   private void backupFile(File file) throws IOException {
      this.checkArgument("source file for backup", file);
      // For example, /opt/app/config.xml is backed up as /opt/app/config.xml.bak in the same
      // directory.
      String backupPath = new StringBuffer().append(file).append(".bak").toString();
      File backup = new File(backupPath);
      this.copyFile(file, backup);
   }

   /**
    * A missing or null source raises IllegalArgumentException, which installSelf reports as an
    * invalid argument rather than an I/O error.
    */
   private void copyFile(File source, File target) throws IOException {
      if (source != null && source.exists()) {
         if (target == null) {
            throw new IllegalArgumentException("Invalid target file for copy");
         } else {
            CopyFile.a(source, target);
         }
      } else {
         throw new IllegalArgumentException(new StringBuffer().append("Invalid source file for copy: ").append(source).toString());
      }
   }

   /**
    * The bytes are decoded with the platform default charset, not the encoding declared in the
    * transform output.
    */
   private void storeResultVariable(OutputStream stream, String variableName) throws IOException {
      this.checkArgument("IA variable name", variableName);
      ZeroGau.a("invalid destination stream for variable", stream instanceof ByteArrayOutputStream);
      ByteArrayOutputStream byteStream = (ByteArrayOutputStream)stream;
      byte[] bytes = byteStream.toByteArray();
      InstallPiece.a.setVariable(variableName, new String(bytes));
      logMessage(new StringBuffer().append("copied transformed data to IA var ").append(this.getDestinationVariable()).toString());
   }

   /**
    * The stylesheet is compiled into a Transformer before the source is read.
    * TransformerFactory.newInstance chooses whichever JAXP implementation is available at run
    * time.
    */
   private void transform(InputStream sourceStream, InputStream transformStream, OutputStream destinationStream) throws TransformerException {
      ZeroGau.a("invalid source stream", sourceStream);
      ZeroGau.a("invalid transform stream", transformStream);
      ZeroGau.a("invalid destination stream", destinationStream);
      TransformerFactory factory = TransformerFactory.newInstance();
      BufferedInputStream bufferedTransform = new BufferedInputStream(transformStream);
      Transformer transformer = factory.newTransformer(new StreamSource(bufferedTransform));
      BufferedInputStream bufferedSource = new BufferedInputStream(sourceStream);
      transformer.transform(new StreamSource(bufferedSource), new StreamResult(destinationStream));
   }

   /**
    * Resource bundling runs between the ZeroGkn and ZeroGko events, and is skipped when
    * resourceName is null or empty. The entry is written STORED under the same key that
    * openTransformStream later reads.
    */
   public void zipTo(ZipLayer layer, Hashtable hashtable) throws Exception {
      super.zipTo(layer, hashtable);
      this.processEvent(new ZeroGkn(this));
      String resourceName = this.getResourceName();
      String substitutedFilePath = InstallPiece.b.getSubstitutedFilePath(this.resourcePath);
      if (resourceName != null && !resourceName.equals("")) {
         layer.a(substitutedFilePath, "resourcePath", resourceName, "resourceName", this, ZipEntry.STORED, ZeroGb.j(this.getResourcePath(), this.getResourceName()), -1L);
      }

      this.processEvent(new ZeroGko(this));
   }

   /**
    * Copies the entries of saxon/saxon.jar under the ZeroGb.m() directory into the installer. An
    * IOException is only printed, so the build continues without them.
    */
   public void zipCustomCodeSelf(ZipEngine engine) {
      String basePath = ZeroGb.m().getPath();

      try {
         this.zipJarEntries(engine, new File(new File(basePath, "saxon"), "saxon.jar"));
      } catch (IOException e) {
         System.err.println(new StringBuffer().append("zipCustomCodeSelf failed: ").append(e).toString());
         e.printStackTrace();
      }

   }

   /**
    * Each non-directory entry is written with its original name and DEFLATED. The jar is closed in
    * finally even if copying fails partway.
    */
   private void zipJarEntries(ZipEngine engine, File jarFile) throws ZipException, IOException {
      ZipFile zipFile = null;

      try {
         zipFile = new ZipFile(jarFile);
         Enumeration entries = zipFile.entries();

         while(entries.hasMoreElements()) {
            ZipEntry entry = (ZipEntry)entries.nextElement();
            if (!entry.isDirectory()) {
               InputStream entryStream = zipFile.getInputStream(entry);
               engine.a(entry.getName(), entryStream, ZipEntry.DEFLATED, -1L);
               entryStream.close();
            }
         }
      } finally {
         if (zipFile != null) {
            zipFile.close();
         }

      }

   }

   public static String[] getSerializableProperties() {
      return serializableProperties;
   }

   /**
    * Both display and install permission are tied to the same permissionKey.
    */
   public static boolean canBeDisplayed() {
      return ZeroGe.a(permissionKey);
   }

   public boolean hasInstallPermissions() {
      return ZeroGe.a(permissionKey);
   }

   public static boolean canBePreAction() {
      return true;
   }

   public static boolean canBePostAction() {
      return true;
   }

   /**
    * Routes the copied target through setTargetAction so listener registration follows the new
    * reference.
    */
   public void declone(InstallPiece piece) {
      super.declone(piece);
      if (piece instanceof PerformXSLT) {
         this.setTargetAction(((PerformXSLT)piece).getTargetAction());
      }

   }

   /**
    * Defaults to a system-file source, a system-file stylesheet and a file destination;
    * destinationVariable matters only when the destination type is 3.
    */
   public PerformXSLT() {
      this.sourceFileType = 1;
      this.transformationFileType = 1;
      this.destinationFileType = 1;
      this.destinationVariable = "$XML_TRANSFORM_RESULT$";
   }

   static {
      permissionKey = ZeroGe.x;
      // Each name matches a getter/setter pair above, which holds the stored (unsubstituted)
      // value.
      serializableProperties = new String[]{"targetAction", "sourceFileType", "sourceSystemFilePath", "transformationFileType", "transformationInstalledFilePath", "transformationSystemFilePath", "resourceName", "resourcePath", "destinationFileType", "destinationFilePath", "destinationVariable"};
      ZeroGbl.a(PerformXSLT.class, "Perform XSL Transform", "com/zerog/ia/designer/images/actions/XSLTransform.png");
   }
}
