/*
 * Integer ids of bindable properties; DataBinderMapperImpl maps the same numbers back to names.
 */
package com.solvavia.miratia;

public class BR {
  public static final int _all = 0;

  public static final int extra = 1;

  public static final int page = 2;

  public static final int tone = 3;

  public static final int viewmodel = 4;
}
