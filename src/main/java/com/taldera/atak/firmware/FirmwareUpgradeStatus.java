package com.taldera.atak.firmware;

/**
 * Enum for firmware update states
 */
public enum FirmwareUpgradeStatus
{
    REQUIRED, AVAILABLE, UP_TO_DATE
}
