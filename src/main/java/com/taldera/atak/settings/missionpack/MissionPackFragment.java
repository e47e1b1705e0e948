/*
 * Shows the mission pack list screen: it inflates the layout with the plugin context, binds a
 * MissionPackAdapter to the ListView and implements MissionPackView, so that MissionPackPresenter
 * drives every dialog, toast and list update. The presenter is created and attached in
 * onCreateView, started in onViewCreated, and detached and dropped in onDestroyView. Presenter
 * calls are valid only between those points. Row taps and the refresh menu item are forwarded to
 * the presenter. After a download, the presenter calls importMissionPack, which reports the
 * outcome back through onMissionPackImported or onMissionPackImportFailed.
 */
package com.taldera.atak.settings.missionpack;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import atak.core.kt;

import com.taldera.android.sdk.TaldeRa;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.helper.GTUtils;
import com.taldera.atak.plugin.R;
import com.taldera.atak.views.GTActionBar;

import java.io.File;
import java.util.List;

public class MissionPackFragment extends GTBaseFragment implements MissionPackAdapter.MissionPackClickListener,
        MissionPackPresenter.MissionPackView, GTActionBar.GTActionBarListener {

    public static final String TAG = "MissionPackFragment";

    private TextView emptyState;

    private ListView listView;

    /**
     * Holds the most recently shown progress dialog; hideMissionPackProgressDialog dismisses it
     * and resets it to null, so repeated hides are harmless.
     */
    private ProgressDialog progressDialog;

    private MissionPackAdapter missionPackAdapter;

    private MissionPackPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses an inflater built from pluginContext, so newInstance must have set that field
        // before the fragment creates its view.
        View view = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_mission_pack, container, false);
        findViews(view);
        setup();

        // Attaching here, before onViewCreated, matters because presenter.onCreate may immediately
        // call back into showEmptyState or showAvailableMissionPackLoading.
        presenter = new MissionPackPresenter();
        presenter.attachView(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.onCreate();
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the presenter is detached. After detachView, late
        // presenter callbacks see a null view and do nothing.
        hideMissionPackProgressDialog();
        presenter.detachView();
        presenter = null;
        super.onDestroyView();
    }

    /**
     * Create a new instance of this fragment
     *
     * @return the new fragment
     */
    public static MissionPackFragment newInstance(Context pluginContext, Context activityContext) {
        MissionPackFragment missionPackFragment = new MissionPackFragment();
        // pluginContext supplies layouts and strings; activityContext is used for the dialogs and
        // the importer.
        missionPackFragment.pluginContext = pluginContext;
        missionPackFragment.activityContext = activityContext;
        return missionPackFragment;
    }

    /**
     * Initialize the views for this fragment
     *
     * @param rootView the view to pull the fragment views from
     */
    private void findViews(View rootView) {
        emptyState = rootView.findViewById(R.id.emptyState);
        listView = rootView.findViewById(R.id.listView);

        // actionBar is inherited from GTBaseFragment. Only the menu button is shown, and its items
        // reach onGTOptionsItemSelected through this listener.
        actionBar = new GTActionBar(pluginContext)
                .setLayout(rootView)
                .setTitle(pluginContext.getString(R.string.mission_packs))
                .showQRCodeButton(View.GONE)
                .showMenuButton(View.VISIBLE)
                .showNextButton(View.GONE)
                .inflateMenu(R.menu.mission_pack_menu)
                .onGTOptionsClickListener(this);
    }

    private void setup() {
        // The adapter gets this fragment as its click listener, so row button taps arrive at
        // onMissionPackClicked.
        missionPackAdapter = new MissionPackAdapter(pluginContext, this);
        listView.setAdapter(missionPackAdapter);
    }

    private void showProgressDialog(String message) {
        // Non-cancelable and indeterminate, so it stays on screen until the presenter calls
        // hideMissionPackProgressDialog.
        progressDialog = new ProgressDialog(activityContext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    public void showEmptyState() {
        // The work is posted through runOnUiThread, so this can be invoked from the presenter's
        // manager callbacks as well as from onCreate. Clearing the adapter removes any packs
        // listed before.
        TaldeRa.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                emptyState.setVisibility(View.VISIBLE);
                missionPackAdapter.clear();
            }
        });
    }

    @Override
    public void hideEmptyState() {
        emptyState.setVisibility(View.GONE);
    }

    @Override
    public void showAvailableMissionPackLoading() {
        showProgressDialog(pluginContext.getString(R.string.mission_pack_list_loading));
    }

    @Override
    public void showFetchAvailableMissionPacksFailed() {
        GTUtils.showToast(pluginContext.getString(R.string.mission_pack_list_load_failed));
    }

    @Override
    public void showMissionPacks(List<MissionPackViewModel> missionPackViewModels) {
        // Replaces the whole list; ArrayAdapter's clear and addAll notify the ListView by default.
        missionPackAdapter.clear();
        missionPackAdapter.addAll(missionPackViewModels);
    }

    @Override
    public void showMissionPackDownloading() {
        showProgressDialog(pluginContext.getString(R.string.mission_pack_downloading));
    }

    @Override
    public void hideMissionPackProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showMissionPackDownloadFailed() {
        GTUtils.showToast(pluginContext.getString(R.string.mission_pack_download_failed));
    }

    @Override
    public void importMissionPack(File mpkFile) {
        kt importer = new kt.a(activityContext, true, true, true);
        // A file that fails match and a failed beginImport both lead to onMissionPackImportFailed.
        // Either outcome makes the presenter delete the downloaded pack.
        if (importer.match(mpkFile)) {
            if (importer.beginImport(mpkFile)) {
                presenter.onMissionPackImported();
            } else {
                presenter.onMissionPackImportFailed();
            }
        } else {
            presenter.onMissionPackImportFailed();
        }
    }

    @Override
    public void showMissionPackImportSuccessMessage() {
        // Success is shown as a dialog that needs an OK tap, while failures use toasts; the OK
        // button has no listener and just closes the dialog.
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.import_mission_pack_success_title))
                .setMessage(pluginContext.getString(R.string.import_mission_pack_success_message))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showMissionPackImportFailedMessage() {
        GTUtils.showToast(pluginContext.getString(R.string.import_mission_pack_failed));
    }

    @Override
    public void onGTOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled; other menu ids are ignored.
        if (item.getItemId() == R.id.action_refresh_mission_packs) {
            presenter.onRefreshClicked();
        }
    }

    /**
     * The next and QR buttons are hidden in findViews, so these callbacks stay empty.
     */
    @Override
    public void nextButtonClicked() {
    }

    @Override
    public void onQRCodeButtonClicked() {
    }

    @Override
    public void onMissionPackClicked(MissionPackViewModel missionPack) {
        presenter.onMissionPackClicked(missionPack);
    }
}
