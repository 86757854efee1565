/*
 * Holds plain data for local citation styles: a map of named field definitions and a map of
 * styles, each with a name and a list of field strings.
 */
package com.miratia.app.citations.local_styles;

import java.util.List;
import java.util.Map;

public class LocalStyles {
  public static class Field {
    public String title;
    public String type;
    public String value;
    public String hint;
    public boolean editable;
    public boolean required;
  }

  public static class Style {
    public String name;
    public List<String> fields;
  }

  public Map<String, Field> fields;
  public Map<String, Style> styles;
}
