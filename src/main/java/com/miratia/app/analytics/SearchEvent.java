/*
 * A generic reader event with the action "search". Its nested Properties hold the keyword, match
 * count, book id and duration. Each setter returns this, so calls can be chained before the event
 * is sent.
 */
package com.miratia.app.analytics;

public class SearchEvent extends Event {

  public Properties properties;

  public SearchEvent() {
    this.category = "reader";
    this.action = "search";
    properties = new Properties();
  }

  public SearchEvent setBookid(int bookid) {
    properties.bookid = bookid;
    return this;
  }

  public SearchEvent setMatchesCount(int matchesCount) {
    properties.matchesCount = matchesCount;
    return this;
  }

  public SearchEvent setKeyword(String keyword) {
    properties.keyword = keyword;
    return this;
  }

  /**
   * Duration is stored as text, not a number, and is serialized exactly as passed.
   */
  public SearchEvent setDuration(String duration) {
    properties.duration = duration;
    return this;
  }

  public static class Properties {
    public String keyword;
    public int matchesCount;
    public int bookid;
    public String duration;
  }
}
