package com.taldera.atak.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.taldera.atak.plugin.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import plugin.android.support.v4.content.FileProvider;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What a user does on the plug-in's screens, for the job tests: the path from the start to home, finding a
 * view on the top screen, clicking, typing, and a bounded wait for what other threads deliver.
 */
public final class UserPath {

    public final PluginHost host;

    public UserPath(PluginHost host) {
        this.host = host;
    }

    /** Starts the plug-in and opens its panel on the first screen. */
    public static UserPath open() throws Exception {
        PluginHost host = PluginHost.start();
        host.pressTool();
        return new UserPath(host);
    }

    /** Starts the plug-in and goes the whole way home: Pro, signed in, terms agreed, paired over USB, the set chosen. */
    public static UserPath home() throws Exception {
        UserPath user = open();
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaProButton);
        user.signIn(PluginHost.PASSWORD);
        user.waitForView(R.id.tosAgreeButton);
        user.click(R.id.tosAgreeButton);
        user.pairOverUsb();
        user.chooseFrequencySet(1);
        user.waitForView(R.id.logoutButtonLayout);
        user.closeDialogs();
        return user;
    }

    /** Types the organization, user and this password on the login screen and signs in. */
    public void signIn(String password) {
        type(R.id.loginOrganizationEditText, PluginHost.ORGANIZATION);
        type(R.id.loginNameEditText, PluginHost.USERNAME);
        type(R.id.loginPasswordEditText, password);
        click(R.id.loginNextButtonLayout);
    }

    /** Device setup: Next, yes to the USB radio, then Next on the paired screen. */
    public void pairOverUsb() {
        click(R.id.deviceSetupNextButtonLayout);
        waitFor(() -> dialog() != null, "the USB device dialog");
        positive();
        click(waitForView(R.id.pairedNextButtonLayout).getId());
    }

    /** The set-frequency screen: picks the set at this row (row 0 is the header) and finishes. */
    public void chooseFrequencySet(int row) {
        ListView list = waitForView(R.id.frequencyListView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        idle();
        click(R.id.frequencyNextButtonLayout);
    }

    /** The screen on top of the plug-in's stack (screens are added to the main container). */
    public View top() {
        ViewGroup container = host.activity.getDropDownPanel().findViewById(R.id.mainContainer);
        assertNotNull("the plug-in's panel is not open", container);
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** A view of the top screen, or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        View top = top();
        return top == null ? null : (T) top.findViewById(id);
    }

    public void click(int id) {
        View view = find(id);
        assertNotNull("no view " + host.activity.getResources().getResourceEntryName(id) + " on the top screen", view);
        view.performClick();
        idle();
    }

    public void type(int id, String text) {
        EditText field = find(id);
        field.setText(text);
        idle();
    }

    /** Waits, a few seconds at most, until a shown view with this id is on the top screen. */
    public <T extends View> T waitForView(int id) {
        waitFor(() -> find(id) != null && find(id).isShown(),
                host.activity.getResources().getResourceEntryName(id));
        return find(id);
    }

    /** Runs the main looper and lets other threads (portal, radio) answer until this holds, a few seconds at most. */
    public void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The dialog showing on top, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Presses the positive button of the dialog on top. */
    public void positive() {
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** Closes what home may open on first entry (the supported-features dialog). */
    public void closeDialogs() {
        while (dialog() != null) {
            positive();
        }
    }

    public void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the home row of this option (a HomeOptionType name, e.g. "DEPLOY"). */
    public void openHomeOption(String option) {
        ListView list = waitForView(R.id.listView);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            if (option.equals(String.valueOf(list.getAdapter().getItem(row)))) {
                list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
                idle();
                return;
            }
        }
        throw new AssertionError("no home option " + option);
    }

    /** Answers the file picker the plug-in opened with this file's content Uri, as the system picker does. */
    public void pick(File file) {
        ShadowActivity activity = shadowOf(host.activity);
        ShadowActivity.IntentForResult request = activity.getNextStartedActivityForResult();
        assertNotNull("no file picker was opened", request);
        Uri uri = FileProvider.getUriForFile(host.activity, "com.taldera.atak.plugin.provider", file);
        activity.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }
}
