/*
 * List helpers: swap every item equal to targetItem, wrap items as unselected, non-default
 * ListItems, and keep only selected ones.
 */
package com.taldera.atak.utils

fun <T> List<T>.mapButReplace(targetItem: T, newItem: T): List<T> {
    return map { item ->
        return@map if (item == targetItem) newItem else item
    }
}

fun <T> List<T>.toListItems(): List<ListItem> {
    return map { ListItem(it as Any, false, false) }
}

fun List<ListItem>.getSelectedItems(): List<ListItem> {
    return filter { it.isSelected }
}
