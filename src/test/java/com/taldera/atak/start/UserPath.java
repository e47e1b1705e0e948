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
        waitFor(() -> dialog() != null, "the USB device dialog");
        positive();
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

    /** Runs the main looper and lets other threads (portal, radio) answer until this holds, a few seconds at most. */
    public void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited in vain for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The dialog showing on top, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Presses the positive button of the dialog on top. */
    public void positive() {
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** Closes what home may open on first entry (the supported-features dialog). */
    public void closeDialogs() {
        while (dialog() != null) {
            positive();
        }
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
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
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

    /** The message of the dialog on top. */
    public String dialogMessage() {
        android.widget.TextView message = dialog().findViewById(android.R.id.message);
        return message.getText().toString();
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
     * Holds a QR code of this text in front of the camera of the scanner view in the dialog on top: draws it
     * into a camera preview frame (its luminance plane) and hands the frame to the scanner as the camera does.
     */
    public void scanQr(String text) throws Exception {
        me.dm7.barcodescanner.zxing.ZXingScannerView scanner = scannerIn(dialog().getWindow().getDecorView());
        assertNotNull("no QR scanner on the screen", scanner);
        waitFor(() -> scanner.getChildCount() > 0, "the scanner's camera preview");
        int width = 640;
        int height = 480;
        // The code fills the scanner's frame, where the user holds it.
        android.graphics.Rect aim = scanner.getFramingRectInPreview(width, height);
        int side = Math.min(aim.width(), aim.height());
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        int left = aim.centerX() - code.getWidth() / 2;
        int top = aim.centerY() - code.getHeight() / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        if (android.hardware.Camera.getNumberOfCameras() == 0) {
            // The phone's back camera, turned as the screen is (the scanner asks for it when held upright).
            org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        }
        android.hardware.Camera camera = android.hardware.Camera.open();
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        scanner.onPreviewFrame(frame, camera);
        camera.release();
        idle();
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
        dialog().<EditText>findViewById(R.id.mhzEditText).setText(mhz);
        positive();
    }

    /** Taps "Select" and picks this row of the spinner it opens. */
    public void pickSpinnerRow(int select, int spinner, int row) {
        click(select);
        this.<android.widget.Spinner>find(spinner).setSelection(row);
        idle();
    }
}
