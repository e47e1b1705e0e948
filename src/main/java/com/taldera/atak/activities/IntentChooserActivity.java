/*
 * Opens an email composer chosen by the user and then closes itself at once. onCreate copies the
 * recipients, subject and text from the launching intent into a new ACTION_SEND intent, built by
 * createChooserIntent. If a File was passed, it attaches the file as a content URI and calls
 * grantPermissions so that every matching app can read it. It then shows the system chooser with
 * the given title.
 */
package com.taldera.atak.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;

import java.io.File;
import java.util.List;

import plugin.android.support.v4.content.FileProvider;

/**
 * Class that is used to call open intents to any application that're able to handle them
 */
public class IntentChooserActivity extends Activity {

    /**
     * Extra key for a serialized java.io.File to attach; KEY_TITLE is the extra key for the
     * chooser's title.
     */
    public final static String KEY_DATA = "DATA";
    public final static String KEY_TITLE = "TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent requestIntent = getIntent();
        Intent openingIntent = createChooserIntent(requestIntent);
        String title;
        if (requestIntent.hasExtra(KEY_TITLE)) {
            title = requestIntent.getStringExtra(KEY_TITLE);
        } else {
            // Without a title extra the chooser is shown with an empty title.
            title = "";
        }
        File file = (File) requestIntent.getSerializableExtra(KEY_DATA);
        if (file != null) {
            // The authority is the package name plus ".provider", so it must match the
            // FileProvider authority this app declares for the URI to be built.
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            openingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // The chosen app gets the file through a content URI, not a file path, so it needs an
            // explicit read grant to open it.
            grantPermissions(openingIntent, contentUri);
        }
        try {
            startActivity(Intent.createChooser(openingIntent, title));
        } catch (ActivityNotFoundException ex) {
            GTUtils.showToast(getString(R.string.no_email_clients_installed));
        }
        // Runs whether or not the chooser opened, so this activity never stays on screen.
        finish();
    }

    private Intent createChooserIntent(Intent requestIntent) {
        Intent result = new Intent(Intent.ACTION_SEND);
        // The rfc822 MIME type limits the matching activities, and so the chooser list, to apps
        // that handle email.
        result.setType("message/rfc822");
        result.putExtra(Intent.EXTRA_EMAIL, requestIntent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        result.putExtra(Intent.EXTRA_SUBJECT, requestIntent.getStringExtra(Intent.EXTRA_SUBJECT));
        result.putExtra(Intent.EXTRA_TEXT, requestIntent.getStringExtra(Intent.EXTRA_TEXT));
        return result;
    }

    private void grantPermissions(Intent openingIntent, Uri contentUri) {
        List<ResolveInfo> resInfoList =
                getPackageManager().queryIntentActivities(
                        openingIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // The query uses the same intent the chooser receives, so each package it could list gets
        // read access to the URI.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, contentUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

}
