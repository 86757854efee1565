/*
 * Base analytics event, which stamps its creation time in whole epoch seconds.
 */
package com.miratia.app.analytics;

import org.joda.time.DateTime;

public class Event {
  public static final String TYPE = "generic";

  public long timestamp;

  public String category;
  public String action;

  public Event() {
    // Integer division truncates, so 12,999 ms gives 12.
    timestamp = DateTime.now().getMillis() / 1000;
  }
}
