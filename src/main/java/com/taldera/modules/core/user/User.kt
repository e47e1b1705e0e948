/*
 * Holds a user's identity, type and last known position as mutable fields. It derives up to five
 * initials from the name and whether the user may edit frequencies.
 */
package com.taldera.modules.core.user

import android.location.Location
import java.util.Date
import java.util.regex.Pattern

open class User {
    var gid: Long = 0
    var organization: String? = null
    var callSign: String = ""
    var name: String = ""
    var lastConnectedTime: Date = Date()
    var userType = UserType.UNKNOWN
    /**
     * updateLocation mutates this object in place rather than replacing it.
     */
    var lastLocation = Location("")

    /**
     * Only OFFLINE and SERVICE users may edit frequencies.
     */
    val canEditFrequencies get() = (userType == UserType.OFFLINE) || (userType == UserType.SERVICE)

    fun updateLocation(latitude: Double, longitude: Double, accuracy: Float, timestamp: Long) {
        lastLocation.latitude = latitude
        lastLocation.longitude = longitude
        lastLocation.accuracy = accuracy
        lastLocation.time = timestamp
    }

    /**
     * Takes the first character of each word split on single spaces, skipping the empty pieces
     * that repeated spaces produce, and stops after 5 initials. For example, "Ann  Lee Ray" splits
     * into Ann, empty, Lee, Ray and gives "ALR".
     */
    fun initials(): String {
        val stringBuilder = StringBuilder()
        val matchSpace = Pattern.compile(" ")
        if (this.name.isNotEmpty()) {
            val splitted = matchSpace.split(this.name)
            for (next in splitted) {
                if (stringBuilder.toString().length >= MAX_INITIALS_COUNT) {
                    break
                }
                if (next.isNotEmpty()) {
                    stringBuilder.append(next.substring(0, 1))
                }
            }
        }
        return stringBuilder.toString()
    }

    fun hasOrganization(): Boolean = organization.isNullOrEmpty().not()

    companion object {
        private const val MAX_INITIALS_COUNT = 5

        // Sets the name, gid and current time, and every other field keeps its default, such as
        // UserType.UNKNOWN.
        fun with(name: String, gId: Long): User {
            val user = User()
            user.name = name
            user.gid = gId
            user.lastConnectedTime = Date()
            return user
        }
    }
}
