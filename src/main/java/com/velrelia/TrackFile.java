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
 * Header fields of a track file, plus the track's points in file order.
 */
public class TrackFile extends DataFile<TrackPoint> {
	
	protected String datum;
	protected int reserved;
	protected int width, color;
	protected String description;
	protected int skip;
	protected TrackType type;
	protected TrackFill fill;
	protected int fillColor;
	protected int timezoneOffset;
	
	private static final long serialVersionUID = 1L;
	
	public TrackFile() {
		clear();
	}
	
	/**
	 * Resets the point list and header to defaults: width 1, LINE type, SOLID fill, empty
	 * description, zero offset.
	 */
	public void clear() {
		super.clear();
		
		reserved = 0;
		try {
			// The current VelreLia datum is used when available; on OziException it falls back
			// to "WGS84".
			datum = OziAPI.getMapDatum();
		} catch (OziException e) {
			datum = "WGS84";
		}
		width = 1;
		color = 0;
		description = "";
		skip = 0;
		type = TrackType.LINE;
		fill = TrackFill.SOLID;
		fillColor = 0;
		timezoneOffset = 0;
	}
	
	/**
	 * Reads in the track file data from the specified track file.
	 * 
	 * @param pathname Path of the track file to open
	 * @throws OziException if a general exception occurs.
	 */
	public void read(String pathname) throws OziException {
		try {
			read(new FileInputStream(pathname));
		} catch (IOException e) {
			throw new OziException(e);
		}
	}
	
	/**
	 * Reads in the track file data from the specified track file.
	 * 
	 * @param file File object for the track file to open
	 * @throws OziException if a general exception occurs.
	 */
	public void read(File file) throws OziException {
		try {
			read(new FileInputStream(file));
		} catch (IOException e) {
			throw new OziException(e);
		}
	}
	
