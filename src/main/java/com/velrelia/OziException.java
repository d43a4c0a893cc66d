/*
 * Checked exception declared by the OziAPI native calls and used by PointFile, with constructors
 * for a message, a cause, both, or a String.format pattern.
 */
package com.velrelia;

public class OziException extends Exception {
    private final static long serialVersionUID = 1983274974L; 

    public OziException() {
        super();
    }

    public OziException(Throwable cause) {
        super(cause);
    }

    public OziException(String msg) {
        super(msg);
    }

    public OziException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
    /**
     * A lone string argument picks the plain String constructor rather than this varargs one, so a
     * "%" in it is kept as written.
     */
    public OziException(String format, Object... args) {
        super(String.format(format, args));
    }

    public OziException(Throwable cause, String format, Object... args) {
        super(String.format(format, args), cause);
    }
}
