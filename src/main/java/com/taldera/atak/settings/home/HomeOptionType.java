/*
 * Lists every entry the settings home screen can offer; the presenter picks which ones to show,
 * choosing a Pro or mesh variant for pairing and a firmware variant, and routes each tapped entry
 * to a screen or action.
 */
package com.taldera.atak.settings.home;

/**
 * Enum for all the possible customer options in settings
 */
enum HomeOptionType {
    PAIR_NEW_TALDERA_PRO,
    PAIR_NEW_TALDERA_MESH,
    PAIRING_TALDERA_PRO,
    PAIRING_TALDERA_MESH,
    UNPAIR_TALDERA_PRO,
    UNPAIR_TALDERA_MESH,
    FIRMWARE_AVAILABLE,
    FIRMWARE_NONE_AVAILABLE,
    LOCATION_UPDATES,
    ENCRYPTION_KEYS,
    FREQUENCY_SETS,
    DEVICE_SETTINGS,
    ABOUT,
    FAQ,
    SEND_FEEDBACK,
    RSSI_SCAN,
    LOCATION_GRAPH,
    DIAGNOSTICS,
    SUPPORTED_FEATURES,
    IMPORT_MISSION_PACK,
    DEPLOY;

    static final int ITEM_TYPE_COUNT = 3;
}
