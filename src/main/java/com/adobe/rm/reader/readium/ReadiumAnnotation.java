/*
 * Plain holder for an annotation range given as start and end strings, with its color, id and
 * type.
 */
package com.adobe.rm.reader.readium;

@SuppressWarnings("unused")
public class ReadiumAnnotation {
    public String start;
    public String end;
    public String color;
    public String id;
    public String type;
}
