/*
 * Data-binding adapters: one pushes a bound list into a RecyclerView's ListAdapter, and the other
 * reads an EditText's text back, trimmed, for two-way binding.
 */
package com.taldera.atak.utils

import android.widget.EditText
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

@BindingAdapter("data")
fun <T> RecyclerView.setData(data: List<T>) {
    (adapter as ListAdapter<T, RecyclerView.ViewHolder>).submitList(data)
}

@InverseBindingAdapter(attribute = "android:text")
fun EditText.getText() = text.toString().trim().toString()
