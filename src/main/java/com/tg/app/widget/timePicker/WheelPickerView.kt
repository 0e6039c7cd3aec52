/*
 * A vertical wheel of string items built on a RecyclerView with a LinearSnapHelper. setItems
 * scrolls to a starting row and aligns it to the snap point across posted layout passes, and every
 * time scrolling goes idle the centred row becomes the selection. selectIndex keeps the view's
 * selectedIndex and the adapter's highlighted row in step and, for user scrolls, notifies
 * onValueChangedListener with the index and label.
 */
package com.tg.app.widget.timePicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.tg.app.R

class WheelPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val adapter = WheelAdapter()
    private val snapHelper = LinearSnapHelper()
    /**
     * Padding by one item height at each end, with clipToPadding off, gives the first and last
     * rows room to move off the edges while the padding area still draws rows.
     */
    private val verticalPadding: Int = resources.getDimensionPixelSize(R.dimen.wheel_picker_item_height)

    private val recyclerView: RecyclerView = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        adapter = this@WheelPickerView.adapter
        setPadding(0, verticalPadding, 0, verticalPadding)
        clipToPadding = false
    }

    /**
     * Stays -1 until a row is selected or while the list is empty.
     */
    var selectedIndex: Int = -1
        private set

    var onValueChangedListener: ((Int, String) -> Unit)? = null

    val selectedValue: String
        get() = adapter.getItem(selectedIndex) ?: ""

    /**
     * The selected item, as the pickers of com.ixdevex.icam.core.widget name it.
     */
    val selectedItem: String
        get() = selectedValue

    /**
     * Same slot as onValueChangedListener; setting either replaces the other.
     */
    fun setOnItemSelectedListener(listener: (Int, String) -> Unit) {
        onValueChangedListener = listener
    }

    /**
     * This wheel runs from the first item to the last; it does not wrap around, so only false is
     * honoured.
     */
    fun setIsLoop(isLoop: Boolean) = Unit

    init {
        addView(
            recyclerView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        snapHelper.attachToRecyclerView(recyclerView)
        // Only the idle state is handled, so a drag or fling produces one selection when it stops,
        // not one per frame.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateSelectionFromSnap()
                }
            }
        })
    }

    fun setItems(items: List<String>, initialIndex: Int = 0) {
        adapter.submitItems(items)
        // An empty list clears the selection and notifies at once with (0, ""), since there is no
        // row to scroll to.
        if (items.isEmpty()) {
            selectedIndex = -1
            onValueChangedListener?.invoke(0, "")
            return
        }
        // Posting waits until the new items have been laid out before scrolling to them.
        recyclerView.post {
            // A start index past the end is clamped, so 30 with 24 items selects index 23.
            val clampedIndex = initialIndex.coerceIn(0, items.lastIndex)
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return@post
            layoutManager.scrollToPositionWithOffset(clampedIndex, 0)
            // A second post lets the scroll take effect before the snap view is looked up.
            recyclerView.post {
                val view = snapHelper.findSnapView(layoutManager)
                if (view == null) {
                    selectIndex(clampedIndex, false)
                    return@post
                }
                // Align the item exactly to the snap position before reading the selection
                val offset = snapHelper.calculateDistanceToFinalSnap(layoutManager, view)
                // After a correcting scroll the selection is read from the snapped row and the
                // listener is notified; when no correction is needed the start index is selected
                // silently.
                if (offset != null && (offset[0] != 0 || offset[1] != 0)) {
                    recyclerView.scrollBy(offset[0], offset[1])
                    recyclerView.post { updateSelectionFromSnap() }
                } else {
                    selectIndex(clampedIndex, false)
                }
            }
        }
    }

    private fun updateSelectionFromSnap() {
        val centerView = snapHelper.findSnapView(recyclerView.layoutManager) ?: return
        val position = recyclerView.getChildAdapterPosition(centerView)
        if (position != RecyclerView.NO_POSITION) {
            selectIndex(position, true)
        }
    }

    private fun selectIndex(newIndex: Int, notify: Boolean) {
        // Reselecting the current index returns here, so neither a redraw nor a listener call
        // happens.
        if (newIndex == RecyclerView.NO_POSITION || newIndex == selectedIndex || newIndex >= adapter.itemCount) {
            return
        }
        val previous = adapter.selectedIndex
        selectedIndex = newIndex
        adapter.selectedIndex = newIndex
        // With no highlighted row there is no old row to redraw.
        if (previous != -1) {
            adapter.notifyItemChanged(previous)
        }
        adapter.notifyItemChanged(newIndex)
        if (notify) {
            onValueChangedListener?.invoke(newIndex, adapter.getItem(newIndex) ?: "")
        }
    }

    private class WheelAdapter : RecyclerView.Adapter<WheelViewHolder>() {

        private val itemsInternal: MutableList<String> = mutableListOf()
        /**
         * Starts at 0, unlike the view's -1, so row 0 draws highlighted before any selection is
         * made.
         */
        var selectedIndex: Int = 0

        fun submitItems(newItems: List<String>) {
            itemsInternal.clear()
            itemsInternal.addAll(newItems)
            // A kept highlight is clamped into the new range, so 40 becomes 23 when 24 items
            // arrive; an empty list sets -1.
            selectedIndex = if (itemsInternal.isEmpty()) {
                -1
            } else {
                selectedIndex.coerceIn(0, itemsInternal.lastIndex)
            }
            // Every row is rebound, which also redraws the highlight after the clamp above.
            notifyDataSetChanged()
        }

        fun getItem(position: Int): String? = itemsInternal.getOrNull(position)

        override fun getItemCount(): Int = itemsInternal.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WheelViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_wheel_picker, parent, false)
            return WheelViewHolder(view)
        }

        override fun onBindViewHolder(holder: WheelViewHolder, position: Int) {
            holder.bind(itemsInternal[position], position == selectedIndex)
        }
    }

    private class WheelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * If the item layout's root is not an AppCompatTextView this is null and bind leaves the
         * row unchanged.
         */
        private val textView = itemView as? AppCompatTextView

        fun bind(value: String, isSelected: Boolean) {
            textView?.text = value
            // Both states use size 18, so a selected row differs from the others only in text
            // colour.
            if (isSelected) {
                textView?.setTextColor(0xFF0E1012.toInt())
                textView?.textSize = 18f
            } else {
                textView?.setTextColor(0x80A6B0BD.toInt())
                textView?.textSize = 18f
            }
        }
    }
}
