package com.taldera.atak.views;

import android.content.Context;
import android.util.AttributeSet;

import com.atakmap.android.gui.PluginSpinner;

/**
 * Spinner does not trigger onItemSelected listener if the same item is selected again. This class triggers it in
 * that case too.
 */
public final class GTSameSelectionSpinner extends PluginSpinner {

    public GTSameSelectionSpinner(final Context context) {
        super(context);
    }

    public GTSameSelectionSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GTSameSelectionSpinner(final Context context, final AttributeSet attrs,
                                  final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Whenever the same item is selected in a dropdown, onItemSelected will be triggered.
     * @param position the position to select
     * @param animate whether to animate the selection
     */
    @Override
    public void setSelection(final int position, final boolean animate) {
        // Compared before super.setSelection() changes the selected position; afterwards the two
        // would always match.
        boolean isSamePosition = (position == getSelectedItemPosition());
        super.setSelection(position, animate);
        // The listener is called here only for a repeated position. A new position is reported by
        // the spinner itself as usual.
        if (isSamePosition && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    /**
     * Whenever the same item is selected in a dropdown, onItemSelected will be triggered.
     * @param position the position to select
     */
    @Override
    public void setSelection(final int position) {
        // Same check as the two-argument overload, for the same reason.
        boolean isSamePosition = (position == getSelectedItemPosition());
        super.setSelection(position);
        if (isSamePosition && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
