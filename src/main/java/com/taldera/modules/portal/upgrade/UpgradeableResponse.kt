/*
 * Parsed portal reply carrying only the device's upgradeable flag.
 */
package com.taldera.modules.portal.upgrade

data class UpgradeableResponse(val upgradeable: Boolean)
