package com.tg.app.activity.device.add;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Named by the developer tools only, whose device picker dialog is tagged with this class's name.
 */
public class SelectDeviceActivity extends AppCompatActivity {
}
