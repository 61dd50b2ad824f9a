/*
 * Tests IniFile's load and save by writing text to a temporary file, pointing a fresh IniFile at
 * it and reading back getters or file lines. The assertions fix the parse rules: blank and unknown
 * lines are ignored, values are trimmed, and text after a second '=' is dropped. They also fix the
 * save rules: keys go out in a fixed order, absent keys are written empty and each error flag
 * appears once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each call gets its own new temporary file; the path must be set before loadIniFile or there
	 * is nothing to read.
	 */
	private IniFile load(String text) throws Exception {
		File f = tmp.newFile();
		Files.writeString(f.toPath(), text);
		IniFile ini = new IniFile();
		ini.setIniFilePath(f.getPath());
		ini.loadIniFile();
		return ini;
	}

	@Test
	public void loadSetsEachKeyAndSkipsBlankAndUnknownLines() throws Exception {
		// The leading newline tests a blank line, the padded values test trimming while the inner
		// space of "/a b.jdf" is kept, and "Language=a=b" yields only "a".
		IniFile ini = load("\nJdfFullPath=  /a b.jdf \nUnknown=x\nJdfDeviceCapabilitiesFullPath= /caps.xml\n"
				+ "MediaCatalogFullPath=/media.xml \nLanguage=a=b\nHighContrast=yEs\nLargeFont=150\nJTEStatus=START\n");
		assertEquals("/a b.jdf", ini.getJdfFullPath());
		assertEquals("/caps.xml", ini.getJdfDeviceCapabilitiesFullPath());
		assertEquals("/media.xml", ini.getMediaCatalogFullPath());
		assertEquals("a", ini.getLanguage());
		assertTrue(ini.isHighContrast());
		assertEquals("150", ini.getLargeFont());
		assertEquals(IniFile.STATUS_START, ini.getStatus());
		assertTrue(ini.isInUse());

		// Reloading the same object shows that any value other than a case-insensitive "yes", here
		// "on", turns the flag back off.
		Files.writeString(new File(ini.getIniFilePath()).toPath(), "HighContrast=on\n");
		ini.loadIniFile();
		assertFalse(ini.isHighContrast());
	}

	@Test
	public void missingFileLeavesDefaultsAndSetsInUse() {
		IniFile ini = new IniFile();
		ini.setIniFilePath(new File(tmp.getRoot(), "missing.ini").getPath());
		ini.loadIniFile();
		assertEquals("", ini.getJdfFullPath());
		assertEquals("en_US", ini.getLanguage());
		assertFalse(ini.isHighContrast());
		assertEquals(IniFile.NORMAL, ini.getLargeFont());
		assertEquals("", ini.getStatus());
		assertTrue(ini.isInUse());
	}

	@Test
	public void saveAfterGuiFailureWritesErrorStatusAndEachFlagOnce() throws Exception {
		// Unknown=x is read but never written back, and the device-capabilities and media keys are
		// absent, so they are saved as empty values.
		IniFile ini = load("JdfFullPath=/a.jdf\nLanguage=de_DE\nHighContrast=yes\nLargeFont=150\nJTEStatus=START\nUnknown=x\n");
		ini.setStatus(IniFile.STATUS_ERROR);
		ini.addErrorFlag("ERROR_TOMCAT");
		// Adding ERROR_TOMCAT twice must still produce a single entry in the Errors line.
		ini.addErrorFlag("ERROR_TOMCAT");
		ini.addErrorFlag("ERROR_JDF");
		ini.saveIniFile(false);
		assertEquals(Arrays.asList("JdfFullPath=/a.jdf", "JdfDeviceCapabilitiesFullPath=", "MediaCatalogFullPath=",
				"Language=de_DE", "HighContrast=YES", "LargeFont=150", "JTEStatus=ERROR", "Errors=ERROR_TOMCAT,ERROR_JDF"),
				Files.readAllLines(new File(ini.getIniFilePath()).toPath()));
		assertFalse(ini.isInUse());
	}
}
