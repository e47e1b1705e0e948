/*
 * Shows the supported features as a dialog of swipeable pages, one page for each entry of two
 * parallel string-array resources that hold titles and HTML texts. onCreateDialog inflates the
 * layout with the plugin context, builds the page models and pager dots, and then wraps the view
 * in an alert dialog. Swiping updates the dialog title and the highlighted dot through
 * onPageSelected, while the adapter creates and destroys one WebView per page. Pressing the done
 * button records in the onboarding cache that the new features were shown, then dismisses the
 * dialog.
 */
package com.taldera.atak.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.atakmap.android.maps.MapView;
import com.taldera.atak.cache.OnboardingCache;
import com.taldera.atak.components.TaldeRaMapComponent;
import com.taldera.atak.helper.WrappedPackageContext;
import com.taldera.atak.plugin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog that pages through the list of supported features.
 */
public class SupportedFeaturesDialog extends DialogFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout dotsLayout;

    private List<SupportedFeaturesViewModel> viewModels;

    /**
     * Plugin context from the map component, used for layout inflation and for every resource
     * lookup.
     */
    private Context pluginContext;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        pluginContext = TaldeRaMapComponent.getPluginContext();

        // Inflated with the plugin context so the plugin's layout resources resolve; no parent is
        // given because the alert dialog hosts the view.
        View view = LayoutInflater.from(pluginContext).inflate(R.layout.dialog_supported_features, null);
        findViews(view);
        setup();
        return buildAlert(view);
    }

    /**
     * Find all the views.
     *
     * @param view parent view.
     */
    private void findViews(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        dotsLayout = view.findViewById(R.id.dotsLayout);
    }

    /**
     * Set up view pager parameters
     */
    private void setup() {
        viewPager.setPageMargin(pluginContext.getResources().getDimensionPixelSize(R.dimen.page_margin));

        // The two arrays are paired by index. The text array needs at least as many entries as the
        // titles, or the loop throws ArrayIndexOutOfBoundsException, and any extra texts are
        // ignored.
        String[] titlesArray = pluginContext.getResources().getStringArray(R.array.supported_features_titles);
        String[] textArray = pluginContext.getResources().getStringArray(R.array.supported_features_texts);

        int totalItems = titlesArray.length;
        viewModels = new ArrayList<>(totalItems);

        for (int i = 0; i < totalItems; i++) {
            viewModels.add(new SupportedFeaturesViewModel(titlesArray[i], textArray[i]));
        }

        // The adapter keeps a reference to the same list, so the page count equals the number of
        // titles.
        viewPager.setAdapter(new FeaturePagerAdapter(viewModels));
        viewPager.setOnPageChangeListener(this);
        // Dots are added after viewModels is filled, since their count comes from that list.
        addPagerDots();
    }

    /**
     * Build alert dialog object.
     *
     * @param view, view to be displayed
     * @return alert.
     */
    private Dialog buildAlert(View view) {
        // The initial title is the first entry of the title array, matching page 0, which the
        // pager shows first; at least one title is required.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(pluginContext.getResources().getStringArray(R.array.supported_features_titles)[0])
                .setView(view)
                .setPositiveButton(pluginContext.getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Within this dialog, the flag is set only by the done button.
                        OnboardingCache.setShownNewFeatures(true);
                        dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    /**
     * Add the pager indicator dots in the layout depending on the total pages we have.
     */
    private void addPagerDots() {
        int pagerDotWidth = pluginContext.getResources().getDimensionPixelSize(R.dimen.pager_dot);
        int pagerDotMargin = pluginContext.getResources().getDimensionPixelSize(R.dimen.pager_dot_margin);

        for (int i = 0; i < viewModels.size(); i++) {
            ImageView imageView = new ImageView(pluginContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pagerDotWidth, ViewGroup.LayoutParams.MATCH_PARENT);

            // The first dot starts selected and has no start margin; every later dot gets the
            // margin, so spacing appears only between dots. Example: three pages give one selected
            // dot followed by two unselected dots, each offset by pager_dot_margin.
            if (i == 0) {
                imageView.setImageResource(R.drawable.dot_selected);
            } else {
                layoutParams.setMarginStart(pagerDotMargin);
                imageView.setImageResource(R.drawable.dot_unselected);
            }

            imageView.setLayoutParams(layoutParams);
            dotsLayout.addView(imageView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The title and dot highlight follow the selected page. Dot i is highlighted only when i
        // equals position, which relies on the dots being added in page order.
        getDialog().setTitle(viewModels.get(position).title);

        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ImageView imageView = (ImageView) dotsLayout.getChildAt(i);
            imageView.setImageResource(position == i ? R.drawable.dot_selected : R.drawable.dot_unselected);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Individual view page view model, containing each page's title and the text to be displayed.
     */
    private static class SupportedFeaturesViewModel {

        String title;
        String text;

        SupportedFeaturesViewModel(String title, String text) {
            this.title = title;
            this.text = text;
        }
    }

    /**
     * Pager View Adapter needed to dynamically add the WebView's.
     */
    private static class FeaturePagerAdapter extends PagerAdapter {

        private final List<SupportedFeaturesViewModel> viewModels;

        FeaturePagerAdapter(List<SupportedFeaturesViewModel> viewModels) {
            this.viewModels = viewModels;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a new WebView built on a wrapped context that combines the plugin
            // context with the map view's context.
            Context context = TaldeRaMapComponent.getPluginContext();
            SupportedFeaturesViewModel viewModel = viewModels.get(position);

            WebView webView = new WebView(
                    new WrappedPackageContext(context, MapView.getMapView().getContext()));
            webView.setScrollbarFadingEnabled(false);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The page text is loaded as inline HTML in UTF-8; a null encoding means the data is
            // not treated as base64.
            webView.loadData(viewModel.text, "text/html; charset=UTF-8", null);
            container.addView(webView);
            // Returning the WebView itself is what lets isViewFromObject match pages by identity.
            return webView;
        }

        @Override
        public int getCount() {
            return viewModels.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            // The view is removed from the pager and then destroyed, so a page that the pager
            // drops releases its WebView.
            container.removeView(view);
            ((WebView) view).destroy();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
