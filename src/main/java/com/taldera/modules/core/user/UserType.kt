/*
 * Kinds of user; OFFLINE and SERVICE may edit frequencies, and UNKNOWN is the default.
 */
package com.taldera.modules.core.user

enum class UserType {
    BASIC,
    SERVICE,
    OFFLINE,
    UNKNOWN
}
