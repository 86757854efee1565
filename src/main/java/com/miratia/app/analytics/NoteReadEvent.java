/*
 * A generic reader event with the action "noteread". It carries a book id and a note id, set
 * through chained setters that return the same instance.
 */
package com.miratia.app.analytics;

public class NoteReadEvent extends Event {
  public Properties properties;

  public NoteReadEvent() {
    this.category = "reader";
    this.action = "noteread";
    properties = new Properties();
  }

  public NoteReadEvent setBookid(int bookid) {
    properties.bookid = bookid;
    return this;
  }

  public NoteReadEvent setNoteid(int noteid) {
    properties.noteid = noteid;
    return this;
  }


  public static class Properties {
    public int bookid;
    public int noteid;
  }
}
