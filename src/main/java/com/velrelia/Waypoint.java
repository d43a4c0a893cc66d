/*
 * Holds one waypoint as an immutable value: its name, symbol, Position, altitude and date, plus
 * display, font, proximity and attachment settings. The two shorter constructors fill in defaults
 * and delegate to the full one, which checks nulls and ranges through OziAPI before storing
 * anything. WaypointFile builds instances while reading and uses the getters when writing. equals
 * and hashCode cover every field except number, so two waypoints with the same settings match
 * whatever their number.
 */
package com.velrelia;

import java.util.Calendar;

/**
 * Records information about a Waypoint.
 */
public class Waypoint {
    protected final String name;
    protected final int symbol;
    protected final Position position;
    protected final double altitude; // -777 is unknown.
    protected final Calendar date;
    protected final int mapDisplayFormat;
    protected final int pointerDirection;
    protected final int garminDisplayFormat;
    protected final int foreColor; // RGB colour
    protected final int backColor; // RGB colour
    protected final int proximityDistance;
    
    protected final String description;
    
    protected final int fontSize;
    protected final int fontStyle;
    protected final int symbolSize;
    protected final int proximitySymbolPos;
    protected final double proximityTime;
    protected final int proximityRoute;
    protected final String fileAttachmentName;
    protected final String proximityFileAttachmentName;
    protected final String proximitySymbolName;
    
    /**
     * Left out of equals and hashCode, so it never affects whether two waypoints match.
     */
    protected final int number;

    /**
     * Minimal form. Altitude is OziAPI.UNKALT and the date is the current time from
     * Calendar.getInstance(). The display, colour and font fields are OziAPI.DEFVAL,
     * proximityDistance is 0 and the description is empty. The proximity fields get the same
     * defaults as in the fifteen-argument form.
     */
    public Waypoint (String name, int symbol, Position position) {
        this(name, symbol, position,
                OziAPI.UNKALT, Calendar.getInstance(),
                OziAPI.DEFVAL, OziAPI.DEFVAL, OziAPI.DEFVAL,
                OziAPI.DEFVAL, OziAPI.DEFVAL,
                0, "",
                OziAPI.DEFVAL, OziAPI.DEFVAL, OziAPI.DEFVAL,
                0, 0, 1,
                "", "", "");
    }
    
    /**
     * Form for callers without proximity settings. It passes symbol position 0, time 0, route 1
     * and three empty strings to the full constructor, so those fields still pass through its
     * checks.
     */
    public Waypoint (String name, int symbol, Position position,
            double altitude, Calendar date,
            int mapDisplayFormat, int pointerDirection, int garminDisplayFormat,
            int foreColor, int backColor,
            int proximityDistance, 
            String description,
            int fontSize, int fontStyle, int symbolSize) {
        // set proximity fields to defaults for missing values
        this(name, symbol, position,
                altitude, date,
                mapDisplayFormat, pointerDirection, garminDisplayFormat,
                foreColor, backColor,
                proximityDistance,
                description,
                fontSize, fontStyle, symbolSize,
                0, 0, 1,
                "", "", "");
    }
    
    public Waypoint (String name, int symbol, Position position,
            double altitude, Calendar date,
            int mapDisplayFormat, int pointerDirection, int garminDisplayFormat,
            int foreColor, int backColor,
            int proximityDistance, 
            String description,
            int fontSize, int fontStyle, int symbolSize,
            int proximitySymbolPos, double proximityTime, int proximityRoute,
            String fileAttachmentName, String proximityFileAttachmentName, String proximitySymbolName) {
        // The checks run before any field is assigned. Nulls are refused for the name, position,
        // date, description and the three trailing strings. Each ranged int is bounded below by
        // OziAPI.DEFVAL and above by a fixed maximum: 8 for mapDisplayFormat, 3 for
        // pointerDirection and 0xffffff for each RGB colour. symbol, fontSize, symbolSize,
        // proximityDistance, altitude and proximityTime are not checked.
        OziAPI.checkNotNull("name", name);
        OziAPI.checkNotNull("position", position);
        OziAPI.checkNotNull("date", date);
        OziAPI.checkBetween("mapDisplayFormat", OziAPI.DEFVAL, mapDisplayFormat, 8);
        OziAPI.checkNotNull("description", description);
        OziAPI.checkBetween("pointerDirection", OziAPI.DEFVAL, pointerDirection, 3);
        OziAPI.checkBetween("garminDisplayFormat", OziAPI.DEFVAL, garminDisplayFormat, 2);
        OziAPI.checkBetween("foreColor", OziAPI.DEFVAL, foreColor, 0xffffff);
        OziAPI.checkBetween("backColor", OziAPI.DEFVAL, backColor, 0xffffff);
        OziAPI.checkBetween("fontStyle", OziAPI.DEFVAL, fontStyle, 1);
        OziAPI.checkBetween("proximitySymbolPos", OziAPI.DEFVAL, proximitySymbolPos, 7);
        OziAPI.checkBetween("proximityRoute", OziAPI.DEFVAL, proximityRoute, 2);
        OziAPI.checkNotNull("fileAttachementName", fileAttachmentName);
        OziAPI.checkNotNull("proximityFileAttachmentName", proximityFileAttachmentName);
        OziAPI.checkNotNull("proximitySymbolName", proximitySymbolName);
        
        this.name = name;
        this.symbol = symbol;
        this.position = position;
        this.altitude = altitude;
        // The Calendar is copied, as getDate hands out a clone, so later changes by the caller
        // cannot reach this waypoint or its hash.
        this.date = (Calendar) date.clone();
        this.mapDisplayFormat = mapDisplayFormat;
        this.pointerDirection = pointerDirection;
        this.garminDisplayFormat = garminDisplayFormat;
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.proximityDistance = proximityDistance;
        this.description = description;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;
        this.symbolSize = symbolSize;
        this.proximitySymbolPos = proximitySymbolPos;
        this.proximityTime = proximityTime;
        this.proximityRoute = proximityRoute;
        this.fileAttachmentName = fileAttachmentName;
        this.proximityFileAttachmentName = proximityFileAttachmentName;
        this.proximitySymbolName = proximitySymbolName;
        
        // Every constructor sets the number to -1; OziAPI.addWaypoint stores the number that
        // VelreLia gives. WaypointFile.read discards the number column.
        this.number = OziAPI.DEFVAL;
    }
    
