package com.taldera.modules.portal

import android.content.Context
import com.taldera.android.sdk.TaldeRa
import com.taldera.android.sdk.frequency.GTPowerLevel
import com.taldera.modules.portal.auth.AuthController
import com.taldera.modules.portal.auth.PortalUser
import com.taldera.modules.portal.cache.PortalCache
import com.taldera.modules.portal.firmware.FirmwareController
import com.taldera.modules.portal.firmware.GTFirmwareFileStorage
import com.taldera.modules.portal.gokit.GoKitConfigController
import com.taldera.modules.portal.helpers.PortalUrlHelper
import com.taldera.modules.portal.proconfig.ProConfigHelper
import com.taldera.modules.portal.proconfig.UserSettingController
import com.taldera.modules.portal.upgrade.UpgradeController
import com.taldera.stubs.portal.PortalServerStandIn
import okhttp3.ResponseBody
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Response
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * The portal and kit jobs through the controllers, as the plug-in calls them, against the
 * stand-in servers.
 */
@RunWith(RobolectricTestRunner::class)
class PortalClientTest {

    /**
     * Shared by every test. Nothing here clears the server's maps and lists (gid, firmwareFiles,
     * upgradeableSerialNumbers, missionPacks, passwordResetsSent) between tests.
     */
    companion object {
        /**
         * The arguments are the organization, user, password and e-mail that signIn and
         * passwordReset use, plus the portal data. The firmware list holds a release candidate
         * after 1.4.2, which the pro config test expects to be skipped.
         */
        private val server = PortalServerStandIn("unitA", "ops", "s3cret", "ops@unit.example", JSONObject("""{
            "firmware": [{"build": "1.3.9", "description": "old"}, {"build": "1.4.2", "description": "new"},
                         {"build": "1.5.0-rc1", "description": "release candidate"}],
            "enabled_user_features": ["EDIT_FREQUENCIES", "QUICK_PLI_UPDATES"],
            "enabled_organization_features": ["ALLOW_DEVICE_BYPASS"],
            "organization_value_hash": {"mapbox_tile_limit": 500},
            "frequency_sets": [
              {"id": "fs-1", "name": "Valley", "call_sign": "VLY", "max_power_watts": 2.0, "deviation": 2,
               "is_use_only": true, "channel_list": [{"mhz": 151.82, "is_control_channel": true},
                                                      {"mhz": 154.57, "is_control_channel": false}]},
              {"id": "fs-2", "name": "Ridge", "call_sign": "RDG", "max_power_watts": 0.5, "deviation": 2,
               "channel_list": [{"mhz": 462.5625, "is_control_channel": true}]}]}"""))

        /**
         * Runs once, before any test.
         */
        @BeforeClass @JvmStatic
        fun startServer() {
            server.start()
            // ApiServiceFactory reads both once, so they are set before its first request.
            PortalUrlHelper.baseUrl = server.portalBaseUrl
            // A run that skips this step would send kit requests to whatever URL ApiServiceFactory
            // already holds.
            ApiServiceFactory.goKitBaseUrl = server.kitBaseUrl
        }

        /**
         * Runs once, after all tests have finished.
         */
        @AfterClass @JvmStatic
        fun stopServer() = server.stop()

        /** Runs a call and waits for what its listener hands over. */
        fun <T> await(call: (CompletableFuture<T>) -> Unit): T =
            CompletableFuture<T>().also(call).get(10, TimeUnit.SECONDS)
    }

    /**
     * The controllers, PortalCache and ProConfigHelper all read and write through this same
     * application, so what one call caches, a later call in the same test sees.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The SDK is set up again before each test.
        TaldeRa.initialize(context, "token")
        // kitListsAndHandsOutMissionPacks turns deployment mode off, and JUnit fixes no test
        // order, so each test starts with it on.
        server.deploymentMode = true
    }

    /**
     * Gives the access token String on success or a PortalResponse on failure. Callers that expect
     * success cast the result to String, so a failed sign-in ends in a ClassCastException.
     */
    private fun signIn(password: String): Any = await { done ->
        AuthController(context).authenticate(PortalUser("unitA", "ops", password), object : AuthController.OnAuthListener {
            override fun onAuthSuccess(accessToken: String) { done.complete(accessToken) }
            override fun onAuthFailure(message: String?, portalResponse: PortalResponse) { done.complete(portalResponse) }
        })
    }

