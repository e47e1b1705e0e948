package com.taldera.atak.settings.frequencies;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;

/**
 * A {@link InputFilter} subclass which is used to prevent certain characters from being entered for a frequency's name/label.
 */
final class FrequencyInputFilter implements InputFilter {

    // Any characters which shouldn't be allowed in a frequency name
    private static final String BLOCKED_CHARACTERS = "|\t";

    /**
     * Returning "" drops the whole inserted text, and returning null keeps it unchanged. A paste
     * of "ab|c" is therefore rejected entirely, not just the bar.
     */
    @Override
    public CharSequence filter(CharSequence source,
                               int start,
                               int end,
                               Spanned dest,
                               int dstart,
                               int dend) {
        // Deletions arrive with an empty source, so they always pass.
        if (source != null && source.length() > 0 && containsBlockedCharacter(source, start, end)) {
            String invalidCharacterMessage = TaldeRaMapComponent.getPluginContext().getString(R.string.frequency_invalid_character_entered);
            GTUtils.showToast(invalidCharacterMessage, Toast.LENGTH_SHORT);
            return "";
        }
        return null;
    }

    // Checks every inserted character, so pasted or composed text is filtered too
    private static boolean containsBlockedCharacter(CharSequence source, int start, int end) {
        // Clamped to the source bounds so charAt never goes out of range.
        int from = Math.max(0, start);
        int to = Math.min(source.length(), end);
        for (int i = from; i < to; i++) {
            if (BLOCKED_CHARACTERS.indexOf(source.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }
}
