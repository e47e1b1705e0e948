package com.taldera.atak.settings.diagnostics;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The diagnostic log lines, one TextView row (the layout's root) each.
 */
public class LogAdapter extends ArrayAdapter<String> {

    public LogAdapter(Context context, int resource) {
        super(context, resource);
    }
}
