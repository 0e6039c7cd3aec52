package com.ixdevex.icam.core.widget.dialog

import androidx.viewbinding.ViewBinding

/**
 * A bottom sheet of a view binding, full width, with the show and dismiss helpers of
 * [BottomVBCompatDialogFragment].
 */
abstract class AppBottomDialogFragment<VB : ViewBinding> : BottomVBCompatDialogFragment<VB>()
