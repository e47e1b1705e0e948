package com.taldera.atak.model;

/**
 * Name and description of the firmware update offered to the user.
 */
public class FirmwareUpdateDescription {

    private final String name;
    private final String description;

    public FirmwareUpdateDescription(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
