package com.velrelia;

/**
 * Class for representing an Event.
 */
public class Event {

    /**
     * Construct an Event with symbol and size values.
     * 
     * @param number Event number
     * @param position {@link Position} for the Event
     * @param symbol Event's symbol code (or -1 to not specify)
     * @param mapDisplayFormat Event's map display format (or -1 to not specify)
     * @param foreColor Event's foreground color (or -1 to not specify)
     * @param backColor Event's background color (or -1 to not specify)
     * @param symbolSize Event's symbol size (or -1 to not specify)
     */
    public Event(int number, Position position, int symbol, int mapDisplayFormat, int foreColor, int backColor, int symbolSize) {
        // Position must be non-null; the other fields accept -1 to mean unspecified.
        OziAPI.checkNotNull("position", position);
        this.number = number;
        this.position = position;
        this.symbol = symbol;
        this.mapDisplayFormat = mapDisplayFormat;
        this.foreColor = foreColor;
        this.backColor = backColor;
        this.symbolSize = symbolSize;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Event)) {
            return false;
        }
        Event thatE = (Event)that;
        // Only symbol and position decide equality; number, display format, colours and size are
        // ignored.
        return thatE.symbol == this.symbol && thatE.position.equals(this.position);
    }

    @Override
    public int hashCode() {
        // Only the two fields that equals compares are mixed, so equal events hash alike.
        int hash = 23;
        hash = 51*hash + position.hashCode();
        hash = 51*hash + symbol;
        return hash;
    }

    /** @return Event Back color */
    public int getBackColor() {
        return backColor;
    }

    /** @return Event Fore color */
    public int getForeColor() {
        return foreColor;
    }

    /** @return Event Map Display Format */
    public int getMapDisplayFormat() {
        return mapDisplayFormat;
    }

    /** @return Event number */
    public int getNumber() {
        return number;
    }

    /** @return Event Position */
    public Position getPosition() {
        return position;
    }

    /** @return Event symbol */
    public int getSymbol() {
        return symbol;
    }

    /** @return Event symbol size */
    public int getSymbolSize() {
        return symbolSize;
    }

    protected final int number;
    protected final Position position;
    protected final int symbol;
    protected final int mapDisplayFormat;
    protected final int foreColor;
    protected final int backColor;
    protected final int symbolSize;
}
