package com.taldera.atak.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldera.atak.plugin.R;

/**
 * Action bar with home, QR code, title, next and menu controls; the setters return this so calls
 * can be chained.
 */
public class GTActionBar extends RelativeLayout {

    public View homeButton;
    public View qrCodeButton;
    public TextView titleTextView;
    public View nextButton;
    public View menuButton;

    public int menuLayoutId;

    public GTActionBarListener listener;

    /**
     * Unlike the other constructors, this one does not call init(), so the child view fields stay
     * null and every setter would fail until init() is called.
     */
    public GTActionBar(final Context context) {
        super(context);
    }

    public GTActionBar(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public GTActionBar(final Context context, final AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    /**
     * Initializes the action bar
     */
    public void init() {
        // Inflation must come before findViews(), which looks the children up inside the inflated
        // layout.
        inflate(getContext(), R.layout.sample_gtaction_bar, this);
        findViews();
        handleClicks();
    }

    /**
     * Finds all the views in the action bar
     */
    private void findViews() {
        homeButton = findViewById(R.id.homeButton);
        qrCodeButton = findViewById(R.id.qrCodeButton);
        titleTextView = findViewById(R.id.titleTextView);
        menuButton = findViewById(R.id.menuButton);
        nextButton = findViewById(R.id.nextButton);
    }

    /**
     * Handles clicks from the action bar
     */
    private void handleClicks() {
        // The home button gets no click listener here.
        qrCodeButton.setOnClickListener(qrCodeButtonClicked);
        menuButton.setOnClickListener(popUpMenu);
        nextButton.setOnClickListener(nextButtonClicked);
    }

    /**
     * Sets the menu resource that is inflated when the user taps the menu icon.
     *
     * @param menuLayoutId, The menu layout id.
     * @return GTActionBar
     */
    public GTActionBar inflateMenu(final int menuLayoutId) {
        // The id is only stored here. The menu is inflated from it on every tap, so it must be set
        // before the menu button is pressed.
        this.menuLayoutId = menuLayoutId;
        return this;
    }

    /**
     * Finds the GTActionBar inside the given layout.
     *
     * @param view, The layout containing the action bar.
     * @return GTActionBar
     */
    public GTActionBar setLayout(final View view) {
        // Returns the action bar found in the given layout, not this instance, and null when the
        // layout has no view with that id.
        return view.findViewById(R.id.gtActionBar);
    }

    /**
     * Sets the visibility of the QR code button.
     *
     * @param visibility the view visibility
     * @return GTActionBar
     */
    public GTActionBar showQRCodeButton(final int visibility) {
        qrCodeButton.setVisibility(visibility);
        return this;
    }

    /**
     * Sets the visibility of the next button.
     *
     * @param visibility the view visibility
     * @return GTActionBar
     */
    public GTActionBar showNextButton(final int visibility) {
        nextButton.setVisibility(visibility);
        return this;
    }

    /**
     * Sets the visibility of the menu button.
     *
     * @param visibility the view visibility
     * @return GTActionBar
     */
    public GTActionBar showMenuButton(final int visibility) {
        menuButton.setVisibility(visibility);
        return this;
    }

    /**
     * Used for setting a custom title.
     *
     * @param title the title text
     * @return GTActionBar
     */
    public GTActionBar setTitle(final String title) {
        titleTextView.setText(title);
        return this;
    }

    /**
     * Used for showing/hiding the home button
     *
     * @param visibility the view visibility
     * @return GTActionBar
     */
    public GTActionBar setHomeButtonVisibility(int visibility) {
        homeButton.setVisibility(visibility);
        return this;
    }

    /**
     * Sets the listener that receives the action bar's button and menu clicks.
     *
     * @param optionsClickListener the listener
     * @return GTActionBar
     */
    public GTActionBar onGTOptionsClickListener(GTActionBarListener optionsClickListener) {
        this.listener = optionsClickListener;
        return this;
    }

    /**
     * The click handlers call the listener with no null check, so a listener must be set before
     * the buttons can be tapped.
     */
    View.OnClickListener qrCodeButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onQRCodeButtonClicked();
        }
    };

    View.OnClickListener nextButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.nextButtonClicked();
        }
    };

    /**
     * Shows a pop up menu with the items of the current menu resource.
     */
    View.OnClickListener popUpMenu = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A new popup, anchored to the menu button, is built on every tap, so a changed menu
            // id takes effect on the next tap.
            PopupMenu menu = new PopupMenu(getContext(), menuButton);
            menu.getMenuInflater().inflate(menuLayoutId, menu.getMenu());
            menu.setOnMenuItemClickListener(onMenuItemClickListener);
            menu.show();
        }
    };

    /**
     * Passes the selected menu item on to the listener.
     */
    PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            listener.onGTOptionsItemSelected(item);
            // Returning true marks the item click as handled.
            return true;
        }
    };

    public interface GTActionBarListener {

        void onQRCodeButtonClicked();

        void onGTOptionsItemSelected(MenuItem menuItem);

        void nextButtonClicked();
    }
}