	/**
	 * Reads in the track file data from the specified input stream.
	 * 
	 * This method provides support for Android assets and other custom data sources.
	 * The other methods are usually easier to use.
	 * 
	 * @param input InputStream for the data
	 * @throws OziException if a general exception occurs.
	 */
	public void read(InputStream input) throws OziException {
		LineNumberReader in = null;
		// Clearing first keeps points from an earlier read out of this one. On failure, the points
		// parsed before the bad line remain.
		clear();
		
		try {
			in = new LineNumberReader(new InputStreamReader(input, C));
			String line = in.readLine();
			if (!"VelreLia Track Point File Version 2.1".equals(line))
				throw newOziException(in);
			line = in.readLine();
			if (line == null)
				throw newOziException(in);
			datum = line;
			line = in.readLine();
			// Only the feet line is accepted, so altitudes are always in feet.
			if (!"Altitude is in Feet".equals(line))
				throw newOziException(in);
			line = in.readLine();
			if (line == null)
				throw newOziException(in);
			Scanner s = newScanner(line).useDelimiter("\\s+");
			if (!"Reserved".equals(s.next()))
				throw newOziException(in);
			reserved = s.nextInt();
			line = in.readLine();
			if (line == null)
				throw newOziException(in);
			// Track line: the first field is ignored (write() emits 0), then eight settings. Extra
			// fields are rejected.
			s = newScanner(line);
			s.nextInt();	// Dummy
			width = s.nextInt();
			color = s.nextInt();
			// This undoes the comma escaping that write() applies to the description.
			description = unescapeCommas(s.next());
			skip = s.nextInt();
			// Type and fill numbers outside their enums throw OziException, which is caught and
			// wrapped below.
			type = TrackType.intToEnum(s.nextInt());
			fill = TrackFill.intToEnum(s.nextInt());
			fillColor = s.nextInt();
			timezoneOffset = s.nextInt();
			if (s.hasNext())
				throw newOziException(in);
			line = in.readLine();
			if (line == null)
				throw newOziException(in);
			s = newScanner(line);
			// The point count only presizes the list. The points actually kept are the lines that
			// follow, whatever their number.
			ensureCapacity(s.nextInt());
			if (s.hasNext())
				throw newOziException(in);
			
			while ((line = in.readLine()) != null) {
				s = newScanner(line);
				double lat = s.nextDouble();
				double lon = s.nextDouble();
				// Any non-zero flag starts a new section. 0 and -777.0 (no altitude) are the
				// fallbacks for these two fields.
				boolean newSection = getInt(s, 0) != 0;
				double alt = getDouble(s, OziAPI.UNKALT);
				Calendar date = getDate(s);
				// These skip the text date and time that write() adds after the numeric date. Only
				// the numeric date is used.
				skipNext(s);	// Dummy
				skipNext(s);	// Dummy
				if (s.hasNext())
					throw newOziException(in);
				
				// lat/lon are taken in the datum from the file header.
				add(new TrackPoint(newSection, new LatLon(datum, lat, lon), alt, date));
			}
		} catch (IOException e) {
			throw newOziException(in, e);
		} catch (NoSuchElementException e) {
			throw newOziException(in, e);
		} catch (OziException e) {
			throw newOziException(in, e);
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) { }
		}
	}
	
	/**
	 * Writes the track file data to the specified track file.
	 * 
	 * The track description will have commas escaped.
	 * 
	 * @param pathname Path of the track file to write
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
	 * Writes the track file data to the specified track file.
	 * 
	 * The track description will have commas escaped.
	 * 
	 * @param file File object for the track file to write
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
	 * Writes the track file data to the specified output stream.
	 * 
	 * The track description will have commas escaped.
	 * 
	 * This method provides support for Android assets and other custom data sources.
	 * The other methods are usually easier to use.
	 * 
	 * @param output OutputStream for the data
	 * @throws OziException if a general exception occurs (The original exception is provided as additional information).
	 */
	public void write(OutputStream output) throws OziException {
		PrintWriter out = new PrintWriter(new OutputStreamWriter(output, C));
		
		out.format(L, "VelreLia Track Point File Version 2.1%n");
		out.format(L, "%s%n", datum);
		out.format(L, "Altitude is in Feet%n");
		out.format(L, "Reserved %d%n", reserved);
		// The leading 0 fills the field that read() skips. Commas in the description are escaped
		// so it stays one field.
		out.format(L, "0,%d,%d,%s,%d,%d,%d,%d,%d%n", width, color, escapeCommas(description), skip, type.getInteger(), fill.getInteger(), fillColor, timezoneOffset);
		// Point count line, which read() uses only as a capacity hint.
		out.format("%d%n", size());
		
		for (TrackPoint tp : this) {
			LatLon ll = new LatLon(tp.getPosition(), datum);
			// Lat/lon use 7 decimals, the section flag is 1 or 0, and altitude has 1 decimal. The
			// same date follows twice: as the numeric field and as day-month-two-digit-year plus
			// HH:MM:SS text.
			out.format(L, "%.7f,%.7f,%d,%.1f,%.7f,%td-%<tb-%<ty,%<tT%n", ll.getLat(), ll.getLon(), (tp.isNewSection() ? 1 : 0), tp.getAltitude(), calendarToOziDate(tp.getDate()), tp.getDate());
		}
		
		// close() flushes before checkError() is read. This also closes the caller's stream.
		out.close();
		if (out.checkError())
			throw new OziException("Error writing file");
	}
	
	/**
	 * Displays the track on an VelreLia map.
	 * 
	 * Works by clearing the track with the specified track number.
	 * The track will then have coordinates as read from the file, and will use the indicated track type, color, width and description.
	 * Finally, the track will be shown and the map refreshed.
	 * 
	 * Be sure to note that this erases the data for an existing track, without confirmation.
	 * 
	 * @param trackNum Track number
	 * @throws OziException if trackNum is invalid
	 * @throws OziException if an error occurs displaying the track
	 */
	public void display(int trackNum) throws OziException {
		// The existing track is wiped first, before any settings or points are sent. Fill, fill
		// color and skip are not sent.
		OziAPI.clearTrack(trackNum);
		OziAPI.setTrackType(trackNum, type);
		OziAPI.setTrackColor(trackNum, color);
		OziAPI.setTrackWidth(trackNum, width);
		OziAPI.setTrackDescription(trackNum, description);
		for (TrackPoint tp : this)
			OziAPI.addTrackPoint(trackNum, tp);
		// The track is shown and the map refreshed only after every point has been added.
		OziAPI.showTrack(trackNum);
		OziAPI.refreshMap();
	}
	
	public String getDatum() { return datum; }
	public void setDatum(String datum) { this.datum = datum; }
	
	public int getReserved() { return reserved; }
	public void setReserved(int reserved) { this.reserved = reserved; }
	
	public int getTimezoneOffset() { return timezoneOffset; }
	public void setTimezoneOffset(int timezoneOffset) { this.timezoneOffset = timezoneOffset; }
	
	public int getTrackColor() { return color; }
	public void setTrackColor(int trackColor) { this.color = trackColor; }
	
	public String getTrackDesc() { return description; }
	public void setTrackDesc(String trackDesc) { this.description = trackDesc; }
	
	public TrackFill getTrackFill() { return fill; }
	public void setTrackFill(TrackFill trackFill) { this.fill = trackFill; }
	
	public int getTrackFillColor() { return fillColor; }
	public void setTrackFillColor(int trackFillColor) { this.fillColor = trackFillColor; }
	
	public int getTrackSkip() { return skip; }
	public void setTrackSkip(int trackSkip) { this.skip = trackSkip; }
	
	public TrackType getTrackType() { return type; }
	public void setTrackType(TrackType trackType) { this.type = trackType; }
	
	public int getTrackWidth() { return width; }
	public void setTrackWidth(int trackWidth) { this.width = trackWidth; }

}
