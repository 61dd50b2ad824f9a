/*
 * Checks LaunchGUI end to end by building shell scripts that log their calls, running the launcher
 * in a separate JVM and inspecting the record file, starting.log and the ini file. os.name is
 * overridden per run, which decides where starting.log goes. With Mac OS X it is home plus
 * IniFile.WORKING_PATH, and with Windows 10 it is under APPDATA. Because the scripts flood both
 * output streams, the launcher passes only if it keeps draining each child's output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Runs LaunchGUI.main in a child JVM, since it calls System.exit, with commands that append their
 * name and arguments to a record file and print more than a pipe holds.
 */
public class LaunchGUITest {
	/**
	 * Passed to the child as os.name, so these tests run the Mac branch on any host.
	 */
	private static final String MAC = "Mac OS X";
	/**
	 * Each test compares the ini file with this text afterwards, to show the launcher leaves it
	 * unchanged.
	 */
	private static final String INI = "Language=de_DE\nHighContrast=YES\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/**
	 * Reassigned in the last test to a plain file, so it cannot be final.
	 */
	private File home;
	private File record;
	private File ini;

	@Before
	public void setUp() throws Exception {
		home = tmp.newFolder("home");
		record = new File(tmp.getRoot(), "record.txt");
		ini = tmp.newFile("job.ini");
		Files.writeString(ini.toPath(), INI);
	}

	private String script(String name, int exit) throws Exception {
		File f = new File(tmp.getRoot(), name);
		// "$*" is empty when no arguments are given, so such a call is recorded as the name plus a
		// trailing space, e.g. "start.sh ".
		Files.writeString(f.toPath(), "#!/bin/sh\necho \"" + name + " $*\" >> '" + record + "'\nseq 20000\nseq 20000 >&2\nexit " + exit + "\n");
		assertTrue(f.setExecutable(true));
		return f.getPath();
	}

	/** Runs the launcher with user.home set to home and APPDATA to home/AppData; returns its stdout. */
	private String launch(String os, String... args) throws Exception {
		// Reuses the test JVM's own java binary and classpath so the child can load LaunchGUI and
		// IniFile.
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Dos.name=" + os, "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), "LaunchGUI"));
		cmd.addAll(Arrays.asList(args));
		// Merging stderr into stdout lets one read drain both streams.
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		pb.environment().put("APPDATA", new File(home, "AppData").getPath());
		Process p = pb.start();
		String out = new String(p.getInputStream().readAllBytes());
		// Reading all output before waitFor keeps the child from blocking on a full pipe; the
		// output doubles as the failure message.
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	private String log(File base) throws Exception {
		// The base path and WORKING_PATH are joined as plain strings, not as parent and child path
		// parts.
		return Files.readString(new File(base + IniFile.WORKING_PATH, "starting.log").toPath());
	}

	private List<String> recorded() throws Exception {
		return Files.readAllLines(record.toPath());
	}

	@Test
	public void fourArgumentsRunStartThenGuiWithIniFileThenStop() throws Exception {
		launch(MAC, script("start.sh", 0), script("gui.sh", 0), ini.getPath(), script("stop.sh", 0));
		// Start and stop get no arguments and the GUI gets only the ini path, in that order.
		assertEquals(Arrays.asList("start.sh ", "gui.sh " + ini, "stop.sh "), recorded());
		assertTrue(log(home).contains("start tomcat process exit value:    0"));
		assertEquals(INI, Files.readString(ini.toPath()));
	}

	@Test
	public void twoArgumentsRunOnlyTheGuiAndLogItsExitValue() throws Exception {
		launch(MAC, script("gui.sh", 3), ini.getPath());
		assertEquals(Arrays.asList("gui.sh " + ini), recorded());
		// The GUI's exit value 3 is logged but does not change the launcher's own exit code, which
		// launch requires to be 0.
		assertTrue(log(home).endsWith("flex process exit value:3"));
		assertEquals(INI, Files.readString(ini.toPath()));
	}

	@Test
	public void wrongNumberOfArgumentsIsLoggedUnderAppDataAndRunsNothing() throws Exception {
		String start = script("start.sh", 0);
		launch("Windows 10", start, "gui.sh", ini.getPath());
		// Three arguments take the error branch, and each argument is appended after "First
		// argument" with no separator.
		assertEquals("WRONG NUMBER OF PARAMETERS!First argument" + start + "First argumentgui.shFirst argument" + ini,
				log(new File(home, "AppData")));
		// No record file means no script ran.
		assertFalse(record.exists());
	}

	@Test
	public void logFallsBackToTheBaseDirOrFailsWithIOException() throws Exception {
		// A plain file with this name in home makes the launcher write starting.log directly in
		// home.
		assertTrue(new File(home, "Northwind").createNewFile());
		launch(MAC);
		assertEquals("WRONG NUMBER OF PARAMETERS!", Files.readString(new File(home, "starting.log").toPath()));

		home = tmp.newFile("plain");
		// With home itself a plain file the log cannot be written, yet the launcher still prints
		// the IOException and exits 0.
		assertTrue(launch(MAC).startsWith("IOException: "));
	}
}
