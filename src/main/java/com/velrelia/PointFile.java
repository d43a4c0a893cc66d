/*
 * Reads and writes the point text format: a fixed version line, a datum line, two "Reserved n"
 * lines, a header of six ints and a description, then one line per Point. The object keeps those
 * header values alongside the Point list it inherits from DataFile. clear resets them, and read
 * calls clear before parsing, so a read that fails partway leaves the header values and points
 * parsed before that line. write emits the same layout, pairing every point's position with the
 * file's datum.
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
import java.util.NoSuchElementException;
import java.util.Scanner;

public class PointFile extends DataFile<Point> {
    protected String datum;
    protected int reserved1;
    protected int reserved2;
    protected int foreColor;
    protected int backColor;
    protected int symbolSize;
    protected int labelFontSize;
    protected int labelFormat;
    protected int symbolStyle;
    protected String description;

    private static final long serialVersionUID = 1L;

    public PointFile() {
        clear();
    }

    @Override
    public void clear() {
        super.clear();
        // The datum defaults to the loaded map's datum when VelreLia answers, else to "WGS84";
        // every numeric header field goes to DEFVAL.
        try {
            datum = OziAPI.getMapDatum();
        }
        catch (OziException e) {
            datum = "WGS84";
        }
        reserved1 = OziAPI.DEFVAL;
        reserved2 = OziAPI.DEFVAL;
        foreColor = OziAPI.DEFVAL;
        backColor = OziAPI.DEFVAL;
        symbolSize = OziAPI.DEFVAL;
        labelFontSize = OziAPI.DEFVAL;
        labelFormat = OziAPI.DEFVAL;
        symbolStyle = OziAPI.DEFVAL;
        description = "";
    }

    public void read(File file) throws OziException {
        try {
            // The stream opened here is closed by read(InputStream); a missing file raises
            // FileNotFoundException, an IOException, which becomes the cause of an OziException.
            read(new FileInputStream(file));
        }
        catch (IOException e) {
            throw new OziException(e);
        }
    }

    public void read(String file) throws OziException {
        try {
            read(new FileInputStream(file));
        }
        catch (IOException e) {
            throw new OziException(e);
        }
    }

    public void read(InputStream input) throws OziException {
        LineNumberReader in = null;

        clear();
        try {
            in = new LineNumberReader(new InputStreamReader(input, C));

            String line = in.readLine();
            // The version line must match exactly, case and spacing included; empty input gives
            // null, which also fails.
            if (!"VelreLia Point File Version 1.0".equals(line)) {
                throw newOziException(in);
            }

            line = in.readLine();
            if (line == null) {
                throw newOziException(in);
            }
            else {
                datum = line;
            }

            line = in.readLine();
            if (line == null) {
                throw newOziException(in);
            }
            else {
                // The line must be "Reserved" followed by an int, e.g. "Reserved 1" sets 1; a
                // non-int second token throws InputMismatchException, a NoSuchElementException
                // that is caught below.
                Scanner s = newScanner(line).useDelimiter("\\s+");
                if (!"Reserved".equals(s.next())) {
                    throw newOziException(in);
                }
                reserved1 = s.nextInt();
            }

            line = in.readLine();
            if (line == null) {
                throw newOziException(in);
            }
            else {
                Scanner s = newScanner(line).useDelimiter("\\s+");
                if (!"Reserved".equals(s.next())) {
                    throw newOziException(in);
                }
                reserved2 = s.nextInt();
            }

            line = in.readLine();
            if (line == null) {
                throw newOziException(in);
            }
            else {
                // The six ints are read in the same order that write emits them; anything left on
                // the line after the description fails the read.
                Scanner s = newScanner(line);
                foreColor = s.nextInt();
                backColor = s.nextInt();
                symbolSize = s.nextInt();
                labelFontSize = s.nextInt();
                labelFormat = s.nextInt();
                symbolStyle = s.nextInt();
                description = unescapeCommas(getString(s));
                if (s.hasNext()) {
                    throw newOziException(in);
                }
            }

            // Each remaining line becomes one Point until end of input; a blank line has no
            // tokens, so nextDouble throws and the read fails.
            while ((line = in.readLine()) != null) {
                Scanner s = newScanner(line);
                double lat = s.nextDouble();
                double lon = s.nextDouble();
                int rotation = getInt(s, OziAPI.DEFVAL);
                String name = unescapeCommas(getString(s));
                String description1 = unescapeCommas(getString(s));
                String description2 = unescapeCommas(getString(s));
                String description3 = unescapeCommas(getString(s));
                double altitude = getDouble(s, OziAPI.UNKALT);
                // Every point gets a LatLon carrying the datum from the second line, not the map's
                // current datum.
                Point point = new Point(new LatLon(datum, lat, lon),
                                        name,
                                        rotation,
                                        description1,
                                        description2,
                                        description3,
                                        altitude);
                // Leftover tokens are checked before add, so a bad line adds no Point.
                if (s.hasNext()) {
                    throw newOziException(in);
                }
                add(point);
            }
        }
        catch (IOException e) {
            // Failures are rethrown through newOziException together with the reader, whose
            // getLineNumber counts the lines read so far; OziExceptions thrown inside the try,
            // including those from newOziException(in), pass through it a second time.
            throw newOziException(in, e);
        }
        catch (NoSuchElementException e) {
            throw newOziException(in, e);
        }
        catch (OziException e) {
            throw newOziException(in, e);
        }
        finally {
            // in stays null only if building the reader failed; closing it closes the wrapped
            // stream, and a close failure is dropped so it cannot replace the read's outcome.
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public void write(File file) throws OziException {
        // try-with-resources closes the file even when write throws; write(OutputStream) has
        // already closed it through out.close, and closing a FileOutputStream again does nothing.
        try (FileOutputStream output = new FileOutputStream(file)) {
            write(output);
        }
        catch (IOException e) {
            throw new OziException(e);
        }
    }

    public void write(String file) throws OziException {
        try (FileOutputStream output = new FileOutputStream(file)) {
            write(output);
        }
        catch (IOException e) {
            throw new OziException(e);
        }
    }

    public void write(OutputStream output) throws OziException {
        PrintWriter out = new PrintWriter(new OutputStreamWriter(output, C)); 
 
        out.format(L, "VelreLia Point File Version 1.0%n");
        out.format(L, "%s%n", datum);
        out.format(L, "Reserved %d%n", reserved1);
        out.format(L, "Reserved %d%n", reserved2);
        out.format(L, "%d,%d,%d,%d,%d,%d,%s%n",
                   foreColor,
                   backColor,
                   symbolSize,
                   labelFontSize,
                   labelFormat,
                   symbolStyle,
                   escapeCommas(description));
        for (Point p : this) {
            // Each position passes through LatLon together with the file's datum, the one written
            // on the second line.
            LatLon ll = new LatLon(p.getPosition(), datum);
            // Latitude and longitude are rounded to seven decimals and altitude to one; a null
            // name or description becomes an empty field.
            out.format(L, "%.7f,%.7f,%d,%s,%s,%s,%s,%.1f%n",
                       ll.getLat(),
                       ll.getLon(),
                       p.getRotation(),
                       p.getName() == null ? "" : escapeCommas(p.getName()),
                       p.getDescription1() == null ? "" : escapeCommas(p.getDescription1()),
                       p.getDescription2() == null ? "" : escapeCommas(p.getDescription2()),
                       p.getDescription3() == null ? "" : escapeCommas(p.getDescription3()),
                       p.getAltitude());
        }
        // close flushes and closes the caller's stream; PrintWriter does not throw IOExceptions,
        // so checkError is the only sign that a write failed.
        out.close();
        if (out.checkError()) {
            throw new OziException("Error writing file");
        }
    }
}
