/*
 * Drives the plug-in's reaction to the host's package-removed broadcast. A removal of another
 * package must raise no warning and leave home as it is. Removing the plug-in's own package shows
 * the uninstall warning. Keeping the data there leads to a restart warning and leaves the user and
 * setup in place. A second host start then receives the same broadcast, and deleting the data
 * clears the user, the onboarding flag and the chosen set.
 */
package com.taldera.atak.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.atakmap.android.ipc.AtakBroadcast;
import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.PluginHost;
import com.taldera.atak.start.UserPath;
import com.taldera.modules.core.user.UserDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The host reports a removed package: another one's changes nothing; for the plug-in, keep leaves the user, delete clears the data. */
@RunWith(RobolectricTestRunner.class)
public class UninstallJobTest {

    @Test
    public void anotherPackageDoesNothingKeepLeavesTheUserSignedInDeleteClearsTheData() throws Exception {
        // Starts signed in on home, with Ridge as the chosen set.
        UserPath user = UserPath.home();
        // The phone has a fix (the host moves its self marker), so no location warning comes up meanwhile.
        user.host.mapView.getSelfMarker().a(new GeoPoint(47.6101, -122.3301));
        Context context = user.host.pluginContext;

        // Any package name other than the plug-in's own should be ignored.
        removed(user, "com.example.weather");
        // showing returns null here, meaning no alert carries the warning.
        assertNull(UserPath.showing(context.getString(R.string.uninstall_warning)));
        assertTrue(new UserDataStore(context).hasValidUser());
        assertTrue(user.find(R.id.logoutButtonLayout).isShown());

        // The extra now names the plug-in's own package.
        removed(user, context.getPackageName());
        // Positive is keep; it leads to a second alert asking for a restart.
        shown(context.getString(R.string.uninstall_warning)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        user.idle();
        shown(context.getString(R.string.restart_warning)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        user.idle();
        // After keep, the user, onboarding flag and chosen set are all still stored.
        assertTrue(new UserDataStore(context).hasValidUser());
        assertTrue(OnboardingCache.didFinishOnboarding());
        assertEquals("Ridge", FrequencySlotCache.getSelectedFrequencySlot().getName());

        // The host loads the plug-in again; this time the user deletes its data.
        user.host.stop();
        // The new start reuses the same application, so data is read through the first context.
        PluginHost again = PluginHost.start();
        again.mapView.getSelfMarker().a(new GeoPoint(47.6101, -122.3301));
        // The broadcast is sent through a path that wraps the new host.
        removed(new UserPath(again), context.getPackageName());
        // Negative is delete, which clears the user's data.
        shown(context.getString(R.string.uninstall_warning)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        user.idle();
        assertFalse(new UserDataStore(context).hasValidUser());
        assertFalse(OnboardingCache.didFinishOnboarding());
        assertNull(FrequencySlotCache.getSelectedFrequencySlot());
    }

    /** The alert showing with this message (the code's own). */
    private static AlertDialog shown(String message) {
        // Searches every dialog shown so far, because earlier alerts stay in Robolectric's list
        // after they close.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // String.valueOf turns a null message into "null", so equals never gets a null and
            // such a dialog is skipped.
            if (dialog.isShowing() && dialog instanceof AlertDialog
                    && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        // Fails the test naming the missing message, rather than returning null to the caller.
        throw new AssertionError("no alert shows " + message);
    }

    private static void removed(UserPath user, String packageName) {
        // Sends the removal through the host's broadcast hub with the package name as an extra;
        // idle runs the receivers.
        AtakBroadcast.a().a(new Intent("com.atakmap.app.APP_REMOVED").putExtra("package", packageName));
        user.idle();
    }
}
