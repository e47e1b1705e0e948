/*
 * Checks the home screen's log-out confirmation in both directions. The test grabs handles on the
 * portal caches before asking. After "No" it proves the user, organization, pro configuration,
 * selected set and onboarding flag all survive. It then records a log line and a custom location
 * interval. After "Yes" it checks that each of these is gone or reset and that get started shows.
 */
package com.taldera.atak.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.atakmap.coremap.maps.coords.GeoPoint;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.cache.LocationSettingsCache;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.managers.GTLogManager;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.PluginHost;
import com.taldera.atak.start.UserPath;
import com.taldera.modules.core.user.UserDataStore;
import com.taldera.modules.portal.cache.PortalCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log out from home: No keeps everything, Yes clears the user, the pro configuration, the caches and the log. */
@RunWith(RobolectricTestRunner.class)
public class HomeLogoutJobTest {

    @Test
    public void noKeepsTheUserAndYesClearsUserConfigurationAndCachesAndShowsGetStarted() throws Exception {
        // Starts signed in on home, with the Ridge set chosen during setup.
        UserPath user = UserPath.home();
        // The phone has a fix (the host moves its self marker), so no location warning comes up meanwhile.
        user.host.mapView.getSelfMarker().a(new GeoPoint(47.6101, -122.3301));
        Context context = user.host.pluginContext;
        // Cache handles are kept and re-read after each answer, so the checks see the stored
        // values.
        PortalCache account = PortalCache.ofType(context, PortalCache.CacheType.USER);
        PortalCache configuration = PortalCache.ofType(context, PortalCache.CacheType.PROCONFIG);

        // The negative button is "No"; idle lets any click handling run before the checks.
        confirm(user).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        user.idle();
        assertTrue(new UserDataStore(context).hasValidUser());
        assertEquals(PluginHost.ORGANIZATION, account.getString(PortalCache.CacheKey.USER_ORGANIZATION));
        assertTrue(configuration.getString(PortalCache.CacheKey.PRO_CONFIG_JSON).contains("Ridge"));
        assertEquals("Ridge", FrequencySlotCache.getSelectedFrequencySlot().getName());
        assertTrue(OnboardingCache.didFinishOnboarding());
        // Home is still shown after "No", since its logout row is still found.
        assertNotNull(user.find(R.id.logoutButtonLayout));

        // The plug-in has logged the way home, and the user has chosen a custom location interval of 5 s.
        String logLine = GTLogManager.getInstance().getLogs().split("\n")[0];
        // An empty line would be contained in any log, which would make the later contains check
        // pass vacuously.
        assertFalse(logLine.isEmpty());
        // Five seconds differs from the default, so a reset is observable.
        LocationSettingsCache.saveCustomLocationFrequencySetting(5);

        confirm(user).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        user.idle();
        // The failure message names the line that survived.
        assertFalse("the log still holds: " + logLine, GTLogManager.getInstance().getLogs().contains(logLine));
        // After clearing, the interval reads 60_000 ms again instead of the stored 5 s.
        assertEquals(60_000, LocationSettingsCache.getCustomBroadcastUpdateFrequencyMilliseconds());
        assertFalse(new UserDataStore(context).hasValidUser());
        assertNull(account.getString(PortalCache.CacheKey.USER_ORGANIZATION));
        assertNull(configuration.getString(PortalCache.CacheKey.PRO_CONFIG_JSON));
        assertNull(FrequencySlotCache.getSelectedFrequencySlot());
        assertFalse(OnboardingCache.didFinishOnboarding());
        // Log out ends on get started.
        user.waitForView(R.id.getStartedNextButtonLayout);
    }

    /** Taps log out; the code's own question shows. */
    private static AlertDialog confirm(UserPath user) {
        // The logout row opens the dialog that the helper looks up by its resource message.
        user.click(R.id.logoutButtonLayout);
        return (AlertDialog) user.dialog(user.host.pluginContext.getString(R.string.logout_dialog_message));
    }
}
