package com.velrelia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Represents the data from an VelreLia Route file.
 * Provides clear, read, and write methods.
 * See {@link DataFile} for more general information on how to read and write Velrelia data.
 */
public class RouteFile extends DataFile<Route> {
	
	/**
	 * Map datum of the route points.
	 */
	protected String datum;
	
	/**
	 * Not used.
	 */
	protected int reserved1, reserved2;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Initializes as empty.
	 */
	public RouteFile() {
		// Every field starts from the same defaults that read() later begins from.
		clear();
	}
	
	/**
	 * Empties (clears) the data, initializing the route file from a clean slate.
	 * 
	 * This will result in a blank route file with no route data, and fixed constants for the format type and version.
	 */
	public void clear() {
		// The inherited route list is emptied first, then the header fields below are reset.
		super.clear();
		
		try {
			// The datum comes from VelreLia when it can be read; if that call throws
			// OziException, "WGS84" is used instead.
			datum = OziAPI.getMapDatum();
		} catch (OziException e) {
			datum = "WGS84";
		}
		// Both reserved values stay -1 until a file supplies its own.
		reserved1 = reserved2 = OziAPI.DEFVAL;
	}
	
	/**
	 * Opens the specified file and reads in the route file data.
	 * See {@link DataFile#clear} for more information about how unambiguous assignments are resolved.
	 * 
	 * @param pathname Path of the route file to open
	 * @throws OziException if a general exception occurs (The original exception is provided as additional information).
	 */
	public void read(String pathname) throws OziException {
		try {
			// The stream opened here is closed by read(InputStream) when it closes its reader. A
			// missing file arrives as an IOException and is wrapped in OziException.
			read(new FileInputStream(pathname));
		} catch (IOException e) {
			throw new OziException(e);
		}
	}
	
	/**
	 * Opens the specified file and reads in the route file data.
	 * See {@link DataFile#clear} for more information about how unambiguous assignments are resolved.
	 * 
	 * @param file File object for the route file to open
	 * @throws OziException if a general exception occurs (The original exception is provided as additional information).
	 */
	public void read(File file) throws OziException {
		try {
			read(new FileInputStream(file));
		} catch (IOException e) {
			throw new OziException(e);
		}
	}
	
	/**
	 * Reads in the route file data from the specified input stream.
	 * See {@link DataFile#clear} for more information about how unambiguous assignments are resolved.
	 * 
	 * This method provides support for Android assets and other custom data sources.
	 * The other methods are usually easier to use.
	 * 
	 * @param input InputStream for the data
	 * @throws OziException if a general exception occurs (The original exception is provided as additional information).
	 */
	public void read(InputStream input) throws OziException {
		LineNumberReader in = null;
		// Clearing first keeps routes from an earlier read out of this one. If parsing fails
		// partway, the routes added before the bad line stay in the list.
		clear();
		
		try {
			in = new LineNumberReader(new InputStreamReader(input, C));
			String line = in.readLine();
			// The header must match exactly. An empty stream also fails, because readLine()
			// returns null.
			if (!"VelreLia Route File Version 1.0".equals(line))
				throw newOziException(in);
			line = in.readLine();
			if (line == null)
				throw newOziException(in);
			// The second line is kept verbatim as the datum, and every point's lat/lon below is
			// taken in it.
			datum = line;
			
			line = in.readLine();
			if (line == null)
				throw newOziException(in);
			// The two "Reserved" header lines split on whitespace, so "Reserved 1" gives 1. Data
			// lines use the scanner's default delimiter.
			Scanner s = newScanner(line).useDelimiter("\\s+");
			if (!"Reserved".equals(s.next()))
				throw newOziException(in);
			reserved1 = s.nextInt();
			
			line = in.readLine();
			if (line == null)
				throw newOziException(in);
			s = newScanner(line).useDelimiter("\\s+");
			if (!"Reserved".equals(s.next()))
				throw newOziException(in);
			reserved2 = s.nextInt();
			
			Route curr = null;
			// Each remaining line must be an R line or a W line. Any other line type, including a
			// blank line, rejects the file.
			while ((line = in.readLine()) != null) {
				String lineType;
				s = newScanner(line);
				lineType = s.next();
				if ("R".equals(lineType)) {
					// The stored route number is ignored. write() renumbers routes from their
					// order.
					s.nextInt();	// Dummy
					String name = s.next();
					String description = s.next();
					int color = s.nextInt();
					// Later W lines attach to this route until the next R line.
					curr = new Route(name, description, color);
					add(curr);
				} else if ("W".equals(lineType)) {
					// A route point must follow a route line
					if (curr == null)
						throw newOziException(in);
					// These two fields hold the route and point numbers that write() emits. On
					// reading, a point's place comes from line order.
					s.nextInt();	// Dummy
					s.nextInt();	// Dummy
					int waypointNumber = s.nextInt();
					String name = s.next();
					double lat = s.nextDouble();
					double lon = s.nextDouble();
					Calendar date = getDate(s);
					int symbol = s.nextInt();
					// write() always puts 0 in this field.
					s.nextInt();	// Dummy
					int displayFormat = s.nextInt();
					int foreColor = s.nextInt();
					int backColor = s.nextInt();
					String description = s.next();
					int pointerDir = s.nextInt();
					int garminFormat = s.nextInt();
					// A W line with extra trailing fields is rejected.
					if (s.hasNext())
						throw newOziException(in);
					
					curr.add(new RoutePoint(waypointNumber, name, new LatLon(datum, lat, lon), date, symbol, displayFormat, foreColor, backColor, description, pointerDir, garminFormat));
				} else
					throw newOziException(in);
			}
		} catch (IOException e) {
			throw newOziException(in, e);
		} catch (NoSuchElementException e) {
			throw newOziException(in, e);
		} catch (OziException e) {
			// This also catches the OziExceptions thrown inside the try block, so they are wrapped
			// once more.
			throw newOziException(in, e);
		} finally {
			// in stays null if the reader could not be built. Errors from closing are ignored
			// because the data has already been parsed.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) { }
		}
	}
	
