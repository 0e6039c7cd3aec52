/*
 * Lets the user pick the weekdays of an area alarm plan and returns the choice to the caller.
 * onCreate first takes a char array of '0'/'1' flags from the launching intent, then builds the
 * views, then builds one checkable row per entry of the weeks string array from those flags. Each
 * tap flips a row's flag and the matching character in step. Pressing the footer button hands the
 * edited array back as the activity result. List position i always maps to weekFlags[6 - i], so
 * the array runs in the reverse order of the list.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.appbase.custom.R;
import com.appbase.custom.base.SettingData;
import com.tg.app.activity.base.DeviceSettingsListBaseActivity;

import java.util.ArrayList;

public class AreaAlarmPlanWeekActivity extends DeviceSettingsListBaseActivity {

    /**
     * Key for the flag array both in the launching intent and in the result intent.
     */
    public static final String EXT_WEEK_SELECTS = "";

    public ArrayList<SettingData> dataList = new ArrayList<>();
    /**
     * Holds one '0'/'1' char per weekday, indexed in reverse list order; replaced by the intent's
     * array when one is supplied.
     */
    public char[] weekFlags = {};

    @Override
    public void initView() {
        setTitle(R.string.area_alarm_mode_plan_settings);
        getAdapter().setIconImageResource(com.tg.app.R.mipmap.week_day_check);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingData data = dataList.get(position);
                if (data.getFlag() == 0) {
                    data.setFlag(1);
                    // Example: tapping the third row (position 2) writes weekFlags[4].
                    weekFlags[6 - position] = '1';
                } else {
                    data.setFlag(0);
                    weekFlags[6 - position] = '0';
                }
                getAdapter().notifyDataSetChanged();
            }
        });
        LayoutInflater inflater = LayoutInflater.from(this);
        View footerView = inflater.inflate(com.tg.app.R.layout.layout_list_btn, null);
        // Passing false makes the footer unselectable, so item clicks only ever reach the day rows
        // and position stays a valid dataList index.
        getListView().addFooterView(footerView, null, false);
        footerView.findViewById(com.tg.app.R.id.btn_list_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The same array object that was edited in place is returned, so the caller gets
                // every toggle made on this screen.
                data.putExtra(EXT_WEEK_SELECTS, weekFlags);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void initData() {
        String[] weeks = getResources().getStringArray(R.array.weeks);
        for (int i = 0; i < weeks.length; i++) {
            SettingData data = new SettingData(weeks[i], 0);
            // Uses the same reversed index as the click handler, so the row shown at position i
            // and the flag toggled at position i refer to the same char.
            if (weekFlags[6 - i] == '1') {
                data.setFlag(1);
            } else {
                data.setFlag(0);
            }

            dataList.add(data);
        }

        setDataList(dataList);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView and initData, since initData reads weekFlags to set each row's
        // initial state.
        char[] _weekFlags = getIntent().getCharArrayExtra(EXT_WEEK_SELECTS);
        if (_weekFlags != null) {
            weekFlags = _weekFlags;
        }
        initView();
        initData();
    }

    @Override
    public void onSetupFailed() {

    }

}
