/*
 * Collects a new hotspot password in two fields and checks that both are 8 to 16 characters long
 * and identical. If they pass, it sends the password to the HotspotSettingsViewModel that it
 * shares with the host activity. Error tips sit under each field, and any edit to a field hides
 * that field's tip. Eye icons switch each field between star-masked and plain text. The fragment
 * closes itself when the shared UI state reports success.
 */
package com.tg.app.activity.device.settings.hotspot

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.activityViewModels
import com.appbase.custom.R
import com.ixdevex.icam.core.base.ktx.viewLifecycle
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.tg.app.databinding.FragmentHotspotChangePasswordBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class HotspotChangePasswordFragment :
    Hilt_HotspotChangePasswordFragment<FragmentHotspotChangePasswordBinding, HotspotSettingsViewModel>() {

    companion object {
        fun newInstance(): HotspotChangePasswordFragment {
            return HotspotChangePasswordFragment()
        }
    }

    /**
     * activityViewModels gives this fragment the same view model instance as the host activity and
     * HotspotInfoFragment, so a submitted password and its result are seen across those screens.
     */
    override val viewModel: HotspotSettingsViewModel by activityViewModels()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentHotspotChangePasswordBinding
        get() = FragmentHotspotChangePasswordBinding::inflate

    private fun initClickListeners() {
        viewBinding.btnBack.setOnClickListener { parentFragmentManager.popBackStack() }
        viewBinding.ivPasswordShow1.setOnClickListener { togglePasswordVisibility(true) }
        viewBinding.ivPasswordShow2.setOnClickListener { togglePasswordVisibility(false) }
        viewBinding.btnConfirm.setOnClickListener { validateAndSubmit() }
    }

    override fun onCollectUiEffect() {
    }

    override fun onCollectUiState() {
        // Only changes in isSuccess pass through, so unrelated state updates cannot pop the back
        // stack again; the first value collected also passes, so a state that is already
        // successful pops this fragment as soon as collection starts.
        viewModel.uiState
            .distinctUntilChanged { old, new -> old.isSuccess == new.isSuccess }
            .onEach { state ->
                if (state.isSuccess) {
                    parentFragmentManager.popBackStack()
                }
            }
            .launchWithLifecycle(viewLifecycle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initClickListeners()
        initPasswordInputs()

        // A clickable, focusable root takes the taps itself, so they do not reach views lying
        // under this fragment.
        viewBinding.root.isClickable = true
        viewBinding.root.isFocusable = true
    }

    private fun showPasswordTip1(@StringRes resId: Int) {
        viewBinding.tvPasswordTip1.setText(resId)
        viewBinding.tvPasswordTip1.visibility = View.VISIBLE
    }

    private fun hidePasswordTip1() {
        // INVISIBLE rather than GONE keeps the tip's space in the layout, so the fields do not
        // jump when an error appears or clears.
        viewBinding.tvPasswordTip1.setText("")
        viewBinding.tvPasswordTip1.visibility = View.INVISIBLE
    }

    private fun submitPassword(newPassword: String) {
        viewModel.sendViewIntent(HotspotSettingsViewIntent.SubmitPassword(newPassword))
    }

    private fun isValidPasswordLength(password: String): Boolean {
        val length = password.length
        // The range is inclusive: lengths 8 and 16 pass, while 7 and 17 fail.
        return length in 8..16
    }

    private fun initPasswordInputs() {
        viewBinding.inputPassword1.transformationMethod = StarPasswordTransformationMethod()
        viewBinding.inputPassword2.transformationMethod = StarPasswordTransformationMethod()

        // The watcher only clears the error after each edit; validation itself runs only when
        // confirm is tapped.
        viewBinding.inputPassword1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                hidePasswordTip1()
            }
        })

        viewBinding.inputPassword2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                hidePasswordTip2()
            }
        })
    }

    private fun hidePasswordTip2() {
        viewBinding.tvPasswordTip2.setText("")
        viewBinding.tvPasswordTip2.visibility = View.INVISIBLE
    }

    private fun validateAndSubmit() {
        // Null text becomes an empty string, which has length 0 and so fails the length check.
        val password1 = viewBinding.inputPassword1.text?.toString() ?: ""
        val password2 = viewBinding.inputPassword2.text?.toString() ?: ""

        var isPasswordValid = true

        // Both lengths are checked before returning, so both tips can show together; for example,
        // "abc" and "abcdefgh" shows the length error under the first field only.
        if (!isValidPasswordLength(password1)) {
            isPasswordValid = false
            showPasswordTip1(R.string.text_password_length_must_8_16)
        } else {
            hidePasswordTip1()
        }

        if (!isValidPasswordLength(password2)) {
            isPasswordValid = false
            showPasswordTip2(R.string.text_password_length_must_8_16)
        } else {
            hidePasswordTip2()
        }


        if (!isPasswordValid) {
            return
        }

        // The match is checked only once both lengths pass, and a mismatch such as "abcdefgh"
        // against "abcdefgi" shows its message under the second field.
        if (password1 != password2) {
            isPasswordValid = false
            showPasswordTip2(R.string.text_two_password_do_not_match)
        }

        if (!isPasswordValid) {
            return
        }

        // Here password1 equals password2, so sending either one is the same.
        submitPassword(password1)
    }

    private fun togglePasswordVisibility(isFirst: Boolean) {
        val edittext = if (isFirst) viewBinding.inputPassword1 else viewBinding.inputPassword2
        val imageView = if (isFirst) viewBinding.ivPasswordShow1 else viewBinding.ivPasswordShow2

        // A non-null transformation means the field is masked; setting it to null shows plain text
        // and switches the icon to the show drawable.
        if (edittext.transformationMethod != null) {
            edittext.transformationMethod = null
            imageView.setImageResource(com.tg.app.R.drawable.ic_password_input_show)
        } else {
            edittext.transformationMethod = StarPasswordTransformationMethod()
            imageView.setImageResource(com.tg.app.R.drawable.ic_password_input_hide)
        }

        // This puts the cursor at the end of the text after the swap; null text gives position 0.
        edittext.setSelection(edittext.text?.length ?: 0)
    }

    private fun showPasswordTip2(@StringRes resId: Int) {
        viewBinding.tvPasswordTip2.setText(resId)
        viewBinding.tvPasswordTip2.visibility = View.VISIBLE
    }
}
