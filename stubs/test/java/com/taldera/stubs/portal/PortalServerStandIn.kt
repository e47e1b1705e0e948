// Stands in for the maker's web portal (OAuth sign-in, pro configuration, GID, files, device upgrade
// check, password reset) and the field kit's server (configuration, mission packs, deployment mode):
// two local HTTP servers on 127.0.0.1 that answer from the data they are given.
package com.taldera.stubs.portal

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID

/**
 * Point the client at it with PortalUrlHelper.baseUrl = portalBaseUrl and
 * ApiServiceFactory.goKitBaseUrl = kitBaseUrl (or the system properties portal.base.url and
 * gokit.base.url) before the first request.
 */
class PortalServerStandIn(
    private val organization: String,
    private val username: String,
    private val password: String,
    private val email: String,
    @Volatile var proConfig: JSONObject,
) {
    /** Firmware files by version ("1.2.3"), as the portal's files endpoint serves them. */
    val firmwareFiles: MutableMap<String, ByteArray> = Collections.synchronizedMap(LinkedHashMap())
    /** Mission-pack zips by file name, as the kit serves them. */
    val missionPacks: MutableMap<String, ByteArray> = Collections.synchronizedMap(LinkedHashMap())
    val upgradeableSerialNumbers: MutableSet<String> = Collections.synchronizedSet(HashSet())
    @Volatile var deploymentMode = true
    /** The kit's own configuration (the pro-configuration fields and its `frequency_slots`), none until given. */
    @Volatile var kitConfig: JSONObject? = null

    /** What the clients sent: the last GID pushed and the addresses a reset went to. */
    @Volatile var gid: String? = null
    val passwordResetsSent: MutableList<String> = Collections.synchronizedList(ArrayList())

    private val accessTokens = Collections.synchronizedSet(HashSet<String>())
    private val refreshTokens = Collections.synchronizedSet(HashSet<String>())

    private val portal = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val kit = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val portalBaseUrl get() = "http://127.0.0.1:${portal.address.port}/api/v2/"
    val kitBaseUrl get() = "http://127.0.0.1:${kit.address.port}/"

    fun start(): PortalServerStandIn {
        portal.createContext("/") { exchange -> answer(exchange) { portalRoute(it) } }
        kit.createContext("/") { exchange -> answer(exchange) { kitRoute(it) } }
        portal.start()
        kit.start()
        return this
    }

    fun stop() {
        portal.stop(0)
        kit.stop(0)
    }

    private class Reply(val code: Int, val body: ByteArray? = null, val type: String = "application/json")

    private fun json(code: Int, json: Any) = Reply(code, json.toString().toByteArray())

    private fun answer(exchange: HttpExchange, route: (HttpExchange) -> Reply) {
        val reply = try {
            route(exchange)
        } catch (e: Exception) {
            json(422, JSONObject().put("error", e.toString()))
        }
        exchange.responseHeaders.add("Content-Type", reply.type)
        val body = reply.body
        if (reply.code == 204 || body == null) {
            exchange.sendResponseHeaders(reply.code, -1)
        } else {
            exchange.sendResponseHeaders(reply.code, body.size.toLong())
            exchange.responseBody.write(body)
        }
        exchange.close()
    }

    private fun portalRoute(exchange: HttpExchange): Reply {
        val route = exchange.requestMethod + " " + exchange.requestURI.path
        val query = params(exchange.requestURI.rawQuery)
        return when (route) {
            "POST /oauth/token" -> token(params(String(exchange.requestBody.readBytes())))
            "PUT /api/v2/user/password-reset" -> {
                val address = JSONObject(String(exchange.requestBody.readBytes())).optString("email")
                when {
                    address.isBlank() -> json(422, JSONObject().put("error", "email is required"))
                    !address.equals(email, ignoreCase = true) -> json(404, JSONObject().put("error", "no such user"))
                    else -> {
                        passwordResetsSent.add(address)
                        Reply(204)
                    }
                }
            }
            "GET /device_upgrade" -> {
                val serialNumber = query["serial_number"]
                if (serialNumber.isNullOrBlank()) json(422, JSONObject().put("error", "serial_number is required"))
                else json(200, JSONObject().put("upgradeable", serialNumber in upgradeableSerialNumbers))
            }
            else -> {
                if (!authorized(exchange)) return json(401, JSONObject().put("error", "invalid_token"))
                when (route) {
                    "GET /api/v2/user/pro-config" -> json(200, proConfig)
                    "POST /api/v2/user/gid" -> {
                        val pushed = JSONObject(String(exchange.requestBody.readBytes())).optString("gid")
                        if (pushed.isBlank()) json(422, JSONObject().put("success", false))
                        else {
                            gid = pushed
                            json(200, JSONObject().put("success", true))
                        }
                    }
                    "GET /api/v2/files" -> file(query, mapOf("firmware" to firmwareFiles))
                    "POST /api/v2/logout" -> {
                        accessTokens.remove(bearer(exchange))
                        Reply(204)
                    }
                    else -> json(404, JSONObject().put("error", "not found"))
                }
            }
        }
    }

    private fun kitRoute(exchange: HttpExchange): Reply {
        val path = exchange.requestURI.path
        if (path == "/deployment-mode-status") return json(200, JSONObject().put("deployment-mode", deploymentMode))
        // Out of deployment mode the kit hands out nothing.
        if (!deploymentMode) return json(409, JSONObject().put("error", "not in deployment mode"))
        return when {
            path == "/retrieve_config_info" && exchange.requestMethod == "POST" ->
                kitConfig?.let { json(200, it) } ?: json(404, JSONObject().put("error", "no configuration"))
            path == "/retrieve-mission-pack-listing" ->
                json(200, JSONObject().put("mission_packs", JSONArray(synchronized(missionPacks) { missionPacks.keys.toList() })))
            path.startsWith("/retrieve-mission-pack/") ->
                missionPacks[path.removePrefix("/retrieve-mission-pack/")]?.let { Reply(200, it, "application/zip") }
                    ?: json(404, JSONObject().put("error", "no such mission pack"))
            path == "/api/v2/mission-packs" -> json(200, JSONArray(synchronized(missionPacks) {
                missionPacks.keys.mapIndexed { i, name -> JSONObject().put("id", i + 1).put("filename", name) }
            }))
            path == "/api/v2/files" -> file(params(exchange.requestURI.rawQuery), mapOf("mission_pack" to missionPacks))
            else -> json(404, JSONObject().put("error", "not found"))
        }
    }

    private fun token(form: Map<String, String>): Reply {
        val granted = when (form["grant_type"]) {
            "password" -> form["username"] == "$username $organization" && form["password"] == password
            "refresh_token" -> form["refresh_token"]?.let { refreshTokens.remove(it) } == true
            else -> return json(422, JSONObject().put("error", "unsupported_grant_type"))
        }
        if (!granted) return json(401, JSONObject().put("error", "invalid_grant"))
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens.add(access)
        refreshTokens.add(refresh)
        // Access tokens issued here never expire. The reply announces expires_in of 3600 seconds,
        // which is the token lifetime in OAuth, but the stub keeps accepting a token until logout
        // or stop().
        return json(200, JSONObject().put("token_type", "Bearer").put("expires_in", 3600)
            .put("access_token", access).put("refresh_token", refresh))
    }

    private fun file(query: Map<String, String>, byType: Map<String, Map<String, ByteArray>>): Reply {
        val files = byType[query["type"]] ?: return json(422, JSONObject().put("error", "unknown type"))
        val data = files[query["filename"]] ?: return json(404, JSONObject().put("error", "no such file"))
        return Reply(200, data, "application/octet-stream")
    }

    private fun bearer(exchange: HttpExchange) = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")

    private fun authorized(exchange: HttpExchange) = bearer(exchange)?.let { it in accessTokens } == true

    private fun params(encoded: String?): Map<String, String> = encoded.orEmpty().split('&')
        .filter { it.contains('=') }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
}
