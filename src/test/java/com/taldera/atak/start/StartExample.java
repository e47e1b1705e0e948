package com.taldera.atak.start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: the start. Loads the plug-in as the host does, presses its tool, prints what the side
 * panel shows and saves a screenshot of the host's screen to target/screenshots/start.png, then ends
 * the plug-in. Not matched by surefire's default includes, so it runs by name:
 * mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartExample {

    @Test
    public void run() throws Exception {
        PluginHost host = PluginHost.start();
        System.out.println("portal: " + host.portal.getPortalBaseUrl() + "  kit: " + host.portal.getKitBaseUrl()
                + "  user: " + PluginHost.USERNAME + " / " + PluginHost.ORGANIZATION);
        System.out.println("radio over USB: " + host.usbRadio.getRadio().getSerial());

        host.pressTool();
        System.out.println("side panel:");
        dump(host.activity.getDropDownPanel(), "  ");
        System.out.println("screenshot: " + screenshot(host.activity.getWindow().getDecorView(), "start").getPath());

        host.stop();
        System.out.println("onPause, onStop, onDestroy: done");
    }

    private static void dump(View view, String indent) {
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static File screenshot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
