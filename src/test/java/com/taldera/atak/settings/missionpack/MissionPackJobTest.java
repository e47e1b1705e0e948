package com.taldera.atak.settings.missionpack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.taldera.atak.managers.GTGoKitManager;
import com.taldera.atak.plugin.R;
import com.taldera.atak.start.UserPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Mission packs: the kit's packs are listed once the phone joins its network, one downloaded reaches the host's importer; out of deployment mode the kit lists none. */
@RunWith(RobolectricTestRunner.class)
public class MissionPackJobTest {

    @Test
    public void aKitPackIsDownloadedIntoTheHost() throws Exception {
        UserPath user = UserPath.home();
        user.host.portal.getMissionPacks().put("Ridge Overlay.zip", zip("overlay.kml", "<kml>ridge</kml>"));
        user.host.portal.getMissionPacks().put("Ridge Routes.zip", zip("routes.kml", "<kml>routes</kml>"));

        // The phone is off the kit's network when the screen opens (once the kit's first answer is in), then joins it.
        user.waitFor(() -> GTGoKitManager.getInstance().isConnectedToGoKit(), "the kit's first answer");
        ConnectivityManager connectivity = user.host.activity.getSystemService(ConnectivityManager.class);
        // Keeps the Wi-Fi network info so the same object can be restored later.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // Clearing the network alone does nothing the plug-in can see; the broadcast that follows
        // is what makes it look at connectivity again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        user.host.pluginContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        user.homeOption("IMPORT_MISSION_PACK");
        ListView list = user.find(R.id.listView);
        assertEquals(View.VISIBLE, user.find(R.id.emptyState).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        user.host.pluginContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        user.waitFor(() -> list.getAdapter().getCount() == 2, "two mission packs");
        assertEquals("Ridge Overlay.zip", name(list, 0));
        assertEquals("Ridge Routes.zip", name(list, 1));

        // getView with a null convertView builds a new row for Ridge Routes at row 1, and its
        // download button is clicked.
        list.getAdapter().getView(1, null, list).findViewById(R.id.buttonLayout).performClick();
        // The folder is the pack name without ".zip": "Ridge Routes.zip" holding routes.kml should
        // land at missionpackages/Ridge Routes/routes.kml.
        File imported = new File(user.host.activity.getFilesDir(), "missionpackages/Ridge Routes/routes.kml");
        user.waitFor(imported::exists, "the host's import of Ridge Routes");
        assertEquals("<kml>routes</kml>", new String(Files.readAllBytes(imported.toPath()), StandardCharsets.UTF_8));
        user.positive(user.dialog(user.host.pluginContext.getString(R.string.import_mission_pack_success_message)));

        // The kit leaves deployment mode; the user refreshes the list.
        user.host.portal.setDeploymentMode(false);
        user.click(R.id.menuButton);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's registered listener with the refresh item, as a tap on that item
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_refresh_mission_packs));
        user.toast(user.host.pluginContext.getString(R.string.mission_pack_list_load_failed));
        // A failed load empties the list; the two packs listed before do not stay.
        assertEquals(0, list.getAdapter().getCount());
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.nameTextView)).getText().toString();
    }

    private static byte[] zip(String entry, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the end of the archive, so the bytes are
        // read only after the block ends.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
