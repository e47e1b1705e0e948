package com.taldera.atak.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.TextView;

import com.atakmap.coremap.maps.coords.GeoPoint;
import com.felhr.usbserial.UsbSerialDevice;
import com.taldera.atak.plugin.R;
import com.taldera.atak.services.GTNotificationService;
import com.taldera.atak.start.UserPath;
import com.taldera.modules.portal.firmware.GTFirmwareFileStorage;
import com.taldera.modules.portal.proconfig.ProConfigHelper;
import com.taldera.stubs.radio.StandInRadio;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** What the plug-in tells the user unasked: low battery, the USB radio unplugged, the portal dropping the set, a new firmware. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsAndDialogsJobTest {

    private static final int BATTERY_NOTIFICATION_ID = 292;

    private ServiceController<GTNotificationService> service;
    private int startId;

    /**
     * Each step waits for what the plug-in's timers bring about (system-info poll, configuration reload, and a
     * command the radio never got while unplugged holding the queue until its timeout): the clock moves on a
     * second at a time while the plug-in's threads are idle.
     */
    @Test
    public void lowBatteryUsbUnplugDroppedSetAndNewFirmwareReachTheUser() throws Exception {
        UserPath user = UserPath.home();
        // The phone knows where it is (else position reports bring up the location error).
        user.host.mapView.getSelfMarker().a(new GeoPoint(47.6062, -122.3321));
        StandInRadio radio = user.host.usbRadio.getRadio();
        service = Robolectric.buildService(GTNotificationService.class).create();
        NotificationManager notifications = service.get().getSystemService(NotificationManager.class);

        // Low battery: notified at the next system-info poll, cleared once the battery is back.
        radio.setBatteryLevel(15);
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        user.waitForTimers(() -> { runStartedServices(); return shadowOf(notifications).getNotification(BATTERY_NOTIFICATION_ID) != null; },
                "the low-battery notification", 1000);
        Notification low = shadowOf(notifications).getNotification(BATTERY_NOTIFICATION_ID);
        assertEquals("Low battery", low.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The TaldeRa battery is at 15%.", low.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        radio.setBatteryLevel(80);
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        user.waitForTimers(() -> { runStartedServices(); return shadowOf(notifications).getNotification(BATTERY_NOTIFICATION_ID) == null; },
                "the low-battery notification cleared", 1000);

        // The USB radio is unplugged: home no longer says it is connected; plugged back in, it reconnects.
        TextView status = user.find(R.id.deviceStatusTextView);
        assertEquals("TaldeRa Pro connected", status.getText().toString());
        UsbManager usb = user.host.pluginContext.getSystemService(UsbManager.class);
        UsbDevice device = user.host.usbRadio.getDevice();
        UsbSerialDevice.detach(device);
        shadowOf(usb).removeUsbDevice(device);
        user.host.pluginContext.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        user.waitForTimers(() -> !"TaldeRa Pro connected".equals(status.getText().toString()), "the unplug noticed", 1000);
        UsbSerialDevice.attach(device, user.host.usbRadio);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        user.host.pluginContext.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        user.waitForTimers(() -> "TaldeRa Pro connected".equals(status.getText().toString()), "the radio reconnected", 1000);

        // The portal drops the selected set: at the next configuration reload the radio moves to the other set, and the dialog says so.
        JSONObject config = user.host.portal.getProConfig();
        config.put("frequency_sets", new org.json.JSONArray().put(new JSONObject("{\"id\": \"fs-3\", \"name\": \"Basin\", \"call_sign\": \"BSN\","
                + " \"max_power_watts\": 2.0, \"deviation\": 2, \"channel_list\": [{\"mhz\": 153.02, \"is_control_channel\": true},"
                + " {\"mhz\": 155.32, \"is_control_channel\": false}]}")));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        user.waitForTimers(() -> shown("Frequency set changed") != null, "the frequency-set-changed dialog", 1000);
        assertEquals("The radio now uses another frequency set.", String.valueOf(shadowOf(shown("Frequency set changed")).getMessage()));
        user.waitForTimers(() -> radio.getChannels().contains(new kotlin.Pair<>(153_020_000, 0x80))
                && radio.getChannels().contains(new kotlin.Pair<>(155_320_000, 0)), "the new set on the radio", 1000);
        shown("Frequency set changed").dismiss();

        // A new firmware on the portal: offered at the next system-info poll after the configuration names it.
        byte[] image = new byte[2048];
        image[0] = 3;
        image[2] = 8;
        user.host.portal.getFirmwareFiles().put("3.0.8", image);
        config.put("firmware", new org.json.JSONArray().put(new JSONObject("{\"build\": \"3.0.8\", \"description\": \"Fixes\"}")));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        user.waitFor(() -> "3.0.8".equals(new ProConfigHelper(user.host.pluginContext).getProConfig()
                .getAvailableFirmwareUpdateInfo().getLatestVersionString())
                && GTFirmwareFileStorage.INSTANCE.hasFirmwareFile("3.0.8"), "the configuration naming 3.0.8 and its file kept");
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        user.waitForTimers(() -> shown("Firmware update") != null, "the new-firmware dialog", 1000);
        assertEquals("A new firmware is available.", String.valueOf(shadowOf(shown("Firmware update")).getMessage()));
    }

    /** The showing dialog with this title, or null. */
    private static AlertDialog shown(String title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Android's part: each intent the plug-in started its notification service with reaches the service. */
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.get().onStartCommand(intent, 0, ++startId);
        }
    }
}
