package com.taldera.atak.settings.deploy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import androidx.databinding.DataBindingUtil;

import com.taldera.atak.cache.PluginConfigCache;
import com.taldera.atak.plugin.R;
import com.taldera.atak.plugin.databinding.FragmentConfirmAppBinding;
import com.taldera.atak.start.UserPath;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Share an app: the app the user confirmed, after editing the pick, is what the phone serves on 8081. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppJobTest {

    @Test
    public void theConfirmedAppIsServed() throws Exception {
        UserPath user = UserPath.home();
        becomeDeploymentUser(user);
        File first = download(user, "FieldApp-2.3.apk", new byte[]{1, 2, 3});
        File edited = download(user, "MapTiles.apk", new byte[]{7, 8, 9, 10});

        user.openHomeOption("DEPLOY");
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
        assertEquals(user.host.pluginContext.getString(R.string.hotspot_start_error_dialog_message),
                shadowOf((android.app.AlertDialog) user.dialog()).getMessage().toString());
        user.positive();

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
            user.positive();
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
}
