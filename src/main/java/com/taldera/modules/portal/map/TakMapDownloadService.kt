package com.taldera.modules.portal.map

import talvator.PluginTemplate.cxb
import talvator.PluginTemplate.deb
import talvator.PluginTemplate.deq
import talvator.PluginTemplate.det
import talvator.PluginTemplate.dev
import talvator.PluginTemplate.dfe
import talvator.PluginTemplate.dfh

import com.taldera.modules.portal.gokit.TakMap

interface TakMapDownloadService {

    @deq(a = TakMapDownloadController.FETCH_MAP_LIST)
    @dev(a = ["Accept: application/json"])
    suspend fun fetchAvailableMapsFromPortal(
        @det(a = "Authorization") authHeader: String
    ): deb<List<TakMap>>

    /**
     * This has the same path and Accept header as fetchAvailableMapsFromPortal, but no
     * Authorization header. The controller calls it only through takMapGokitService.
     */
    @deq(a = TakMapDownloadController.FETCH_MAP_LIST)
    @dev(a = ["Accept: application/json"])
    suspend fun fetchAvailableMapsFromGoKit(
    ): deb<List<TakMap>>

    @dfh
    @deq(a = TakMapDownloadController.DOWNLOAD_MAP_FILE)
    suspend fun getMapFileFromPortal(
        @det(a = "Authorization") authHeader: String,
        @dfe(a = "filename") filename: String,
    ): deb<cxb>

    /**
     * Like getMapFileFromPortal but without the Authorization header. It is called only through
     * takMapGokitService.
     */
    @dfh
    @deq(a = TakMapDownloadController.DOWNLOAD_MAP_FILE)
    suspend fun getMapFileFromGoKit(
        @dfe(a = "filename") filename: String,
    ): deb<cxb>
}
