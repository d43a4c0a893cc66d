package com.velrelia;

import java.io.LineNumberReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Base class for processing VelreLia data files.
 */
public abstract class DataFile<T> extends ArrayList<T> {

    /**
     * @param line String to process as an input line
     * @return A {@link Scanner} to process a comma separated input line
     */
    protected Scanner newScanner(String line) {
        // English locale makes numbers parse with '.' as the decimal separator whatever the
        // default locale is; fields are split on commas with any surrounding whitespace.
        Scanner s = new Scanner(line.trim());
        s.useLocale(L);
        s.useDelimiter(SepRE);
        return s;
    }

    /** @return An integer value from s or defVal if no more values are available */
    protected int getInt(Scanner s, int defVal) {
        // A present token that is not an integer throws InputMismatchException, a
        // NoSuchElementException, rather than returning defVal.
        return s.hasNext() ? s.nextInt() : defVal;
    }

    /** @return A double value from s or defVal if no more values are available */
    protected double getDouble(Scanner s, double defVal) {
        return s.hasNext() ? s.nextDouble() : defVal;
    }

    /** @return An string value from s or an empty string */
    protected String getString(Scanner s) {
        return s.hasNext() ? s.next() : "";
    }
    
    /** @return A Calendar from s or now if no date available */
    protected Calendar getDate(Scanner s) {
        // A missing date field is not an error; it yields the current time.
        return s.hasNext() ? oziDateToCalendar(s.nextDouble()) : Calendar.getInstance();
    }
    
    /** Advance the scanner (i.e. skip optional field) */
    protected void skipNext(Scanner s) {
        if (s.hasNext()) {
            s.next();
        }
    }
    
    /**
     * Copy a string with embedded commas replacing all commas with the
     * Unicode character \000D1; (Latin capital N with tilde).
     * This character is then replaced by a comma again when the data is read.
     * 
     * @param str The string which may contain embedded commas
     * @return Copy of str with embedded commas replaced as above.
     */
    protected String escapeCommas(String str) {
        // The escaped form stays a single field when the line is split on commas.
        return str.replace(',','\u00d1');
    }
    
    /**
     * Copy a string and replace all instances of the Unicode character 0000D1
     * (Latin N with tilde) with commas.
     * The Unicode character is presumed to have been embedded out of
     * concern that is might have otherwise caused the data to be incorrectly 
     * parsed on input.
     * 
     * @param str The string which may contain embedded commas
     * @return Copy of str with embedded commas replaced as above.
     */
    protected String unescapeCommas(String str) {
        return str.replace('\u00d1',',');
    }
    
    /**
     * Convert an VelreLia date value to a {@link Calendar}.
     * @param oziDate Date value to be converted to a {@link Calendar}
     * @return A new {@link Calendar} with the UTC date set from oziDate
     */
    protected Calendar oziDateToCalendar(double oziDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(T);
        // VelreLia dates count days from 30 Dec 1899
        cal.setTimeInMillis((long)(oziDate * 1e3 * 60.0*60.0*24.0) + OziAPI.EpocOffset);
        return cal;
    }
    
    /**
     * Convert a {@link Calendar} date to an VelreLia date.
     * @param cal {@link Calendar} date to be converted to an VelreLia date
     * @return VelreLia date value
     */
    protected double calendarToOziDate(Calendar cal) {
        // 8.64e7 is milliseconds per day; this uses the same offset as oziDateToCalendar, so a
        // round trip gives back the input up to floating-point error.
        return (cal.getTimeInMillis() - OziAPI.EpocOffset) / 8.64e7;
    }
    
    /**
     * Returns a {@link OziException} for indicating that the file has an
     * illegal format, optionally including the line number where the error
     * occurred. 
     */
    protected OziException newOziException(LineNumberReader in) {
        if (null == in) {
            return new OziException("Illegal file format");
        } else {
            return new OziException("Illegal file format at line %d", in.getLineNumber());
        }
    }
  
    /**
     * Returns a {@link OziException} for indicating that the file has an
     * illegal format, optionally including the line number where the error
     * occurred. 
     */
    protected OziException newOziException(LineNumberReader in, Throwable e) {
        if (null==in) {
            return new OziException("Illegal file format",e);
        } else {
            return new OziException(e,"Illegal file format at line %d", in.getLineNumber());
        }
    }

    protected static final Pattern SepRE = Pattern.compile("\\s*,\\s*");
    protected static final TimeZone T = TimeZone.getTimeZone("UTC");
    protected static final Locale L = Locale.ENGLISH;
    /**
     * Reading and writing both use the Windows ANSI code page reported by OziAPI, so files keep
     * that encoding in both directions.
     */
    protected static final Charset C = Charset.forName("windows-"+OziAPI.getWinACP());
}
