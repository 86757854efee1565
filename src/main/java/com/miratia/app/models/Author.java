/*
 * Plain holder for a person's name parts. The initials list and suffix start out empty rather than
 * null.
 */
package com.miratia.app.models;

import java.util.ArrayList;
import java.util.List;

public class Author {
    public String surname;
    public String name;
    public String prefix;
    public List<String> initials = new ArrayList<>();
    public String suffix = "";
}
