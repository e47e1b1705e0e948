/*
 * Shows the device-selection screen and hands each button tap to a DeviceSelectPresenter, which
 * answers through showTermsOfUseScreen or showLoginScreen. Each of those pushes the matching
 * fragment into mainContainer with a back-stack entry. The presenter is created and attached in
 * onCreateView and detached in onDestroyView, so taps are routed only while the view exists.
 * Instances must be built through newInstance so both contexts are set before the view is
 * inflated.
 */
package com.taldera.atak.onboarding.deviceselect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldera.atak.base.GTBaseFragment;
import com.taldera.atak.onboarding.login.LoginFragment;
import com.taldera.atak.onboarding.tos.TermsOfUseFragment;
import com.taldera.atak.plugin.R;

public class DeviceSelectFragment extends GTBaseFragment implements View.OnClickListener,
        DeviceSelectPresenter.DeviceSelectView {

    public static final String TAG = "DeviceSelectFragment";

    private DeviceSelectPresenter presenter;

    // Buttons
    private View taldeRaMeshButtonView;
    private View taldeRaProButtonView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through pluginContext, whose resources hold this layout and its view ids.
        View view = (LayoutInflater.from(pluginContext).inflate(R.layout.fragment_device_select, container, false));
        findViews(view);
        setupClickListeners();
        presenter = new DeviceSelectPresenter();
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching before dropping the reference leaves the presenter with no pointer back to a
        // destroyed fragment.
        presenter.detachView();
        presenter = null;
        super.onDestroyView();
    }

    /**
     * Create an instance of this fragment
     *
     * @param pluginContext  The {@link Context} of the plugin
     * @param activityContext The {@link Context} of the hosting application
     */
    public static DeviceSelectFragment newInstance(Context pluginContext, Context activityContext) {
        // pluginContext is used later for inflation, and both contexts are handed on to the next
        // fragments.
        DeviceSelectFragment f = new DeviceSelectFragment();
        // Must set the pluginContext and activity before returning
        f.pluginContext = pluginContext;
        f.activityContext = activityContext;
        return f;
    }

    private void findViews(View view) {
        taldeRaMeshButtonView = view.findViewById(R.id.taldeRaMeshButton);
        taldeRaProButtonView = view.findViewById(R.id.taldeRaProButton);
    }

    private void setupClickListeners() {
        taldeRaMeshButtonView.setOnClickListener(this);
        taldeRaProButtonView.setOnClickListener(this);
    }

    @Override
    public void showTermsOfUseScreen() {
        // add() keeps this fragment underneath the new one, and the back-stack entry lets Back
        // return here.
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer,
                        TermsOfUseFragment.newInstance(pluginContext, activityContext),
                        "TermsOfUseFragment")
                .addToBackStack("TermsOfUseFragment")
                .commit();
    }

    @Override
    public void showLoginScreen() {
        getFragmentManager().beginTransaction()
                .add(R.id.mainContainer,
                        LoginFragment.newInstance(pluginContext, activityContext),
                        "LoginFragment")
                .addToBackStack("LoginFragment")
                .commit();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the views stored in findViews().
        if (v == taldeRaMeshButtonView) {
            presenter.onTaldeRaMeshClicked();
        } else if (v == taldeRaProButtonView) {
            presenter.onTaldeRaProClicked();
        }
    }
}
