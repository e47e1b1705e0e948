package com.taldera.atak.model;

/**
 * One FAQ entry: its question and, once loaded, its answer (HTML text).
 */
public class FAQQuestion extends FAQData {

    public String questionText;
    public String answerText;

    public FAQQuestion(String questionText, String answerText) {
        this.questionText = questionText;
        this.answerText = answerText;
    }

    public String toString() {
        return this.questionText;
    }
}
