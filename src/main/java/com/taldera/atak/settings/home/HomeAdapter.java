/*
 * Builds the rows of the home settings list from a list of HomeOptionType values, choosing a label
 * and icon for each. getView picks one of two row layouts, firmware rows getting a layout with an
 * extra update button, and reuses a recycled view only when its tag holds a holder of the right
 * class. Each row is filled by its holder's load, which also reads the location-broadcast and
 * encryption state from static caches at bind time. The key name and report frequency are fixed
 * when the adapter is built, and firmware button clicks go to the listener given at construction.
 */
package com.taldera.atak.settings.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldera.atak.cache.LocationSettingsCache;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.EncryptionRespository;

import java.util.List;

/**
 * The {@link ArrayAdapter} for home list.
 */
class HomeAdapter extends ArrayAdapter<HomeOptionType> {

    /**
     * Receives firmware button clicks; may be null, which the firmware holder checks before each
     * call.
     */
    private HomeAdapterListener homeAdapterListener;

    /**
     * Shown in the encryption row when encryption is enabled; never changed after construction, so
     * new values need a new adapter, which HomeFragment.showOptions builds on each call.
     */
    private String encryptionKeyName;
    /**
     * Appended to the location-updates label when location broadcasting is on; like the key name,
     * fixed for the adapter's lifetime.
     */
    private String pliFrequency;

    HomeAdapter(Context context, HomeAdapterListener homeAdapterListener,
                List<HomeOptionType> homeOptionTypes, String encryptionKeyName, String pliFrequency) {
        // getView inflates its own layouts, so the layout passed here is not what getView shows.
        super(context, R.layout.item_home_option, homeOptionTypes);
        this.homeAdapterListener = homeAdapterListener;
        this.encryptionKeyName = encryptionKeyName;
        this.pliFrequency = pliFrequency;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeOptionViewHolder viewHolder;
        HomeOptionType homeOptionType = getItem(position);

        // Both firmware states share one layout; the button inside it is shown or hidden later by
        // FirmwareOptionViewHolder.load.
        if (homeOptionType == HomeOptionType.FIRMWARE_AVAILABLE || homeOptionType == HomeOptionType.FIRMWARE_NONE_AVAILABLE) {
            // A recycled view is reused only if its tag already holds a firmware holder; otherwise
            // a fresh firmware layout and holder are created.
            if (convertView != null && convertView.getTag() instanceof FirmwareOptionViewHolder) {
                viewHolder = (HomeOptionViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_option_firmware, parent, false);
                viewHolder = new FirmwareOptionViewHolder(convertView, homeAdapterListener);
            }
        } else {
            // FirmwareOptionViewHolder subclasses HomeOptionViewHolder, so a recycled view tagged
            // with a firmware holder also passes this check.
            if (convertView != null && convertView.getTag() instanceof HomeOptionViewHolder) {
                viewHolder = (HomeOptionViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_option, parent, false);
                viewHolder = new HomeOptionViewHolder(convertView);
            }
        }

        // Every row gets the same frequency and key name; load decides per option type whether to
        // show them.
        viewHolder.load(homeOptionType, pliFrequency, encryptionKeyName);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Reported to the list as the number of row layouts it may keep for recycling; the reuse
        // decision itself is made by the tag checks in getView.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id identifies a row only while the option list stays
        // unchanged.
        return position;
    }

    /**
     * Holds one row's icon and label views and fills them from an option type; also the base for
     * the firmware row holder.
     */
    private static class HomeOptionViewHolder {

        protected Context context;

        ImageView imageView;
        TextView textView;

        HomeOptionViewHolder(View itemView) {
            this.context = itemView.getContext();

            imageView = itemView.findViewById(R.id.optionImageView);
            textView = itemView.findViewById(R.id.optionTextView);
        }

