/*
 * Drives one binding flow from a headless fragment. start adds it with the group's JSON and bind
 * type, and the bind type picks an ordered step list. Each step is taken from the front of that
 * list and launched with the collected state bundle as its extras. The state, the remaining steps
 * and the step in progress are written out by onSaveInstanceState and read back in onCreate, so a
 * recreated fragment waits for the pending result instead of starting over. The fragment removes
 * itself when the list is empty.
 */
package com.brirolin.feature.device.binding.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.brirolin.feature.device.binding.configure.DeviceBindingApConfigureActivity
import com.brirolin.feature.device.binding.configure.DeviceBindingDirectlyConfigureActivity
import com.brirolin.feature.device.binding.configure.DeviceBindingReverseQrcodeConfigureActivity
import com.brirolin.feature.device.binding.permission.DeviceBindingPermissionActivity
import com.brirolin.feature.device.binding.prepare.DeviceBindingPrepareActivity
import com.brirolin.feature.device.binding.qrcode.DeviceBindingQrcodeDisplayActivity
import com.brirolin.feature.device.binding.result.DeviceBindingBoundByOthersActivity
import com.brirolin.feature.device.binding.result.DeviceBindingFailedActivity
import com.brirolin.feature.device.binding.result.DeviceBindingNameConfigureActivity
import com.brirolin.feature.device.binding.result.DeviceBindingUnsupportedActivity
import com.brirolin.feature.device.binding.search.DeviceBindingApSearchActivity
import com.brirolin.feature.device.binding.search.DeviceBindingWiredSearchActivity
import com.brirolin.feature.device.binding.wifi.DeviceBindingWiFiJoinActivity
import com.brirolin.feature.device.binding.wifi.DeviceBindingWiFiSelectActivity

/**
 * Runs the steps of one binding group in turn, each screen started for its result. The extras
 * a step returns are handed to the steps after it; a cancelled step ends the flow, and the
 * configure step's "param_device_binding_result" picks the result screen (1 success, 2 failure,
 * 3 bound by another account).
 */
class BindingFlowFragment : Fragment() {

    companion object {
        private const val TAG = "_DeviceBinding_BindingFlowFragment_"
        /**
         * Every step uses this one request code, and onActivityResult ignores results that carry
         * any other code.
         */
        private const val REQUEST_STEP = 0x6B1

        fun start(activity: FragmentActivity, group: BindingDeviceGroup, params: Bundle) {
            val fragment = BindingFlowFragment()
            // Copies the caller's params so the group JSON and bind type are added without
            // touching the caller's bundle. A null group type becomes an empty string, which
            // stepsOf maps to the unsupported screen.
            fragment.arguments = Bundle(params).apply {
                putString("param_device_group", Gson().toJson(group))
                putString("param_bind_type", group.type ?: "")
            }
            // Added with no view or container, so the fragment only hosts the chain of
            // startActivityForResult calls. commitAllowingStateLoss lets start run even after the
            // activity has saved its state.
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        }

        /**
         * A way_ name and its short name ("ap", "reverseQrCode") give the same list. Any other
         * type, null included, gives a one-step flow that shows the unsupported screen.
         */
        fun stepsOf(bindType: String?): List<Class<out Activity>> = when (bindType) {
            "way_ap", "ap" -> listOf(
                DeviceBindingPermissionActivity::class.java, DeviceBindingPrepareActivity::class.java,
                DeviceBindingWiFiSelectActivity::class.java, DeviceBindingApSearchActivity::class.java,
                DeviceBindingWiFiJoinActivity::class.java, DeviceBindingApConfigureActivity::class.java
            )
            "way_reverse_qrcode", "reverseQrCode" -> listOf(
                DeviceBindingPermissionActivity::class.java, DeviceBindingPrepareActivity::class.java,
                DeviceBindingWiFiSelectActivity::class.java, DeviceBindingQrcodeDisplayActivity::class.java,
                DeviceBindingReverseQrcodeConfigureActivity::class.java
            )
            "way_wired" -> listOf(
                DeviceBindingPrepareActivity::class.java, DeviceBindingWiredSearchActivity::class.java,
                DeviceBindingDirectlyConfigureActivity::class.java
            )
            "way_direct" -> listOf(DeviceBindingPrepareActivity::class.java, DeviceBindingDirectlyConfigureActivity::class.java)
            else -> listOf(DeviceBindingUnsupportedActivity::class.java)
        }

        /**
         * Any code other than 1 or 3 shows the failure screen.
         */
        fun resultStepOf(result: Int): Class<out Activity> = when (result) {
            1 -> DeviceBindingNameConfigureActivity::class.java
            3 -> DeviceBindingBoundByOthersActivity::class.java
            else -> DeviceBindingFailedActivity::class.java
        }
    }

