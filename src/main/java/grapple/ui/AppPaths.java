package grapple.ui;

import java.io.File;

/**
 * Handles paths to the level directories depending on platform
 */
public final class AppPaths {
	
	private static File workingDir;

	public static String appName="GrapplingHookDemo";

	private static int cachedOs = -2;

	/**
	 * Determines the current operating system
	 * 
	 * -2 - cache not filled
	 * -1 - unknown OS type
	 *  1 - Linux
	 *  2 - Solaris
	 *  3 - Windows
	 *  4 - Mac OS X
	 */
	public static int getOsType() {
		if (cachedOs != -2) return cachedOs;
		
		final String	name;
		
		name = System.getProperty("os.name").toLowerCase();
		
		if (name.contains("windows"))
			cachedOs = 3;
		else if (name.contains("mac")) 
			cachedOs = 4;
		else if (name.contains("linux"))
			cachedOs = 1;
		else if (name.contains("solaris"))
			cachedOs = 2;
		else
			cachedOs = -1;
		
		return cachedOs;
	}
	
	/**
	 * Returns the path of the local user directory specific to appName.
	 * If it doesn't exist, the directory is created.
	 * <p/>
	 * Current locations:<br/>
	 * -win: %APPDATA%/.{appName} (or {user home}/.{appName} without APPDATA)<br/>
	 * -mac: {user home}/Library/Application Support/{appName}<br/>
	 * -solaris/linux: {user home}/.{appName}<br/>
	 * -other: the current directory<br/>
	 * A sub-directory level/ is also created, except for the current directory.
	 *
	 * @return the absolute path of the local user directory
	 */
	public static String getWorkingDirectory() {
		if (workingDir != null)
			return workingDir.getAbsolutePath();
		File levelDir;
			if (workingDir == null) {
				final String userHome =System.getProperty("user.home", ".");
				switch (getOsType()) {
				case 1://linux
				case 2: //solaris
					workingDir = new File(userHome, '.' + appName + '/');
					levelDir = new File(userHome, '.' + appName + "/level/");
					break;
				case 3: //windows
					final String applicationData = System.getenv("APPDATA");

					if (applicationData != null) {
						workingDir = new File(applicationData, "." + appName + '/');
						levelDir = new File(applicationData, "." + appName+"/level/");
					} else {
						workingDir = new File(userHome, '.' + appName + '/');
						levelDir = new File(userHome, '.' + appName + "/level/");
					}
					break;
				case 4: //OS X
					workingDir = new File(userHome, "Library/Application Support/" + appName);
					levelDir = new File(userHome, "Library/Application Support/" + appName+"/level");
					break;
				default:
					workingDir = new File(".");
					return workingDir.getAbsolutePath();
				}

				if (!workingDir.exists() && !workingDir.mkdirs()) {
					throw new RuntimeException("The working directory could not be created: " + workingDir);
				}
				if (!levelDir.exists() && !levelDir.mkdirs()) {
					throw new RuntimeException("The user level directory could not be created: "+levelDir);
				}
			}
			
		return workingDir.getAbsolutePath();
	}	
}
