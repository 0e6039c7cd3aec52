/*
 * Drives a twelve-key numeric keypad inside a VirtualKeyboardView. It fills the keypad's grid from
 * keyItems and keeps typed digits in inputText. Each tap is reported to a listener together with
 * the type given when the keypad was last shown. initVirtualKeyboardView must run before the show
 * and hide methods, since those use keyboardView without a null check. hideSoftInputMode keeps the
 * system keyboard away from an EditText.
 */
package com.zaldefen.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.base.KeyBoardAdapter;
import com.tg.appcommon.android.TGLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 虚拟键盘类
 *
 */
public class VirtualKeyboardViewHelper {
    /**
     * Digit buffer edited by taps. A digit is added only while it holds fewer than 8 characters,
     * so taps alone never grow it past 8.
     */
    public String inputText;
    public VirtualKeyboardView keyboardView;
    /**
     * Each map has one "name" entry, and the list index equals the grid position. Positions 0-8
     * hold "1"-"9", 9 and 11 hold "", and 10 holds "0".
     */
    public ArrayList<Map<String, String>> keyItems;
    /**
     * Set by showVirtualKeyboardView and passed back unchanged in every listener callback.
     */
    public int keyboardType;

    public VirtualKeyboardViewHelper() {
        this.inputText = "";
        initKeyItems();
    }

    /**
     * 系统默认键盘隐藏
     *
     * @param activity Activity
     * @param edit     EditText
     */
    public void hideSoftInputMode(@NonNull Activity activity, @NonNull EditText edit) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            // The method is looked up reflectively. Any failure is only printed, which leaves the
            // window flag set above as the only effect.
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[]{boolean.class});
            method.setAccessible(true);
            method.invoke(edit, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>隐藏自定义键盘</p>
     */
    public void hideVirtualKeyboardView() {
        keyboardView.setFocusable(false);
        keyboardView.setFocusableInTouchMode(false);
        keyboardView.setVisibility(View.GONE);
    }

    /**
     * <p>初始化自定义键盘</p>
     *
     * @param context  Context
     * @param keyboard VirtualKeyboardView
     * @param listener OnItemClickListener 自定义键盘单击事件监听响应
     */
    public void initVirtualKeyboardView(Context context, VirtualKeyboardView keyboard,
                                        final OnItemClickListener listener) {
        this.keyboardView = keyboard;
        GridView gridView = keyboard.getGridView();
        // keyItems is already built by the constructor, so this call keeps that list and builds
        // nothing new.
        initKeyItems();
        KeyBoardAdapter keyNumAdapter = new KeyBoardAdapter(context, keyItems);
        gridView.setAdapter(keyNumAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> handleItemClick(listener, parent, view, position, id));
    }

    /**
     * 显示bg图层
     */
    public void showLayoutBack() {
        if (keyboardView != null) {
            keyboardView.getLayoutBack().setVisibility(View.VISIBLE);
            keyboardView.getLayoutBack().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the background layer hides the keypad by visibility alone.
                    // Focusability is left as it was.
                    keyboardView.setVisibility(View.GONE);
                }
            });
        }
    }

    public void showVirtualKeyboardView(int type) {
        this.keyboardType = type;
        keyboardView.setFocusable(true);
        keyboardView.setFocusableInTouchMode(true);
        keyboardView.setVisibility(View.VISIBLE);
    }

    public final void handleItemClick(final OnItemClickListener listener, final AdapterView<?> parent, final View view, final int position, final long id) {
        TGLog.d("position = " + position);
        String val = keyItems.get(position).get("name");
        TGLog.d("val = " + val);
        // Example with inputText "123": position 10 appends "0", giving "1230". Position 11 drops
        // the last char, giving "12". Position 9 matches neither branch and changes nothing.
        if (position < 11 && position != 9) {    //点击数字键
            if (inputText.length() < 8) {
                inputText += val;
            }
        } else {
            if (position == 11 && inputText.length() > 0) {//点击退格键
                inputText = inputText.substring(0, inputText.length() - 1);
            }
        }
        // The listener gets the whole buffer after every tap, even when the buffer did not change.
        if (listener != null) {
            listener.onClickResult(keyboardType, inputText);
        }
    }

    public final void initKeyItems() {
        // The null guard makes repeated calls reuse the first list, so the adapter and
        // handleItemClick always index the same twelve maps.
        if (keyItems == null) {
            keyItems = new ArrayList<>();
            int i;
            // i runs from 1 to 12, so each map lands at list index i - 1.
            for (i = 1; i < 13; i++) {
                Map<String, String> map = new HashMap<>();
                if (i < 10) {
                    map.put("name", String.valueOf(i));
                } else {
                    if (i == 10) {
                        map.put("name", "");
                    } else if (i == 11) {
                        map.put("name", String.valueOf(0));
                    } else if (i == 12) {
                        map.put("name", "");
                    }
                }
                keyItems.add(map);
            }
        }
    }

    /**
     * 设置需要输出的edit
     */
    public void setCurEditText(String str) {
        // No length check here. A seed of 8 or more characters blocks new digits until backspace
        // brings it below 8.
        inputText = str;
    }

    public interface OnItemClickListener {
        void onClickResult(int type, String val);
    }

}
