/*
 * Supplies spinner rows for broadcast frequency labels. Any row whose text equals the 5-second or
 * 15-second frequency label gets a red color resource as its background, and every other row has
 * its background cleared. The collapsed selected view and the dropdown rows apply the same test,
 * so a highlighted choice stays red after it is picked.
 */
package com.taldera.atak.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.taldera.atak.cache.LocationSettingsCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.plugin.R;

/**
 * Adapter for the spinner's dropdown and the selected item's view that highlights red
 * the 5 and 15 seconds broadcast frequency.
 */

public class LocationSettingsAdapter extends ArrayAdapter<String> {

    private Context pluginContext;

    public LocationSettingsAdapter(Context context, int resource, String[] mStrings) {
        super(context, resource, mStrings);
        // Colors are looked up through the plugin context from TaldeRaMapComponent, not through
        // the context passed to the constructor.
        pluginContext = TaldeRaMapComponent.getPluginContext();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Built from super.getView, so dropdown rows use the constructor's layout resource even if
        // a separate dropdown resource is set.
        View view = super.getView(position, convertView, parent);
        String item = getItem(position);

        // equals is called on the label string, so a null item falls through to the else branch.
        if (LocationSettingsCache.BroadcastLocationFrequency.SECONDS_5.toString().equals(item)
                || LocationSettingsCache.BroadcastLocationFrequency.SECONDS_15.toString().equals(item)) {
            view.setBackgroundColor(pluginContext.getResources().getColor(R.color.red_button_background));
        } else {
            // Zero is transparent. The reset matters because a recycled convertView may still
            // carry red from an earlier item.
            view.setBackgroundColor(0);
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        String item = getItem(position);

        if (LocationSettingsCache.BroadcastLocationFrequency.SECONDS_5.toString().equals(item)
                || LocationSettingsCache.BroadcastLocationFrequency.SECONDS_15.toString().equals(item)) {
            view.setBackgroundColor(pluginContext.getResources().getColor(R.color.red_button_background));
        } else {
            view.setBackgroundColor(0);
        }
        return view;
    }
}
