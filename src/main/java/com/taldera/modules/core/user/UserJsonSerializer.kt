/*
 * Converts a User to and from a flat JSONObject holding gid, name, last location (latitude,
 * longitude, accuracy, timestamp) and last connected time in epoch milliseconds. Organization,
 * call sign and user type are neither written nor read. Errors in both directions are logged
 * rather than thrown, so either direction can return a partly filled result.
 */
package com.taldera.modules.core.user

import com.taldera.android.sdk.logs.Logger
import org.json.JSONObject
import java.util.Date

object UserJsonSerializer {

    private const val GID = "gid"
    private const val GROUP_GIDS = "group_gids"
    private const val MULTICAST_GROUP = "multicast_group_gids"
    private const val NAME = "name"
    private const val LATITUDE = "latitude"
    private const val LONGITUDE = "longitude"
    private const val LAST_CONNECTED_TIME = "last_connected_time"
    private const val LOCATION_ACCURACY = "location_accuracy"
    private const val LOCATION_TIMESTAMP = "location_timestamp"

    fun serializeJsonToUser(json: JSONObject?): User {
        val user = User()
        json?.let { userObject ->
            try {
                // getLong, getString and getDouble throw on missing keys, which stops every later
                // read. For example, JSON without latitude keeps the gid and name but skips the
                // location and the last connected time.
                user.gid = userObject.getLong(GID)

                user.name = userObject.getString(NAME)
                user.updateLocation(
                    userObject.getDouble(LATITUDE),
                    userObject.getDouble(LONGITUDE),
                    userObject.optDouble(LOCATION_ACCURACY, 0.0).toFloat(),
                    userObject.optLong(LOCATION_TIMESTAMP)
                )

                // When the key is absent, lastConnectedTime keeps the creation time of the new
                // User.
                if (userObject.has(LAST_CONNECTED_TIME)) {
                    user.lastConnectedTime = Date(userObject.getLong(LAST_CONNECTED_TIME))
                }
            } catch (ex: Exception) {
                Logger.w(ex)
            }
        }
        return user
    }

    fun serializeToJSONObject(user: User): JSONObject {
        val userObject = JSONObject()
        try {
            // A failing put stops the remaining fields, and the partly filled object is still
            // returned.
            userObject.put(GID, user.gid)
            userObject.put(NAME, user.name)

            user.lastLocation.run {
                userObject.put(LATITUDE, latitude)
                userObject.put(LONGITUDE, longitude)
                userObject.put(LOCATION_ACCURACY, accuracy)
                userObject.put(LOCATION_TIMESTAMP, time)
            }

            user.lastConnectedTime?.let {
                userObject.put(LAST_CONNECTED_TIME, it.time)
            }

        } catch (ex: Exception) {
            Logger.w(ex)
        }
        return userObject
    }

}
