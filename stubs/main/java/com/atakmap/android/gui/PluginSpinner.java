// Stand-in for the host map app: the spinner the host offers plug-ins.
package com.atakmap.android.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class PluginSpinner extends Spinner {

    public PluginSpinner(Context context) {
        super(context);
    }

    public PluginSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PluginSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
