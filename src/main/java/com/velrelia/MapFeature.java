/*
 * Describes a map feature: a named marker at a position with a description and optional picture,
 * symbol and waypoint names, the argument type of OziAPI.addMapFeature. The full constructor
 * rejects null for all six fields, which lets equals and hashCode call methods on each of them
 * without null checks. The three-argument constructor passes empty strings for the optional names.
 */
package com.velrelia;

public class MapFeature {
    protected final String name;
    protected final Position position;
    protected final String description;
    protected final String pictureName;
    protected final String symbolName;
    protected final String waypointName;

    protected final int number;

    public MapFeature(String name,
                      Position position,
                      String description,
                      String pictureName,
                      String symbolName,
                      String waypointName) {
        // A null argument throws IllegalArgumentException naming the field, e.g. "symbolName must
        // be non-null"; empty strings are accepted.
        OziAPI.checkNotNull("name", name);
        OziAPI.checkNotNull("position", position);
        OziAPI.checkNotNull("description", description);
        OziAPI.checkNotNull("pictureName", pictureName);
        OziAPI.checkNotNull("symbolName", symbolName);
        OziAPI.checkNotNull("waypointName", waypointName);
        this.name = name;
        this.position = position;
        this.description = description;
        this.pictureName = pictureName;
        this.symbolName = symbolName;
        this.waypointName = waypointName;

        // DEFVAL until OziAPI.addMapFeature stores the number that VelreLia gives. Neither equals nor
        // hashCode reads it.
        number = OziAPI.DEFVAL;
    }

    public MapFeature(String name,
                      Position position,
                      String description) {
        // Empty strings, not null, are passed so the full constructor's non-null checks succeed.
        this(name, position, description, "", "", "");
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof MapFeature)) {
            return false;
        }
        MapFeature thatMF = (MapFeature) that;
        // Every descriptive string is compared with String.equals, so case and whitespace matter;
        // features differing only in description are unequal.
        return thatMF.name.equals(name)
               && thatMF.position.equals(position)
               && thatMF.description.equals(description)
               && thatMF.pictureName.equals(pictureName)
               && thatMF.symbolName.equals(symbolName)
               && thatMF.waypointName.equals(waypointName);
    }

    @Override
    public int hashCode() {
        // Uses the same seed of 23 and factor of 51 as MapComment, over the six fields that equals
        // compares.
        int hash = 23;
        hash = 51 * hash + name.hashCode();
        hash = 51 * hash + position.hashCode();
        hash = 51 * hash + description.hashCode();
        hash = 51 * hash + pictureName.hashCode();
        hash = 51 * hash + symbolName.hashCode();
        hash = 51 * hash + waypointName.hashCode();
        return hash;
    }

    public String getName() {
        return name;
    }

    public Position getPosition() {
        return position;
    }

    public String getDescription() {
        return description;
    }

    public String getPictureName() {
        return pictureName;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public String getWaypointName() {
        return waypointName;
    }

    public int getNumber() {
        return number;
    }
}
