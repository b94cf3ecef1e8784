/*
 * Command-line tool that runs a SQL script file through SQLProcessor. It warns if the license is
 * not permanent, checks the options, opens the file in the requested or default encoding, and runs
 * it. With -V it prints counts of statements, errors and the last start line. The processor is
 * always disconnected, which commits, and the reader is always closed.
 */
import com.bramemex.db2.LumLicense;
import com.bramemex.recexui.Messages;
import com.bramemex.util.misc.CommandLine;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class arysql {
    public static void main(String[] args) {
	SQLProcessor sqlProcessor = null;
	LineNumberReader lnr = null;
	InputStreamReader isr = null;
	FileInputStream fis = null;
	FileReader fr = null;

	try {
	    // warn when the license is not permanent (-1)
	    int license = LumLicense.validateLicense();
	    if (license != -1) {
		    String msg = Messages.getMessage("RecoveryWizard.Trial_will_expire_in__898", new Integer(license));
		    System.err.println(msg);
	    }

	    // Options used below: -d database, -f script file, -u user, -p password, -W file encoding,
	    // -V verbose, -s stop on first error, -h help, -v version.
	    CommandLine line = new CommandLine(args, "d:f:hp?su:vVW:");

	    if (line.containsKey("h")) {
		System.out.println(Messages.getMessage("arysql.version"));
		System.out.println(Messages.getMessage("arysql.usage"));
		System.out.println(Messages.getMessage("arysql.help"));
		System.exit(0);
	    }

	    if (line.containsKey("v")) {
		System.out.println(Messages.getMessage("arysql.version"));
		System.exit(0);
	    }

	    // A missing -d or -f throws IllegalArgumentException, which the outer handler reports
	    // together with the usage text.
	    if (line.getValue("d") == null) {
		String msg = Messages.getMessage("ARY1408E", "d");
		throw new IllegalArgumentException(msg);
	    }

	    if (line.getValue("f") == null) {
		String msg = Messages.getMessage("ARY1408E", "f");
		throw new IllegalArgumentException(msg);
	    }

	    // Check if a password was supplied without a user name:
	    if (line.getValue("p") != null && line.getValue("u") == null) {
		String msg = Messages.getMessage("ARY1412E");
		throw new IllegalArgumentException(msg);
	    }

	    sqlProcessor = new SQLProcessor(line.getValue("d"), line
		    .getValue("u"), line.getValue("p"));

	    // set print options
	    sqlProcessor.setVerbose(line.containsKey("V"));
	    sqlProcessor.setStopOnError(line.containsKey("s"));

	    if (line.getValue("W") != null) {
		// use character encoding for input file:
		fis = new FileInputStream(line.getValue("f"));
		isr = new InputStreamReader(fis, line.getValue("W"));
		lnr = new LineNumberReader(isr);
	    } else {
		// use platform default encoding for input file:
		fr = new FileReader(line.getValue("f"));
		lnr = new LineNumberReader(fr);
	    }

	    try {
		// With -s, the first failing statement ends the run here and its start line is reported by
		// the generic handler below.
		sqlProcessor.process(lnr);

		if (line.containsKey("V")) {
		    String msg = Messages.getMessage("ARY1413I", new Integer(
			    sqlProcessor.getStmtCount()));
		    System.out.println(msg);

		    msg = Messages.getMessage("ARY1414I", new Integer(
			    sqlProcessor.getStmtErrors()));
		    System.out.println(msg);

		    msg = Messages.getMessage("ARY1415I", new Integer(
			    sqlProcessor.getLineNumber()));
		    System.out.println(msg);
		}
	    } catch (ClassNotFoundException e) {
		System.err.println(Messages.getMessage("ARY1416E"));
	    } catch (Exception e) {
		System.err.println(e.getMessage());
		String msg = Messages.getMessage("ARY1411E", new Integer(
			sqlProcessor.getLineNumber()));
		System.err.println(msg);
	    }
	} catch (IllegalArgumentException e) {
	    System.err.println(e.getMessage());
	    System.err.println(Messages.getMessage("arysql.usage"));
	} catch (UnsatisfiedLinkError e) {
	    System.err.println(Messages.getMessage("ARY1402E"));
	} catch (Exception e) {
	    System.err.println(e.getMessage());
	} finally {
	    // Because disconnect commits, statements that succeeded before a stop-on-error failure are
	    // still kept.
	    if (sqlProcessor != null) {
		try {
		    sqlProcessor.disconnect();
		} catch (Exception e) {
		    System.err.println(e.getMessage());
		}
	    }

	    // Closing the LineNumberReader also closes the FileReader or the InputStreamReader and
	    // FileInputStream beneath it.
	    if (lnr != null) {
		try {
		    lnr.close();
		} catch (IOException e) {
		}
	    }
	}
    }
}
