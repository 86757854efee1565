/*
 * Plain holder for the four float edges of a rectangle.
 */
package com.adobe.rm.reader.readium;

public class Box {
    public float left,right,top,bottom;
}
