package com.taldera.atak.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import com.taldera.atak.plugin.R;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import plugin.android.support.v4.content.FileProvider;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What a user does on the plug-in's screens, for the job tests: the path from the start to home, finding a
 * view on the top screen, clicking, typing, and a bounded wait for what other threads deliver.
 */
public final class UserPath {

    public final PluginHost host;

    public UserPath(PluginHost host) {
        this.host = host;
    }

    /** Starts the plug-in and opens its panel on the first screen. */
    public static UserPath open() throws Exception {
        PluginHost host = PluginHost.start();
        host.pressTool();
        return new UserPath(host);
    }

    /** Starts the plug-in and goes the whole way home: Pro, signed in, terms agreed, paired over USB, the set chosen. */
    public static UserPath home() throws Exception {
        UserPath user = open();
        user.click(R.id.getStartedNextButtonLayout);
        user.click(R.id.taldeRaProButton);
        user.signIn(PluginHost.PASSWORD);
        user.waitForView(R.id.tosAgreeButton);
        user.click(R.id.tosAgreeButton);
        user.pairOverUsb();
        user.chooseFrequencySet(1);
        user.waitForView(R.id.logoutButtonLayout);
        user.closeDialogs();
        return user;
    }

    /** Types the organization, user and this password on the login screen and signs in. */
    public void signIn(String password) {
        type(R.id.loginOrganizationEditText, PluginHost.ORGANIZATION);
        type(R.id.loginNameEditText, PluginHost.USERNAME);
        type(R.id.loginPasswordEditText, password);
        click(R.id.loginNextButtonLayout);
    }

    /** Device setup: Next, yes to the USB radio, then Next on the paired screen. */
    public void pairOverUsb() {
        click(R.id.deviceSetupNextButtonLayout);
        positive(dialog(host.pluginContext.getString(R.string.device_usb_detected)));
        click(waitForView(R.id.pairedNextButtonLayout).getId());
    }

