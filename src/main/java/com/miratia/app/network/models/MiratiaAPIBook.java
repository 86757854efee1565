/*
 * Holds the book fields of an API response; JSON keys the class doesn't declare are skipped on
 * reading instead of causing a failure.
 */
package com.miratia.app.network.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * API model for Book
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MiratiaAPIBook {
    public String id;
    public String resourceid;
    public String isbn;
    public String title;
    public String subtitle;
    public String creator;
    public String publisher;

    // Check if this is a date
    public String year;
    public String description;

    /**
     * A signed 32-bit int, so sizes up to 2,147,483,647 bytes fit.
     */
    public int filesizebytes;
    public String format;
    public String formatversion;
    public String formatversiondescription;
    public String encryption;

    public String bookexpiry;

    public String coverimage;
    public String coverimagetype;

    public String currency;
    /**
     * Kept as text rather than a number, alongside the currency code above.
     */
    public String price;
}
