package com.taldera.atak.onboarding.tos;

/**
 * ViewModel object to hold details related to the UI for displaying the Terms of Use.
 */
class TermsOfUseViewModel {

    /**
     * These values are used directly as adapter view types, so they must stay within
     * 0..getTypeCount()-1 with no gaps.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_SECTION = 1;

    /**
     * Null for the TYPE_HEADER item. getHeaderText and getContentText are only valid for
     * TYPE_SECTION items.
     */
    private TermsOfUseSectionInfo termsOfUseSectionInfo;
    private int type;

    /**
     * Constructor for {@link TermsOfUseViewModel}. This will be used in AND ONLY for the header of the list view.
     *
     * @param type the type for this ViewModel. {@link #TYPE_HEADER} will be passed in.
     */
    TermsOfUseViewModel(int type) {
        this.type = type;
    }

    /**
     * Constructor for {@link TermsOfUseViewModel}. This will be used in for each individual section in the list view.
     *
     * @param termsOfUseSectionInfo the {@link TermsOfUseSectionInfo} which holds details for the ViewModel.
     * @param type                  the type for this ViewModel. {@link #TYPE_SECTION} will be passed in.
     */
    TermsOfUseViewModel(TermsOfUseSectionInfo termsOfUseSectionInfo, int type) {
        this.termsOfUseSectionInfo = termsOfUseSectionInfo;
        this.type = type;
    }

    int getType() {
        return type;
    }

    String getHeaderText() {
        return termsOfUseSectionInfo.getHeaderText();
    }

    String getContentText() {
        return termsOfUseSectionInfo.getContentText();
    }

    /**
     * Must equal the number of TYPE_ constants. Adding a type without raising this breaks view
     * recycling in the adapter.
     */
    static int getTypeCount() {
        // There is only a header and the sections.
        return 2;
    }
}
