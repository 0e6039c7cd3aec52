/*
 * Holds one result row's name and identity text views, looked up once when the row is created.
 */
package com.brirolin.feature.device.binding.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brirolin.feature.device.binding.R

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.name)
    val identity: TextView = view.findViewById(R.id.identity)
}
