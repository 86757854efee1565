/*
 * A generic reader event with the action "copy". Chained setters each return this and write into
 * the nested Properties object. Jackson serializes Properties as part of the event body, alongside
 * timestamp, category and action, when EventRepository stores the event.
 */
package com.miratia.app.analytics;

public class CopyEvent extends Event {

  public Properties properties;

  public CopyEvent() {
    this.category = "reader";
    this.action = "copy";
    properties = new Properties();
  }

  public CopyEvent setBookid(int bookid) {
    properties.bookid = bookid;
    return this;
  }

  public CopyEvent setLogicalPage(int logicalPage) {
    properties.logicalPage = logicalPage;
    return this;
  }

  public CopyEvent setPageName(String pageName) {
    properties.pageName = pageName;
    return this;
  }

  public CopyEvent setPagesActioned(int pagesActioned) {
    properties.pagesActioned = pagesActioned;
    return this;
  }

  public CopyEvent setPagesAllowed(int pagesAllowed) {
    properties.pagesAllowed = pagesAllowed;
    return this;
  }

  /**
   * Public fields, so Jackson writes all five of them into the JSON body.
   */
  public static class Properties {
    public int pagesAllowed;
    public int pagesActioned;
    public int logicalPage;
    public int bookid;
    public String pageName;
  }
}