    /**
     * Compares every field except number. Strings, the position and the date use their own equals,
     * and numbers use ==. Calendar's equals weighs its settings as well as the instant, so two
     * dates at the same moment can still differ.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (!(that instanceof Waypoint))
            return false;
        Waypoint thatW = (Waypoint) that;
        return thatW.name.equals(this.name)
            && thatW.symbol == this.symbol
            && thatW.position.equals(this.position)
            && thatW.altitude == this.altitude
            && thatW.date.equals(this.date)
            && thatW.mapDisplayFormat == this.mapDisplayFormat
            && thatW.pointerDirection == this.pointerDirection
            && thatW.garminDisplayFormat == this.garminDisplayFormat
            && thatW.foreColor == this.foreColor
            && thatW.backColor == this.backColor
            && thatW.proximityDistance == this.proximityDistance
            && thatW.description.equals(this.description)
            && thatW.fontSize == this.fontSize
            && thatW.fontStyle == this.fontStyle
            && thatW.symbolSize == this.symbolSize
            && thatW.proximitySymbolPos == this.proximitySymbolPos
            && thatW.proximityTime == this.proximityTime
            && thatW.proximityRoute == this.proximityRoute
            && thatW.fileAttachmentName.equals(this.fileAttachmentName)
            && thatW.proximityFileAttachmentName.equals(this.proximityFileAttachmentName)
            && thatW.proximitySymbolName.equals(this.proximitySymbolName);
    }
    
    /**
     * Uses the same seed of 23 and multiplier of 51 as UserGridDef, over exactly the fields that
     * equals compares, in declaration order. Ints are added directly, doubles are folded from 64
     * to 32 bits by XORing the halves of their bit pattern, and objects use their own hashCode.
     * Overflow wraps, as Java int arithmetic does.
     */
    @Override
    public int hashCode() {
        int hash = 23;
        long l;
        
        hash = hash * 51 + name.hashCode();
        hash = hash * 51 + symbol;
        hash = hash * 51 + position.hashCode();
        l = Double.doubleToLongBits(altitude);
        hash = hash * 51 + (int) (l ^ (l >>> 32));
        hash = hash * 51 + date.hashCode();
        hash = hash * 51 + mapDisplayFormat;
        hash = hash * 51 + pointerDirection;
        hash = hash * 51 + garminDisplayFormat;
        hash = hash * 51 + foreColor;
        hash = hash * 51 + backColor;
        hash = hash * 51 + proximityDistance;
        hash = hash * 51 + description.hashCode();
        hash = hash * 51 + fontSize;
        hash = hash * 51 + fontStyle;
        hash = hash * 51 + symbolSize;
        hash = hash * 51 + proximitySymbolPos;
        l = Double.doubleToLongBits(proximityTime);
        hash = hash * 51 + (int) (l ^ (l >>> 32));
        hash = hash * 51 + proximityRoute;
        hash = hash * 51 + fileAttachmentName.hashCode();
        hash = hash * 51 + proximityFileAttachmentName.hashCode();
        hash = hash * 51 + proximitySymbolName.hashCode();
        
        return hash;
    }

    public String getName() {
        return name;
    }

    public int getSymbol() {
        return symbol;
    }

    public Position getPosition() {
        return position;
    }

    public double getAltitude() {
        return altitude;
    }

    public Calendar getDate() {
        return (Calendar) date.clone();
    }

    public int getMapDisplayFormat() {
        return mapDisplayFormat;
    }

    public int getPointerDirection() {
        return pointerDirection;
    }

    public int getGarminDisplayFormat() {
        return garminDisplayFormat;
    }

    public int getForeColor() {
        return foreColor;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getProximityDistance() {
        return proximityDistance;
    }

    public String getDescription() {
        return description;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public int getSymbolSize() {
        return symbolSize;
    }

    public int getProximitySymbolPos() {
        return proximitySymbolPos;
    }

    public double getProximityTime() {
        return proximityTime;
    }

    public int getProximityRoute() {
        return proximityRoute;
    }

    public String getFileAttachmentName() {
        return fileAttachmentName;
    }

    public String getProximityFileAttachmentName() {
        return proximityFileAttachmentName;
    }

    public String getProximitySymbolName() {
        return proximitySymbolName;
    }

    /**
     * Is OziAPI.DEFVAL for every object built by these constructors. WaypointFile.write still puts
     * it in the first column.
     */
    public int getNumber() {
        return number;
    }
    
    /**
     * Short form holding only the name, the position and the description. The middle part comes
     * from Position's own toString.
     */
    @Override
    public String toString() {
        return String.format("%s - %s - %s", name, position.toString(), description);
    }
}
