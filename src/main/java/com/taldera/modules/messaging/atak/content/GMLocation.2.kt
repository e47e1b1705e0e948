package com.taldera.modules.messaging.atak.content

/**
 *
 * Extensions that convert between the "how" string of a location and a boolean
 *
 */
fun String.howToBoolean() = this == "m-g"

/**
 * Only "m-g" reads back as true, and false always writes "h-e", so any other "how" string does not
 * survive a round trip.
 */
fun Boolean.booleanToHow() = if (this == true) "m-g" else "h-e"
