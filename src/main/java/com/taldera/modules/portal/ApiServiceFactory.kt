/*
 * Builds Retrofit proxies for the portal's REST interfaces, one per ServiceType. createApiService
 * picks the interface and base URL for a type, then buildRetrofitInstance assembles Retrofit with
 * Gson and RxJava2 support on top of a client from getRetrofitHttpClient. Nothing is cached: each
 * call creates a new Retrofit, OkHttpClient and callback executor, and callers cast the returned
 * Any to the interface they asked for.
 */
package com.taldera.modules.portal

import android.os.Bundle

import com.taldera.android.sdk.TaldeRa
import com.taldera.modules.portal.ApiServiceFactory.ServiceType.*
import com.taldera.modules.portal.auth.AuthService
import com.taldera.modules.portal.backhaul.BackhaulService
import com.taldera.modules.portal.files.FileService
import com.taldera.modules.portal.firmware.FirmwareService
import com.taldera.modules.portal.gokit.GoKitConfigService
import com.taldera.modules.portal.helpers.PortalUrlHelper
import com.taldera.modules.portal.map.TakMapDownloadService
import com.taldera.modules.portal.missionpack.MissionPackService
import com.taldera.modules.portal.proconfig.UserSettingService
import com.taldera.modules.portal.twillio.TwillioService
import com.taldera.modules.portal.upgrade.UpgradeService

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.Executors

class ApiServiceFactory {

    /**
     * Each base URL is evaluated once, when the enum class is first initialized, so later changes
     * to PortalUrlHelper or goKitBaseUrl do not reach these values; createApiService never reads
     * TAK_MAP's own URL.
     */
    enum class ServiceType(val baseUrl: String) {
        AUTH(baseUrl = PortalUrlHelper().portalBaseUrl),
        BACKHAUL(baseUrl = PortalUrlHelper().portalBaseUrl),
        CONFIG(baseUrl = PortalUrlHelper().portalBaseUrl),
        FILE(baseUrl = PortalUrlHelper().portalBaseUrl),
        FIRMWARE(baseUrl = PortalUrlHelper().portalBaseUrl),
        UPGRADE(baseUrl = PortalUrlHelper().portalBaseUrl),
        GOKIT(baseUrl = goKitBaseUrl),
        TWILLIO(baseUrl = "https://scripts.example/production/scripts/"),
        TAK_MAP(baseUrl = ""),
        MISSION_PACK(baseUrl = goKitBaseUrl),
    }

    companion object {
        const val DEFAULT_GOKIT_BASE_URL = "https://kit.example/"

        /**
         * Base URL of the GoKit server; the system property "gokit.base.url" overrides the default.
         * Read once with the ServiceType URLs, so set it before the first request.
         */
        @JvmStatic
        var goKitBaseUrl: String = System.getProperty("gokit.base.url", DEFAULT_GOKIT_BASE_URL)

        /**
         * The optional bundle is read only for TAK_MAP; every other type ignores it.
         */
        fun createApiService(serviceType: ServiceType, optional: Bundle? = null): Any = when (serviceType) {
            AUTH -> buildRetrofitInstance(serviceType.baseUrl).create(AuthService::class.java)
            BACKHAUL -> buildRetrofitInstance(serviceType.baseUrl).create(BackhaulService::class.java)
            CONFIG -> buildRetrofitInstance(serviceType.baseUrl).create(UserSettingService::class.java)
            FILE -> buildRetrofitInstance(serviceType.baseUrl).create(FileService::class.java)
            FIRMWARE -> buildRetrofitInstance(serviceType.baseUrl).create(FirmwareService::class.java)
            UPGRADE -> buildRetrofitInstance(serviceType.baseUrl).create(UpgradeService::class.java)
            GOKIT -> buildRetrofitInstance(serviceType.baseUrl).create(GoKitConfigService::class.java)
            TWILLIO -> buildRetrofitInstance(serviceType.baseUrl).create(TwillioService::class.java)
            TAK_MAP -> {
                // A null bundle and a missing key both count as false, so TAK_MAP defaults to the
                // portal server.
                val fromGoKit = optional?.getBoolean("BUNDLE_KEY_FROM_GOKIT") ?: false

                if (fromGoKit) {
                     // Uses the GoKit URL captured when ServiceType was initialized, not the
                     // current goKitBaseUrl.
                     buildRetrofitInstance(GOKIT.baseUrl).create(TakMapDownloadService::class.java)
                } else {
                    // A fresh PortalUrlHelper is built here, so the portal URL is read at call
                    // time rather than taken from the enum.
                    buildRetrofitInstance(PortalUrlHelper().portalBaseUrl).create(TakMapDownloadService::class.java)
                }
            }
            MISSION_PACK -> {
                buildRetrofitInstance(serviceType.baseUrl).create(MissionPackService::class.java)
            }
        }

        /**
         * Callbacks for this Retrofit run on a new single-thread executor created just for it.
         */
        private fun buildRetrofitInstance(baseUrl: String): Retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callbackExecutor(Executors.newSingleThreadExecutor())
                .client(getRetrofitHttpClient())
                .build()

        private fun getRetrofitHttpClient(): OkHttpClient {
            val builder = OkHttpClient.Builder()

            // Full request and response bodies are logged only while debug mode is on.
            if (TaldeRa.isDebugModeEnable) {
                builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            }
            // Application interceptors run in the order added, so the logging interceptor sees
            // each request before this one sets the User-Agent header.
            builder.addInterceptor(UserAgentInterceptor())

            return builder.build()
        }
    }
}
