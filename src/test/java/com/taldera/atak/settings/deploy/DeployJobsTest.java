package com.taldera.atak.settings.deploy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.hardware.usb.UsbManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.cache.FrequencySlotRepository;
import com.taldera.atak.cache.PluginConfigCache;
import com.taldera.atak.plugin.R;
import com.taldera.atak.plugin.databinding.FragmentConfirmAppBinding;
import com.taldera.atak.plugin.databinding.FragmentCreateDeploymentPackBinding;
import com.taldera.atak.plugin.databinding.FragmentShareDeploymentPackBinding;
import com.taldera.atak.plugin.databinding.ItemCreateDeploymentPackBinding;
import com.taldera.atak.start.PluginHost;
import com.taldera.atak.start.UserPath;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Deploy jobs, which serve on the phone's port 8081 one at a time (so in one class): share an app, the app the
 * user confirmed after editing the pick is what the phone serves; deployment packs, one phone creates a pack
 * of two frequency sets and two mission packs and deploys it, a second phone receives it with its PIN (a wrong
 * PIN first), activates it, and has the sets and the packs.
 */
@RunWith(RobolectricTestRunner.class)
public class DeployJobsTest {

    /** This machine has one port 8081: a build of another checkout beside this one waits for it as a phone would. */
    private static final File PORT_LOCK = new File(System.getProperty("java.io.tmpdir"), "taldera-port-8081.lock");
    private FileChannel port;
    private FileLock portHeld;

