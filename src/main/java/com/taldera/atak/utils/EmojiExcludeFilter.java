package com.taldera.atak.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * An {@link InputFilter} that drops emoji (surrogate pairs and symbol characters) from what is typed or pasted.
 */
public class EmojiExcludeFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            boolean emoji = type == Character.SURROGATE || type == Character.OTHER_SYMBOL;
            if (emoji && kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            } else if (!emoji && kept != null) {
                kept.append(source.charAt(i));
            }
        }
        // null keeps the source unchanged
        return kept;
    }
}
