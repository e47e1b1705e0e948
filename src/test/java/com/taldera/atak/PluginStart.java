package com.taldera.atak;

import android.content.Context;

import com.atakmap.android.maps.MapView;
import com.taldera.android.sdk.TaldeRa;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.utils.UserAgentUtils;
import com.taldera.modules.encryption.utils.GlobalByteCounter;
import com.taldera.stubs.keystore.AndroidKeyStoreProvider;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The part of the plug-in's start (the host's map view, then TaldeRaMapComponent.onCreate) that the code under
 * test reads: the key store, the host map view, the plug-in context, the SDK's context and the IV counter.
 */
public final class PluginStart {
    private PluginStart() {
    }

    public static Context start() throws Exception {
        AndroidKeyStoreProvider.install();
        Context context = RuntimeEnvironment.getApplication();
        new MapView(context);
        Field pluginContext = TaldeRaMapComponent.class.getDeclaredField("PLUGIN_CONTEXT");
        pluginContext.setAccessible(true);
        pluginContext.set(null, context);
        TaldeRa.INSTANCE.initialize(context, "YOUR_SDK_APP_TOKEN", UserAgentUtils.getAppUserAgentString());
        GlobalByteCounter.INSTANCE.init(TaldeRa.INSTANCE.getContext());
        return context;
    }
}
