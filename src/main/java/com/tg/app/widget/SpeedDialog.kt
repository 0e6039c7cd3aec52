/*
 * Shows a bottom dialog that lists speed labels, highlights the stored choice, and on a tap saves
 * that row's position, reports the label as an integer multiplier and closes. newInstance puts the
 * list and tag into the arguments. onCreate reads them back and, if no listener was given, looks
 * for one in the parent fragment or activity. onViewCreated then loads the saved position and
 * builds the adapter. saveIndex and getSpeedIndex share one preferences file, named
 * "SpeedDialogPrefs" plus the tag, and the key "SELECT_INDEX_KEY", so each tag keeps its own
 * selection.
 */
package com.tg.app.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment
import com.tg.app.R
import com.tg.app.databinding.DialogSpeedBinding
import com.tg.app.databinding.ItemSpeedBinding
import com.tg.appcommon.android.TGLog

class SpeedDialog : BottomVBCompatDialogFragment<DialogSpeedBinding>() {

    /**
     * Position loaded by getSpeedIndex, 0 when nothing is stored. The adapter gets its own copy,
     * and row taps do not write back to this field.
     */
    private var speedIndex = 0
    private var speedList: List<String> = emptyList()
    /**
     * Set by newInstance and never put in arguments. An instance rebuilt from its Bundle takes it
     * from the parent fragment or activity when that implements DialogSpeedListener; otherwise it
     * stays null and speedChange is skipped.
     */
    private var speedListener: DialogSpeedListener? = null
    /**
     * Suffix of the preferences file name, read from the arguments in onCreate; an empty tag gives
     * the file "SpeedDialogPrefs".
     */
    private var tag = ""

    interface DialogSpeedListener {
        fun speedChange(value: Int)
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogSpeedBinding =
        DialogSpeedBinding::inflate

    companion object {
        const val ARG_SPEED_LIST = "speed_list"
        const val ARG_TAG = "tag"

        @JvmStatic
        fun newInstance(
            speedListener: DialogSpeedListener,
            speedList: List<String>,
            tag: String
        ): SpeedDialog {
            return SpeedDialog().apply {
                this.speedListener = speedListener
                arguments = Bundle().apply {
                    // putStringArrayList takes an ArrayList, so any List is copied into one.
                    putStringArrayList(ARG_SPEED_LIST, ArrayList(speedList))
                    putString(ARG_TAG, tag)
                }
            }
        }

        @JvmStatic
        fun saveIndex(context: Context?, selectIndex: Int, tag: String) {
            TGLog.i("SpeedDialog", "tag=$tag,selectIndex=$selectIndex")
            context?.getSharedPreferences("SpeedDialogPrefs$tag", Context.MODE_PRIVATE)
                ?.edit()?.apply {
                    putInt("SELECT_INDEX_KEY", selectIndex)
                    apply()
                }
        }
    }

    /**
     * Must run after onCreate has set tag, or it reads the file for an empty tag. A missing file,
     * key or context gives 0, so the first row is highlighted.
     */
    fun getSpeedIndex() {
        val sharedPreferences =
            context?.getSharedPreferences("SpeedDialogPrefs$tag", Context.MODE_PRIVATE)
        speedIndex = sharedPreferences?.getInt("SELECT_INDEX_KEY", 0) ?: 0
        TGLog.i("speedDialog", "index =$speedIndex")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A listener passed to newInstance is kept; the parent fragment is tried before the
        // activity.
        if (speedListener == null) {
            speedListener = (parentFragment as? DialogSpeedListener)
                ?: (activity as? DialogSpeedListener)
        }
        arguments?.let {
            // A missing list becomes empty, so the adapter shows no rows.
            speedList = it.getStringArrayList(ARG_SPEED_LIST) ?: emptyList()
            tag = it.getString(ARG_TAG) ?: ""
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes speedIndex, the value loaded when the view was created.
        saveIndex(context, speedIndex, tag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reloaded each time the view is built, so the highlight follows the last saved tap.
        getSpeedIndex()
        viewBinding.apply {
            speedRecyclerView.layoutManager = LinearLayoutManager(context)
            speedRecyclerView.adapter = SpeedAdapter(speedList, speedIndex)

            closeBtn.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Holds a mutable copy of the selected position so a tap can move the highlight.
     */
    inner class SpeedAdapter(
        private val speedList: List<String>,
        private var selectedIndex: Int
    ) : RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder>() {

        inner class SpeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding: ItemSpeedBinding = ItemSpeedBinding.bind(itemView)
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeedViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_speed, parent, false)
            return SpeedViewHolder(view)
        }

        override fun onBindViewHolder(holder: SpeedViewHolder, position: Int) {
            val item = speedList[position]
            holder.binding.speedText.text = item

            holder.binding.speedText.setTextColor(
                if (position == selectedIndex) Color.parseColor("#FF3BBEFF") else Color.BLACK
            )

            holder.itemView.setOnClickListener {
                // The position is saved before the listener is called and the dialog is dismissed.
                selectedIndex = position
                saveIndex(context, position, tag)
                // Maps the label to a multiplier: "4X" gives 4, and any label not listed, such as
                // "16X", gives 1.
                val speed: Int = when (speedList[position]) {
                    "1X" -> {
                        1
                    }

                    "2X" -> {
                        2
                    }

                    "4X" -> {
                        4
                    }

                    "8X" -> {
                        8
                    }

                    else -> {
                        1
                    }
                }
                speedListener?.speedChange(speed)
                dismiss()
                // Rebinds all rows so the highlight colour moves to the tapped row.
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int = speedList.size
    }
}
