package com.taldera.atak.onboarding.tos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.atakmap.android.maps.MapView;
import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.onboarding.GetStartedFragment;
import com.taldera.atak.onboarding.pairing.DeviceSetupFragment;
import com.taldera.atak.plugin.R;

import java.util.List;

public class TermsOfUseFragment extends GTBaseFragment implements View.OnClickListener, TermsOfUsePresenter.TermsOfUseView {

    public final static String TAG = "TermsOfUseFragment";

    /**
     * Created in onCreateView and cleared in onDestroyView, so it is only set between those two
     * calls.
     */
    private TermsOfUsePresenter presenter;
    private TermsOfUseAdapter termsOfUseAdapter;

    // UI references
    private ListView tosListView;
    private View agreeButtonLayout;
    private View cancelButtonLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = LayoutInflater.from(pluginContext).inflate(R.layout.fragment_tos, container, false);

        findViews(layout);
        setupClickListeners();

        // Setup and attach the presenter
        this.presenter = new TermsOfUsePresenter();
        // Attached before onViewCreated starts the loading task, so the presenter already has its
        // view when the results arrive.
        presenter.attachView(this);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kick off the async task to load the terms of use. The presenter will take care of showing the list to view.
        new LoadTermsOfUseTask(pluginContext, new LoadTermsOfUseTask.LoadTermsOfUseListener() {
            @Override
            public void onTermsOfUseLoaded(List<TermsOfUseSectionInfo> termsOfUseSections) {
                if (presenter != null) {
                    presenter.onCreate(termsOfUseSections);
                }
            }
        }).execute();
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        presenter = null;

        super.onDestroyView();
    }

    public static TermsOfUseFragment newInstance(Context pluginContext, Context atakContext) {
        TermsOfUseFragment fragment = new TermsOfUseFragment();
        fragment.pluginContext = pluginContext;
        fragment.activityContext = atakContext;
        return fragment;
    }

    /**
     * Helper method to find the views from the fragment view.
     */
    private void findViews(View layout) {
        tosListView = layout.findViewById(R.id.tosListView);
        agreeButtonLayout = layout.findViewById(R.id.tosAgreeButton);
        cancelButtonLayout = layout.findViewById(R.id.tosCancelButton);
    }

    /**
     * Helper method to setup the click listeners.
     */
    private void setupClickListeners() {
        // The listener is set before any adapter exists. Rows appear, and can be clicked, only
        // after showTermsOfUseItems sets the adapter. The header row is disabled by the adapter,
        // so a click always maps to a section.
        tosListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                presenter.onSectionClicked(termsOfUseAdapter.getItem(position));
            }
        });
        cancelButtonLayout.setOnClickListener(this);
        agreeButtonLayout.setOnClickListener(this);
    }

    /**
     * Replaces any earlier adapter with one built from this load's items.
     */
    @Override
    public void showTermsOfUseItems(List<TermsOfUseViewModel> termsOfUseViewModels) {

        // Setup the adapter and load it into the list view
        this.termsOfUseAdapter = new TermsOfUseAdapter(pluginContext, termsOfUseViewModels);
        tosListView.setAdapter(termsOfUseAdapter);
    }

    /**
     * The detail fragment is added over this one rather than replacing it, so popping the back
     * stack shows the list again.
     */
    @Override
    public void openTermsOfUseContent(String header, String detail) {
        // Open the related detail fragment so the user can read the section.
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, TermsOfUseDetailFragment.newInstance(pluginContext, activityContext, header, detail), TermsOfUseDetailFragment.TAG)
                .addToBackStack(TermsOfUseDetailFragment.TAG)
                .commit();
    }

    /**
     * Added and pushed onto the back stack like the detail screen, so this fragment stays
     * underneath.
     */
    @Override
    public void showDeviceSetupScreen() {
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer, DeviceSetupFragment.newInstance(pluginContext, activityContext), "DeviceSetupFragment")
                .addToBackStack("DeviceSetupFragment")
                .commit();
    }

    @Override
    public void showCancelConfirmationDialog() {
        // Show a pop up dialog to confirm the user wants to cancel.
        // If the user confirms, clear the app data and show the Get Started screen.
        new AlertDialog.Builder(activityContext)
                .setTitle(pluginContext.getString(R.string.tos_cancel_confirm_title))
                .setMessage(pluginContext.getString(R.string.tos_cancel_confirm_message))
                .setPositiveButton(pluginContext.getString(R.string.alert_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Runs only for the positive button. The negative button has no listener
                        // and just dismisses.
                        presenter.onCancelConfirmed();
                    }
                })
                .setNegativeButton(pluginContext.getString(R.string.cancel), null)
                .show();
    }

    @Override
    public void showGetStartedScreen() {
        // Clear the whole backstack (1 = POP_BACK_STACK_INCLUSIVE) and show the Get Started screen.
        getFragmentManager().popBackStack(0, 1);

        // replace removes whatever is left in mainContainer after the pop. This transaction is not
        // added to the back stack.
        getFragmentManager().beginTransaction()
                .replace(R.id.mainContainer, GetStartedFragment.newInstance(pluginContext, activityContext), "GetStartedFragment")
                .commit();
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButtonLayout) {
            presenter.onCancelClicked();
        } else if (view == agreeButtonLayout) {
            // The callsign is read at the moment of agreeing and passed to the presenter as is.
            String callsign = MapView.getMapView().getDeviceCallsign();
            presenter.onAgreeClicked(callsign);
        }
    }

    /**
     * Overriding this method to prevent the user from simply pressing "back"
     * while on the terms of use screen.
     *
     * @return Always return true.
     */
    @Override
    public boolean onBackPressed() {
        // Return true so we won't go anywhere related to back.
        return true;
    }
}
