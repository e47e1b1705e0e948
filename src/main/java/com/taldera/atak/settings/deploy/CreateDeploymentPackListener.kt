/*
 * Wraps two callbacks so that row bindings can forward default-button clicks and check changes on
 * a ListItem to whoever built the list.
 */
package com.taldera.atak.settings.deploy

import com.taldera.atak.utils.ListItem

class CreateDeploymentPackListener(
    private val defaultClickAction: (ListItem) -> Unit,
    private val itemCheckAction: (ListItem) -> Unit
) {

    fun onDefaultClick(listItem: ListItem) {
        defaultClickAction.invoke(listItem)
    }

    fun onItemCheck(listItem: ListItem) {
        itemCheckAction.invoke(listItem)
    }

}
