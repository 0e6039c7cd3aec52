/*
 * Hosts the courtyard light settings screens inside a single fragment container. It switches
 * between the entry, schedule list, add/edit schedule and detecting switch fragments in response
 * to navigation effects emitted by the view model. The device item arrives as an intent extra and
 * is read in onCreate. The entry fragment is placed without a back stack entry, and each later
 * navigation pushes one, so back presses unwind pages until the stack is empty and the activity
 * finishes. The view model's loading flag toggles a loading indicator.
 */
package com.tg.app.activity.device.settings.courtyardlight

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.ixdevex.icam.core.common.ktx.launchWithLifecycle
import com.tg.app.R
import com.tg.app.databinding.ActivityCourtyardLightSettingsBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint
class CourtyardLightActivity :
    Hilt_CourtyardLightActivity<ActivityCourtyardLightSettingsBinding, CourtyardLightViewModel>() {

    companion object {
        /**
         * Extra key shared by start, which writes the device item, and onCreate, which reads it
         * back.
         */
        const val ARG_DEVICE = "arg_device_item"

        /**
         * Attaches the device item under ARG_DEVICE; the context defaults to the top activity
         * reported by ActivityUtils.
         */
        @JvmStatic
        fun start(
            context: Context = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem
        ) {
            context.startActivity(
                Intent(context, CourtyardLightActivity::class.java)
                    .putExtra(ARG_DEVICE, deviceItem)
            )
        }
    }

    override val viewModel: CourtyardLightViewModel by viewModels()


    override val bindingInflater: (LayoutInflater) -> ActivityCourtyardLightSettingsBinding =
        ActivityCourtyardLightSettingsBinding::inflate

    /**
     * Stays null until onCreate runs, and remains null if the extra is absent or not a DeviceItem.
     */
    private var deviceItem: DeviceItem? = null


    /**
     * The title bar is hidden and the status bar made transparent, so the container is padded by
     * the status bar height to keep fragment content from drawing under the bar.
     */
    private fun setupStatusBarLayout() {
        statusBarColor = Color.TRANSPARENT
        titleBar.visibility = View.GONE
        isSafeZoneMode = false
        val statusBarHeight = BarUtils.getStatusBarHeight()
        viewBinding.fragmentContainer.setPadding(0, statusBarHeight, 0, 0)
    }

    /**
     * Collection is bound to the activity lifecycle; each effect becomes either a toast or a
     * fragment navigation.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect
            .onEach { effect ->
                when (effect) {
                    is CourtyardLightEffect.Toast -> {
                        showToast(effect.msg)
                    }

                    is CourtyardLightEffect.BottomToast -> {
                        showCenterBlackToast(effect.msg)
                    }

                    CourtyardLightEffect.NavOpenEntry -> {
                        navigateToFragment(CourtyardLightSettingsEntryFragment.newInstance())
                    }

                    CourtyardLightEffect.NavOpenScheduleList -> {
                        // The synchronous pop makes the following check see the fragment
                        // underneath, so a new list page is pushed only when that fragment is not
                        // already a list, avoiding two list pages on the stack.
                        if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) is CourtyardLightAddScheduleFragment) {
                            // 如果当前还在添加页，先同步弹回
                            supportFragmentManager.popBackStackImmediate()

                            // 再次检查，确保列表页为当前显示的页面
                            if (supportFragmentManager.findFragmentById(R.id.fragmentContainer) !is CourtyardLightScheduleListFragment) {
                                navigateToFragment(CourtyardLightScheduleListFragment.newInstance())
                            }
                        } else {
                            // 当前不在添加页，直接打开列表页
                            navigateToFragment(CourtyardLightScheduleListFragment.newInstance())
                        }
                    }

                    CourtyardLightEffect.NavOpenAddSchedule -> {
                        navigateToFragment(CourtyardLightAddScheduleFragment.newInstance())
                    }

                    CourtyardLightEffect.NavOpenDetectingSwitch -> {
                        navigateToFragment(CourtyardLightDetectingSwitchFragment.newInstance())
                    }

                    is CourtyardLightEffect.NavOpenEditSchedule -> {
                        // Editing reuses the add schedule fragment, passing the schedule's index
                        // and the schedule itself.
                        navigateToFragment(
                            CourtyardLightAddScheduleFragment.newInstance(
                                effect.index,
                                effect.schedule
                            )
                        )
                    }
                    else -> {}
                }
            }.launchWithLifecycle(
                lifecycle = lifecycle
            )

    }

    override fun onCollectUiState() {
        // The comparator treats states with the same isLoading as equal, so showLoading or
        // hideLoading runs only when the flag flips, not on every other state change.
        viewModel.uiState
            .distinctUntilChanged { old, state -> old.isLoading == state.isLoading }
            .onEach {
                if (it.isLoading) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }
            .launchWithLifecycle(lifecycle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and above use the typed overload; older versions use the untyped one with a safe
        // cast, giving null on a type mismatch.
        deviceItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(ARG_DEVICE, DeviceItem::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>(ARG_DEVICE) as? DeviceItem
        }
        setupStatusBarLayout()

        // After recreation the fragment manager restores the existing fragments and back stack, so
        // replacing again would discard them.
        if (savedInstanceState == null) {
            // This commit adds no back stack entry, so a count of zero means the entry page is
            // showing.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, CourtyardLightSettingsEntryFragment.newInstance())
                .commit()
        }

        onBackPressedDispatcher.addCallback(this) {
            val fragmentManager = supportFragmentManager
            // With an empty stack the entry page is showing, so back closes the activity;
            // otherwise only the top pushed page is removed.
            if (fragmentManager.backStackEntryCount == 0) {
                // 这里在回退栈为空时，真正的关闭整个 Activity
                finish()
            } else {
                // 弹出最新的一层 Fragment
                fragmentManager.popBackStack()
            }
        }
    }

    /**
     * Each call replaces the container's fragment and pushes a back stack entry. The first
     * animation pair slides the new page in from the right and the old one out to the left, and
     * the second pair reverses that when the entry is popped.
     */
    fun navigateToFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right
            )
            .replace(R.id.fragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

}
