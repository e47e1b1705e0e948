package com.taldera.android.sdk.transport

/** The radios the SDK can pair with; index is what the plug-in keeps in its preferences. */
enum class GTDeviceType(val index: Int) {
    MESH(0),
    PRO(1),
    PRO_USB(2)
}
