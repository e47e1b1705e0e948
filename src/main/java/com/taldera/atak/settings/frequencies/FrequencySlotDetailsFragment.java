/*
 * Shows one frequency slot for viewing or editing: its name, the control-channel and data-channel
 * lists, and the power-level and bandwidth spinners. The fragment is a passive view for
 * FrequencySlotDetailPresenter. Clicks, text edits and dialog answers are forwarded to the
 * presenter, which calls back the show/hide methods here to update widgets, open dialogs or leave
 * the screen. The three factory methods store the slot id, title and onboarding flag as arguments.
 * onViewCreated reads them, builds the widgets, and only then attaches and starts the presenter.
 * onDestroyView detaches it. Confirmation dialogs read the name field when the user confirms, not
 * when the dialog opens.
 */
package com.taldera.atak.settings.frequencies;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.atakmap.android.gui.PluginSpinner;
import com.taldera.android.sdk.frequency.FrequencySlot;
import com.taldera.android.sdk.frequency.GTBandwidth;
import com.taldera.android.sdk.frequency.GTFrequencyChannel;
import com.taldera.android.sdk.frequency.GTPowerLevel;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.cache.FrequencySlotCache;
import com.taldera.atak.cache.FrequencySlotRepository;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.onboarding.tos.TermsOfUseFragment;
import com.taldera.atak.plugin.R;
import com.taldera.atak.utils.EmojiExcludeFilter;
import com.taldera.atak.views.GTActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FrequencySlotDetailsFragment
        extends GTBaseFragment
        implements TextWatcher, ActionMode.Callback, View.OnClickListener, FrequencyArrayAdapter.FrequenciesArrayAdapterListener, FrequencySlotDetailPresenter.FrequencySlotDetailView, GTActionBar.GTActionBarListener {

    /**
     * Argument keys written by newInstance and read back in onViewCreated; both sides must use the
     * same constants.
     */
    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_SLOT_ID = "SLOT_ID";
    private static final String KEY_ONBOARDING = "ONBOARDING";
    /**
     * Maximum slot name length, applied both to the name field and to the rename dialog in
     * showSaveWithNewNameDialog.
     */
    private static final int FREQUENCY_NAME_CHARACTER_LIMIT = 20;

    public static final String TAG = "FrequencySlotDetailsFragment";

    private EditText frequencySlotNameEditText;
    private ListView controlChannelListView;
    private ListView dataChannelListView;
    private FrequencyArrayAdapter controlChannelArrayAdapter;
    private FrequencyArrayAdapter dataChannelArrayAdapter;
    /**
     * Placeholder views that stand where the spinners go. showPowerLevelSpinner and
     * showBandwidthSpinner hide them and show the real spinner in their place.
     */
    private View powerLevelSelectTextView;
    private View bandwidthSelectTextView;
    private PluginSpinner powerLevelSpinner;
    private PluginSpinner bandwidthSpinner;
    private View addControlChannelButtonLayout;
    private View addDataChannelButtonLayout;
    /**
     * Holds the channel-spacing hint. setupViews hides it, and the bandwidth listener shows it
     * again once a bandwidth has been picked.
     */
    private View bandwidthSpacingWarningLinearLayout;
    private View saveButtonLayout;
    private View saveAsButtonLayout;
    private TextView saveAsButtonTextView;
    private TextView textSpacingWarning;
    private ImageView spacingWarningImageView;

    private FrequencySlotDetailPresenter presenter;
    /**
     * Non-null only while the "setting frequencies" dialog is showing.
     * hideSettingFrequencyProgressDialog sets it back to null.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(pluginContext).inflate(R.layout.fragment_frequency_slot_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The arguments always come from newInstance. slotId and title are null in create and
        // onboarding mode, and onboarding is true only through newInstanceForOnboarding.
        Bundle arguments = getArguments();
        String title = arguments.getString(KEY_TITLE);
        String slotId = arguments.getString(KEY_SLOT_ID);
        boolean onboarding = arguments.getBoolean(KEY_ONBOARDING);

        // The widgets are looked up before the presenter is attached, so any view callback made
        // during presenter.onCreate finds its fields already set.
        setupViews(view);
        setupActionBar(view, title, slotId);
        presenter = new FrequencySlotDetailPresenter();
        presenter.attachView(this);
        presenter.onCreate(slotId, onboarding);
        // This runs after presenter.onCreate, so the enabled state reflects whatever the presenter
        // settled on while loading the slot.
        disableTouchIfNeeded(view, presenter.isTouchEnabled());
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached first so it stops calling into this view. Then any open
        // progress dialog is dismissed so its window does not outlive the view.
        presenter.detachView();
        hideSettingFrequencyProgressDialog();
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // The name is read from the field at the moment Back is pressed, so the presenter can
        // compare it with the saved slot.
        String frequencySlotName = frequencySlotNameEditText.getText().toString();
        presenter.onBackPressed(frequencySlotName);
        // Returning true consumes Back. The screen is left only when the presenter calls finish(),
        // for example after the user discards unsaved changes.
        return true;
    }

    public static FrequencySlotDetailsFragment newInstanceForOnboarding(Context pluginContext, Context activityContext) {
        return newInstance(pluginContext, activityContext, null, null, true);
    }

    public static FrequencySlotDetailsFragment newInstanceForCreate(Context pluginContext, Context activityContext) {
        return newInstance(pluginContext, activityContext, null, null, false);
    }

    public static FrequencySlotDetailsFragment newInstanceForEdit(Context pluginContext, Context activityContext, String slotId, String title) {
        return newInstance(pluginContext, activityContext, slotId, title, false);
    }

    /**
     * pluginContext is used for layouts, strings and drawables, while activityContext hosts the
     * dialogs. Both are set on the instance rather than in the Bundle, so they are not part of the
     * saved arguments.
     */
    private static FrequencySlotDetailsFragment newInstance(Context pluginContext, Context activityContext, String slotId, String title, boolean onboarding) {
        FrequencySlotDetailsFragment fragment = new FrequencySlotDetailsFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = activityContext;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SLOT_ID, slotId);
        bundle.putString(KEY_TITLE, title);
        bundle.putBoolean(KEY_ONBOARDING, onboarding);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupViews(View view) {
        frequencySlotNameEditText = view.findViewById(R.id.frequencySlotNameEditText);
        controlChannelListView = view.findViewById(R.id.controlChannelListView);
        dataChannelListView = view.findViewById(R.id.dataChannelListView);
        powerLevelSelectTextView = view.findViewById(R.id.powerLevelSelectTextView);
        bandwidthSelectTextView = view.findViewById(R.id.bandwidthSelectTextView);
        powerLevelSpinner = view.findViewById(R.id.powerLevelSpinner);
        bandwidthSpinner = view.findViewById(R.id.bandwidthSpinner);
        addControlChannelButtonLayout = view.findViewById(R.id.addControlChannelButton);
        addDataChannelButtonLayout = view.findViewById(R.id.addDataChannelButton);
        bandwidthSpacingWarningLinearLayout = view.findViewById(R.id.bandwidthSpacingWarningLinearLayout);
        saveButtonLayout = view.findViewById(R.id.saveButtonLayout);
        saveAsButtonLayout = view.findViewById(R.id.saveAsButtonLayout);
        saveAsButtonTextView = view.findViewById(R.id.saveAsButtonTextView);
        textSpacingWarning = view.findViewById(R.id.textSpacingWarning);
        spacingWarningImageView = view.findViewById(R.id.spacingWarningImageView);

        powerLevelSelectTextView.setOnClickListener(this);
        bandwidthSelectTextView.setOnClickListener(this);
        addControlChannelButtonLayout.setOnClickListener(this);
        addDataChannelButtonLayout.setOnClickListener(this);
        saveButtonLayout.setOnClickListener(this);
        saveAsButtonLayout.setOnClickListener(this);

        frequencySlotNameEditText.setCustomSelectionActionModeCallback(this);
        // FrequencyInputFilter runs before the length filter, so characters it rejects do not
        // count toward the 20-character limit.
        InputFilter[] filters = new InputFilter[]{new FrequencyInputFilter(), new InputFilter.LengthFilter(FREQUENCY_NAME_CHARACTER_LIMIT)};
        frequencySlotNameEditText.setFilters(filters);
        // This fragment listens to the name field itself. afterTextChanged reports each change to
        // the presenter.
        frequencySlotNameEditText.addTextChangedListener(this);

        bandwidthSpacingWarningLinearLayout.setVisibility(View.GONE);

        setupListView();
        setupSpinners();
    }

    /**
     * Walks the view tree depth first and sets the same enabled flag on every group and leaf. For
     * example, a layout holding a list with two rows gets four setEnabled calls: the layout, the
     * list, and each row.
     */
    private void disableTouchIfNeeded(View view, Boolean isTouchEnabled) {
        if (view instanceof ViewGroup) {
            view.setEnabled(isTouchEnabled);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                disableTouchIfNeeded(((ViewGroup) view).getChildAt(i), isTouchEnabled);
            }
        } else {
            view.setEnabled(isTouchEnabled);
        }
    }

    private void setupListView() {
        // Each list gets its own adapter, which starts empty and is filled later by
        // showFrequencySlotChannels. The fragment is registered on both adapters, so presses in
        // either list go to the same onCellPressed and onCellLongPress.
        controlChannelArrayAdapter = new FrequencyArrayAdapter(pluginContext, R.layout.cell_frequency, new ArrayList<>());
        controlChannelListView.setAdapter(controlChannelArrayAdapter);
        controlChannelArrayAdapter.setFrequenciesArrayAdapterListener(this);

        dataChannelArrayAdapter = new FrequencyArrayAdapter(pluginContext, R.layout.cell_frequency, new ArrayList<>());
        dataChannelListView.setAdapter(dataChannelArrayAdapter);
        dataChannelArrayAdapter.setFrequenciesArrayAdapterListener(this);
    }

    private void setupActionBar(View view, String title, String slotId) {
        // A non-null title means an existing slot is being viewed (edit mode). Only then are the
        // QR code button and the menu shown.
        boolean showQRCode = (title != null);
        boolean showMenuButton = showQRCode;
        // Only existing slots that are neither selected nor built-in defaults can be edited
        boolean isEditableSlot = showQRCode
                         && !(slotId.equals(FrequencySlotCache.getSelectedSlotId()))
                         && (FrequencySlotRepository.findDefaultSlotWithId(slotId) == null);
        // Example: title "Alpha" and slotId "s1", where s1 is not the selected slot and is not a
        // default slot, gives the editable menu. In create mode the title is null, so the &&
        // short-circuits before slotId.equals is reached and the null slotId is never
        // dereferenced.
        int menuRes = isEditableSlot ? R.menu.frequency_detail_editable : R.menu.frequency_detail;
        String titleActionBar = (title == null) ? pluginContext.getString(R.string.add_frequency_set) : title;
        actionBar = new GTActionBar(pluginContext)
                .setLayout(view)
                .setTitle(titleActionBar)
                .showQRCodeButton(showQRCode ? View.VISIBLE : View.GONE)
                .showMenuButton(showMenuButton ? View.VISIBLE : View.GONE)
                .showNextButton(View.GONE)
                .inflateMenu(menuRes)
                .onGTOptionsClickListener(this);
    }

    /**
     * Shared dialog for adding or editing one channel. The caller's listener reads the text back
     * from the dialog on Save.
     */
    private void showFrequencyChannelDialog(double defaultFrequency, DialogInterface.OnClickListener onClickListener) {
        InputFilter[] filters = new InputFilter[]{new FrequencyInputFilter(), new InputFilter.LengthFilter(9)};
        View view = LayoutInflater.from(pluginContext).inflate(R.layout.frequency_edit_text, null);
        EditText frequencyEditText = view.findViewById(R.id.mhzEditText);
        // Create dialogs pass 0.00, so the field stays empty and shows only the hint. Edit dialogs
        // get the current value with five decimals in US format, e.g. 915.0 becomes "915.00000",
        // and the cursor is placed at the end.
        if (defaultFrequency > 0) {
            frequencyEditText.setText(String.format(Locale.US, "%.5f", defaultFrequency));
            frequencyEditText.setSelection(frequencyEditText.getText().length());
        }
        frequencyEditText.setHint(pluginContext.getString(R.string.add_frequency_dialog_hint));
        // The filters are installed after setText, so they limit only later typing to 9
        // characters. The prefilled value is not cut.
        frequencyEditText.setFilters(filters);

        new AlertDialog.Builder(activityContext)
                .setMessage(pluginContext.getString(R.string.add_frequency_dialog_message))
                .setView(view)
                .setPositiveButton(pluginContext.getString(R.string.save_button_text), onClickListener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showErrorDialog(String errorMessage) {
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.error_frequencies))
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void setupSpinners() {
        // The spinner positions follow the order of these lists. showPowerLevel and showDataRates
        // select items by index, and the listeners map positions back through the same lists.
        List<String> powerLevelList = GTPowerLevel.Companion.getPowerLevelStringList();
        ArrayAdapter<String> powerLevelAdapter = new ArrayAdapter<>(pluginContext, R.layout.simple_list_item, powerLevelList);
        powerLevelAdapter.setDropDownViewResource(R.layout.simple_list_item_white);
        powerLevelSpinner.setAdapter(powerLevelAdapter);

        List<String> dataRateList = GTBandwidth.getBandwidthStringList();
        ArrayAdapter<String> dataRateAdapter = new ArrayAdapter<>(pluginContext, R.layout.simple_list_item, dataRateList);
        dataRateAdapter.setDropDownViewResource(R.layout.simple_list_item_white);
        bandwidthSpinner.setAdapter(dataRateAdapter);
    }

    /**
     * Method for handling a changed pull down menu
     * Note this is also where you can intercept events and do different things based on the item chosen
     *
     * @param menuItem, the menuItem that was pressed
     */
    @Override
    public void onGTOptionsItemSelected(MenuItem menuItem) {
        // Item ids that are not listed here are ignored.
        switch (menuItem.getItemId()) {
            case R.id.action_delete:
                presenter.onDeleteSlotClicked();
                break;
            case R.id.action_send_ota:
                presenter.onSendOTAClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onQRCodeButtonClicked() {
        presenter.onQRCodeButtonClicked();
    }

    @Override
    public void showChannelsInvalid() {
        // Turns the spacing hint into an error look: red text and a red warning icon.
        // showChannelsValid restores white text and the info icon.
        textSpacingWarning.setTextColor(Color.RED);
        spacingWarningImageView.setImageResource(R.drawable.ic_warning_red);
    }

    @Override
    public void updateDataChannelWarnings(ArrayList<GTFrequencyChannel> invalidDataChannelList) {
        // Each list's adapter gets its own set of channels to mark, so data and control warnings
        // are updated independently.
        dataChannelArrayAdapter.setFrequenciesWithWarnings(invalidDataChannelList);
    }

    @Override
    public void updateControlChannelWarnings(ArrayList<GTFrequencyChannel> invalidControlChannelList) {
        controlChannelArrayAdapter.setFrequenciesWithWarnings(invalidControlChannelList);
    }

    @Override
    public void showChannelsValid() {
        textSpacingWarning.setTextColor(Color.WHITE);
        spacingWarningImageView.setImageResource(R.drawable.ic_info_outline);
    }

    @Override
    public void hideSaveButton() {
        // Hides both save buttons, leaving no way to save from this screen.
        saveButtonLayout.setVisibility(View.GONE);
        saveAsButtonLayout.setVisibility(View.GONE);
    }

    @Override
    public void showFinishButton() {
        // showFinishButton, showSaveButton and showSaveAsButton all reuse the single save-as
        // button and only change its label. A click on it always reaches the presenter with false,
        // as onClick shows.
        saveAsButtonTextView.setText(pluginContext.getString(R.string.finish_button_text));
        saveButtonLayout.setVisibility(View.GONE);
        saveAsButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSaveButton() {
        saveAsButtonTextView.setText(pluginContext.getString(R.string.save_button_text));
        saveButtonLayout.setVisibility(View.GONE);
        saveAsButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSaveAsButton() {
        saveAsButtonTextView.setText(pluginContext.getString(R.string.save_as_button_text));
        saveButtonLayout.setVisibility(View.GONE);
        saveAsButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSaveAndSaveAsButton() {
        saveAsButtonTextView.setText(pluginContext.getString(R.string.save_as_button_text));
        // This is the only mode that shows both buttons. The first sends true to
        // onSaveButtonClicked and the second sends false.
        saveButtonLayout.setVisibility(View.VISIBLE);
        saveAsButtonLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCouldNotFindFrequencySlotErrorMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.could_not_find_slot_error));
    }

    @Override
    public void showDeleteSlotConfirmationDialog(String title) {
        new AlertDialog.Builder(activityContext)
                .setMessage(pluginContext.getString(R.string.confirm_slot_deletion, title))
                .setPositiveButton(pluginContext.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog only asks for confirmation. The presenter performs the
                        // deletion after the user taps Delete.
                        presenter.onFrequencySlotDeletionConfirmed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    public void showFrequencySlotInfo(FrequencySlot frequencySlot) {
        // Setting the text here also fires afterTextChanged, so the loaded name is reported back
        // through onSlotNameChanged.
        frequencySlotNameEditText.setText(frequencySlot.getName());
    }

    @Override
    public void showFrequencySlotChannels(List<GTFrequencyChannel> controlChannelList, List<GTFrequencyChannel> dataChannelList) {
        controlChannelArrayAdapter.setFrequencyChannelList(controlChannelList);
        dataChannelArrayAdapter.setFrequencyChannelList(dataChannelList);
    }

    @Override
    public void showPowerLevelOptions() {
        // Opens the spinner's dropdown from code, as if the user had tapped the spinner.
        powerLevelSpinner.performClick();
    }

    @Override
    public void showBandwidthOptions() {
        bandwidthSpinner.performClick();
    }

    @Override
    public void showPowerLevelSpinner() {
        powerLevelSelectTextView.setVisibility(View.GONE);
        powerLevelSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void showBandwidthSpinner() {
        bandwidthSelectTextView.setVisibility(View.GONE);
        bandwidthSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPowerLevelSpinnerListener() {
        // The listener is installed only once. Repeated calls from the presenter neither replace
        // it nor create a new anonymous listener.
        if (powerLevelSpinner.getOnItemSelectedListener() == null) {
            powerLevelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position is turned back into a GTPowerLevel by looking up the string at
                    // that index in the same list that fills the spinner.
                    List<String> spinnerList = GTPowerLevel.getPowerLevelStringList();
                    GTPowerLevel powerLevel = GTPowerLevel.getPowerLevelFromString(spinnerList.get(position).toString());
                    presenter.onPowerLevelSelected(powerLevel);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    @Override
    public void setBandwidthSpinnerListener() {
        if (bandwidthSpinner.getOnItemSelectedListener() == null) {
            bandwidthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position read from the spinner is the same index that showDataRates uses
                    // to select an item.
                    presenter.onDataRateChanged(bandwidthSpinner.getSelectedItemPosition());
                    // After the presenter records the new rate, the bandwidth label and its
                    // minimum spacing are read back to build the spacing hint. The hint layout is
                    // then made visible.
                    String bandwidth = presenter.getBandwidth();
                    String minBandwidthSpacing = presenter.getMinBandwidthSpacing(bandwidth);
                    textSpacingWarning.setText(pluginContext.getString(R.string.frequency_channel_spacing, minBandwidthSpacing, bandwidth));
                    bandwidthSpacingWarningLinearLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    @Override
    public void showPowerLevel(GTPowerLevel powerLevel) {
        // The enum ordinal is used directly as the spinner position, so the power-level string
        // list must be in the same order as the enum.
        int index = powerLevel.ordinal();
        powerLevelSpinner.setSelection(index);
    }

    @Override
    public void showDataRates(int dataRate) {
        bandwidthSpinner.setSelection(dataRate);
    }

    @Override
    public void showFrequenciesSavedToDiskMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.frequencies_saved_to_disk));
    }

    @Override
    public void showFrequencyAlreadyExistError() {
        GTUtils.showToast(pluginContext.getString(R.string.error_frequency_slot_exist));
    }

    @Override
    public void showChannelErrorDialog(String warningDetail) {
        new AlertDialog.Builder(activityContext)
                .setMessage(warningDetail)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK means the user accepts the channel warning. The name is read at that
                        // moment and passed on so the presenter can continue.
                        presenter.onFrequencyChannelWarningIgnored(frequencySlotNameEditText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showErrorMessage(String message) {
        GTUtils.showToast(message);
    }

    @Override
    public void showSaveFrequenciesNotOptimalAlert(String slotName) {
        new AlertDialog.Builder(activityContext)
                .setMessage(pluginContext.getString(R.string.frequency_not_optimal_spacing_warning, slotName))
                .setPositiveButton(pluginContext.getString(R.string.save_anyway_button_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // All three confirmation dialogs send the name as it is in the field when
                        // the user confirms.
                        String frequencySlotName = frequencySlotNameEditText.getText().toString();
                        presenter.onSaveFrequenciesConfirmed(frequencySlotName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showSaveFrequenciesConfirmationAlert() {
        new AlertDialog.Builder(activityContext)
                .setMessage(pluginContext.getString(R.string.save_frequencies_dialog_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String frequencySlotName = frequencySlotNameEditText.getText().toString();
                        presenter.onSaveFrequenciesConfirmed(frequencySlotName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showSaveAsFrequenciesConfirmationAlert() {
        new AlertDialog.Builder(activityContext)
                .setMessage(pluginContext.getString(R.string.save_as_frequencies_dialog_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String frequencySlotName = frequencySlotNameEditText.getText().toString();
                        presenter.onSaveFrequenciesConfirmed(frequencySlotName);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showUnsavedChangesDetectedDialog() {
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.warning))
                .setMessage(pluginContext.getString(R.string.unsaved_changes_detected_dialog_message))
                .setPositiveButton(pluginContext.getString(R.string.unsaved_changes_detected_dialog_discard), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discard closes the dialog and then leaves the screen through finish(),
                        // without saving.
                        dialog.cancel();
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showSaveWithNewNameDialog() {
        // The rename dialog starts with the current name and places the cursor at its end.
        final EditText editText = new EditText(activityContext);
        editText.setText(frequencySlotNameEditText.getText().toString());
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        editText.setSelection(frequencySlotNameEditText.getText()
                .toString()
                .length());
        // Unlike the main name field, this dialog also applies EmojiExcludeFilter. The filters are
        // set after setText, so they limit only what is typed afterwards.
        InputFilter[] filters = new InputFilter[]{new FrequencyInputFilter(), new EmojiExcludeFilter(), new InputFilter.LengthFilter(FREQUENCY_NAME_CHARACTER_LIMIT)};
        editText.setFilters(filters);

        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.frequency_details_name_label))
                .setView(editText)
                .setPositiveButton(pluginContext.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The presenter receives the name from this dialog, not from the main name
                        // field.
                        presenter.onSaveFrequencyWithName(editText.getText().toString());
                    }
                })
                .setNegativeButton(pluginContext.getString(R.string.cancel), null)
                .show();
    }

    @Override
    public void finish() {
        // This calls the superclass handler directly. It bypasses this class's onBackPressed,
        // which would otherwise hand Back to the presenter again.
        super.onBackPressed();
    }

    @Override
    public void hideSettingFrequencyProgressDialog() {
        // The null check and reset make repeated calls do nothing, so both onDestroyView and the
        // presenter can call this.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showSettingFrequencyProgressDialog() {
        progressDialog = new ProgressDialog(activityContext);
        // The dialog cannot be cancelled by the user. It stays up until
        // hideSettingFrequencyProgressDialog is called.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(pluginContext.getString(R.string.setting_frequencies));
        progressDialog.show();
    }

    @Override
    public void showNotConnectedToTaldeRaMessage() {
        showErrorDialog(pluginContext.getString(R.string.set_freq_taldera_must_be_connected));
    }

    @Override
    public void showErrorSavingInfoToTaldera() {
        showErrorDialog(pluginContext.getString(R.string.error_setting_slot_info));
    }

    @Override
    public void showSetPowerLevelFailureMessage(double powerLevel) {
        // The power level is first formatted with the spinner-choice string, and that text is then
        // placed into the failure message.
        showErrorDialog(pluginContext.getString(R.string.power_level_set_failure,
                        pluginContext.getString(R.string.power_level_spinner_choice, powerLevel)));
    }

    @Override
    public void showSetBandwidthBitrateErrorMessage(double bandwidthBitrate) {
        showErrorDialog(pluginContext.getString(R.string.bandwidth_bitrate_set_failure, bandwidthBitrate));
    }

    @Override
    public void showErrorSettingFrequenciesMessage() {
        showErrorDialog(pluginContext.getString(R.string.error_setting_frequencies_toast_text));
    }

    @Override
    public void showSettingFrequencySuccess() {
        GTUtils.showToast(pluginContext.getString(R.string.successfully_set_frequencies_toast_text));
    }

    @Override
    public void onClick(View view) {
        // Each clickable view is matched by reference against the fields set in setupViews. The
        // presenter decides what each click leads to.
        if (view == frequencySlotNameEditText) {
            frequencySlotNameEditText.requestFocus();
            showKeyboard(frequencySlotNameEditText);
        } else if (view == powerLevelSelectTextView) {
            presenter.onPowerLevelSelectClicked();
        } else if (view == bandwidthSelectTextView) {
            presenter.onBandwidthSelectClicked();
        } else if (view == addControlChannelButtonLayout) {
            presenter.onAddControlChannelClicked();
        } else if (view == addDataChannelButtonLayout) {
            presenter.onAddDataChannelClicked();
        } else if (view == saveButtonLayout) {
            String frequencySlotName = frequencySlotNameEditText.getText().toString();
            // true marks the plain Save button and false marks the save-as button, whatever label
            // the latter currently shows.
            presenter.onSaveButtonClicked(frequencySlotName, true);
        } else if (view == saveAsButtonLayout) {
            String frequencySlotName = frequencySlotNameEditText.getText().toString();
            presenter.onSaveButtonClicked(frequencySlotName, false);
        }
    }

    /**
     * Returning false stops the text selection action mode from starting, so the name field shows
     * no cut, copy or paste bar.
     */
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {

    }

    @Override
    public void nextButtonClicked() {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The change is forwarded only when the edited text's hash equals the name field's current
        // text hash. The presenter then gets the full new name.
        int editTextFieldHashCode = editable.hashCode();
        int hashCode = frequencySlotNameEditText.getText().hashCode();
        if (editTextFieldHashCode == hashCode) {
            presenter.onSlotNameChanged(frequencySlotNameEditText.getText().toString());
        }
    }

    @Override
    public void onCellPressed(GTFrequencyChannel frequencyChannel) {
        presenter.onChannelClicked(frequencyChannel);
    }

    @Override
    public void onCellLongPress(GTFrequencyChannel frequencyChannel) {
        presenter.onChannelLongClicked(frequencyChannel);
    }

    @Override
    public void showDeleteChannelDialog(final GTFrequencyChannel frequencyChannel) {
        // A one-item list dialog: picking its only entry closes the dialog and asks the presenter
        // to delete the channel captured here.
        CharSequence[] deleteFrequencyOption = new CharSequence[]{pluginContext.getString(R.string.delete_frequency_choice)};
        new AlertDialog.Builder(activityContext)
                .setItems(deleteFrequencyOption, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        presenter.onDeleteChannel(frequencyChannel);
                    }
                })
                .show();
    }

    @Override
    public void showCreateNewControlChannelDialog() {
        // The new-channel dialogs start empty because 0.00 fails the > 0 check in
        // showFrequencyChannelDialog.
        showFrequencyChannelDialog(0.00, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The edit field belongs to the dialog's own view, so it is found through the
                // dialog passed to the listener rather than through the fragment's view.
                AlertDialog alertDialog = (AlertDialog) dialog;
                EditText frequencyEditText = alertDialog.findViewById(R.id.mhzEditText);
                String foundFrequency = frequencyEditText.getText().toString();
                // The raw text is passed on unparsed. Turning it into a frequency is left to the
                // presenter.
                presenter.onControlChannelSaved(foundFrequency);
            }
        });
    }

    @Override
    public void showCreateNewDataChannelDialog() {
        showFrequencyChannelDialog(0.00, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                EditText frequencyEditText = alertDialog.findViewById(R.id.mhzEditText);
                String foundFrequency = frequencyEditText.getText().toString();
                presenter.onDataChannelSaved(foundFrequency);
            }
        });
    }

    /**
     * The index of the edited channel is captured by the listener, so Save updates that position
     * and does not add a new channel.
     */
    @Override
    public void showEditControlChannelDialog(double frequencyValue, final int channelToEditIndex) {
        showFrequencyChannelDialog(frequencyValue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                EditText frequencyEditText = alertDialog.findViewById(R.id.mhzEditText);
                String foundFrequency = frequencyEditText.getText().toString();
                presenter.onControlChannelEdited(channelToEditIndex, foundFrequency);
            }
        });
    }

    @Override
    public void showEditDataChannelDialog(double frequencyValue, final int channelToEditIndex) {
        showFrequencyChannelDialog(frequencyValue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                EditText frequencyEditText = alertDialog.findViewById(R.id.mhzEditText);
                String foundFrequency = frequencyEditText.getText().toString();
                presenter.onDataChannelEdited(channelToEditIndex, foundFrequency);
            }
        });
    }

    @Override
    public void showMaxControlChannelsMessage() {
        GTUtils.showToast(pluginContext.getResources().getString(R.string.max_control_channels_reached));
    }

    @Override
    public void showMaxDataChannelsMessage() {
        GTUtils.showToast(pluginContext.getResources().getString(R.string.max_data_channels_reached));
    }

    @Override
    public void showInvalidFrequencyMessage() {
        GTUtils.showToast(pluginContext.getResources().getString(R.string.invalid_frequency_toast_text));
    }

    @Override
    public void showSlotNameInvalidMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.frequency_slot_name_required));
    }

    @Override
    public void showSendDeployTypeDialog() {
        // Yes sends true and No sends false to the presenter. Cancel closes the dialog without
        // calling the presenter.
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.send_frequency_title))
                .setMessage(pluginContext.getString(R.string.send_frequency_message))
                .setPositiveButton(pluginContext.getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onSendDeployTypeConfirmed(true);
                    }
                })
                .setNegativeButton(pluginContext.getString(R.string.alert_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.onSendDeployTypeConfirmed(false);
                    }
                })
                .setNeutralButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showSentFrequencySlotSuccessMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.sent_frequency_slot_successfully));
    }

    @Override
    public void showSentFrequencySlotFailureMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.send_frequency_slot_failure));
    }

    @Override
    public void showFrequencyDeployForFrequencySlot(String id) {
        // add() keeps this fragment underneath in mainContainer, and the back-stack entry lets
        // Back return to it.
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, FrequencyDeployFragment.newInstance(pluginContext, activityContext, id), "FrequencyDeployFragment")
                .addToBackStack("FrequencyDeployFragment")
                .commit();
    }

    @Override
    public void showTermsOfUse() {
        // The terms of use screen is added on top in the same way, so this fragment stays in place
        // beneath it.
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, TermsOfUseFragment.newInstance(pluginContext, activityContext), "TermsOfUseFragment")
                .addToBackStack("TermsOfUseFragment")
                .commit();
    }
}
