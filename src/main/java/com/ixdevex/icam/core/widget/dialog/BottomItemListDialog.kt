/*
 * Shows a bottom list of RadioItem rows, each with a title and a selectable check view, plus a
 * cancel button that dismisses the dialog. Row clicks are only passed on to onItemClickListener;
 * the checked row changes only when a caller sets checkedIndex. Assigning data gives the adapter a
 * copied list that holds the same item objects. Because of that, updateItemChecked can flip
 * isChecked on an item in data and then refresh that row by its index.
 */
package com.ixdevex.icam.core.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.widget.R

@Deprecated(message = "Use RadioDialog")
open class BottomItemListDialog : BottomDialogFragment() {
    private val mAdapter by lazy { createAdapter() }
    private lateinit var mRadioRv: RecyclerView
    var onItemClickListener: BaseQuickAdapter.OnItemClickListener<RadioItem>? = null
    /**
     * The initializer reads the lazy adapter, so the adapter is built when the dialog object is
     * constructed, not when its view is created.
     */
    var data: List<RadioItem> = mAdapter.items
        set(value) {
            field = value
            // A new ArrayList is submitted so that the adapter and the caller hold separate lists
            // of the same items.
            mAdapter.submitList(ArrayList<RadioItem>().apply { addAll(value) })
        }
    /**
     * A value of -1 means no row is checked. Moving from 2 to 5 unchecks item 2 and checks item 5,
     * and both rows are refreshed. If data is empty when this is set, no item is marked, but the
     * index is still stored.
     */
    var checkedIndex: Int = -1
        set(value) {
            if (field != value) {
                updateItemChecked(field, false)
                updateItemChecked(value, true)
                field = value
            }
        }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.dialog_radio_list_bottom, container, false)
    }

    //region onViewCreated function
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRadioRv = view.findViewById(R.id.radioRv)
        mRadioRv.adapter = mAdapter
        view.findViewById<View>(R.id.cancel).setOnClickListener { onCancelClick() }
    }

    private fun onCancelClick(){
        dismiss()
    }
    //endregion

    private fun createAdapter() =
        object : BaseQuickAdapter<RadioItem, QuickViewHolder>() {
            override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
                return QuickViewHolder(R.layout.item_radio_list_bottom, parent)
            }

            override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: RadioItem?) {
                item ?: return
                holder.setText(R.id.radioTitleTv, item.name)
                // The check view shows the item's flag through its selected state.
                holder.getView<View>(R.id.radioCheckIv).isSelected = item.isChecked
            }
        }.apply {
            setOnItemClickListener { clickedAdapter, view, position ->
                onAdapterItemClick(clickedAdapter, view, position)
            }
        }

    private fun onAdapterItemClick(adapter: BaseQuickAdapter<RadioItem, *>, view: View, position: Int){
        onItemClickListener?.onClick(adapter, view, position)
    }

    private fun updateItemChecked(index: Int, checked: Boolean) {
        // Out-of-range indices, including -1, are ignored, so an invalid checkedIndex never throws
        // here.
        if (data.isEmpty()) return
        if (index < 0 || index >= data.size) { // 判断是否越界
            return
        } else {
            data[index].isChecked = checked
            mAdapter.notifyItemChanged(index)
        }
    }
}
