/*
 * Shows the device's hotspot name and default password, with an entry point to change the
 * password. The DeviceItem comes from the host activity's intent under "arg_device_item". It
 * shares HotspotSettingsViewModel with the host activity and HotspotChangePasswordFragment.
 * Tapping change sends OpenChangePassword to that view model, and back finishes the host activity.
 * The isLoading flag in the shared state drives the loading indicator.
 */
package com.tg.app.activity.device.settings.hotspot

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.appbase.custom.R
import com.ixdevex.icam.core.base.ktx.viewLifecycle
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.tg.app.databinding.FragmentHotspotInfoBinding
import com.tg.appcommon.android.FontUtil
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class HotspotInfoFragment :
    Hilt_HotspotInfoFragment<FragmentHotspotInfoBinding, HotspotSettingsViewModel>() {

    companion object {
        fun newInstance(): HotspotInfoFragment {
            return HotspotInfoFragment()
        }
    }

    override val viewModel: HotspotSettingsViewModel by activityViewModels()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentHotspotInfoBinding
        get() = FragmentHotspotInfoBinding::inflate

    private fun setupHotspotInfo() {
        // The typed getParcelableExtra overload is used from API 33 (TIRAMISU); older versions use
        // the untyped call with a safe cast. A missing or wrong-typed extra gives null and leaves
        // the name line unset.
        val deviceItem = requireActivity().intent?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableExtra("arg_device_item", DeviceItem::class.java)
            } else {
                it.getParcelableExtra<Parcelable>("arg_device_item") as? DeviceItem
            }
        }
        deviceItem?.let {
            // Hotspot name is a fixed prefix followed by the device uuid
            val wiFiName = "xxxx" + "_" + deviceItem.uuid
            val header = getString(R.string.wifi_name)
            val content = "$header: $wiFiName"
            val spannableString = SpannableString(content)
            val headerColor = ContextCompat.getColor(requireContext(), R.color.black)
            val span = ForegroundColorSpan(headerColor)
            // The span starts at header.length + 1, just past the colon, so only the space and the
            // name are black; for a header "Name", the content "Name: A_b" is coloured from index
            // 5 to the end.
            spannableString.setSpan(
                span, header.length + 1, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            viewBinding.tvWifiName.text = spannableString
            viewBinding.tvWifiName.typeface = FontUtil.getDisplayBold()
        }
        val password = "1234567890"
        // The tip holds the default password label and value, then a line break, then the
        // factory-reset note.
        val str = "${getString(R.string.text_default_hotspot_password)} $password \n" +
            getString(R.string.text_restoring_factory_settings_password)
        viewBinding.tvBottomTip.text = str
        // A clickable, focusable root takes the taps itself, so they do not reach views
        // underneath.
        viewBinding.root.isClickable = true
        viewBinding.root.isFocusable = true
    }

    override fun onCollectUiState() {
        // Only changes of isLoading pass through, so the indicator is shown or hidden once for
        // each change rather than on every state update.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.isLoading == new.isLoading }
            .onEach { state ->
                if (state.isLoading) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }
            .launchWithLifecycle(viewLifecycle)

        viewModel.uiState
            .distinctUntilChanged { old, new -> old.password == new.password }
            .onEach { }
            .launchWithLifecycle(viewLifecycle)
    }

    override fun onCollectUiEffect() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initClickListeners()

        setupHotspotInfo()
    }

    private fun initClickListeners() {
        viewBinding.tvChangeHotspot.setOnClickListener {
            // The fragment only sends the intent; whatever comes next is left to the shared view
            // model and the host activity.
            viewModel.sendViewIntent(HotspotSettingsViewIntent.OpenChangePassword)
        }
        // Back closes the whole host activity rather than popping this fragment off the back
        // stack.
        viewBinding.btnBack.setOnClickListener { requireActivity().finish() }
    }
}
