package com.taldera.atak.onboarding.tos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.PluginHost;
import com.taldera.atak.start.UserPath;
import com.taldera.modules.core.user.UserDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Terms of use: a section opens its detail; Agree pushes the user's GID to the portal and goes on to pairing. */
@RunWith(RobolectricTestRunner.class)
public class TermsOfUseJobTest {

    @Test
    public void sectionOpensAndAgreeAfterAMeshFirstVisitPushesTheGidAndGoesOnToPairing() throws Exception {
        UserPath user = UserPath.open();
        // First visit: Mesh goes straight to the terms; a section's detail opens over them and back closes it.
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaMeshButton);
        ListView sections = user.waitForView(R.id.tosListView);
        user.waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() > 2, "the terms' sections");
        TermsOfUseViewModel section = (TermsOfUseViewModel) sections.getAdapter().getItem(2);
        sections.performItemClick(sections.getAdapter().getView(2, null, sections), 2, sections.getAdapter().getItemId(2));
        TextView header = user.waitForView(R.id.tosHeader);
        assertEquals(section.getHeaderText(), header.getText().toString());
        assertEquals(section.getContentText(), ((TextView) user.find(R.id.tosDetail)).getText().toString());
        assertFalse(section.getContentText().isEmpty());
        user.host.activity.getOnBackPressedDispatcher().onBackPressed();

        // Decline, yes: get started again; then Pro, sign in, agree.
        user.click(user.waitForView(R.id.tosCancelButton).getId());
        user.positive(user.dialog(user.host.pluginContext.getString(R.string.tos_cancel_confirm_message)));
        user.click(user.waitForView(R.id.getStartedNextButtonLayout).getId());
        user.click(R.id.taldeRaProButton);
        user.signIn(PluginHost.PASSWORD);
        user.click(user.waitForView(R.id.tosAgreeButton).getId());

        user.waitForView(R.id.deviceSetupNextButtonLayout);
        long gid = new UserDataStore(TaldeRa.INSTANCE.getContext()).getCurrentUser().getGid();
        user.waitFor(() -> String.valueOf(gid).equals(user.host.portal.getGid()), "the user's GID on the portal");
    }
}
