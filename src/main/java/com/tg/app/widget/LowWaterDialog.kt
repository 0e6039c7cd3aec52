/*
 * Dialog that shows the low water layout, leaves the window behind it undimmed and closes when its
 * button is tapped.
 */
package com.tg.app.widget

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StyleRes
import com.ixdevex.icam.core.widget.dialog.AppDialog
import com.tg.app.R

class LowWaterDialog @JvmOverloads constructor(context : Context, @StyleRes themeResId : Int = 0) : AppDialog(context, themeResId){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_low_water)
        dimBehind = false
        // The button id has to exist in dialog_low_water, or findViewById returns null and this
        // call throws.
        findViewById<View>(R.id.button).setOnClickListener(View.OnClickListener { onDismissClick() })
    }

    private fun onDismissClick() {
        dismiss()
    }
}
