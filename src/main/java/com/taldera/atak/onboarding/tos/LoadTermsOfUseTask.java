package com.taldera.atak.onboarding.tos;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;

import com.taldera.android.sdk.logs.Logger;
import com.taldera.atak.plugin.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the terms of use from the resources and presents them in a list of {@link TermsOfUseSectionInfo}.
 */

class LoadTermsOfUseTask extends AsyncTask<Void, Void, List<TermsOfUseSectionInfo>> {

    /**
     * Callback for the results of the execution of {@link LoadTermsOfUseTask}
     */
    public interface LoadTermsOfUseListener {
        /**
         * Callback for when the terms of use have been loaded from the resources file
         *
         * @param termsOfUseSections the terms of use content, split into sections, in a List of {@link TermsOfUseSectionInfo}.
         */
        void onTermsOfUseLoaded(List<TermsOfUseSectionInfo> termsOfUseSections);
    }

    /**
     * Tag name that marks one section in tou.xml. Its "title" attribute becomes the section
     * header.
     */
    private static final String KEY_HEADER = "header";
    private static final String KEY_TITLE = "title";

    private Context context;
    private LoadTermsOfUseListener loadTermsOfUseListener;

    /**
     * Constructor for {@link LoadTermsOfUseTask}, which will load Terms of Use from a .xml resources file.
     *
     * @param context                  The context of the plugin. This is used for the {@link android.content.res.Resources#getXml(int)} method.
     * @param loadTermsOfUseListener   The listener for when the task is complete.
     */
    LoadTermsOfUseTask(Context context, LoadTermsOfUseListener loadTermsOfUseListener) {
        this.context = context;
        this.loadTermsOfUseListener = loadTermsOfUseListener;
    }

    @Override
    protected List<TermsOfUseSectionInfo> doInBackground(Void... voids) {

        List<TermsOfUseSectionInfo> sections = new ArrayList<>();

        // Any parse or resource failure is logged, and the sections finished so far are returned.
        // The listener therefore gets a possibly partial or empty list, never null.
        XmlResourceParser xpp = null;
        try {
            // Use the xml resource parser to get the tou.xml file from the plugin's resources.
            xpp = context.getResources().getXml(R.xml.tou);

            // Prepare the parser by telling it to go to the first tag.
            xpp.next();

            // The event type will be returned, which tells us the details
            // about this event.
            int eventType = xpp.getEventType();

            // Temp variables to get the tags and build the objects along the way
            StringBuilder touStringBuilder = new StringBuilder();
            // Stays null when a header tag has no title attribute, and that null is stored in the
            // section.
            String header = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = xpp.getName();

                    if (tagName.equals(KEY_HEADER)) {
                        header = xpp.getAttributeValue(null, KEY_TITLE);
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // Text is collected from every TEXT event, not only inside a header. Text
                    // before the first header, or between headers, is added to the following
                    // section.
                    touStringBuilder.append(xpp.getText());
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (xpp.getName().equals(KEY_HEADER)) {
                        sections.add(new TermsOfUseSectionInfo(header, touStringBuilder.toString()));

                        // Reset temp variables
                        header = null;
                        // Each section needs a fresh builder. Reusing the old one would carry the
                        // previous section's text into the next.
                        touStringBuilder = new StringBuilder();
                    }
                }

                // Keep moving through the document
                eventType = xpp.next();
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (xpp != null) {
                xpp.close();
            }
        }

        return sections;
    }

    /**
     * Runs on the main thread, so the listener may touch views directly.
     */
    @Override
    protected void onPostExecute(List<TermsOfUseSectionInfo> termsOfUseSections) {
        if (loadTermsOfUseListener != null) {
            loadTermsOfUseListener.onTermsOfUseLoaded(termsOfUseSections);
        }
    }
}
