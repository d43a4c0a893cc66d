/*
 * Reads and writes a text list of waypoints and can show its entries on the map. A file has four
 * header lines: a fixed version line, the datum name, a "Reserved N" line and a GPS type line. One
 * line per waypoint follows, with 24 fields in a fixed order that read and write share. The datum,
 * reserved and gpsType fields are shared state: read overwrites them from the header and write
 * emits them, converting every position into that datum.
 */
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
 * Stores a list of Waypoints with some global fields.
 */
public class WaypointFile extends DataFile<Waypoint> {
    protected String datum;
    protected int reserved;
    protected String gpsType;
    
    private static final long serialVersionUID = 1;

    /**
     * Starts from clear, so the header fields have their defaults before any read.
     */
    public WaypointFile () {
        clear();
    }

    /**
     * Empties the list and restores the header defaults. The datum follows OziAPI.getMapDatum, and
     * falls back to "WGS84" when that call throws.
     */
    @Override
    public void clear() {
        super.clear();
        reserved = 0;
        try {
            datum = OziAPI.getMapDatum();
        } catch (OziException e) {
            // if we cannot get value from current map,
            // default to WGS84.
            datum = "WGS84";
        }
        gpsType = "";
    }

    /**
     * Opens the file and hands the stream to read(InputStream), which closes it. A failure to open
     * is rethrown as OziException.
     */
    public void read(File file) throws OziException {
        try {
            read(new FileInputStream(file));
        } catch (IOException e) {
            throw new OziException(e);
        }
    }

    /**
     * Does the same as read(File), but for a path given as a string.
     */
    public void read(String file) throws OziException {
        try {
            read(new FileInputStream(file));
        } catch (IOException e) {
            throw new OziException(e);
        }
    }

