/*
 * Binds each CourtyardLightSchedule to a list row with its time range, repeat days, an on/off
 * switch and a selection checkbox. Row taps and switch changes go back through the owning
 * fragment. The adapter keeps no selection of its own: it reads and edits the fragment's
 * selectMode and selectedPositions. After every change it calls updateActionButtons, so the
 * fragment's buttons stay in step.
 */
package com.tg.app.activity.device.settings.courtyardlight

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.data.deviceconfig.courtyardlight.model.CourtyardLightSchedule
import com.tg.app.R

class ScheduleAdapter(private val fragment: CourtyardLightScheduleListFragment) :
    BaseQuickAdapter<CourtyardLightSchedule, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        val holder = QuickViewHolder(R.layout.layout_light_schedule_item, parent)
        // The adapter-wide click listener is registered again each time a holder is created.
        setOnItemClickListener { adapter, _, position ->
            if (fragment.selectMode) {
                // In select mode a tap toggles membership; tapping row 2 twice adds 2 and then
                // removes it.
                if (fragment.selectedPositions.contains(position)) {
                    fragment.selectedPositions.remove(position)
                } else {
                    fragment.selectedPositions.add(position)
                }
                adapter.notifyItemChanged(position)
                fragment.updateActionButtons()
            } else {
                // Outside select mode a tap opens the editor with both the position and the item;
                // a null item is ignored.
                val item = adapter.getItem(position) ?: return@setOnItemClickListener
                fragment.viewModel.sendViewIntent(
                    CourtyardLightViewIntent.OpenEditSchedule(
                        position,
                        item
                    )
                )
            }
        }
        return holder
    }

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: CourtyardLightSchedule?
    ) {
        // Null items are skipped, so the row keeps whatever it showed before.
        val schedule = item ?: return

        val timeRange = "${schedule.from.toHHmm()}-${schedule.to.toHHmm()}"
        holder.setText(R.id.tv_time_ranges, timeRange)
        holder.setText(R.id.tv_week, fragment.formatRepeatDays(schedule.repeat))

        holder.getView<SwitchCompat>(R.id.switch_item).run {
            // Cleared first so that setting isChecked for a reused row does not send
            // UpdateScheduleState for another position.
            setOnCheckedChangeListener(null)
            // Only a state of 1 shows the switch as on; any other value shows it as off.
            isChecked = schedule.state == 1
            setOnCheckedChangeListener { switchButton, checked ->
                fragment.viewModel.sendViewIntent(
                    CourtyardLightViewIntent.UpdateScheduleState(
                        position,
                        checked
                    )
                )
            }
        }

        holder.getView<AppCompatCheckBox>(R.id.checkbox_item).run {
            visibility = if (fragment.selectMode) View.VISIBLE else View.GONE
            // Detach the listener of a recycled view so it does not fire for its previous position
            setOnCheckedChangeListener(null)
            isChecked = fragment.selectedPositions.contains(position)
            // Ticking a checkbox edits the same set as tapping the row, so both paths stay
            // consistent.
            setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    fragment.selectedPositions.add(position)
                } else {
                    fragment.selectedPositions.remove(position)
                }
                fragment.updateActionButtons()
            }
        }
    }
}
