package com.miratia.app.utils;

/**
 * Three values kept together; the fields may be replaced in place.
 */
public class Trio<A, B, C> {
    public A first;
    public B second;
    public C third;

    public Trio(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