    /**
     * Grows over the flow: first the launch arguments, then the extras each successful step
     * returns. Later keys overwrite earlier ones, and every step sees all that came before it.
     */
    private val state = Bundle()
    /**
     * Steps still to run, front first; next removes them from index 0.
     */
    private val steps = ArrayList<Class<out Activity>>()
    /**
     * The step whose result is awaited; onActivityResult checks it to single out the wired search
     * step.
     */
    private var current: Class<out Activity>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the flow resumes from the saved state and does not call next, because the
        // running step still delivers its result to this fragment.
        if (savedInstanceState != null) {
            savedInstanceState.getBundle("flow_state")?.let { state.putAll(it) }
            // Steps are saved by class name, and Class.forName loads each one back.
            savedInstanceState.getStringArrayList("flow_steps")?.forEach { steps.add(Class.forName(it).asSubclass(Activity::class.java)) }
            current = savedInstanceState.getString("flow_current")?.let { Class.forName(it).asSubclass(Activity::class.java) }
            return
        }
        // A fresh fragment seeds its state from its arguments, so the bind type written by start
        // chooses the steps, and the first step launches at once.
        arguments?.let { state.putAll(it) }
        steps.addAll(stepsOf(state.getString("param_bind_type")))
        next()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved as copies, so later changes to the live bundle and list do not reach the saved
        // state.
        outState.putBundle("flow_state", Bundle(state))
        outState.putStringArrayList("flow_steps", ArrayList(steps.map { it.name }))
        current?.let { outState.putString("flow_current", it.name) }
    }

    private fun next() {
        // An empty list yields null, which ends the flow. For example, after a cancel clears the
        // list, next removes the fragment instead of launching anything.
        val step = if (steps.isEmpty()) null else steps.removeAt(0)
        current = step
        if (step == null) {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        // Every step gets the whole state bundle, so an identity a search step returned reaches
        // the join and configure steps after it.
        startActivityForResult(Intent(requireContext(), step).putExtras(state), REQUEST_STEP)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_STEP) return
        // Any result other than RESULT_OK, such as backing out of a screen, empties the list, so
        // next removes the fragment and no later screen opens.
        if (resultCode != Activity.RESULT_OK) {
            steps.clear()
            next()
            return
        }
        // Merged before routing, so a step's keys replace same-named keys already held.
        data?.extras?.let { state.putAll(it) }
        // Because the identity key stays in state, this runs again after every later step. For
        // example, with identity X, ssid is reset to X each time, even if a later step returned a
        // different ssid.
        state.getString("param_searched_device_identity")?.let {
            // A hotspot's SSID is the network the phone joins; a wired device's identity is its uuid.
            state.putString("ssid", it)
            // current still holds the step that just finished, because next has not yet run.
            if (current == DeviceBindingWiredSearchActivity::class.java) {
                state.putString("param_device_uuid", it)
            }
        }
        // Whenever a step returns this extra, the remaining steps are dropped and the single
        // result screen replaces them.
        if (data?.hasExtra("param_device_binding_result") == true) {
            steps.clear()
            steps.add(resultStepOf(data.getIntExtra("param_device_binding_result", 2)))
        }
        // Launches the next step, or removes the fragment if none is left. The result screen's own
        // result also comes back here, and with the list then empty, the flow ends.
        next()
    }
}
