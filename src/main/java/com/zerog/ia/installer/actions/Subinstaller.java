/*
 * Runs a merge module as a separate child installer from within the parent install, using either
 * an archive packed into the parent's installer zip at build time or .iam.zip files found at an
 * install-time path. At build time zipTo stores the archive uncompressed in the installer zip. At
 * install time runInstall either copies it back out to a temporary file or scans the configured
 * location, then calls launchMergeModule for each archive. Each of the three launch routes writes
 * a properties file through writeInstallerProperties that hands the child a silent UI, environment
 * values, outbound variables and optionally the parent's install directory. The launcher and shell
 * routes also write a .lax file through writeLaxFile that points the child at that properties
 * file.
 */
package com.zerog.ia.installer.actions;

import com.zerog.common.java.util.PropertiesUtil;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.ia.installer.util.VariablePropertyDataIP;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.ZipLayer;
import com.zerog.ia.script.ScriptObject;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;

import unnamed.ZeroGai;
import unnamed.ZeroGaq;
import unnamed.ZeroGb;
import unnamed.ZeroGbl;
import unnamed.ZeroGe;
import unnamed.ZeroGf;
import unnamed.ZeroGh;
import unnamed.ZeroGkg;
import unnamed.ZeroGlh;
import unnamed.ZeroGsh;

public class Subinstaller extends Action implements ResourceUser
{
	/**
	 * Checked by both canBeDisplayed and hasInstallPermissions through ZeroGe.a.
	 */
	public static long permission = ZeroGe.af;
	private static String actionName = "Install Merge Module";
	/**
	 * Private but still listed in getSerializableProperties, so it is saved with the other
	 * settings; when false, runInstall creates and tears down no progress frame.
	 */
	private boolean showIndeterminateDialog = true;

	/**
	 * Stored in the form produced by InstallPiece.b.createPathBasedOnAccessPath; read it through
	 * getResourcePath, which restores it, except in zipTo, which substitutes the stored form
	 * directly.
	 */
	public String resourcePath;
	public String resourceName;
	public long sourceSize;
	public boolean inheritsParentInstallDir = false;
	/**
	 * Selects the source: true means a path resolved when the install runs, false means the
	 * archive named by resourcePath and resourceName that zipTo packs into the installer.
	 */
	public boolean usesInstallTimeSubInstaller = false;
	/**
	 * Kept unsubstituted; getInstallTimeSubInstallerPath resolves variables on every call, so the
	 * value can depend on values set earlier in the install.
	 */
	public String installTimeSubInstallerPath = "";
	/**
	 * Each element is cast to ScriptObject in a(int) and to VariablePropertyDataIP in
	 * writeInstallerProperties, so elements must satisfy both casts.
	 */
	public java.util.Vector outboundVariables = new java.util.Vector();

	public static String[] getSerializableProperties()
	{
		// Names of the properties saved for this action, including the private
		// showIndeterminateDialog.
		return new String[] {
			"resourcePath",
				"resourceName",
				"outboundVariables",
				"usesInstallTimeSubInstaller",
				"installTimeSubInstallerPath",
				"sourceSize",
				"inheritsParentInstallDir",
				"showIndeterminateDialog"};
	}

	public String getLogDescription()
	{
		String subInstallerFilePath;
		if (getUsesInstallTimeSubInstaller()){
			subInstallerFilePath = getInstallTimeSubInstallerPath();
		} else {
			// For the build-time case the substituted directory is concatenated directly with the
			// file name, so no separator is added here.
			subInstallerFilePath =
				ZGPathManager.a().getSubstitutedFilePath(getResourcePath()) +
				getResourceName();
		}
		return ("Install Merge Module:     " + subInstallerFilePath);
	}

	public String getResourcePath()
	{
		return InstallPiece.b.restorePath(resourcePath);
	}

	public void setResourcePath(String s)
	{
		resourcePath = InstallPiece.b.createPathBasedOnAccessPath(s);
	}

	public String getResourceName()
	{
		return(resourceName);
	}

	public void setResourceName(String s)
	{
		resourceName = s;
	}

	public Vector getOutboundVariables()
	{
		return outboundVariables;
	}

	public void setOutboundVariables(Vector outboundVariables)
	{
		this.outboundVariables = outboundVariables;
	}

	public void a(int i)
	{
		super.a(i);
		// After the superclass step, mode 0 resets every outbound variable's reference ID and any
		// other mode releases it; a null vector is skipped.
		if (outboundVariables != null){
			for (java.util.Enumeration en = outboundVariables.elements(); en.hasMoreElements(); ){
				ScriptObject v = (ScriptObject)en.nextElement();
				switch(i){
				case 0:{
					v.resetReferenceID();
					break;
				}
			default:{
				v.releaseReferenceID();
				break;
				}
				}
			}
		}
	}

