/*
 * Runs the first onboarding screens through UserPath and checks what each choice leaves behind.
 * Choosing Pro opens sign-in and choosing Mesh opens the terms, with the choice kept both in
 * DeviceSelectionCache and in the host's preferences. A wrong password is refused. The right one
 * leaves the portal's frequency sets, the latest firmware version and its file stored. Forgot
 * password sends nothing for an empty address and one reset to a given address.
 */
package com.taldera.atak.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.taldera.android.sdk.transport.GTDeviceType;
import com.taldera.atak.cache.DeviceSelectionCache;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.PluginHost;
import com.taldera.atak.start.UserPath;
import com.taldera.modules.portal.firmware.GTFirmwareFileStorage;
import com.taldera.modules.portal.proconfig.ProConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The onboarding jobs from the start: get started and device select, sign-in, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {

    @Test
    public void proLeadsToSignInAndMeshToTheTermsAndTheChoiceIsKept() throws Exception {
        UserPath user = UserPath.open();
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaProButton);
        assertNotNull(user.find(R.id.loginNameEditText));
        assertEquals(GTDeviceType.PRO, DeviceSelectionCache.getSelectedDevice());

        // Going back to device selection lets the second button be pressed in the same run,
        // overwriting the cached PRO with MESH.
        user.back();
        user.click(R.id.taldeRaMeshButton);
        assertNotNull(user.find(R.id.tosAgreeButton));
        assertEquals(GTDeviceType.MESH, DeviceSelectionCache.getSelectedDevice());
        // Kept in the host's preferences, where the next start loads it from.
        assertEquals(GTDeviceType.MESH.getIndex(), GTUtils.getPrefs().getInt("DEVICE_CACHE", -1));
    }

    @Test
    public void signInKeepsTheProConfigurationsSetsAndFirmwareAndAWrongPasswordIsRefused() throws Exception {
        UserPath user = UserPath.open();
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaProButton);

        // After the refusal the password field is still on screen, so the retry types into it and
        // presses Next instead of repeating signIn.
        user.signIn("wrong-password");
        user.toast("Sign-in failed.");
        assertNotNull(user.find(R.id.loginPasswordEditText));

        user.type(R.id.loginPasswordEditText, PluginHost.PASSWORD);
        user.click(R.id.loginNextButtonLayout);
        user.waitForView(R.id.tosAgreeButton);
        // The cached default sets are filled by the successful sign-in.
        assertEquals("Ridge", FrequencySlotCache.getDefaultFrequencySlotList().get(0).getName());
        assertEquals("3.0.6", new ProConfigHelper(user.host.pluginContext).getProConfig()
                .getAvailableFirmwareUpdateInfo().getLatestVersionString());
        // The file is polled for, while the configuration's version above is asserted at once.
        user.waitFor(() -> GTFirmwareFileStorage.INSTANCE.hasFirmwareFile("3.0.6"), "the firmware file kept");
    }

    @Test
    public void forgotPasswordRefusesAnEmptyAddressAndSendsTheResetToTheGivenOne() throws Exception {
        UserPath user = UserPath.open();
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaProButton);
        user.click(R.id.forgotPasswordTextView);

        // Submitting with the address empty shows the toast and leaves the portal's list of sent
        // resets empty.
        user.click(R.id.forgotPasswordSubmitButtonLayout);
        user.toast("Fill in every field.");
        assertTrue(user.host.portal.getPasswordResetsSent().isEmpty());

        user.type(R.id.forgotPasswordEmailEditTextEditText, PluginHost.EMAIL);
        user.click(R.id.forgotPasswordSubmitButtonLayout);
        user.toast("A reset email has been sent.");
        assertEquals(PluginHost.EMAIL, user.host.portal.getPasswordResetsSent().get(0));
        // Once the reset is sent, the screen returns to sign-in.
        user.waitForView(R.id.loginNameEditText);
    }
}
