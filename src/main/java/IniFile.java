/*
 * Holds the editor's settings in memory and moves them to and from a plain key=value text file at
 * iniFilePath. loadIniFile clears the error list and reads each non-empty line. It matches the
 * start of the line against the key constants and calls the matching setter; unknown keys are
 * ignored. saveIniFile rewrites the file with all seven settings in a fixed order, plus a
 * comma-joined Errors line. Every load sets inUse to true, and every save sets it to the caller's
 * value. getUserDir works out a per-user working directory under WORKING_PATH and creates it when
 * absent.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Class to read in, load and store ini file (properties).
 */
public class IniFile {
	// defines for the properties file
	private static final String JDF_FULL_PATH = "JdfFullPath";
	private static final String JDF_DEVICE_CAPABILITIES_FULL_PATH = "JdfDeviceCapabilitiesFullPath";
	private static final String MEDIA_CATALOG_FULL_PATH = "MediaCatalogFullPath";
	private static final String LANGUAGE = "Language";
	private static final String HIGH_CONTRAST = "HighContrast";
	private static final String LARGE_FONT = "LargeFont";

	private static final String JTE_STATUS = "JTEStatus";
	private static final String ERRORS = "Errors";

	private static final String Product_Dir = "Northwind";
	private static final String JTE_Dir = "JobTicketing";
	private static final String Second_JTE_Dir = "Editor";
	/**
	 * Each of the three directory constants is preceded by the platform file separator, so
	 * getUserDir can append the result directly to a base directory.
	 */
	public static final String WORKING_PATH = System.getProperty("file.separator") + Product_Dir + System.getProperty("file.separator") + JTE_Dir + System.getProperty("file.separator") + Second_JTE_Dir;

	// defines for different font size
	public static final String NORMAL = new String("100");
	public static final int LARGE = 1;
	public static final int EXTRA_LARGE = 2;

	public static final String STATUS_START = "START";
	public static final String STATUS_DONE = "DONE";
	public static final String STATUS_CANCEL = "CANCEL";
	public static final String STATUS_ERROR = "ERROR";
	public static final String STATUS_BUSY = "BUSY";

	// ini file
	private String iniFilePath = "momo.txt";
	private String jdfFullPath = "";
	private String jdfDeviceCapabilitiesFullPath = "";
	private String mediaCatalogFullPath = "";
	private String language = "en_US";
	private boolean highContrast = false;
	private String largeFont = NORMAL;
	private String status = "";

	/**
	 * Filled only through addErrorFlag, which skips duplicates; saveIniFile writes it as the
	 * Errors line, which loadIniFile never reads back.
	 */
	protected List<String> errorList = new ArrayList<String>();
	private FileLock lock = null;
	private FileChannel channel = null;
	private RandomAccessFile randFile = null;

	private boolean inUse = false;

	public static final String copyrightText = "Licensed Materials - Property of Northwind Labs.  Package:  com.northwind.  Copyright Northwind Labs 2009.  All rights reserved.";