        /**
         * Sets the label per option type and records the icon in imageRes, then loads that
         * drawable once after the switch. For example LOCATION_UPDATES with broadcasting on and a
         * frequency text F shows the location label followed by ": F"; with broadcasting off it
         * shows the not-started text in the red colour.
         */
        void load(HomeOptionType homeOptionType, String pliFrequency, String encryptionKeyName) {
            Drawable drawable;

            // Starting icon, kept by the three mesh pair, stop-pairing and unpair cases, which set
            // only the label.
            int imageRes = R.drawable.ic_taldera_mesh;

            switch (homeOptionType) {
                case PAIR_NEW_TALDERA_PRO:
                    textView.setText(context.getString(R.string.pair_new_taldera_pro));
                    imageRes = R.drawable.ic_taldera_pro;
                    break;
                case PAIR_NEW_TALDERA_MESH:
                    textView.setText(context.getString(R.string.pair_new_taldera_mesh));
                    break;
                case PAIRING_TALDERA_PRO:
                    textView.setText(context.getString(R.string.stop_pairing));
                    imageRes = R.drawable.ic_taldera_pro;
                    break;
                case PAIRING_TALDERA_MESH:
                    textView.setText(context.getString(R.string.stop_pairing));
                    break;
                case UNPAIR_TALDERA_PRO:
                    textView.setText(context.getString(R.string.unpair_taldera));
                    imageRes = R.drawable.ic_taldera_pro;
                    break;
                case UNPAIR_TALDERA_MESH:
                    textView.setText(context.getString(R.string.unpair_taldera));
                    break;
                case FIRMWARE_AVAILABLE:
                case FIRMWARE_NONE_AVAILABLE:
                    imageRes = R.drawable.ic_firmware;
                    textView.setText(context.getString(R.string.firmware));
                    break;
                case LOCATION_UPDATES:
                    imageRes = R.drawable.ic_location_update;
                    // The broadcast flag is read when the row is bound, so the row shows the state
                    // as of the last getView call.
                    if (LocationSettingsCache.shouldBroadcastLocation()) {
                        textView.setText(context.getString(R.string.location_updates) + ": " + pliFrequency);
                    } else {
                        textView.setText(context.getString(R.string.location_updates_not_started));
                        textView.setTextColor(context.getResources().getColor(R.color.red_button_background));
                    }
                    break;
                case ENCRYPTION_KEYS:
                    imageRes = R.drawable.ic_encryption_key;
                    // Encryption state is read from the static repository at bind time, and the
                    // key name is appended only when it is enabled.
                    if (EncryptionRespository.isEncryptionEnabled()) {
                        textView.setText(context.getString(R.string.encryption_keys) + ": " + encryptionKeyName);

                    } else {
                        textView.setText(context.getString(R.string.encryption_keys_not_started));
                        textView.setTextColor(context.getResources().getColor(R.color.red_button_background));
                    }
                    break;
                case FREQUENCY_SETS:
                    imageRes = R.drawable.ic_rf_settings;
                    textView.setText(context.getString(R.string.rf_settings));
                    break;
                case DEVICE_SETTINGS:
                    imageRes = R.drawable.ic_settings;
                    textView.setText(context.getString(R.string.device_settings));
                    break;
                case FAQ:
                    imageRes = R.drawable.ic_faq;
                    textView.setText(context.getString(R.string.faqs));
                    break;
                case ABOUT:
                    imageRes = R.drawable.ic_about;
                    textView.setText(context.getString(R.string.about));
                    break;
                case SEND_FEEDBACK:
                    imageRes = R.drawable.ic_feedback;
                    textView.setText(context.getString(R.string.send_feedback));
                    break;
                case RSSI_SCAN:
                    imageRes = R.drawable.ic_router;
                    textView.setText(context.getString(R.string.rssi_scan));
                    break;
                case LOCATION_GRAPH:
                    imageRes = R.drawable.ic_location_graph;
                    textView.setText(context.getString(R.string.location_graph));
                    break;
                case DIAGNOSTICS:
                    imageRes = R.drawable.ic_diagnostics;
                    textView.setText(context.getString(R.string.diagnostics));
                    break;
                case SUPPORTED_FEATURES:
                    imageRes = R.drawable.ic_supported_features;
                    textView.setText(context.getString(R.string.supported_features));
                    break;
                case IMPORT_MISSION_PACK:
                    imageRes = R.drawable.ic_mission_pack;
                    textView.setText(context.getString(R.string.show_mission_packs));
                    break;
                case DEPLOY:
                    imageRes = R.drawable.ic_deploy;
                    textView.setText(context.getString(R.string.deploy));
                    break;

                default:
                    imageRes = 0;
                    break;
            }

            drawable = context.getResources().getDrawable(imageRes);

            imageView.setImageDrawable(drawable);
        }
    }

    /*
        Option view type for Firmware
     */
    private static class FirmwareOptionViewHolder extends HomeOptionViewHolder {

        /**
         * Row area that reports a firmware-update click; shown only for FIRMWARE_AVAILABLE.
         */
        private View firmwareUpdateButtonLayout;

        /**
         * The click listener is attached once, when the row is created, and keeps the adapter
         * listener it was given for as long as the row view lives.
         */
        FirmwareOptionViewHolder(View itemView, HomeAdapterListener homeAdapterListener) {
            super(itemView);

            firmwareUpdateButtonLayout = itemView.findViewById(R.id.firmwareUpdateAvailableButtonLayout);
            firmwareUpdateButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (homeAdapterListener != null) {
                        homeAdapterListener.onFirmwareUpdateAvailabilityClicked();
                    }
                }
            });
        }

        @Override
        void load(HomeOptionType homeOptionType, String pliFrequency, String encryptionKeyName) {
            // The base load sets the firmware label and icon first; this override only adds the
            // button's visibility.
            super.load(homeOptionType, pliFrequency, encryptionKeyName);

            // GONE rather than INVISIBLE, so FIRMWARE_NONE_AVAILABLE rows take no space for the
            // button.
            firmwareUpdateButtonLayout.setVisibility(homeOptionType == HomeOptionType.FIRMWARE_AVAILABLE ? View.VISIBLE : View.GONE);
        }
    }

    /*
        Methods for interaction events
     */
    interface HomeAdapterListener {

        /**
         * Called from the firmware row's update button; HomeFragment implements it and forwards
         * the click to its presenter.
         */
        void onFirmwareUpdateAvailabilityClicked();
    }
}