    /** The set-frequency screen: picks the set at this row (row 0 is the header) and finishes. */
    public void chooseFrequencySet(int row) {
        ListView list = waitForView(R.id.frequencyListView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        idle();
        click(R.id.frequencyNextButtonLayout);
    }

    /** The screen on top of the plug-in's stack (screens are added to the main container). */
    public View top() {
        ViewGroup container = host.activity.getDropDownPanel().findViewById(R.id.mainContainer);
        assertNotNull("the plug-in's panel is not open", container);
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** A view of the top screen, or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        View top = top();
        return top == null ? null : (T) top.findViewById(id);
    }

    public void click(int id) {
        View view = find(id);
        assertNotNull("no view " + host.activity.getResources().getResourceEntryName(id) + " on the top screen", view);
        view.performClick();
        idle();
    }

    public void type(int id, String text) {
        EditText field = find(id);
        field.setText(text);
        idle();
    }

    /** Waits, a few seconds at most, until a shown view with this id is on the top screen. */
    public <T extends View> T waitForView(int id) {
        waitFor(() -> find(id) != null && find(id).isShown(),
                host.activity.getResources().getResourceEntryName(id));
        return find(id);
    }

    /**
     * Runs what is due on the main thread and lets other threads (portal, kit, radio, scanner) answer until this
     * holds, a few seconds at most. The plug-in's clock stands still: a step that needs its timers moves it.
     */
    public void waitFor(BooleanSupplier condition, String what) {
        await(condition, what, 0, 8000);
    }

    /**
     * Waits until what another radio sent has come in and this holds: the plug-in polls its USB radio every
     * 1500 ms, a message at a time.
     */
    public void waitForRadio(BooleanSupplier condition, String what) {
        waitForTimers(condition, what, 1500);
    }

    /**
     * Waits until this holds for what the plug-in's own timers bring about: the clock moves on by this step at a
     * time, each once the main thread and the plug-in's looper threads (radio connection, location loop) have
     * nothing left to do; ten seconds of real time at most.
     */
    public void waitForTimers(BooleanSupplier condition, String what, long stepMillis) {
        await(condition, what, stepMillis, 10_000);
    }

    /** Runs the main looper until this holds; with a step, moves the clock on by it each time the threads are idle. */
    private void await(BooleanSupplier condition, String what, long stepMillis, long boundMillis) {
        long end = System.currentTimeMillis() + boundMillis;
        int quiet = 0;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what);
            }
            quiet = stepMillis > 0 && settled() ? quiet + 1 : 0;
            if (quiet >= 2) {
                ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
                quiet = 0;
            }
            sleep(5);
        }
    }

    /** Lets the plug-in's looper threads finish what is due now; the clock stands still. */
    public void settle() {
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = settled() ? quiet[0] + 1 : 0) >= 2, "the plug-in's threads to finish");
    }

    /** True when no looper (the main one, the radio's connection thread, the location loop's) has anything due. */
    private static boolean settled() {
        for (android.os.Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().isAlive() && !shadowOf(looper).isIdle()) {
                return false;
            }
        }
        return true;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until an open dialog shows this text (its title, message, a button or a view's text), and gives it. */
    public Dialog dialog(String text) {
        return waitForDialog(view -> hasText(view, text), "a dialog saying " + text);
    }

    /** Waits until an open dialog holds a view with this id, and gives it. */
    public Dialog dialog(int id) {
        return waitForDialog(view -> view.findViewById(id) != null,
                "a dialog with " + host.activity.getResources().getResourceEntryName(id));
    }

    /** The open dialog that shows this text, or null. */
    public static Dialog showing(String text) {
        return open(view -> hasText(view, text));
    }

    private Dialog waitForDialog(java.util.function.Predicate<View> which, String what) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> (found[0] = open(which)) != null, what);
        return found[0];
    }

    /** The newest open dialog whose views match, or null. */
    private static Dialog open(java.util.function.Predicate<View> which) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && which.test(dialog.getWindow().getDecorView())) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Presses this alert's positive button. */
    public void positive(Dialog dialog) {
        button(dialog, AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** One of this alert's buttons (AlertDialog.BUTTON_POSITIVE, _NEGATIVE, _NEUTRAL). */
    public static android.widget.Button button(Dialog dialog, int which) {
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
    }

    /** The message of this alert. */
    public static String message(Dialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits until a toast with this text has shown (whichever toasts came after it). */
    public void toast(String text) {
        waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(text), "the toast " + text);
    }

    /** Closes the supported-features dialog home opens on first entry. */
    public void closeDialogs() {
        positive(dialog(R.id.dotsLayout));
    }

    /** On home: taps the row of this option (its HomeOptionType's name). */
    public void homeOption(String option) {
        ListView list = waitForView(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        for (int row = 0; row < adapter.getCount(); row++) {
            if (option.equals(String.valueOf(adapter.getItem(row)))) {
                list.performItemClick(adapter.getView(row, null, list), row, adapter.getItemId(row));
                idle();
                return;
            }
        }
        throw new AssertionError("home has no option " + option);
    }

    /** A view of the plug-in's side panel, whatever screen shows there (the graphs and logs replace the stack). */
    @SuppressWarnings("unchecked")
    public <T extends View> T panelView(int id) {
        return (T) host.activity.getDropDownPanel().findViewById(id);
    }

    /** Taps the action bar's menu button in the side panel and picks this item of the menu it pops up. */
    public void menu(int itemId) {
        View button = panelView(R.id.menuButton);
        assertNotNull("no menu button in the panel", button);
        button.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no menu popped up", popup);
        popup.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Lets this much time pass on the main looper's clock, in short steps, so other threads keep up. */
    public void advance(long millis) {
        for (long passed = 0; passed < millis; passed += 250) {
            ShadowLooper.idleMainLooper(Math.min(250, millis - passed), TimeUnit.MILLISECONDS);
            sleep(2);
        }
        idle();
    }

    public void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The back key, as the host passes it to the open panel. */
    public void back() {
        host.activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    /** Taps the link in the text of this view (a clickable span). */
    public void clickLink(int id) {
        android.widget.TextView text = find(id);
        android.text.Spanned spanned = (android.text.Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
        idle();
    }

    /** The names of the frequency sets the set-frequency screen lists, top to bottom. */
    public java.util.List<String> frequencySetNames() {
        ListView list = waitForView(R.id.frequencyListView);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            Object item = list.getAdapter().getItem(row);
            if (item instanceof com.taldera.atak.settings.frequencies.FrequencyViewModel
                    && !((com.taldera.atak.settings.frequencies.FrequencyViewModel) item).isHeader()) {
                names.add(((com.taldera.atak.settings.frequencies.FrequencyViewModel) item).getName());
            }
        }
        return names;
    }

    /**
     * Holds a QR code of this text in front of the camera of the scanner in the open dialog. The camera hands the
     * scanner a preview frame (its luminance plane) each time the scanner asks for one, as it does after a frame it
     * could not read; the code is a little farther off and turned a little in each frame, as a hand-held phone moves,
     * until the scanner takes it. (The scanner's reader misses some codes drawn level and sharp: one frame is not
     * enough.)
     */
    public void scanQr(String text) throws Exception {
        Dialog dialog = waitForDialog(view -> scannerIn(view) != null, "the QR scanner");
        me.dm7.barcodescanner.zxing.ZXingScannerView scanner = scannerIn(dialog.getWindow().getDecorView());
        waitFor(() -> scanner.getChildCount() > 0, "the scanner's camera preview");
        int width = 640;
        int height = 480;
        // The code is held in the scanner's frame, turned by up to 16 degrees, so it is at most 4/5 of the frame wide.
        android.graphics.Rect aim = scanner.getFramingRectInPreview(width, height);
        int modules = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0).getWidth();
        if (android.hardware.Camera.getNumberOfCameras() == 0) {
            // The phone's back camera, turned as the screen is (the scanner asks for it when held upright).
            org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        }
        android.hardware.Camera camera = android.hardware.Camera.open();
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        // The scanner's preview asks the camera for a frame; after a frame it cannot read, it asks again.
        camera.setOneShotPreviewCallback(scanner);
        int side = Math.min(aim.width(), aim.height()) * 4 / 5;
        for (int turn = 0; asksForFrame(camera); turn++, side = side * 9 / 10) {
            if (side < 2 * modules) {
                throw new AssertionError("the scanner did not take the code " + text);
            }
            // A one-shot request is used up by the frame it gets.
            camera.setOneShotPreviewCallback(null);
            scanner.onPreviewFrame(frame(text, side, 4 + 4 * (turn % 4), aim, width, height), camera);
        }
        camera.release();
        idle();
    }

    private static boolean asksForFrame(android.hardware.Camera camera) {
        return org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(camera),
                "previewCallback") != null;
    }

    /**
     * A camera preview frame (white, the luminance plane first) with the code of this text in the aim: this wide,
     * its margin included, and turned by this many degrees.
     */
    private static byte[] frame(String text, int side, double degrees, android.graphics.Rect aim, int width, int height)
            throws Exception {
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
        int modules = code.getWidth();
        double scale = (double) side / modules;
        double cos = Math.cos(Math.toRadians(degrees));
        double sin = Math.sin(Math.toRadians(degrees));
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        for (int y = aim.top; y < aim.bottom; y++) {
            for (int x = aim.left; x < aim.right; x++) {
                double dx = x - aim.centerX();
                double dy = y - aim.centerY();
                int u = (int) Math.floor((cos * dx + sin * dy) / scale + modules / 2.0);
                int v = (int) Math.floor((cos * dy - sin * dx) / scale + modules / 2.0);
                if (u >= 0 && v >= 0 && u < modules && v < modules && code.get(u, v)) {
                    frame[y * width + x] = 0;
                }
            }
        }
        return frame;
    }

    private static me.dm7.barcodescanner.zxing.ZXingScannerView scannerIn(View view) {
        if (view instanceof me.dm7.barcodescanner.zxing.ZXingScannerView) {
            return (me.dm7.barcodescanner.zxing.ZXingScannerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            me.dm7.barcodescanner.zxing.ZXingScannerView found = scannerIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the file picker the plug-in opened with this file's content Uri, as the system picker does. */
    public void pick(File file) {
        ShadowActivity activity = shadowOf(host.activity);
        ShadowActivity.IntentForResult request = activity.getNextStartedActivityForResult();
        assertNotNull("no file picker was opened", request);
        Uri uri = FileProvider.getUriForFile(host.activity, "com.taldera.atak.plugin.provider", file);
        activity.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** The text of the QR code this image shows, as another phone's camera held to the screen reads it. */
    public static String shownQr(android.widget.ImageView image) throws Exception {
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(
                        bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** Taps this add-channel button and enters the frequency in the dialog it opens. */
    public void addChannel(int button, String mhz) {
        click(button);
        Dialog dialog = dialog(R.id.mhzEditText);
        dialog.<EditText>findViewById(R.id.mhzEditText).setText(mhz);
        positive(dialog);
    }

    /**
     * On a new frequency set's details: this name, control channel 150.20 MHz, a data channel at 300 MHz refused
     * with the code's message, then 150.80 MHz, and the second power level and bandwidth.
     */
    public void fillNewSet(String name) {
        type(R.id.frequencySlotNameEditText, name);
        addChannel(R.id.addControlChannelButton, "150.20");
        addChannel(R.id.addDataChannelButton, "300");
        toast("The frequency is not valid.");
        addChannel(R.id.addDataChannelButton, "150.80");
        pickSpinnerRow(R.id.powerLevelSelectTextView, R.id.powerLevelSpinner, 1);
        pickSpinnerRow(R.id.bandwidthSelectTextView, R.id.bandwidthSpinner, 1);
    }

    /** Taps "Select" and picks this row of the spinner it opens. */
    public void pickSpinnerRow(int select, int spinner, int row) {
        click(select);
        this.<android.widget.Spinner>find(spinner).setSelection(row);
        idle();
    }
}
