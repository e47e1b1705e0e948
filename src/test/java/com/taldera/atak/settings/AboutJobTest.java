/*
 * Walks the home screen's help options in turn: about, supported features, feedback and FAQ. Each
 * option is opened from home and then closed or left before the next one. The about screen must
 * echo the radio's firmware, battery and serial. Supported features opens a paged dialog. Feedback
 * hands an email intent to a chooser. The FAQ expands a category and shows a question's answer.
 */
package com.taldera.atak.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.taldera.atak.model.FAQQuestion;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;
import com.taldera.stubs.radio.StandInRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help rows of home: about, supported features, feedback and the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

    @Test
    public void aboutShowsTheRadioFeedbackOpensTheMailChooserAndAFaqQuestionItsAnswer() throws Exception {
        // Starts already signed in and paired, on the home screen.
        UserPath user = UserPath.home();
        StandInRadio radio = user.host.usbRadio.getRadio();

        user.homeOption("ABOUT");
        // The stand-in radio runs firmware 3.0.6.
        assertEquals("Firmware version: 3.0.6", ((TextView) user.find(R.id.firmwareVersionTextView)).getText().toString());
        // Expected texts are built from the radio's own getters, so they follow whatever values it
        // reports.
        assertEquals("Battery level: " + radio.getBatteryLevel() + "%", ((TextView) user.find(R.id.batteryLevelTextView)).getText().toString());
        assertEquals("Serial number: " + radio.getSerial(), ((TextView) user.find(R.id.serialNumberTextView)).getText().toString());
        // Returns to home so the next homeOption finds its row.
        user.click(R.id.homeButton);

        user.homeOption("SUPPORTED_FEATURES");
        // The features' pages, the first one's title on top.
        Dialog features = user.dialog(R.id.dotsLayout);
        // The dialog is matched by its dots view; its title is the first page's.
        assertEquals("Positions", shadowOf((android.app.AlertDialog) features).getTitle().toString());
        user.positive(features);

        user.homeOption("SEND_FEEDBACK");
        // getNextStartedActivity consumes the intent the feedback row started.
        Intent chooser = shadowOf(user.host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent, a SENDTO whose mailto scheme limits targets to mail
        // apps.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        user.homeOption("FAQ");
        ListView faqs = user.waitForView(R.id.faqListView);
        user.waitFor(() -> faqs.getAdapter().getCount() > 0, "the FAQ categories");
        // Tapping the first category expands it, which is why row 1 is a question afterwards.
        faqs.getAdapter().getView(0, null, faqs).performClick();
        user.idle();
        // The cast fails if the expansion did not put a question at position 1.
        FAQQuestion question = (FAQQuestion) faqs.getAdapter().getItem(1);
        faqs.getAdapter().getView(1, null, faqs).performClick();
        user.idle();
        assertEquals(question.questionText, ((TextView) user.waitForView(R.id.questionTextView)).getText().toString());
        String answer = ((TextView) user.find(R.id.answerTextView)).getText().toString();
        assertFalse(answer.isEmpty());
        // Only a prefix is compared: a 12-character answer checks all 12 characters, a longer one
        // checks its first 20.
        assertTrue(answer, question.answerText.contains(answer.substring(0, Math.min(20, answer.length()))));
    }
}
