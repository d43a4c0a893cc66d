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

/**
 * Class for processing Event files (EVE).
 */
public class EventFile extends DataFile<Event> {

    /** Default constructor */
    public EventFile() {
        // Starts from the same defaults that read() begins from.
        clear();
    }

    /** Clears the event file */
    @Override
    public void clear() {
        // Reset to the current map datum, falling back to "WGS84" when the map datum cannot be
        // obtained; both reserved values go back to 0.
        super.clear();
        try {
            datum = OziAPI.getMapDatum();
        } catch (OziException e) {
            datum = "WGS84";
        }
        reserved1 = 0;
        reserved2 = 0;
    }

    /**
     * Reads an event file.
     *
     * @param file Reads the event file file
     * @throws OziException if file does not represent a valid event file
     */
    public void read(File file) throws OziException {
        try {
            // The stream is closed by read(InputStream).
            read(new FileInputStream(file));
        } catch (IOException e) {
            throw new OziException(e);
        }
    }

    /**
     * Reads an event file.
     *
     * @param file Reads the event file represented by the path name
     * @throws OziException if file does not represent a valid event file
     */
    public void read(String file) throws OziException {
        try {
            read(new FileInputStream(file));
        } catch (IOException e) {
            throw new OziException(e);
        }
    }

    /**
     * Reads an event file.
     *
     * @param input Reads the event file represented by the InputStream
     * @throws OziException if file does not represent a valid event file
     */
    public void read(InputStream input) throws OziException {
        LineNumberReader in = null;

        // Any existing events are always discarded; if the read fails, the events added before the
        // bad line remain.
        clear();
        try {
            in = new LineNumberReader(new InputStreamReader(input, C));
            // Read header information
            String line = in.readLine();
            // The header must match exactly; a null first line (empty input) fails here too.
            if (!"VelreLia Event File Version 1.0".equals(line)) {
                throw newOziException(in);
            }
            line = in.readLine();
            if (null == line) {
                throw newOziException(in);
            }
            // The second line is taken verbatim as the datum and applied to every event read
            // below.
            datum = line;

            line = in.readLine();
            if (null == line) {
                throw newOziException(in);
            }
            // Reserved lines are split on whitespace, "Reserved <int>", not on commas.
            Scanner s = newScanner(line).useDelimiter("\\s+");
            if (!"Reserved".equals(s.next())) {
                throw newOziException(in);
            }
            reserved1 = s.nextInt();

            line = in.readLine();
            if (null == line) {
                throw newOziException(in);
            }
            s = newScanner(line).useDelimiter("\\s+");
            if (!"Reserved".equals(s.next())) {
                throw newOziException(in);
            }
            reserved2 = s.nextInt();

            // Read event data
            while (null != (line = in.readLine())) {
                s = newScanner(line);
                // Number, latitude and longitude are required; the five fields after them are
                // optional and default to -1.
                int number = s.nextInt();
                double lat = s.nextDouble();
                double lon = s.nextDouble();
                int symbol = getInt(s, OziAPI.DEFVAL);
                int mapDisplayFormat = getInt(s, OziAPI.DEFVAL);
                int foreColor = getInt(s, OziAPI.DEFVAL);
                int backColor = getInt(s, OziAPI.DEFVAL);
                int symbolSize = getInt(s, OziAPI.DEFVAL);
                // More than eight fields on a line is treated as a format error.
                if (s.hasNext()) {
                    throw newOziException(in);
                }
                add(new Event(number,
                                new LatLon(datum, lat, lon),
                                symbol,
                                mapDisplayFormat,
                                foreColor,
                                backColor,
                                symbolSize));
            }
        } catch (IOException e) {
            // All failures, including a bad token or a LatLon construction error, are rethrown
            // with the current line number.
            throw newOziException(in, e);
        } catch (NoSuchElementException e) {
            throw newOziException(in, e);
        } catch (OziException e) {
            throw newOziException(in, e);
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Writes an event file.
     * <br>
     * @param file Writes event's file to a file
     * @throws OziException if the file cannot be written
     */
    public void write(File file) throws OziException {
        try (FileOutputStream output = new FileOutputStream(file)) {
            write(output);
        } catch (IOException e) {
            throw new OziException(e);
        }
    }

    /**
     * Writes an event file.
     * 
     * @param file Writes event's file to a file called "file"
     * @throws OziException if the file cannot be written
     */
    public void write(String file) throws OziException {
        try (FileOutputStream output = new FileOutputStream(file)) {
            write(output);
        } catch (IOException e) {
            throw new OziException(e);
        }
    }

    /**
     * Writes an event file.
     *
     * @param output Writes the event's file representation to a OutputStream
     * @throws OziException if the file cannot be written
     */
    public void write(OutputStream output) throws OziException {
        // PrintWriter does not throw on I/O errors; they are detected by checkError after close.
        PrintWriter out = new PrintWriter(new OutputStreamWriter(output, C));
        out.format(L, "VelreLia Event File Version 1.0%n");
        out.format(L, "%s%n", datum);
        out.format(L, "Reserved %d%n", reserved1);
        out.format(L, "Reserved %d%n", reserved2);

        for (Event e : this) {
            // Each position is converted to the datum that the header records.
            LatLon ll = new LatLon(e.getPosition(), datum);
            // Locale L keeps '.' as the decimal separator so the file can be read back with
            // newScanner.
            out.format(L, "%d,%.7f,%.7f,%d,%d,%d,%d,%d%n",
                    e.getNumber(),
                    ll.getLat(),
                    ll.getLon(),
                    e.getSymbol(),
                    e.getMapDisplayFormat(),
                    e.getForeColor(),
                    e.getBackColor(),
                    e.getSymbolSize());
        }
        
        out.close();
        if (out.checkError()) {
            throw new OziException("Error writing file");
        }
    }

    /** @return File's datum name */
    public String getDatum() {
        return datum;
    }

    /** Set File's datum name */
    public void setDatum(String datum) {
        this.datum = datum;
    }

    /** Get Reserved value 1 (default 0) */
    public int getReserved1() {
        return reserved1;
    }

    /** Set Reserved value 1 (default 0) */
    public void setReserved1(int reserved1) {
        this.reserved1 = reserved1;
    }

    /** Get Reserved value 2 (default 0) */
    public int getReserved2() {
        return reserved2;
    }

    /** Set Reserved value 2 (default 0) */
    public void setReserved2(int reserved2) {
        this.reserved2 = reserved2;
    }

    private static final long serialVersionUID = 1L;
    protected String datum;
    protected int reserved1;
    protected int reserved2;
}
