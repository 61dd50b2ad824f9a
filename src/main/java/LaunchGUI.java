/*
 * Starts the GUI from the command line and records progress in starting.log, in the directory from
 * IniFile.getUserDir. With four arguments it runs a start command, waits for it, loads the ini
 * file, runs the GUI with the ini path as its argument, then runs a stop command. With two
 * arguments it only runs the GUI. A GUI exit code of -1 marks the ini file with status ERROR and
 * an error flag. The outcomes handled in main end in System.exit(0).
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Launches the JTE java gui.
 * 
 */
public class LaunchGUI {
	public static final String copyrightText = "Licensed Materials - Property of Northwind Labs.  Package:  com.northwind.  Copyright Northwind Labs 2009.  All rights reserved.";

	public static void main(String[] args) {
		  BufferedWriter br;
		try {
			String fileSeparator = java.lang.System.getProperty("file.separator");

			// FileWriter replaces any earlier log, and entries are written without line breaks, so
			// they run together on one line.
			br = new BufferedWriter(new FileWriter(IniFile.getUserDir() + fileSeparator + "starting.log"));
			
			String os = (System.getProperty("os.name")).toLowerCase(); 
			
			try {
				// expect either 4 or 2 start parameters
				if ((args.length == 4) || (args.length == 2)) {
					if (args.length == 4) {
						// args[0] = full path to the tomcat start command
						// args[1] = full path to the gui
						// args[2] = ini file
						// args[3] = full path to the tomcat stop command
						String[] cmd;
						String[] cmd1;
						br.write("First argument" + args[0]);
						
						// When os.name contains mac, the start and stop commands run directly;
						// otherwise each is passed to cmd.exe /c.
						if (os.indexOf( "mac" ) >= 0) {
							cmd = new String[1];
							cmd[0]=args[0];
							cmd1 = new String[1];
							cmd1[0]=args[3];
						}
						else {
							cmd = new String[3];
							cmd[0]="cmd.exe";
							cmd[1]="/c";
							cmd[2]=args[0];
							cmd1 = new String[3];
							cmd1[0]="cmd.exe";
							cmd1[1]="/c";
							cmd1[2]=args[3];
						}
						
						// inheritIO sends the child's output to this console, and waitFor blocks
						// until the start command itself exits.
						Process tomcatStart = new ProcessBuilder(cmd).inheritIO().start();
						tomcatStart.waitFor();
						br.write("start tomcat process exit value:    " + tomcatStart.exitValue());
						
						// load the ini file
						IniFile iniFile = new IniFile();
						// The ini file is read before the GUI runs, so a later save writes back
						// those earlier values with only the status and error flag changed.
						iniFile.setIniFilePath(args[2]);
						iniFile.loadIniFile();

						// start wrapper
						String[] cmd2 = { args[1], args[2] };

						Process flex = new ProcessBuilder(cmd2).inheritIO().start();
						flex.waitFor();
						
						// -1 is the only exit code treated as failure here; the error is saved
						// with inUse false, and the stop command runs before exiting.
						if (flex.exitValue()==-1)
						{
							iniFile.setStatus(IniFile.STATUS_ERROR);
							iniFile.addErrorFlag("ERROR_TOMCAT");
							iniFile.saveIniFile(false);
							br.close();
							
							//	stop tomcat
							Process tomcatStop = new ProcessBuilder(cmd1).inheritIO().start();
							tomcatStop.waitFor();
							tomcatStart.destroy();
							System.exit(0);
						}
							
						Process tomcatStop = new ProcessBuilder(cmd1).inheritIO().start();

						tomcatStop.waitFor();

						// A nonzero exit from the stop command makes main destroy both process
						// handles before exiting.
						if (tomcatStop.exitValue() != 0) {
							tomcatStart.destroy();
							tomcatStop.destroy();
							br.close();
							System.exit(0);
						}
					} else if (args.length == 2) {
						String[] cmd2 = { args[0], args[1] };
						br.write("Second argument" + args[0] + args[1]);
						
						// In this mode the GUI starts before the ini file is loaded, and args[1]
						// is both the GUI's argument and the ini path.
						Process flex = new ProcessBuilder(cmd2).inheritIO().start();
						IniFile iniFile = new IniFile();
						iniFile.setIniFilePath(args[1]);
						iniFile.loadIniFile();
						flex.waitFor();
						
						if (flex.exitValue()==-1)
						{
							iniFile.setStatus(IniFile.STATUS_ERROR);
							iniFile.addErrorFlag("ERROR_TOMCAT");
							iniFile.saveIniFile(false);
							br.close();
							System.exit(0);
						}
						br.write("flex process exit value:" + flex.exitValue());

					}
				} else {
					br.write("WRONG NUMBER OF PARAMETERS!");
					for (int i = 0; i < args.length; i++) {
						br.write("First argument" + args[i]);
					}
				}
			} catch (IOException ioe) {
				br.write("CAUGHT EXCEPTION: " + ioe.getMessage());
			} catch (InterruptedException ie) {
				br.write("IOException: " + ie.getMessage());
			}
			
			br.close();
			System.exit(0);
		} catch (IOException i) {
			System.out.println("IOException: " + i.getMessage());
		}
	}
}
