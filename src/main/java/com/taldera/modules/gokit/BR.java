/*
 * Gives each bound property name its own int constant, numbered 1 to 5 in name order.
 */
package com.taldera.modules.gokit;

/**
 * Data binding constants
 */
public class BR {
  /**
   * Zero belongs to _all, ahead of the named properties.
   */
  public static final int _all = 0;

  public static final int deployViewModel = 1;

  public static final int listItem = 2;

  public static final int listItemSimple = 3;

  public static final int listener = 4;

  public static final int viewModel = 5;
}
