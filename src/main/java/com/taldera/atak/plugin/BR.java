/*
 * Integer ids, 0 to 5, for data-binding variable names; DataBinderMapperImpl maps each id back to
 * its name.
 */
package com.taldera.atak.plugin;

public class BR {
  public static final int _all = 0;

  public static final int deployViewModel = 1;

  public static final int listItem = 2;

  public static final int listItemSimple = 3;

  public static final int listener = 4;

  public static final int viewModel = 5;
}
