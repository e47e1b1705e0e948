/*
 * Shows a list of ListItem wrappers whose values are FrequencySlot or File objects, one data-bound
 * row each. ListAdapter compares each newly submitted list with the old one using
 * ListItemDiffCallback. onCreateViewHolder inflates a row through the holder's factory, and
 * onBindViewHolder passes the item, the shared listener and the plugin context to the holder. The
 * holder sets the binding variables, fills the name and value text directly, and sets which views
 * are visible.
 */
package com.taldera.atak.settings.deploy

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.taldera.android.sdk.frequency.FrequencySlot
import com.taldera.atak.plugin.R
import com.taldera.atak.plugin.databinding.ItemCreateDeploymentPackBinding
import com.taldera.atak.utils.ListItem
import java.io.File

class CreateDeploymentPackAdapter(
    private val listener: CreateDeploymentPackListener,
    private val pluginContext: Context
) : ListAdapter<ListItem, CreateDeploymentPackAdapter.ListItemViewHolder>(
    ListItemDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListItemViewHolder.create(parent)

    override fun onBindViewHolder(holder: ListItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, listener, pluginContext)
    }

    class ListItemViewHolder private constructor(private val binding: ItemCreateDeploymentPackBinding) : androidx.recyclerview.widget.RecyclerView.ViewHolder(
        binding.root) {

        fun bind(listItem: ListItem, listener: CreateDeploymentPackListener, pluginContext: Context) {
            binding.listItem = listItem
            binding.listener = listener

            val item = listItem.listItem
            // Only FrequencySlot and File values have a name here; any other wrapped type shows
            // the literal "Error".
            binding.nameTextView.text = when (item) {
                is FrequencySlot -> {
                    item.name
                }
                is File -> {
                    item.name
                }
                else -> {
                    "Error"
                }
            }

            binding.valueTextView.text = when (item) {
                is FrequencySlot -> {
                    // The format string comes from pluginContext and gets the bandwidth in kHz and
                    // the maximum power in watts.
                    pluginContext.getString(R.string.frequency_bandwidth_power_text, item.bandwidth.getKhz(), item.maxPowerWatts)
                }
                is File -> {
                    ""
                }
                else -> {
                    "Error"
                }
            }
            // GONE removes the empty value line from the layout for File rows, so it takes no
            // space.
            binding.valueTextView.visibility = if (item is FrequencySlot) View.VISIBLE else View.GONE

            // INVISIBLE, unlike GONE, keeps the button's space so all rows line up. The button
            // shows only on a selected FrequencySlot.
            binding.defaultButton.visibility = if (item is FrequencySlot && listItem.isSelected) View.VISIBLE else View.INVISIBLE

            // Applies the new binding variables right away instead of on the next frame, so a
            // reused row never briefly shows the previous item's values.
            binding.executePendingBindings()
        }

        companion object {
            fun create(parent: ViewGroup): ListItemViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because RecyclerView attaches the row view itself.
                val binding = ItemCreateDeploymentPackBinding.inflate(layoutInflater, parent, false)
                return ListItemViewHolder(binding)
            }
        }
    }

    class ListItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {
        /**
         * Both checks use ListItem equality, so any two items judged the same also have the same
         * contents. A changed item is therefore handled as a removal plus an insertion, not an
         * update in place.
         */
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = oldItem == newItem

    }

}
