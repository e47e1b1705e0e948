package com.taldera.atak.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.atakmap.android.ipc.AtakBroadcast;
import com.taldera.atak.components.GTDropDownReceiver;
import com.taldera.atak.components.MainFragment;
import com.taldera.atak.onboarding.GetStartedFragment;
import com.taldera.atak.plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start: the host loads the plug-in, its tool opens the panel, and the host ends it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void toolOpensGetStartedOnFirstRunAndThePlugInEndsClean() throws Exception {
        PluginHost host = PluginHost.start();
        host.pressTool();

        FrameLayout panel = host.activity.getDropDownPanel();
        assertEquals(View.VISIBLE, panel.getVisibility());
        Fragment main = host.activity.getSupportFragmentManager().findFragmentById(panel.getId());
        assertTrue(main instanceof MainFragment);
        // No user has signed in yet: the first screen is get-started.
        Fragment screen = main.getChildFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(String.valueOf(screen), screen instanceof GetStartedFragment);
        TextView version = screen.requireView().findViewById(R.id.versionTextView);
        assertTrue(version.getText().toString(), version.getText().toString().startsWith("Version "));

        host.stop();
        assertEquals(View.GONE, panel.getVisibility());
        // Its drop-down receivers are gone with it.
        AtakBroadcast.a().a(new Intent(GTDropDownReceiver.SHOW_PLUGIN));
        host.idle();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** The start's 800x480 screen: the panel fits under the host's title bar, so a screen's bottom buttons show. */
    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void thePanelFitsTheHostsAreaAndTheTermsButtonsShow() throws Exception {
        UserPath user = UserPath.open();
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaMeshButton);
        user.idle();
        View agree = user.find(R.id.tosAgreeButton);
        int[] at = new int[2];
        agree.getLocationInWindow(at);
        View window = user.host.activity.getWindow().getDecorView();
        assertTrue("Agree ends at " + (at[1] + agree.getHeight()) + " of " + window.getHeight(),
                agree.getHeight() > 0 && at[1] + agree.getHeight() <= window.getHeight());
    }

    /** The plug-in holds the host's location permission: home's Send position finds no fix yet, not a missing grant. */
    @Test
    public void homesPositionUpdateHasTheHostsLocationPermission() throws Exception {
        UserPath user = UserPath.home();
        user.click(R.id.positionUpdateLayout);
        user.dialog("The current location is not valid.");
        user.host.stop();
    }
}
