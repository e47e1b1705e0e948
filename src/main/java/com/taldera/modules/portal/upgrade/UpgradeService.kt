package com.taldera.modules.portal.upgrade

import talvator.PluginTemplate.ddl
import talvator.PluginTemplate.deq
import talvator.PluginTemplate.dfe

interface UpgradeService {
    /**
     * The path and parameter key come from UpgradeController's constants, so both are defined in
     * one place.
     */
    @deq(a = UpgradeController.UPGRADE_ENDPOINT)
    fun checkIfProDeviceIsUpgradeable(@dfe(a = UpgradeController.KEY_SERIAL_NUMBER) serialNumber: String)
            : ddl<UpgradeableResponse>
}
