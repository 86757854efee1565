/*
 * Plain holder for an annotation's id and its integer x and y position.
 */
package com.adobe.rm.reader.readium;

@SuppressWarnings("WeakerAccess")
public class Annotation {
    public String id;
    public int x,y;
}
