package com.quavalio.powerapp.other_edenpark1.model;

/**
 * A stored location: the map point and title a location push opens.
 */
public class LocationInfo {
    /**
     * Plain fields, filled straight from a cursor row.
     */
    public double latitude;
    public double longitude;
    public String title;
}
