/*
 * Wraps any value with mutable default and selection flags for list display.
 */
package com.taldera.atak.utils

data class ListItem(val listItem: Any, var isDefault: Boolean, var isSelected: Boolean)