	/**
	 * Load ini file from the disk. 
	 * 
	 * @return void
	 */
	public void loadIniFile() {

		// Errors are not parsed from the file, so the list is empty after every load.
		errorList.clear();
		try (BufferedReader br = new BufferedReader(new InputStreamReader( new FileInputStream(getIniFilePath())))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line != null && !line.equalsIgnoreCase(""))
				{
					// Splitting on "=" keeps only the text between the first and second equals
					// sign: "Language=en_US" gives "en_US", while "Language=" or a line with no
					// "=" gives "", and "A=b=c" gives "b".
					StringTokenizer token = new StringTokenizer(line, "=");
					String value = token.nextToken();
					if (token.hasMoreTokens())
						value = token.nextToken();
					else
						value = "";

					// Keys are matched by prefix against the whole line, so "JdfFullPath = x"
					// still matches and its value trims to "x". Only the three path values are
					// trimmed; Language, LargeFont and JTEStatus keep surrounding spaces.
					if (line.startsWith(JDF_FULL_PATH))
						setJdfFullPath(value.trim());
					else if (line.startsWith(JDF_DEVICE_CAPABILITIES_FULL_PATH))
						setJdfDeviceCapabilitiesFullPath(value.trim());
					else if (line.startsWith(MEDIA_CATALOG_FULL_PATH))
						setMediaCatalogFullPath(value.trim());
					else if (line.startsWith(LANGUAGE))
						setLanguage(value);

					else if (line.startsWith(HIGH_CONTRAST)) {
						// Only YES, in any letter case, turns high contrast on; any other value,
						// including an empty one, turns it off.
						if (value.equalsIgnoreCase("YES"))
							setHighContrast(true);
						else
							setHighContrast(false);
					} else if (line.startsWith(LARGE_FONT))
						setLargeFont(value);
					else if (line.startsWith(JTE_STATUS))
						setStatus(value);
				}
			}
		}catch (FileNotFoundException e) {
			
		}
		catch (IOException e) {
		}
		catch (Exception e)
		{
		}
		// Reached even when reading failed. A missing file leaves every field unchanged, and a
		// failure partway through keeps the settings already applied from earlier lines.
		inUse = true;
	}

	/**
	 * writes out the ini file to disk
	 * 
	 * @param bInUse
	 * @return void
	 */
	public void saveIniFile(boolean bInUse) {
		try {
			
			// FileWriter truncates the existing file, so each save rebuilds it entirely from the
			// in-memory fields and drops any other lines it held.
			FileWriter fileWriter = new FileWriter(getIniFilePath());
			BufferedWriter f = new BufferedWriter(fileWriter);
			PrintWriter p = new PrintWriter(f, true);
			String tmp = "";

			tmp = JDF_FULL_PATH + "=" + getJdfFullPath().trim();
			p.println(tmp);
			tmp = JDF_DEVICE_CAPABILITIES_FULL_PATH + "=" + getJdfDeviceCapabilitiesFullPath().trim();
			p.println(tmp);
			tmp = MEDIA_CATALOG_FULL_PATH + "=" + getMediaCatalogFullPath().trim();
			p.println(tmp);
			tmp = LANGUAGE + "=" + getLanguage();
			p.println(tmp);
			if (isHighContrast())
				tmp = HIGH_CONTRAST + "=YES";
			else
				tmp = HIGH_CONTRAST + "=NO";
			p.println(tmp);
			tmp = LARGE_FONT + "=" + getLargeFont();
			p.println(tmp);
			tmp = JTE_STATUS + "=" + getStatus();
			p.println(tmp);

			Iterator<String> it = errorList.iterator();
			// Entries are joined with commas and no trailing comma: ["A","B"] gives "Errors=A,B",
			// and an empty list gives "Errors=".
			tmp = ERRORS + "=";
			while (it.hasNext()) {
				String value = it.next();
				tmp = tmp + value;
				if (it.hasNext())
					tmp = tmp + ",";
			}

			p.println(tmp);
			p.flush();
			f.flush();
			fileWriter.flush();

			p.close();
			f.close();
			fileWriter.close();
		} catch (FileNotFoundException e) {
			// Failures are only printed; since the file was truncated on opening, it may be left
			// empty or partial, and inUse is still updated below.
			System.out.println("IOException: " + e.getMessage());
		} catch (IOException e) {
			System.out.println("IOException: " + e.getMessage());
		} catch (Exception e) {
		} 
		
		inUse = bInUse;
	}

	// getters and setters
	// ===================
	public String getIniFilePath() {
		return iniFilePath;
	}

	public void setIniFilePath(String iniFilePath) {
		this.iniFilePath = iniFilePath;
	}

	public String getJdfFullPath() {
		return jdfFullPath;
	}

	public void setJdfFullPath(String jdfFullPath) {
		this.jdfFullPath = jdfFullPath;
	}

	public String getJdfDeviceCapabilitiesFullPath() {
		return jdfDeviceCapabilitiesFullPath;
	}

	public void setJdfDeviceCapabilitiesFullPath(String jdfDeviceCapabilitiesFullPath) {
		this.jdfDeviceCapabilitiesFullPath = jdfDeviceCapabilitiesFullPath;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void addErrorFlag(String error) {
		if (!errorList.contains(error))
			errorList.add(error);
	}

	public boolean isHighContrast() {
		return highContrast;
	}

	public void setHighContrast(boolean highContrast) {
		this.highContrast = highContrast;
	}

	public String getLargeFont() {
		return largeFont;
	}

	public void setLargeFont(String largeFont) {
		this.largeFont = largeFont;
	}

	public String getMediaCatalogFullPath() {
		return mediaCatalogFullPath;
	}

	public void setMediaCatalogFullPath(String mediaCatalogFullPath) {
		this.mediaCatalogFullPath = mediaCatalogFullPath;
	}

	/**
	 * A null path makes the File constructor throw NullPointerException, which is reported here as
	 * false.
	 */
	public boolean ifFileExist(String filePath) {
		try {
			File tmpFile = new File(filePath);
			return tmpFile.exists();
		} catch (NullPointerException ex) {
			return false;
		}
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * gets the user application directory which is home on Mac and appdata on Windows. If the directory doesn't
	 * exists, it tries to create it. If it can't create it, it returns the base directory.
	 * 
	 * @return String the user dir on the file system
	 */
	public static String getUserDir() {
		
		String ret = null;

		String userDir = null;
		// A base directory is picked only when os.name contains windows or mac: the APPDATA
		// environment variable on Windows, the home directory on Mac.
		if (System.getProperty("os.name").toLowerCase().indexOf("windows") > -1) {
			userDir = System.getenv("APPDATA");
		} else if (System.getProperty("os.name").toLowerCase().indexOf("mac") > -1) {
			userDir = System.getProperty("user.home");
		}
		ret = userDir + WORKING_PATH;

		File file = new File(ret);
		if (file.exists() && file.isDirectory()) {
			return ret;
		} else {
			try{
				// If mkdirs returns false, the base directory without WORKING_PATH is returned
				// instead, such as the APPDATA value alone.
				if (!file.mkdirs()) {
					// could not create the working directory, fall back to the base directory
						ret = userDir;
				}
			}
			catch(Exception e){
			}
			
			return ret;
		}
	}
}