	/**
	 * Writes the route file data to the specified file.
	 * 
	 * @param pathname Path of the route file to write
	 * @throws OziException if a general exception occurs (The original exception is provided as additional information).
	 */
	public void write(String pathname) throws OziException {
		try (FileOutputStream output = new FileOutputStream(pathname)) {
			write(output);
		} catch (IOException e) {
			throw new OziException(e);
		}
	}
	
	/**
	 * Writes the route file data to the specified file.
	 * 
	 * @param file File object for the route file to write
	 * @throws OziException if a general exception occurs (The original exception is provided as additional information).
	 */
	public void write(File file) throws OziException {
		try (FileOutputStream output = new FileOutputStream(file)) {
			write(output);
		} catch (IOException e) {
			throw new OziException(e);
		}
	}
	
	/**
	 * Writes the route file data to the specified output stream.
	 * 
	 * This method provides support for Android assets and other custom data sources.
	 * The other methods are usually easier to use.
	 * 
	 * @param output OutputStream for the data
	 * @throws OziException if a general exception occurs (The original exception is provided as additional information).
	 */
	public void write(OutputStream output) throws OziException {
		// PrintWriter swallows IOExceptions, so checkError() after close() is the only way a write
		// failure is detected.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(output, C));
		
		out.format(L, "VelreLia Route File Version 1.0%n");
		out.format(L, "%s%n", datum);
		out.format(L, "Reserved %d%n", reserved1);
		out.format(L, "Reserved %d%n", reserved2);
		// Routes are numbered from 0 and points from 1 within each route. For example, the third
		// point of the second route starts "W,1,3,".
		int rNum = 0;
		for (Route r : this) {
			out.format(L, "R,%d,%s,%s,%d%n", rNum, r.getName(), r.getDescription(), r.getColor());
			int rpNum = 1;
			for (RoutePoint rp : r) {
				// A point may hold any Position type, so it is turned into a LatLon in the file's
				// datum here to get lat and lon.
				LatLon ll = new LatLon(rp.getPosition(), datum);
				out.format(L, "W,%d,%d,%d,%s,%.7f,%.7f,%.7f,%d,0,%d,%d,%d,%s,%d,%d%n",
						rNum, rpNum, rp.getWaypointNumber(), rp.getName(),
						ll.getLat(), ll.getLon(),
						calendarToOziDate(rp.getDate()),
						rp.getSymbol(), rp.getDisplayFormat(), rp.getForeColor(), rp.getBackColor(), rp.getDescription(),
						rp.getPointerDir(), rp.getGarminFormat());
				rpNum++;
			}
			rNum++;
		}
		
		// close() flushes before checkError() is read, so errors from the final flush are caught.
		// This also closes the caller's stream.
		out.close();
		if (out.checkError())
			throw new OziException("Error writing file");
	}
	
	/**
	 * Gets the map datum.
	 * 
	 * @return Map datum
	 */
	public String getDatum() { return datum; }
	
	/**
	 * Sets the map datum.
	 * 
	 * @param datum Map datum
	 */
	public void setDatum(String datum) { this.datum = datum; }
	
	/**
	 * Gets reserved field.
	 * 
	 * @return Reserved field
	 */
	public int getReserved1() { return reserved1; }
	
	/**
	 * Sets reserved field.
	 * 
	 * @param reserved Reserved field
	 */
	public void setReserved1(int reserved) { reserved1 = reserved; }
	
	/**
	 * Gets reserved field.
	 * 
	 * @return Reserved field
	 */
	public int getReserved2() { return reserved2; }
	
	/**
	 * Sets reserved field.
	 * 
	 * @param reserved Reserved field
	 */
	public void setReserved2(int reserved) { reserved2 = reserved; }
}