    @Test
    fun signInGivesTokensForTheRightPasswordOnly() {
        // The token the listener hands over must equal the one AuthController stored in the USER
        // cache.
        val token = signIn("s3cret")
        val userCache = PortalCache.ofType(context, PortalCache.CacheType.USER)
        assertEquals(token, userCache.getString(PortalCache.CacheKey.USER_ACCESS_TOKEN))
        assertEquals("ops", userCache.getString(PortalCache.CacheKey.USER_USERNAME))

        // A wrong password goes through onAuthFailure, so the result is the enum value rather than
        // a String.
        assertEquals(PortalResponse.UNAUTHORIZED, signIn("wrong"))
    }

    @Test
    fun refreshReplacesTheCachedTokens() {
        val token = signIn("s3cret")
        // refreshAccessToken takes no token. It is called after signIn in the same test, and its
        // result must differ from the first token and replace it in the USER cache.
        val refreshed = await<Any> { done ->
            AuthController(context).refreshAccessToken(object : AuthController.OnRefreshTokenListener {
                override fun onRefreshSuccess(newAccessToken: String) { done.complete(newAccessToken) }
                override fun onRefreshFailure(message: String?, portalResponse: PortalResponse) { done.complete(portalResponse) }
            })
        }
        assertNotEquals(token, refreshed)
        assertEquals(refreshed, PortalCache.ofType(context, PortalCache.CacheType.USER).getString(PortalCache.CacheKey.USER_ACCESS_TOKEN))
    }

    /**
     * Gives the raw JSON String on success or the Int status code on failure.
     */
    private fun proConfig(token: String): Any = await { done ->
        UserSettingController().getConfigFileAsJson(token, object : UserSettingController.OnConfigListener {
            override fun onConfigSuccess(response: String) { done.complete(response) }
            override fun onConfigFailure(message: String?, statusCode: Int) { done.complete(statusCode) }
        })
    }

    @Test
    fun proConfigAndItsFrequencySetsAreParsedIntoProConfig() {
        // A token the server does not know comes back as 401 through onConfigFailure.
        assertEquals(401, proConfig("not-a-token"))

        val json = proConfig(signIn("s3cret") as String) as String
        // Stores the JSON. A new ProConfigHelper then reads it back, so the assertions check the
        // cached copy, not the parsed response.
        ProConfigHelper(context).setProConfigJson(JSONObject(json))

        // As the plug-in reads it later: from the cache.
        val config = ProConfigHelper(context).proConfig!!
        assertEquals(listOf("Valley", "Ridge"), config.frequencySlotList.map { it.name })
        val valley = config.frequencySlotList[0]
        assertEquals("VLY", valley.callSign)
        // Valley's max_power_watts of 2.0 must map to GTPowerLevel.TWO.
        assertEquals(GTPowerLevel.TWO, valley.powerLevel)
        assertTrue(valley.isUseOnly)
        assertEquals(listOf(151.82 to true, 154.57 to false), valley.frequencyChannels.map { it.frequencyMhz to it.isControlChannel })
        // Each flag comes from a feature in the server data: EDIT_FREQUENCIES, QUICK_PLI_UPDATES
        // and ALLOW_DEVICE_BYPASS. No feature is listed for listen-only or GPS backhaul, so those
        // stay false.
        assertTrue(config.userCanEditFrequencies() && config.isQuickPliUpdatesEnabled && config.isDevicelessAllowed)
        assertFalse(config.isListenOnly || config.isGpsBackhaulEnabled)
        // Comes from organization_value_hash.mapbox_tile_limit.
        assertEquals(500, config.mapboxTilesetCount)
        // Of 1.3.9, 1.4.2 and 1.5.0-rc1, the expected latest is 1.4.2.
        assertEquals("1.4.2", config.availableFirmwareUpdateInfo!!.latestVersionString)
    }

    @Test
    fun gidPushReachesThePortal() {
        // On failure the listener completes with the enum's name, so the future stays typed
        // String?. On success the answer must parse as JSON with success set to true.
        val answer = await<String?> { done ->
            UserSettingController().sendAndSetGid(signIn("s3cret") as String, 4242L, object : UserSettingController.OnSetGidListener {
                override fun onSetSuccess(response: String?) { done.complete(response) }
                override fun onSetFailure(message: String?, portalResponse: PortalResponse) { done.complete(portalResponse.name) }
            })
        }
        assertTrue(JSONObject(answer!!).getBoolean("success"))
        // The server records the pushed GID as the string "4242".
        assertEquals("4242", server.gid)
    }

    private fun firmware(token: String, version: String): Any = await { done ->
        FirmwareController().getFirmwareFile(token, version, object : FirmwareController.OnFirmwareFileListener {
            override fun onFileRequestSuccess(firmwareFileData: ByteArray) { done.complete(firmwareFileData) }
            override fun onFileRequestFailure(message: String?, portalResponse: PortalResponse) { done.complete(portalResponse) }
        })
    }