    @Before
    public void holdPort() throws Exception {
        port = FileChannel.open(PORT_LOCK.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        portHeld = port.lock();
    }

    @After
    public void releasePort() throws Exception {
        portHeld.release();
        port.close();
    }

    @Test
    public void theConfirmedAppIsServed() throws Exception {
        UserPath user = UserPath.home();
        becomeDeploymentUser(user);
        File first = download(user, "FieldApp-2.3.apk", new byte[]{1, 2, 3});
        File edited = download(user, "MapTiles.apk", new byte[]{7, 8, 9, 10});

        user.homeOption("DEPLOY");
        assertTrue(user.waitForView(R.id.shareAnAppView).isShown());
        user.click(R.id.shareAnAppView);
        user.click(R.id.selectFromDeviceView);
        user.pick(first);
        user.click(R.id.editSelectionButton);
        user.pick(edited);
        FragmentConfirmAppBinding confirm = DataBindingUtil.getBinding(user.top());
        assertEquals("MapTiles.apk", confirm.fileNameTextView.getText().toString());

        // In airplane mode the hotspot can't start: the code's error, and nothing is served.
        Settings.Global.putInt(user.host.activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        user.click(R.id.confirmButton);
        user.positive(user.dialog(user.host.pluginContext.getString(R.string.hotspot_start_error_dialog_message)));

        Settings.Global.putInt(user.host.activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        user.click(R.id.confirmButton);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8081/").openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertTrue(connection.getHeaderField("Content-Disposition").contains("MapTiles.apk"));
            assertArrayEquals(new byte[]{7, 8, 9, 10}, in.readAllBytes());
        } finally {
            connection.disconnect();
            // The user turns the hotspot off, which stops the server.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            user.click(R.id.turnOffHotspotButton);
            user.positive(user.dialog(user.host.pluginContext.getString(R.string.turn_off_hotspot_dialog_message)));
            user.host.stop();
        }
    }

    /**
     * While the phone serves an app, the user opens the plug-in again from the host's tool: that stops the hotspot
     * and the server, and leaves the other files of the phone's files folder alone.
     */
    @Test
    public void openingThePlugInAgainWhileServingAnAppKeepsTheFiles() throws Exception {
        UserPath user = UserPath.home();
        becomeDeploymentUser(user);
        File app = download(user, "FieldApp-2.3.apk", new byte[]{1, 2, 3});
        user.homeOption("DEPLOY");
        user.click(user.waitForView(R.id.shareAnAppView).getId());
        user.click(R.id.selectFromDeviceView);
        user.pick(app);
        user.click(R.id.confirmButton);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        user.waitForView(R.id.turnOffHotspotButton);
        File kept = new File(user.host.activity.getFilesDir(), "notes.txt");
        Files.write(kept.toPath(), new byte[]{42});
        try {
            user.host.pressTool();
            assertTrue("the files folder was emptied", kept.exists());
        } finally {
            user.host.stop();
        }
    }

    /** The organization makes the user a deployment user; the plug-in reloads its configuration every minute. */
    static void becomeDeploymentUser(UserPath user) throws Exception {
        JSONObject config = user.host.portal.getProConfig();
        user.host.portal.setProConfig(new JSONObject(config.toString()).put("enabled_user_features",
                config.getJSONArray("enabled_user_features").put("MOBILE_DEPLOYMENT_USER")));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        user.waitFor(PluginConfigCache::getDeploymentStatusFlag, "the deployment user flag");
    }

    /** A file in the phone's downloads (the picker's own storage, apart from the plug-in's files). */
    static File download(UserPath user, String name, byte[] content) throws Exception {
        File file = new File(user.host.activity.getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }


    @Test
    public void aPackCreatedOnOnePhoneIsActivatedOnAnother() throws Exception {
        UserPath first = UserPath.home();
        // The organization makes the user a deployment user with two more frequency sets.
        JSONArray sets = first.host.portal.getProConfig().getJSONArray("frequency_sets");
        sets.put(set("fs-n", "Ridge North", 152.3, 153.1)).put(set("fs-s", "Ridge South", 155.2, 156.4));
        becomeDeploymentUser(first);
        File overlay = download(first, "Ridge Overlay.zip", zip("overlay.kml", "<kml>ridge</kml>"));
        File routes = download(first, "Ridge Routes.zip", zip("routes.kml", "<kml>routes</kml>"));

        first.homeOption("DEPLOY");
        first.click(R.id.sendReceiveDeploymentPackView);
        first.click(R.id.createSendDeploymentPackView);
        first.positive(first.dialog(R.id.nameEditText));
        first.toast(first.host.pluginContext.getString(R.string.deployment_pack_name_invalid_warning));
        Dialog name = first.dialog(R.id.nameEditText);
        ((EditText) name.findViewById(R.id.nameEditText)).setText("Ridge Pack");
        first.positive(name);

        ViewGroup panel = first.host.activity.getDropDownPanel();
        FragmentCreateDeploymentPackBinding create = DataBindingUtil.getBinding(panel.getChildAt(0));
        check(first, create.recyclerView, "Ridge North");
        check(first, create.recyclerView, "Ridge South");
        // The location-sharing option has a list of its own: it offers no frequency set, so no pick there unchecks them.
        create.locationSharingView.performClick();
        first.waitFor(() -> create.recyclerView.getAdapter().getItemCount() == 0, "the location-sharing list shown");
        assertEquals(first.host.pluginContext.getString(R.string.location_sharing_not_set_text), create.locationSharingTextView.getText().toString());
        create.missionPackView.performClick();
        for (File pack : new File[]{overlay, routes}) {
            create.createNewTextView.performClick();
            first.pick(pack);
            first.waitFor(() -> row(create.recyclerView, "data-package_temp_" + pack.getName()) != null, "the picked pack");
            assertTrue("deploy is off after a pick although sets are checked", create.deployButton.isEnabled());
            check(first, create.recyclerView, "data-package_temp_" + pack.getName());
        }
        create.deployButton.performClick();
        first.idle();
        // "No": the sets are not use-only.
        UserPath.button(first.dialog(first.host.pluginContext.getString(R.string.deploy_dialog_message)), AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        first.waitForView(R.id.turnOffHotspotButton);
        FragmentShareDeploymentPackBinding share = DataBindingUtil.getBinding(first.top());
        String pin = share.pinTextView.getText().toString();

        // The second phone: its own radio and sign-in; it joins the first phone's hotspot, whose gateway is this machine.
        shadowOf(first.host.activity.getSystemService(UsbManager.class)).removeUsbDevice(first.host.usbRadio.getDevice());
        // The first phone's server outlives its screens; it is turned off when the second phone is done.
        DeployViewModel firstPhone = new ViewModelProvider(first.host.activity).get(DeployViewModel.class);
        first.host.stop();
        try {
            UserPath second = anotherPhone();
            DhcpInfo dhcp = new DhcpInfo();
            dhcp.gateway = 0x0100007f;
            shadowOf(second.host.activity.getSystemService(WifiManager.class)).setDhcpInfo(dhcp);

            second.homeOption("DEPLOY");
            second.click(R.id.sendReceiveDeploymentPackView);
            second.click(R.id.receiveDeploymentPackView);
            second.type(second.waitForView(R.id.edDigit1).getId(), "WRONGPIN");
            second.click(R.id.submit);
            second.click(R.id.downloadButton);
            TextView incorrect = second.waitForView(R.id.incorrectPinErrorTextView);
            assertEquals(second.host.pluginContext.getString(R.string.incorrect_pin_error), incorrect.getText().toString());
            second.type(R.id.edDigit1, pin);
            second.click(R.id.submit);
            second.click(R.id.downloadButton);
            second.click(second.waitForView(R.id.activateButton).getId());

            List<String> names = new ArrayList<>();
            for (FrequencySlot slot : FrequencySlotRepository.getCustomFrequencySlotList()) {
                names.add(slot.getName());
            }
            assertEquals(List.of("Ridge North", "Ridge South"), names);
            assertEquals("fs-n", FrequencySlotCache.getSelectedSlotId());
            File imported = new File(second.host.activity.getFilesDir(), "missionpackages");
            assertEquals("<kml>ridge</kml>", importedFile(imported, "Ridge Overlay", "overlay.kml"));
            assertEquals("<kml>routes</kml>", importedFile(imported, "Ridge Routes", "routes.kml"));
        } finally {
            firstPhone.getKtorServer().stop();
        }
    }

    /**
     * The second start shares the first one's application, so it opens signed in as the first user: its user
     * signs out, which clears the plug-in's data, and goes home as a new user of the phone does.
     */
    private static UserPath anotherPhone() throws Exception {
        UserPath user = UserPath.open();
        user.click(user.waitForView(R.id.logoutButtonLayout).getId());
        user.positive(user.dialog(user.host.pluginContext.getString(R.string.logout_dialog_message)));
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaProButton);
        user.signIn(PluginHost.PASSWORD);
        user.click(user.waitForView(R.id.tosAgreeButton).getId());
        user.pairOverUsb();
        user.chooseFrequencySet(1);
        user.waitForView(R.id.logoutButtonLayout);
        user.closeDialogs();
        return user;
    }

    /** Taps the row of the create screen's list that shows this name, once the list shows it. */
    private static void check(UserPath user, RecyclerView list, String name) {
        user.waitFor(() -> row(list, name) != null, name + " in the list");
        row(list, name).getRoot().performClick();
        user.waitFor(() -> row(list, name).radioButton.isChecked(), name + " checked");
    }

    private static ItemCreateDeploymentPackBinding row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ItemCreateDeploymentPackBinding row = DataBindingUtil.getBinding(list.getChildAt(i));
            if (row != null && name.contentEquals(row.nameTextView.getText())) {
                return row;
            }
        }
        return null;
    }

    /** What the host's importer unpacked of the mission pack with this name. */
    private static String importedFile(File imported, String pack, String entry) throws Exception {
        File[] dirs = imported.listFiles((dir, name) -> name.endsWith(pack));
        assertTrue("mission pack " + pack + " not imported", dirs != null && dirs.length == 1);
        return new String(Files.readAllBytes(new File(dirs[0], entry).toPath()), StandardCharsets.UTF_8);
    }

    private static JSONObject set(String id, String name, double control, double data) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("call_sign", "RDG").put("max_power_watts", 2.0)
                .put("deviation", 2).put("channel_list", new JSONArray()
                        .put(new JSONObject().put("mhz", control).put("is_control_channel", true))
                        .put(new JSONObject().put("mhz", data).put("is_control_channel", false)));
    }

    private static byte[] zip(String entry, String content) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
