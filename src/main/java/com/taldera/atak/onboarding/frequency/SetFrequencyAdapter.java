/*
 * Builds the rows of the onboarding frequency list. View models of type 0 or 1 get a newly
 * inflated header row. Every other type gets a frequency row whose holder is kept in the view's
 * tag and reused when the list recycles that row.
 */
package com.taldera.atak.onboarding.frequency;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldera.atak.plugin.R;
import com.taldera.atak.settings.frequencies.FrequencySlotAdapter;
import com.taldera.atak.settings.frequencies.FrequencyViewModel;

public class SetFrequencyAdapter extends FrequencySlotAdapter
{

	SetFrequencyAdapter(final Context context, final FrequencyClickListener frequencyClickListener)
	{
		super(context, frequencyClickListener);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent)
	{
		final FrequencyViewModel frequencyViewModel = getItem(position);

		if (frequencyViewModel == null)
		{
			return convertView;
		}

		View view;
		final int viewModelType = frequencyViewModel.getType();
		switch (viewModelType)
		{
			// Header view model types
			case 0:
			case 1:
				view = LayoutInflater.from(getContext()).inflate(R.layout.item_onboarding_frequency_header,
						parent, false);
				break;
			default:
				final FrequencyViewHolder holder;
				// Header rows carry no tag, so a recycled header is never reused as a frequency
				// row and a new frequency row is inflated instead.
				if (convertView != null && convertView.getTag() != null)
				{
					holder = (FrequencyViewHolder) convertView.getTag();
					view = convertView;
				}
				else
				{
					view = LayoutInflater.from(getContext()).inflate(R.layout.item_frequency, parent, false);
					holder = new FrequencyViewHolder(view, frequencyClickListener);
					view.setTag(holder);
				}
				holder.load(getContext(), frequencyViewModel, bandwidthTypes, true);
		}

		return view;
	}
}