    @Test
    fun firmwareFileIsDownloadedAndCached() {
        // Each byte is its index truncated to a byte, so the pattern wraps every 256; for example,
        // index 300 holds 44.
        val image = ByteArray(3000) { it.toByte() }
        server.firmwareFiles["1.4.2"] = image
        val token = signIn("s3cret") as String

        val downloaded = firmware(token, "1.4.2") as ByteArray
        // The file is saved and then read back through the listener. onRetrieveFailure completes
        // with null, which makes assertArrayEquals fail.
        GTFirmwareFileStorage.saveFirmwareFile("1.4.2", downloaded)
        val cached = await<ByteArray?> { done ->
            GTFirmwareFileStorage.retrieveFirmwareFile("1.4.2", object : GTFirmwareFileStorage.FirmwareFileRetriever {
                override fun onRetrievedFirmwareFileData(fileData: ByteArray) { done.complete(fileData) }
                override fun onRetrieveFailure() { done.complete(null) }
            })
        }
        assertArrayEquals(image, cached)
        assertTrue(GTFirmwareFileStorage.hasFirmwareFile("1.4.2"))

        // Asking for a version the server has no file for gives FILE_NOT_FOUND.
        assertEquals(PortalResponse.FILE_NOT_FOUND, firmware(token, "9.9.9"))
    }

    private fun upgradeable(serialNumber: String): Any = await { done ->
        UpgradeController().checkProDeviceIsUpgradeable(serialNumber, object : UpgradeController.OnProUpgradeListener {
            override fun onProUpgradeable(upgradeable: Boolean) { done.complete(upgradeable) }
            override fun onProUpgradeRequestFailure(message: String?, statusCode: Int) { done.complete(statusCode) }
        })
    }

    @Test
    fun upgradeCheckAnswersBothWays() {
        // Only serials added here count as upgradeable. Any other serial gets false, and an empty
        // serial goes through the failure path with 422.
        server.upgradeableSerialNumbers.add("GT-1001")
        assertEquals(true, upgradeable("GT-1001"))
        assertEquals(false, upgradeable("GT-2002"))
        assertEquals(422, upgradeable(""))
    }

    private fun missionPackList(): Any = await { done ->
        GoKitConfigController().getAvailableMissionPacksFromGoKit(object : GoKitConfigController.AvailableMissionPackListener {
            override fun onMissionPackListRetrieved(missionPackJsonString: List<String>) { done.complete(missionPackJsonString) }
            override fun onMissionPackListRetrievalFailed(message: String?, statusCode: Int) { done.complete(statusCode) }
        })
    }

    @Test
    fun kitListsAndHandsOutMissionPacks() {
        // Arbitrary bytes that must come back byte for byte.
        val zip = byteArrayOf(0x50, 0x4b, 0x03, 0x04, 1, 2, 3)
        server.missionPacks["Pack A.zip"] = zip
        assertEquals(listOf("Pack A.zip"), missionPackList())

        val body = await<Any> { done ->
            GoKitConfigController().getMissionPackFileFromGoKit("Pack A.zip", object : GoKitConfigController.MissionPackDownloadListener {
                // The body stream is read in full inside the callback, before the future
                // completes.
                override fun onMissionPackDownloaded(response: Response<ResponseBody>?) { done.complete(response!!.body()!!.byteStream().readBytes()) }
                override fun onMissionPackDownloadFailed(message: String?, statusCode: Int) { done.complete(statusCode) }
            })
        }
        assertArrayEquals(zip, body as ByteArray)

        // With deployment mode off, the kit list fails with 409. setUp turns the mode back on for
        // the next test.
        server.deploymentMode = false
        assertEquals(409, missionPackList())
    }

    private fun passwordReset(email: String): Any = await { done ->
        AuthController(context).sendResetPasswordEmail(email, object : AuthController.OnResetPasswordListener {
            override fun onResetSuccess() { done.complete(true) }
            override fun onResetFailure(message: String?, portalResponse: PortalResponse) { done.complete(portalResponse) }
        })
    }

    @Test
    fun passwordResetIsSentForAKnownAddress() {
        // passwordResetsSent builds up for the whole class. The exact one-element list therefore
        // holds only while no other test sends a reset. An unknown address gives FILE_NOT_FOUND.
        assertEquals(true, passwordReset("ops@unit.example"))
        assertEquals(listOf("ops@unit.example"), server.passwordResetsSent)
        assertEquals(PortalResponse.FILE_NOT_FOUND, passwordReset("nobody@unit.example"))
    }
}
