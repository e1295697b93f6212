/*
 * Serves as the base of the program tests. Each test gets a fresh temporary folder, and path,
 * write and read work on names inside it. global fills a half-degree world raster from a function
 * of latitude and longitude. run calls a program and returns what it printed, restoring standard
 * output afterwards.
 */
package edu.renvedex;

import edu.renvedex.io.NetcdfIO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Runs programs on input written to a temporary folder and captures what they print. */
public abstract class ProgramTest {

	/**
	 * JUnit makes a new folder before each test and deletes it after.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	public interface Program {
		void run() throws Exception;
	}

	protected String path(String sName) {
		return new File(tmp.getRoot(), sName).getPath();
	}

	protected String write(String sName, String sText) throws IOException {
		// Parent folders are created, so names such as taxonomy/mammals.csv work.
		new File(path(sName)).getParentFile().mkdirs();
		Files.write(new File(path(sName)).toPath(), sText.getBytes());
		return path(sName);
	}

	protected String read(String sName) throws IOException {
		return new String(Files.readAllBytes(new File(path(sName)).toPath()));
	}

	public interface Field {
		double value(double dLat, double dLon);
	}

	// A global 0.5 degree raster written through the project's writer
	protected String global(String sName, Field fld) {
		// Row 0 is centred at 89.75 N and column 0 at 179.75 W. Rows step south and columns step
		// east by 0.5.
		double[][] rgd = new double[360][720];
		for (int i=0; i<360; i++) {
			for (int j=0; j<720; j++) {
				rgd[i][j] = fld.value(89.75 - 0.5 * i, -179.75 + 0.5 * j);
			}
		}
		new File(path(sName)).getParentFile().mkdirs();
		// The variable name is the file name with each non-word character replaced by an
		// underscore, so mask.nc gives mask_nc.
		NetcdfIO.writeNetCDF(rgd, sName.replaceAll("\\W", "_"), "NA", path(sName));
		return path(sName);
	}

	// What the program printed to standard output
	protected String run(Program prg) throws Exception {
		PrintStream prsOld = System.out;
		ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
		// Output is collected in memory with auto-flush.
		System.setOut(new PrintStream(bos1, true));
		try {
			prg.run();
		} finally {
			// Standard output is restored even when the program throws.
			System.setOut(prsOld);
		}
		return bos1.toString();
	}
}
