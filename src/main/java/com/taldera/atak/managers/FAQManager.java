/*
 * Loads FAQ content from one of three XML resources into an in-memory list of categories.
 * loadFaqData picks the resource from the selected device type and the pro config, then starts
 * LoadFaqDataTask, which parses the XML on a background thread into FAQCategory objects holding
 * FAQQuestion entries. On completion the task hands the result to a listener that replaces the
 * shared list. getFaqDataArrayList copies that list, so it returns an empty list until the first
 * load has finished.
 */
package com.taldera.atak.managers;

import android.content.res.XmlResourceParser;
import android.os.AsyncTask;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.android.sdk.logs.Logger;
import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.atak.cache.DeviceSelectionCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.model.FAQCategory;
import com.taldera.atak.model.FAQData;
import com.taldera.atak.model.FAQQuestion;
import com.taldera.atak.plugin.R;
import com.taldera.modules.portal.proconfig.ProConfigHelper;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager used to load FAQ data
 */
public class FAQManager {

    //region Fields

    private static volatile FAQManager instance;
    /**
     * Written only by the load listener, which runs in onPostExecute, and read by
     * getFaqDataArrayList; the list object itself is never replaced.
     */
    private final List<FAQCategory> faqCategoriesArrayList;

    //endregion

    //region Constructors

    public static FAQManager getInstance() {
        // Double-checked locking on the volatile field, so concurrent first callers still share
        // one instance.
        if (instance == null) {
            synchronized (FAQManager.class) {
                if (instance == null) {
                    instance = new FAQManager();
                }
            }

        }

        return instance;
    }

    private FAQManager() {
        faqCategoriesArrayList = new ArrayList<>();
    }

    //endregion

    //region Public Methods

    /**
     * Starts a background thread to load FAQ data into memory
     */
    public void loadFaqData() {
        ProConfigHelper helper = new ProConfigHelper(TaldeRa.INSTANCE.getContext());

        int faqXmlResId;

        // A mesh device always gets faq_mesh, whatever the pro config says; otherwise users who
        // can edit frequencies get faq_service_user and everyone else gets faq.
        if (DeviceSelectionCache.getSelectedDevice() == GTDeviceType.MESH) {
            faqXmlResId = R.xml.faq_mesh;
        } else {
            if (helper.getProConfig().userCanEditFrequencies()) {
                faqXmlResId = R.xml.faq_service_user;
            } else {
                faqXmlResId = R.xml.faq;
            }
        }

        new LoadFaqDataTask(new FAQLoadListener() {
            @Override
            public void onFAQsLoaded(List<FAQCategory> faqCategories) {
                // Clearing before addAll makes a reload replace the old content rather than append
                // to it, even when the new result is partial or empty.
                faqCategoriesArrayList.clear();
                faqCategoriesArrayList.addAll(faqCategories);
            }
        }).execute(faqXmlResId);
    }

    /**
     * Adds all of our FAQ Data to an ArrayList and returns that ArrayList
     *
     * @return An ArrayList of the loaded FAQCategories
     */
    public ArrayList<FAQData> getFaqDataArrayList() {
        ArrayList<FAQData> list = new ArrayList<>();

        // A copy, so callers can change the returned list without touching the stored one;
        // FAQCategory entries are added as FAQData.
        list.addAll(faqCategoriesArrayList);

        return list;
    }

    //endregion

    //region Async Tasks

    private interface FAQLoadListener {
        void onFAQsLoaded(List<FAQCategory> faqCategories);
    }

    private static class LoadFaqDataTask extends AsyncTask<Integer, Void, List<FAQCategory>> {

        //region Fields

        private final FAQLoadListener listener;

        //endregion

        //region Constructors

        private LoadFaqDataTask(FAQLoadListener listener) {
            this.listener = listener;
        }

        //endregion

        @Override
        protected List<FAQCategory> doInBackground(Integer... xmlResIds) {
            List<FAQCategory> faqCategories = new ArrayList<>();
            XmlResourceParser parser = null;
            try {
                // Only the first id passed to execute is used.
                parser = TaldeRaMapComponent.getPluginContext().getResources().getXml(xmlResIds[0]);
                parser.next();
                int eventType = parser.getEventType();

                FAQCategory category = null;
                FAQQuestion question = null;
                StringBuilder answer = new StringBuilder();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("category")) {
                            String name = parser.getAttributeValue(null, "name");
                            category = new FAQCategory(name);
                        } else if (parser.getName().equals("question")) {
                            String title = parser.getAttributeValue(null, "title");
                            question = new FAQQuestion(title, null);
                        }
                    } else if (eventType == XmlPullParser.TEXT) {
                        // The buffer holds every TEXT event since it was last reset at a completed
                        // question, so whitespace between tags is part of the answer text.
                        answer.append(parser.getText());
                    } else if (eventType == XmlPullParser.END_TAG) {

                        if (parser.getName().equals("category")) {
                            faqCategories.add(category);
                            category = null;
                        } else if (parser.getName().equals("question") && question != null) {
                            // Question complete
                            question.answerText = answer.toString();
                            // A question closed with no open category is not added, and the buffer
                            // and question are kept as they are.
                            if (category != null) {
                                category.addQuestion(question);
                                answer = new StringBuilder();
                                question = null;
                            }
                        }
                    }

                    eventType = parser.next();
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                // Closing in finally releases the parser on both the normal and the exception
                // path.
                if (parser != null) {
                    parser.close();
                }
            }

            return faqCategories;
        }

        @Override
        protected void onPostExecute(List<FAQCategory> faqCategories) {
            // onPostExecute runs on the main thread, so the listener updates the shared list
            // there.
            listener.onFAQsLoaded(faqCategories);
        }
    }

    //endregion
}