	public boolean getUsesInstallTimeSubInstaller(){
		return usesInstallTimeSubInstaller;
	}

	public void setUsesInstallTimeSubInstaller(boolean b){
		usesInstallTimeSubInstaller = b;
	}

	public String getInstallTimeSubInstallerPath()
	{
		return InstallPiece.a.substitute(installTimeSubInstallerPath);
	}

	public void setInstallTimeSubInstallerPath(String s)
	{
		installTimeSubInstallerPath = s;
	}

	public void zipTo(ZipLayer zipStream, Hashtable temp)
	{
		try{
			// Only build-time merge modules are packed; install-time ones are found on disk by
			// runInstall, so nothing is written for them.
			if (! getUsesInstallTimeSubInstaller()){
				// A null or blank resource name is reported through ZeroGkg and nothing is added,
				// the same condition isInInvalidState flags.
				if (getResourceName() == null || getResourceName().trim().equals(""))
					ZeroGkg.b().a(getVisualNameSelf() + ": No Merge Module Specified", false);
				else {
					// the merge module runs as a separate installer, so only its archive is added
					zipStream.a(InstallPiece.b.getSubstitutedFilePath(resourcePath),
							"sourcePath",
							getResourceName(),
							"sourceName",
							this,
							ZipEntry.STORED,
							ZeroGb.j(getResourcePath(), getResourceName()),
							-1);
				}
			}
		} catch (IOException ioe){
			// An I/O failure while packing is printed and reported with the path and message; the
			// exception is not rethrown.
			ioe.printStackTrace();
			ZeroGkg.b().a(getVisualNameSelf(),
					null,
					null,
					"Loading of Merge Module (for installation): " +
					getResourcePath() +
					getResourceName() +
					" has failed: " +
					ioe.getMessage());
    }
	}

