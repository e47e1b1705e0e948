package com.taldera.atak.onboarding.tos;

/**
 * Model class to hold details from the Terms of Use resources file.
 */
class TermsOfUseSectionInfo {

    /**
     * Null when the source header tag had no title attribute. The content is all text gathered up
     * to the closing header tag.
     */
    private String headerText;
    private String contentText;

    /**
     * Constructor for {@link TermsOfUseSectionInfo}. This will just instantiate the header and detail.
     *
     * @param headerText  the header for a specific section from the Terms of Use
     * @param detailText  the detail for a specific section from the Terms of Use
     */
    TermsOfUseSectionInfo(String headerText, String detailText) {
        this.headerText = headerText;
        this.contentText = detailText;
    }

    String getHeaderText() {
        return headerText;
    }

    String getContentText() {
        return contentText;
    }
}
