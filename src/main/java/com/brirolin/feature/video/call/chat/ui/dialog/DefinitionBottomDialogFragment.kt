/*
 * Shows a bottom sheet that lists definitions, with a cancel row added for display only. The
 * caller passes a click listener, assigns definitionList to fill the adapter, and sets
 * selectedPosition to flip the selected flag on entries. Clicking any row closes the sheet, and
 * only real entries are passed on to the listener.
 */
package com.brirolin.feature.video.call.chat.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixdevex.icam.core.widget.dialog.BottomDialogFragment
import com.brirolin.module.device.call.R

class DefinitionBottomDialogFragment(private val itemClickListener: BaseQuickAdapter.OnItemClickListener<Definition>? = null) :
    BottomDialogFragment(enableBackPress = false) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system (no-argument constructor): no listener and no list, so it closes.
        if (itemClickListener == null) dismiss()
    }

    private lateinit var definitionRv: RecyclerView

    /**
     * The adapter is created on first use, which can be the definitionList setter, so a list may
     * be assigned before createView runs.
     */
    private val definitionAdapter by lazy {
        createAdapter()
    }

    private var _definitionList: List<Definition> = mutableListOf()
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_definition_bottom_dialog, container, false)
        definitionRv = root.findViewById(R.id.definitionRv)
        definitionRv.adapter = definitionAdapter
        return root
    }

    private var _selectedPosition: Int = -1

    var definitionList: List<Definition>
        get() = _definitionList

        set(value) {
            _definitionList = value
            // With an empty list the adapter keeps its previous rows, and addCancelItem never
            // calls last() on an empty list.
            if (_definitionList.isEmpty()) return
            // Copies the entries so the cancel row goes only to the adapter. The Definition
            // objects are shared, so selection changes show in both lists.
            val methodResult = mutableListOf<Definition>()
            methodResult.addAll(_definitionList)
            addCancelItem(methodResult)
            definitionAdapter.submitList(methodResult)
        }

    var selectedPosition: Int
        set(value) {
            if (_selectedPosition == value) return
            // Clears the old row before marking the new one. For example, moving from 0 to 2
            // unselects entry 0, then selects entry 2.
            updateItemSelection(_selectedPosition, false)
            updateItemSelection(value, true)
            _selectedPosition = value;
        }
        get() = _selectedPosition

    private fun updateItemSelection(index: Int, selected: Boolean) {
        // Ignores -1 and the cancel row's index. With 3 entries the adapter has 4 rows, but index
        // 3 does nothing here.
        if (_definitionList.isEmpty() || index < 0 || index >= _definitionList.size) return
        _definitionList.get(index).selected = selected
        // Adapter positions match list indexes because the cancel row only ever sits at the end.
        definitionAdapter.notifyItemChanged(index)
    }

    private fun addCancelItem(definitionList: MutableList<Definition>) {
        val cancelText = StringUtils.getString(com.appbase.custom.R.string.brirolin_cancel)
        // Skips the append when the last entry already carries the cancel text.
        if (definitionList.last().name != cancelText) {
            definitionList.add(
                Definition(
                    -1,
                    // code = -1 marks the cancel item appended after the real definitions
                    cancelText
                )
            )
        }
    }

    private fun createAdapter(): DefinitionAdapter {
        return DefinitionAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                // last one is dismiss btn position, should dismiss dialog if clicked
                if (position < adapter.itemCount - 1) {
                    itemClickListener?.onClick(adapter, view, position)
                }
                // Runs for every row, so a real entry is passed on first and then the sheet
                // closes.
                dismiss()
            }
        }
    }
}