	 /**
	  * Copies the build-time merge module out of the running installer's zip into a fresh file in
	  * the installer temp directory and returns that file. The entry key is
	  * ZeroGb.j(getResourcePath(), getResourceName()), the same key zipTo stored it under. Only an
	  * exception yields null, which runInstall reports as a copy failure; a zero-size entry leaves
	  * an empty file.
	  */
	 private java.io.File createTempInstallerZip(){
		String tempDirDir = InstallPiece.a.substitute("$INSTALLER_TEMP_DIR$");
		// uniqueName returns the prefix plus the first free index, so if Installer1.zip already
		// exists the result is Installer2 and the file is Installer2.zip.
		File out = new File(tempDirDir,
		uniqueName(tempDirDir,"Installer",".zip")+".zip");

		InputStream in = null;
		OutputStream os = null;
		String sPath = ZeroGb.j(getResourcePath(),getResourceName());

		long fileSize = getInstaller().getZip().a(sPath).getSize();

		try	{
			os = new BufferedOutputStream(new FileOutputStream(out),4096);
			in = getInstaller().getZip().b(sPath);

			// The copy runs only for a non-empty entry with an open stream; when the stream is
			// missing for a non-empty entry a message is printed and the file is still returned.
			if (fileSize != 0 && in != null) {
			InstallFile.a(
			getInstaller().getZip().a(sPath), in, fileSize, os, this);

		in.close();
		os.flush();
		os.close();

			} else if (fileSize > 0) {
			System.err.println("Source file for installation was missing");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closes both streams again on every path, including the early null return.
			try { if (os != null) os.close(); if (in != null) in.close(); } catch (IOException e) {}
		}

	return out;
	}

	/**
	 * Runs the merge module through a copy of the parent's native launcher. It finds the launcher,
	 * writes an adjusted .lax beside a copied launcher in the installer temp directory, writes the
	 * installer properties and hands the copied launcher to ZeroGb.a. An exception while reading
	 * or copying returns before anything is run.
	 */
	private void launchLauncher(File mergeModuleFile){
	System.err.println("launching a macos or windows merge module");
	File originalLauncher = null;

	String originalLauncherFilePath="";
	String launcherExt = "";
	File nmlmbFile=null;

	// find the launcher
	if (ZeroGb.an) {
		launcherExt = ".exe";

		//try using generated name
		originalLauncherFilePath = InstallPiece.a.substitute("$lax.generated.launcher.name$");
		// When ZeroGb.an is set, the launcher path comes from the $lax.generated.launcher.name$
		// variable, and only if that is empty is the working directory searched for the first
		// existing file ending in .exe.
		if (originalLauncherFilePath == null || originalLauncherFilePath.equals("")){
		// search user dir for *.exe's

		// grab a .exe out of the user.dir
		File userDir = new File(System.getProperty("user.dir"));
		String[] files = userDir.list();
		File test=null;

		for (int i=0; i < files.length; i++){
			System.err.println("looking at file"+files[i]);
			if (files[i].toLowerCase().endsWith(launcherExt)) {
			test = new File(userDir, files[i]);
			if (test.exists() && test.isFile()) {
				originalLauncherFilePath = test.getAbsolutePath();
				break;
			}
			}
		}
		}

	} else {
		// Otherwise the launcher is taken to be a file named install in the working directory, not
		// checked here; the existence check below decides whether anything runs.
		File userDir = new File(System.getProperty("user.dir"));

		//grab an "install" out of the this user.dir
		File launcherFile = new File(userDir,"install");
		System.err.println("launcherFilePath"+launcherFile.getAbsolutePath());
		System.err.println(" launcher file path exists"+launcherFile.exists());

		originalLauncherFilePath = launcherFile.getAbsolutePath();
		// The mnlmb file is only copied later, when ZeroGb.y is set.
		nmlmbFile = new File(userDir,"mnlmb");
	}

	// do the work
	if (originalLauncherFilePath != null && !originalLauncherFilePath.equals("")){
		originalLauncher = new File(originalLauncherFilePath);
		if (originalLauncher.exists()){
		String cdPath = originalLauncher.getParent();
		String tempDirDir = InstallPiece.a.substitute("$INSTALLER_TEMP_DIR$");
		String originalLauncherName = originalLauncher.getName();
		// The extension is dropped so the base name finds the matching .lax, e.g. setup.exe gives
		// setup and setup.lax.
		if(originalLauncherName.lastIndexOf(".") != -1){
			originalLauncherName = originalLauncherName.substring(0,originalLauncherName.lastIndexOf("."));
		}
		// The free index is looked up in the launcher's own directory, while the copied launcher,
		// .lax and .properties files are all written to the temp directory under that same base
		// name.
		String nameBase = uniqueName(
			cdPath,
			originalLauncherName, launcherExt);

		File originalLaxFile = new File(cdPath, originalLauncherName+".lax");
		File newNmLauncher = new File(tempDirDir,nameBase+launcherExt);
		File newLaxFile = new File(tempDirDir,nameBase+".lax");

		try {

			//The lax file shipped with the launcher is loaded, adjusted for the
			//merge module run and written next to a copy of the launcher in the
			//temporary directory.

			Properties laxProperties = new Properties();
			FileInputStream laxIn = new FileInputStream(originalLaxFile);
			laxProperties.load(laxIn);
			laxIn.close();

			//now rewrite the application.name the simple launcher name
			laxProperties.put("lax.application.name",nameBase);

			// Passing cdPath and the loaded properties lets writeLaxFile keep every original
			// setting and, when ZeroGb.an is set, prefix lax.nl.current.vm with the original
			// launcher directory, since the copy runs from the temp directory.
			writeLaxFile(
			newLaxFile,
			cdPath,
			laxProperties,
			new File(tempDirDir,nameBase+".properties"),
			mergeModuleFile);

			//copy the launcher to the temporary directory
			CopyFile.a(originalLauncher, newNmLauncher);

			//copy the nmlfile
                        if (ZeroGb.y){
                        CopyFile.a(nmlmbFile, new File(tempDirDir,"mnlmb"));
                        }

			} catch (Exception e){
			e.printStackTrace();
			return;
			}

			System.err.println("finding new launcher"+newNmLauncher.exists());

			//now write the properties file and substitute in values for it
			writeInstallerProperties(tempDirDir, nameBase+".properties");

			//execute it
			String[] cmd = {newNmLauncher.getAbsolutePath()};

			// The properties file is written before this call because the .lax written above names
			// it in lax.command.line.args.
			ZeroGb.a(cmd,true,"Install Merge Module: ",true, false);

			System.err.println("finding new launcher"+newNmLauncher.exists());
			System.err.println(" just after execution of newLauncher"+newNmLauncher.getAbsolutePath());
		} else {
		System.err.println("original launcher does not exist");
		}

	} else {
		System.err.println("$lax.generated.launcher.name$ does not exist");
	}
	}

	/**
	 * Runs the merge module through a generated sh script that starts com.zerog.lax.LAX on the JVM
	 * under java.home, using a .lax file that carries the class path and the -f properties
	 * argument.
	 */
	private void launchShellScript(File mergeModuleFile){
	String tempDirDir = InstallPiece.a.substitute("$INSTALLER_TEMP_DIR$");

	String nameBase = this.uniqueName(tempDirDir, "mergeModuleLax", ".lax");
	// The .bat and .properties names are derived from the chosen .lax base, so with an empty temp
	// directory nameBase is mergeModuleLax1 and both further calls return mergeModuleLax11.
	String batFileNameBase = this.uniqueName(tempDirDir, nameBase, ".bat");
	String laxPropsFileNameBase = this.uniqueName(tempDirDir, nameBase,
						  ".properties");

	File mergeModuleLaxFile = new File(tempDirDir, nameBase + ".lax");
	File mergeModuleBATFile = new File(tempDirDir, batFileNameBase + ".bat");

	File mergeModulePropertiesFile =
		new File(tempDirDir, laxPropsFileNameBase + ".properties");

	this.writeLaxFile(mergeModuleLaxFile, null, null,mergeModulePropertiesFile, mergeModuleFile);

	StringBuffer sb = new StringBuffer();
	sb.append("#!/bin/sh\n");
	sb.append("echo \"Initiating Merge Module installation...\"\n");

	// CD to temp dir
	sb.append("cd \"" + tempDirDir + "\"\n");

	String javaBin = System.getProperty("java.home");
	String javaCommand = ZeroGlh.a(javaBin);

	sb.append("\"" + javaCommand + "\"" + " -cp ");

	//add classes.zip
	String classesZipPath = buildClassPath(mergeModuleFile, true);

	sb.append(classesZipPath);

	//get initial and max heap size overrides
	String maxHeap = InstallPiece.a.substitute("$lax.nl.java.option.java.heap.size.max$");
	// Only an empty substitution result falls back to the default value.
	if ("".equals(maxHeap))
		maxHeap = "50331648"; //48M
	String minHeap = InstallPiece.a.substitute("$lax.nl.java.option.java.heap.size.initial$");
	if ("".equals(minHeap))
		minHeap = "16777216"; //16M

	// skip bytecode verification
	sb.append(" -noverify");

	if (ZeroGb.a0){
	// IBM's:  -ms Sets the initial Java heap size
	// IBM's:  -mx Sets the maximum Java heap size
	sb.append(" -ms" + minHeap);
	sb.append(" -mx" + maxHeap);
	} else {
	// standard -X heap size options
	sb.append(" -Xms" + minHeap);
	sb.append(" -Xmx" + maxHeap);
	}

	sb.append(" com.zerog.lax.LAX");
	sb.append(" \"" + mergeModuleLaxFile.getAbsolutePath() + "\"");
	sb.append(" lax_no_temp_file");
	sb.append("\n");
	sb.append("echo \"...Install Merge Module script complete.\"\n");
	sb.append("##### SCRIPT END ############");

	try{

		String result = sb.toString();
		// The script is written before the properties file, and both exist before the script is
		// run.
		new ASCIIFileManipulator().a(null, mergeModuleBATFile.getAbsolutePath(), result, null, false,null);

		System.err.println("Install Merge Module: shell script:\n" + result
			   + "\n");

		// Write the properties file that is used when launching the installer
		writeInstallerProperties(tempDirDir, laxPropsFileNameBase + ".properties");

		// Execute the shell script

		if (ZeroGb.ao) {
		// run the script through /bin/sh explicitly
		String[] execResult = { "/bin/sh", mergeModuleBATFile.getAbsolutePath() };
		ZeroGb.a(execResult, true, "Install Merge Module: ", true, false);
		} else {
		String[] execResult = { mergeModuleBATFile.getAbsolutePath() };
			ZeroGb.a(execResult, true, "Install Merge Module: ", true, false);
		}

	} catch (Exception e) {
		// Failures writing or running the script are only printed; runInstall still records the
		// module as installing.
		e.printStackTrace();
	}

	}

	private void launchJavaInstaller(File mergeModuleFile){

	// Runs the java interpreter ($java.home/bin/java) with the merge module and the
	// installer jar on the class path, as a console install driven by a generated
	// properties file written next to the merge module.

	String javaPath = System.getProperty("java.home") + ZeroGb.e + "bin";
	// The class path is the merge module archive followed by the installer jar, joined with
	// ZeroGb.f; the jar is expected as the installer name plus .jar in the working directory.
	String java = new File(javaPath,"java").getAbsolutePath();


	//Needs us to have the classpath
	String userDir = System.getProperty("user.dir");
	File installerJar = new File(userDir,getInstaller().getInstallerName()+".jar");
	String classpath = installerJar.getAbsolutePath();

	String mergeModule= mergeModuleFile.getAbsolutePath();
	File mmFile = new File(mergeModule);
	String jarFiles = mmFile.getParent();

	String installerPropName = getInstaller().getInstallerName()+".properties";
	String installerPropPath = new File(jarFiles, installerPropName).getAbsolutePath();
	String cp = mergeModule + ZeroGb.f + classpath;
	// The properties file goes into the merge module's own directory and is passed with -f, so
	// that directory must be writable; for a build-time module it is the installer temp directory.
	writeInstallerProperties(jarFiles, installerPropName);

	String[] cmd = {java,"-classpath",cp,"install","-i","console","-f",installerPropPath};

	ZeroGb.a(cmd,true,"Install Merge Module: ",true, false);

	}

	private void launchMergeModule(File mergeModuleFile){
	System.err.println("LAUNCHING MERGE MODULE:"+mergeModuleFile.getAbsolutePath());
	//Check to see how to launch it
	if ((ZeroGb.an || ZeroGb.y) && !ZeroGb.d()) {
		launchLauncher(mergeModuleFile);
	} else if (!ZeroGb.d()) {
		launchShellScript(mergeModuleFile);
	} else {
		launchJavaInstaller(mergeModuleFile);
	}
	}

	 /**
	  * Tries index 1, 2, 3 and so on until dir has no file named prefix+index+suffix, and returns
	  * prefix+index without the suffix; the loop ends only when such a name is free.
	  */
	 private String uniqueName(String dir, String prefix, String suffix){
	int index = 1;
	File f;
	while (true){
		f = new File(dir, prefix + index + suffix);
		if (! f.exists()) break;
		index ++;
	}
	return prefix + index;
	}


	/**
	 * Unquoted form, used for lax.class.path in the .lax file.
	 */
	private String classPath(File zipFile) {
		return buildClassPath(zipFile, false);
	}

	/**
	 * Puts zipFile first, then every entry of ZeroGb.i split on path.separator, skipping entries
	 * ending in Installer.zip. With quoting and ZeroGb.ao set, each entry is wrapped in single
	 * quotes, and with quoting alone in double quotes; e.g. with ':' separators, /t/mm.iam.zip
	 * plus a token lib/a.jar in working directory /w gives '/t/mm.iam.zip':'/w/lib/a.jar'.
	 */
	private String buildClassPath(File zipFile, boolean quoteSpaces) {

		String quoteValue = "";
		if(quoteSpaces && ZeroGb.ao) quoteValue = "'";
		else if (quoteSpaces) quoteValue = "\"";

		String cp = System.getProperty("path.separator");
		StringTokenizer st = new StringTokenizer(ZeroGb.i, cp);
		StringBuffer buf = new StringBuffer(quoteValue);
		buf.append(zipFile.getAbsolutePath());
		buf.append(quoteValue);

		while(st.hasMoreTokens()) {
			String token = st.nextToken();
			if(!token.endsWith("Installer.zip")) { // skip the installer's own archive
				buf.append(cp);
				buf.append(quoteValue);
				buf.append(new File(token).getAbsolutePath());
				buf.append(quoteValue);
			}
		}
		return buf.toString();
	}

	/**
	 * Builds the properties the child installer reads through -f and saves them to
	 * jarFileDir/outputFileName. Later puts override earlier ones, so an outbound variable with
	 * the same name as a fixed key replaces it. A save failure is only printed, leaving the child
	 * without its file.
	 */
	private void writeInstallerProperties(String jarFileDir, String outputFileName){

	Properties props = new Properties();

	//Make it solely a silent install
	props.put("INSTALLER_UI","SILENT");

	//flag that this is indeed from a merge module
	props.put("MERGE_MODULE","true");

	//let the merge module find the resources of the parent installer
	props.put("ZG_SUPER_INSTALLER_RESOURCE_DIR",
		ZeroGb.m().getAbsolutePath());

	//Copy over the launcher environment properties
	for (Enumeration en = InstallPiece.a.a(); en.hasMoreElements(); ){
		String propName = (String)en.nextElement();
		// Only launcher environment entries are forwarded, each with its value substituted from
		// the parent's current variables.
		if(propName.startsWith("lax.nl.env")) {
		String value = InstallPiece.a.substitute("$" + propName + "$");
		props.put(propName,value);
		}
	}

	//Copy over the variable values as prescribed by the user
	for (Enumeration en = outboundVariables.elements(); en.hasMoreElements(); ){
		// Each element must be a VariablePropertyDataIP; its name and value are copied as given.
		PropertyData pd = (VariablePropertyDataIP)en.nextElement();
		props.put(pd.getPropertyName(), pd.getPropertyValue());
	}

	if (getInheritsParentInstallDir()){
		// Only when inheritance is enabled is the parent's substituted user install directory
		// passed to the child, under the key $USER_INSTALL_DIR.
		props.put("$USER_INSTALL_DIR",ZeroGaq.b().substitute("$USER_INSTALL_DIR$"));
	}

	//now write the ASCII (really an escaped unicode of findings)
	try{
		FileOutputStream propsOut = new FileOutputStream(new File(jarFileDir,outputFileName));
		// Properties.save writes the header as a comment and escapes keys and values in the form
		// Properties.load reads back.
		props.save(propsOut, "Install Merge Module Properties/Variables File");
		propsOut.close();
	}catch (Exception e){e.printStackTrace();}
	}

	/**
	   Writes the .lax file for the merge module execution

	   Properties of the launcher's own lax file, when given, are copied over; on
	   Windows 'lax.nl.current.vm' is made relative to the launcher directory.
	*/
	private void writeLaxFile(File mergeModuleLaxFile,String cdPath, Properties sourceProps, File mmPropsFile, File mergeModuleFile){
	Properties laxProps = new Properties();
	if (sourceProps != null){
		//first copy over all properties within the "lax.properties"
		//that was passed in
		PropertiesUtil.mergeIntoProps(laxProps,sourceProps);

		// The entry is joined to cdPath with File.separator; e.g. cdPath C:\app and
		// jre\bin\java.exe yield C:\app\jre\bin\java.exe.
		if (ZeroGb.an){
		String vmName = (String)laxProps.get("lax.nl.current.vm");
		laxProps.put("lax.nl.current.vm",cdPath + File.separator+vmName);
		}
	}

		//now set the values needed to run the merge module installer
	laxProps.put("lax.stderr.redirect","console.txt");
	laxProps.put("lax.stdout.redirect","console.txt");
	laxProps.put("lax.main.class","com.zerog.ia.installer.Main");
	// lax.resource.dir is passed through from this JVM's system property when present; otherwise
	// it is left out and a message is printed unless ZeroGb.z is set.
	if(System.getProperty("lax.resource.dir") != null) {
		laxProps.put("lax.resource.dir",System.getProperty("lax.resource.dir"));
	} else if(!ZeroGb.z) System.err.println("lax.resource.dir was null");
	laxProps.put("lax.main.method","main");

	//pass the merge module properties file to the installer
	laxProps.put("lax.command.line.args","-f \""+
		mmPropsFile.getAbsolutePath().replace('\\','/') + "\"");

	laxProps.put("lax.class.path",classPath(mergeModuleFile));
	PrintStream stream = null;

	//write it out ...
	try {
		stream = new PrintStream(new BufferedOutputStream(new FileOutputStream(mergeModuleLaxFile)));
		stream.println("# Install Merge Module Properties/Variables File");
		stream.println("");
		// Keys come out in Hashtable order, each as key=value with only the value escaped by
		// writeEscaped, which also ends the line.
		for(Enumeration e = laxProps.keys(); e.hasMoreElements();) {
		String elemName = (String) e.nextElement();
		stream.print(elemName);
		stream.print("=");
		writeEscaped(stream,laxProps.getProperty(elemName));
		}
	} catch (Exception e){
		e.printStackTrace();
	} finally{
		if (stream != null){
		stream.flush();
		stream.close();
		}
	}

	}

	/**
	 * Escapes a value for a .lax line: tab, newline, carriage return and backslash become
	 * two-character escapes, and any char below space or at or above DEL becomes backslash-u
	 * followed by four characters from ZeroGb.a, given the char shifted right by 12, 8, 4 and 0
	 * bits. Printable ASCII is written as is, so C:\dir becomes C:\\dir. A null str throws
	 * NullPointerException.
	 */
	public static void writeEscaped(PrintStream stream, String str) {
	int len = str.length();
	boolean flag = false;
	for(int j = 0; j < len; j++) {
		char k = str.charAt(j);
		switch(k) {
		case '\t':
			stream.write('\\');
			stream.write('t');
			break;
		case '\n':
			stream.write('\\');
			stream.write('n');
			break;
		case '\r':
			stream.write('\\');
			stream.write('r');
			break;
		case '\\':
			stream.write('\\');
			stream.write('\\');
			break;
		default:
		// characters outside printable ASCII are written as \\uXXXX escapes
		if(k < ' ' || k >= '\177' || flag && k == ' ') {
			stream.write('\\');
			stream.write('u');
			stream.write(ZeroGb.a(k >> 12));
			stream.write(ZeroGb.a(k >> 8));
			stream.write(ZeroGb.a(k >> 4));
			stream.write(ZeroGb.a(k >> 0));
		} else {
			stream.write(k);
		}
		break;
		}
		flag = false;
	}

	stream.println("");
	}


	/**
	 * Wraps runInstall so that any Throwable, including errors, becomes a status carrying the
	 * exception text and code 97 instead of propagating.
	 */
	public IAStatus installSelf()
	{
	System.err.println("Install Merge Module: installSelf");
	IAStatus forReturn = new IAStatus(this, 95);

	try{
		forReturn = runInstall();
	} catch (Throwable e){
		forReturn = new IAStatus(this, e.toString(),
					 97);
		e.printStackTrace();
	}
	return forReturn;
	}

	/**
	 * Resolves the list of merge module archives, then launches them one after another in that
	 * order, adding an entry to status before each. Each problem found while resolving is recorded
	 * in status with code 98 and leaves nothing to launch, rather than throwing.
	 */
	public IAStatus runInstall() throws Exception {
	  IAStatus status = new IAStatus( this, 95 );

	  File[] mergeModuleFiles = null;

	  // construct & set status
	  String indeterminateDialogTitle = null;
	  ZeroGsh animanationFrame = null;

	  // The progress frame is created only when showIndeterminateDialog is true and ZeroGh.g()
	  // returns 1 or 2; the teardown below uses the same test.
	  if ( showIndeterminateDialog && (ZeroGh.g() == 2 || ZeroGh.g()==1) )
	  {
	      indeterminateDialogTitle = ZeroGai.a("Indeterminate.mergemodule") + " ";
	      String longestPossibleMMName = "                                                ";
	      String pName = InstallPiece.a.substitute("$PRODUCT_NAME$");

	      animanationFrame =
		      (ZeroGsh)ZeroGf.b(AAMgr.k().getAAFrame(),
	      pName ,  longestPossibleMMName);
	      animanationFrame.a(indeterminateDialogTitle);
	      AAMgr.k().b(true);
	  }


	  if (usesInstallTimeSubInstaller){
		  String mergeModuleDir = getInstallTimeSubInstallerPath();
		  // A null or blank path is the same condition isInInvalidState reports.
		  if (mergeModuleDir == null || mergeModuleDir.trim().equals("")){
			  status.a("No path specified for install-time Merge Modules", 98);
		  }
		  else {
			  File mergeModuleDirFile = new File(mergeModuleDir);
			  if (mergeModuleDirFile.exists()){
				  if (mergeModuleDirFile.isDirectory()){
					  // Only direct children whose names end in .iam.zip are taken, in the order
					  // list returns them; subdirectories are not searched.
					  String[] children = mergeModuleDirFile.list();
					  Vector foundMMs = new Vector();
					  for (int i=0; i<children.length; i++){
						  if (children[i].endsWith(".iam.zip")){
							  foundMMs.addElement(new File(mergeModuleDir, children[i]));
						  }
					  }
					  int size = foundMMs.size();
					  if (size > 0){
						  mergeModuleFiles = new File[size];
						  foundMMs.copyInto(mergeModuleFiles);
					  } else {
						  status.a("No Merge Modules found at location " +
						   mergeModuleDir,
						   98);
					  }
				  } else {
				  // did the user specify the subinstaller itself
				  if (mergeModuleDir.toLowerCase().endsWith(".iam.zip")){
					  // A path that is a file is accepted only with the .iam.zip ending, checked
					  // case-insensitively, unlike the case-sensitive directory scan.
					  mergeModuleFiles = new File[1];
					  mergeModuleFiles[0] = mergeModuleDirFile;
				  } else {
					  status.a("No Merge Modules found at location " +
					   mergeModuleDir,
					   98);
				  }
				  }
			  } else {
				  status.a("No Merge Modules found at location " +
					   mergeModuleDir,
					   98);
			  }
		  }
	  } else {
	  // not usesInstallTimeSubInstaller
	  if (getResourceName() == null || getResourceName().trim().equals("")){
			  status.a("No Merge Modules were specified", 98);
	  } else {
		  mergeModuleFiles = new File[1];
		  // The build-time archive is copied out of the installer zip first because every launch
		  // route needs a real file path.
		  mergeModuleFiles[0] = createTempInstallerZip();
		  if (mergeModuleFiles[0] == null){
			  status.a("The Merge Module " + getResourceName() + " could not be copied to the temporary folder", 98);
			  mergeModuleFiles = null;
		  }
	  }
	  }

	  if (mergeModuleFiles != null){
		  for (int i=0; i<mergeModuleFiles.length; i++){
			  if (animanationFrame != null){
				  // The frame title shows the module being launched, e.g. the localized title, a
				  // space, then foo.iam.zip.
				  animanationFrame.a(indeterminateDialogTitle +mergeModuleFiles[i].getName());
			  }
			  status.a("Installing: " + mergeModuleFiles[i].getName(), 94);
			  launchMergeModule(mergeModuleFiles[i]);
		  }
	  }

	  // construct & set status
	  if ( showIndeterminateDialog && (ZeroGh.g() == 2 || ZeroGh.g()==1) )
	  {
		AAMgr.k().b(false);
	    if (animanationFrame != null){
	    // Polls every 100 ms until the frame reports visible, and only then hides and disposes it.
	    do {
		try {  Thread.sleep(100);  } catch (Exception e) {}
	    }
	    while(! animanationFrame.isVisible());
	    animanationFrame.setVisible(false);
	    animanationFrame.dispose();
	    }
	  }
	  return(status);
	}

	public String getVisualNameSelf()
	{
		// Gives e.g. Install Merge Module (Build Time): foo.iam.zip, or the placeholder text when
		// the selected source is null or blank.
		StringBuffer name = new StringBuffer(actionName + " ");
		String mmName = null;
		if (usesInstallTimeSubInstaller){
			name.append("(Install Time): ");
			mmName = getInstallTimeSubInstallerPath();
			if (mmName == null || mmName.trim().equals("")) mmName = "<No merge module specified>";
		} else {
			name.append("(Build Time): ");
			mmName = getResourceName();
			if (mmName == null || mmName.trim().equals("")) mmName = "<No merge module specified>";
		}
		name.append(mmName);
		return name.toString();
	}

	public boolean isInInvalidState()
	{
		// True exactly when the source selected by usesInstallTimeSubInstaller is null or blank,
		// matching the cases runInstall reports as nothing specified.
		return
			((usesInstallTimeSubInstaller && (getInstallTimeSubInstallerPath() == null || getInstallTimeSubInstallerPath().trim().equals(""))) ||
			(! usesInstallTimeSubInstaller && (getResourceName() == null || getResourceName().trim().equals(""))));
	}

	public static boolean canBeDisplayed()
	{
		return (ZeroGe.a(permission));
	}

	public static boolean canBePreAction()
	{
		return(false);
	}

	public static boolean canBePostAction()
	{
		return(false);
	}

	public boolean hasInstallPermissions()
	{
		return (ZeroGe.a(permission));
	}

	/**
	 * Opens the iaclassesList.txt entry of the build-time archive on disk, read from the
	 * substituted resource path; a null or empty resource path gives null.
	 */
	private java.io.BufferedReader openClassesList() throws Exception {
		if (getResourcePath() == null || "".equals(getResourcePath()))
			return null;
		String zipPath = ZGPathManager.a().getSubstitutedFilePath(getResourcePath());
		File sourcePackageFile = new File(zipPath, getResourceName());
		java.util.zip.ZipFile sourcePackage = new java.util.zip.ZipFile(sourcePackageFile);
		java.util.zip.ZipEntry classesList = sourcePackage.getEntry("iaclassesList.txt");
		BufferedReader fis =new java.io.BufferedReader(
			new java.io.InputStreamReader(sourcePackage.getInputStream(classesList)));
		return fis;
	}

	/**
	 * Each line of iaclassesList.txt is loaded with Class.forName; the first failure stops
	 * reading, and the classes loaded so far are still returned. Install-time modules advertise
	 * none.
	 */
	public Vector getAdvertisedClasses()
	{
		Vector classes = new Vector();
		if (getUsesInstallTimeSubInstaller()){
			return classes;
		}
		BufferedReader fis = null;
		try{
		fis = openClassesList();
		if (fis == null)
			return classes;
		String line = fis.readLine();
		Class nextClass = null;
		while (line != null){
			nextClass = Class.forName(line);
			classes.addElement(nextClass);
			line = fis.readLine();
		}
		} catch (Exception e){
			System.err.println("Advertised classes not found " + e);
			e.printStackTrace();
		}
		return classes;
	}


	public void setSourceSize(long source){
		sourceSize = source;
	}

	public long getSourceSize() {
		return sourceSize;
	}

	/**
	 * The size is whatever setSourceSize stored; it is not read from the archive.
	 */
	public long getSizeSelf()
	{
	return getSourceSize();
	}


	public boolean getInheritsParentInstallDir(){
		return inheritsParentInstallDir;
	}

	public void setInheritsParentInstallDir(boolean b){
		inheritsParentInstallDir = b;
	}


	public void setShowIndeterminateDialog(boolean value) {
	showIndeterminateDialog = value;
	}

	public boolean getShowIndeterminateDialog() {
	return showIndeterminateDialog;
	}

	// registers the action's name and icon
	static
	{
	ZeroGbl.a(
		Subinstaller.class,
		actionName,
		"com/zerog/ia/designer/images/actions/SubInstaller.png");
	}
}