    /**
     * Calls clear first, so earlier waypoints are gone even if parsing fails, while waypoints
     * added before a bad line stay in the list. Each header line is checked in order, and a
     * missing line throws.
     */
    public void read(InputStream input) throws OziException {
        LineNumberReader in = null;
        clear();
        try {
            in = new LineNumberReader(new InputStreamReader(input, C));
            
            String line;
            Scanner s;
            
            line = in.readLine();
            if (!"VelreLia Waypoint File Version 1.1".equals(line))
                throw newOziException(in);
            
            line = in.readLine(); // datum
            if (line == null)
                throw newOziException(in);
            datum = line;
            
            line = in.readLine(); // reserved
            if (line == null)
                throw newOziException(in);
            // The line must start with the word Reserved followed by an int, as in "Reserved 2". A
            // non-numeric value raises InputMismatchException, a NoSuchElementException, which is
            // caught below.
            s = newScanner(line).useDelimiter("\\s+");
            if (!"Reserved".equals(s.next()))
                throw newOziException(in);
            reserved = s.nextInt();
            
            line = in.readLine(); // GPS type
            if (line == null)
                throw newOziException(in);
            gpsType = line;
            
            // Each remaining line becomes one waypoint. The first five columns are read directly
            // and throw when absent or malformed. The rest go through getInt, getDouble and
            // getString, with fallbacks such as OziAPI.DEFVAL, OziAPI.UNKALT and 0.
            while ((line = in.readLine()) != null) {
                // Wpt_number, Wpt_Name, Deg_Latitude, Deg_Longitude,
                // Date, Symbol, Status, Display_Format,
                // Symbol_Fore_Color, Symbol_Back_Color, Description, Pointer_Direction,
                // Garmin_Display_Format, Proximity_Distance, Altitude, Font_Size,
                // Font_Style, Symbol_Size, Proximity_Symbol_Position, Proximity_Time,
                // Proximity_OR_Route, File_Attachment_Name, Proximity_File_Attachment_Name,
                // Proximity_Symbol_Name
                s = newScanner(line);
                
                s.nextInt(); // waypoint number, not kept
                String name = unescapeCommas(s.next());
                double lat = s.nextDouble();
                double lon = s.nextDouble();
                // The date column is a number turned into a Calendar by oziDateToCalendar. write
                // uses calendarToOziDate for the reverse.
                Calendar date = oziDateToCalendar(s.nextDouble());
                
                int symbol = getInt(s, OziAPI.DEFVAL);
                skipNext(s); // field 'status', not kept
                int mapDisplayFormat = getInt(s, OziAPI.DEFVAL);
                int foreColor = getInt(s, OziAPI.DEFVAL);
                int backColor = getInt(s, OziAPI.DEFVAL);
                String description = unescapeCommas(getString(s));
                int pointerDirection = getInt(s, OziAPI.DEFVAL);
                int garminDisplayFormat = getInt(s, OziAPI.DEFVAL);
                int proximityDistance = getInt(s, OziAPI.DEFVAL);
                double altitude = getDouble(s, OziAPI.UNKALT);
                int fontSize = getInt(s, OziAPI.DEFVAL);
                int fontStyle = getInt(s, OziAPI.DEFVAL);
                int symbolSize = getInt(s, OziAPI.DEFVAL);
                int proximitySymbolPos = getInt(s, OziAPI.DEFVAL);
                double proximityTime = getDouble(s, 0);
                int proximityRoute = getInt(s, OziAPI.DEFVAL);
                String fileAttachmentName = unescapeCommas(getString(s));
                String proximityFileAttachmentName = unescapeCommas(getString(s));
                String proximitySymbolName = unescapeCommas(getString(s));
                
                // Any field after the 24th rejects the line and ends the read.
                if (s.hasNext())
                    throw newOziException(in);
                // Coordinates are interpreted in the datum read from the header, so the same
                // numbers under a different datum line yield a different LatLon.
                add(new Waypoint(name, symbol, new LatLon(datum, lat, lon),
                        altitude, date, 
                        mapDisplayFormat, pointerDirection, garminDisplayFormat,
                        foreColor, backColor,
                        proximityDistance,
                        description,
                        fontSize, fontStyle, symbolSize,
                        proximitySymbolPos, proximityTime, proximityRoute,
                        fileAttachmentName, proximityFileAttachmentName, proximitySymbolName));
            }
        } catch (IOException e) {
            // IO errors, missing or malformed tokens and OziExceptions, including those thrown
            // above by newOziException(in), are all rewrapped through newOziException together
            // with the reader.
            throw newOziException(in, e);
        } catch (NoSuchElementException e) {
            throw newOziException(in, e);
        } catch (OziException e) {
            throw newOziException(in, e);
        } finally {
            // Errors from close are swallowed, so they cannot replace the outcome of parsing.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * try-with-resources closes the file stream even if write(OutputStream), which also closes it,
     * throws.
     */
    public void write(File file) throws OziException {
        try (FileOutputStream output = new FileOutputStream(file)) {
            write(output);
        } catch (IOException e) {
            throw new OziException(e);
        }
    }

    public void write(String file) throws OziException {
        try (FileOutputStream output = new FileOutputStream(file)) {
            write(output);
        } catch (IOException e) {
            throw new OziException(e);
        }
    }

    /**
     * Writes the header from the current datum, reserved and gpsType values, then one line per
     * waypoint in iteration order.
     */
    public void write(OutputStream output) throws OziException {
        PrintWriter out = new PrintWriter(new OutputStreamWriter(output, C));
        
        out.format(L, "VelreLia Waypoint File Version 1.1%n");
        out.format(L, "%s%n", datum);
        out.format(L, "Reserved %d%n", reserved);
        out.format(L, "%s%n", gpsType);
        
        for (Waypoint wp : this) {
            // Converts each position into this file's datum, so every row matches the datum line
            // above it; read later assumes that datum for all rows.
            LatLon ll = new LatLon(wp.getPosition(), datum);
            
            // Lat, lon, date and proximity time keep 7 decimals and altitude keeps 1, so finer
            // values are rounded. The seventh column is the constant 1 for status. Text passes
            // through escapeCommas, which pairs with unescapeCommas in read.
            out.format(L, "%d,%s,%.7f,%.7f,%.7f,%d,1,%d,%d,%d,%s,%d,%d,%d,%.1f,%d,%d,%d,%d,%.7f,%d,%s,%s,%s%n",
                    wp.getNumber(),
                    escapeCommas(wp.getName()),
                    ll.getLat(),
                    ll.getLon(),
                    calendarToOziDate(wp.getDate()),
                    wp.getSymbol(),
                    // status lost
                    wp.getMapDisplayFormat(),
                    wp.getForeColor(),
                    wp.getBackColor(),
                    escapeCommas(wp.getDescription()),
                    wp.getPointerDirection(),
                    wp.getGarminDisplayFormat(),
                    wp.getProximityDistance(),
                    wp.getAltitude(),
                    wp.getFontSize(),
                    wp.getFontStyle(),
                    wp.getSymbolSize(),
                    wp.getProximitySymbolPos(),
                    wp.getProximityTime(),
                    wp.getProximityRoute(),
                    escapeCommas(wp.getFileAttachmentName()),
                    escapeCommas(wp.getProximityFileAttachmentName()),
                    escapeCommas(wp.getProximitySymbolName()));
        }
        
        // PrintWriter does not throw IO errors, so checkError after close is where write failures
        // surface. Closing also closes the caller's stream.
        out.close();
        if (out.checkError())
            throw new OziException("Error writing file");
    }

    /**
     * Adds every waypoint through OziAPI.addWaypoint, then refreshes the map once at the end. An
     * exception from any add stops the loop before the refresh.
     */
    public void display() throws OziException {
        for (Waypoint wp : this)
            OziAPI.addWaypoint(wp);
        OziAPI.refreshMap();
    }

    public String getDatum() {
        return datum;
    }

    /**
     * Changes only the datum that write converts positions to; waypoints already in the list keep
     * their own positions.
     */
    public void setDatum(String datum) {
        this.datum = datum;
    }

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    public String getGpsType() {
        return gpsType;
    }

    public void setGpsType(String gpsType) {
        this.gpsType = gpsType;
    }
}
