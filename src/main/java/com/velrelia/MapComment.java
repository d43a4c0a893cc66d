/*
 * Describes a text comment to be drawn on the map, the argument type of OziAPI.addMapComment. The
 * full constructor validates name, position, both colours and the font style before storing
 * anything, and the two-argument constructor fills every other attribute with OziAPI.DEFVAL. All
 * fields are final. equals and hashCode cover the eight descriptive fields, so two comments with
 * the same content match whether or not either has been added.
 */
package com.velrelia;

public class MapComment {
    protected final String name;
    protected final Position position;
    protected final int foreColor;
    protected final int backColor;
    protected final int width;
    protected final int height;
    protected final int fontSize;
    protected final int fontStyle;

    protected final int number;

    public MapComment(String name,
                      Position position,
                      int foreColor,
                      int backColor,
                      int width,
                      int height,
                      int fontSize,
                      int fontStyle) {
        OziAPI.checkNotNull("name", name);
        OziAPI.checkNotNull("position", position);
        // Colours accept DEFVAL (-1) through 0xffffff inclusive; e.g. 0x1000000 or -2 throws
        // IllegalArgumentException naming the field.
        OziAPI.checkBetween("foreColor", OziAPI.DEFVAL, foreColor, 0xffffff);
        OziAPI.checkBetween("backColor", OziAPI.DEFVAL, backColor, 0xffffff);
        // Font style may only be -1, 0 or 1; width, height and fontSize are stored without any
        // range check.
        OziAPI.checkBetween("fontStyle", OziAPI.DEFVAL, fontStyle, 1);
        this.name = name;
        this.position = position;
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.width = width;
        this.height = height;
        this.fontSize = fontSize;
        this.fontStyle = fontStyle;

        // DEFVAL until OziAPI.addMapComment stores the number that VelreLia gives. Neither equals nor
        // hashCode reads it.
        number = OziAPI.DEFVAL;
    }

    public MapComment(String name,
                      Position position) {
        // DEFVAL for all six attributes passes both range checks, since DEFVAL is their lower
        // bound.
        this(name, position, OziAPI.DEFVAL, OziAPI.DEFVAL, OziAPI.DEFVAL, OziAPI.DEFVAL,
             OziAPI.DEFVAL, OziAPI.DEFVAL);
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof MapComment)) {
            return false;
        }
        MapComment thatMC = (MapComment) that;
        // Name and position are compared with equals and the six ints by value; the instanceof
        // test also accepts subclasses.
        return thatMC.name.equals(name)
               && thatMC.position.equals(position)
               && thatMC.foreColor == foreColor
               && thatMC.backColor == backColor
               && thatMC.width == width
               && thatMC.height == height
               && thatMC.fontSize == fontSize
               && thatMC.fontStyle == fontStyle;
    }

    @Override
    public int hashCode() {
        // Mixes the same eight fields that equals compares, multiplying by 51 from a seed of 23;
        // int overflow just wraps around.
        int hash = 23;
        hash = 51 * hash + name.hashCode();
        hash = 51 * hash + position.hashCode();
        hash = 51 * hash + foreColor;
        hash = 51 * hash + backColor;
        hash = 51 * hash + width;
        hash = 51 * hash + height;
        hash = 51 * hash + fontSize;
        hash = 51 * hash + fontStyle;
        return hash;
    }

    public String getName() {
        return name;
    }
    
    public Position getPosition() {
        return position;
    }

    public int getForeColor() {
        return foreColor;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public int getNumber() {
        return number;
    }
}
