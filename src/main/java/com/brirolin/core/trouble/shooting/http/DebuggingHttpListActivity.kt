package com.brirolin.core.trouble.shooting.http

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity

/**
 * Developer screen: the app's HTTP calls recorded while recording is on
 * (HttpLoggingInterceptor.enableCache), one line each. The records are handed in as the
 * "records" extra; with none it shows an empty list.
 */
class DebuggingHttpListActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "HTTP"
        setContentView(ListView(this).apply {
            adapter = ArrayAdapter(this@DebuggingHttpListActivity, android.R.layout.simple_list_item_1,
                intent.getStringArrayListExtra("records") ?: arrayListOf())
        })
    }
}
