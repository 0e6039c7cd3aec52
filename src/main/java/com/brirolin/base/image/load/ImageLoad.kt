package com.brirolin.base.image.load

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads the picture at the URL (or path) into the view; nothing is shown for none. */
fun ImageView.load(url: String?) {
    Glide.with(this).load(url).into(this)
}
