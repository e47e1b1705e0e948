/*
 * Named group of FAQ questions. Questions are appended in call order to a list that getQuestions
 * returns directly, and toString returns only the name.
 */
package com.taldera.atak.model;

import java.util.ArrayList;

public class FAQCategory extends FAQData {

    public String name;
    private ArrayList<FAQQuestion> questionsArrayList;

    public FAQCategory(String name) {
        this.name = name;
        this.questionsArrayList = new ArrayList<>();
    }

    public void addQuestion(FAQQuestion faqQuestion) {
        questionsArrayList.add(faqQuestion);
    }

    public ArrayList<FAQQuestion> getQuestions() {
        return questionsArrayList;
    }

    public String toString() {
        return this.name;
    }
}
