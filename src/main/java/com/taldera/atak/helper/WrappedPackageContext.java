package com.taldera.atak.helper;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The plug-in's context (its resources, theme and strings) that opens windows on the host activity: dialogs and
 * web views made with it show over the host's map.
 */
public class WrappedPackageContext extends ContextWrapper {
    private final Context hostContext;

    public WrappedPackageContext(Context pluginContext, Context hostContext) {
        super(pluginContext);
        this.hostContext = hostContext;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.WINDOW_SERVICE.equals(name)) {
            return hostContext.getSystemService(name);
        }
        return super.getSystemService(name);
    }
}
