package com.miratia.app.analytics;

/**
 * Public mutable fields with no defaults, so each one stays null until it is set.
 */
public class AnalyticsMetadata {
  // Metadata for the event
  public String format;
  public String title;
  public String isbn;
}
