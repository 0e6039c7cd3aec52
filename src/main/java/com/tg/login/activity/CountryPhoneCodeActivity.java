package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.base.BaseActivity;

/**
 * Picks the country calling code of a phone number: a list of countries (the array
 * country_phone_codes, "name +code"); the picked code, without "+", is the result's "code" extra.
 */
public class CountryPhoneCodeActivity extends BaseActivity {
    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CountryPhoneCodeActivity.class), requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        initView();
    }

    @Override
    public void initView() {
        ListView list = (ListView) ((android.view.ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        String[] countries = getResources().getStringArray(com.tg.login.R.array.country_phone_codes);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, countries));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String item = countries[position];
            setResult(RESULT_OK, new Intent().putExtra("code", item.substring(item.lastIndexOf('+') + 1)));
            finish();
        });
    }
}
