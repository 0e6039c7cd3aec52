/*
 * Four-box IPv4 entry widget. Each box's text watcher runs the typed text through a shared
 * IPTextHelper, stores the cleaned segment in ipPart1 to ipPart4, and then writes that segment
 * back into the box without triggering itself again. A segment that reaches three characters, or
 * contains a dot along with other characters, moves focus to the next box, and a delete key in an
 * empty box moves focus back. Both jumps and the change callback happen only after
 * setFocusValid(true). getIpText joins the four parts only when all are non-empty, and setIpText
 * fills the boxes from a dotted string, which runs the same watchers.
 */
package com.zaldefen.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.TGLog;

/**
 * 用来存放IPEditText，附带监听事件
 */

public class IPEditText extends LinearLayout {

    public final EditText firstText;
    public final EditText secondText;
    public final EditText thirdText;
    public final EditText fourthText;

    public String ipPart1 = "";
    public String ipPart2 = "";
    public String ipPart3 = "";
    public String ipPart4 = "";

    /**
     * One helper is shared by all four watchers. Each watcher reads getTempIp right after its own
     * isFocusInNextBtn call, so the two calls must stay back to back.
     */
    public final IPTextHelper ipHelper = new IPTextHelper();
    /**
     * Starts false, so until setFocusValid(true) the boxes neither jump focus nor notify the
     * watcher. Parts are still cleaned and stored in the meantime.
     */
    public boolean focusValid = false;
    public IpEditTextWatcher watcher;

    public interface IpEditTextWatcher {
        /**
         * ip变化时的回调
         */
        void change();
    }

    public IPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.ip_text_layout, this);
        firstText = view.findViewById(R.id.Fist_Text);
        secondText = view.findViewById(R.id.Second_Text);
        thirdText = view.findViewById(R.id.Third_Text);
        fourthText = view.findViewById(R.id.Four_Text);

        setIPEditTextListener();
    }

    /**
     * 获取用户输入的IP
     *
     * @return 用户的IP
     */
    public String getIpText() {
        // Returns null, not a partial string, if any part is empty; for example 192, 168, 1 and an
        // empty fourth box give null.
        if (!TextUtils.isEmpty(ipPart1) && !TextUtils.isEmpty(ipPart2) && !TextUtils.isEmpty(ipPart3) && !TextUtils.isEmpty(ipPart4)) {
            return ipPart1 + "." + ipPart2 + "." + ipPart3 + "." + ipPart4;
        } else {
            return null;
        }
    }

    /**
     * 设置IPEditText的状态监听器
     */
    public void setIPEditTextListener() {
        firstText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Rewrites the box with the part cleaned in onTextChanged. For example, typing
                // "300" stores and shows "255", and typing "12." shows "12".
                setTextWithoutWatcher(firstText, ipPart1, this);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean focus = ipHelper.isFocusInNextBtn(s);
                ipPart1 = ipHelper.getTempIp();
                // Focus moves only when the helper reports a complete segment and focus handling
                // is enabled.
                if (focus && focusValid) {
                    secondText.setFocusable(true);
                    secondText.requestFocus();
                }
                notifyWatcher();
            }
        });

        secondText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean focus = ipHelper.isFocusInNextBtn(s);
                ipPart2 = ipHelper.getTempIp();
                if (focus && focusValid) {
                    thirdText.setFocusable(true);
                    thirdText.requestFocus();
                }
                notifyWatcher();
            }

            @Override
            public void afterTextChanged(Editable s) {
                setTextWithoutWatcher(secondText, ipPart2, this);
            }
        });
        // The first box gets no delete handler because it has no box before it.
        bindDeleteKeyListener(secondText, firstText);

        thirdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean focus = ipHelper.isFocusInNextBtn(s);
                ipPart3 = ipHelper.getTempIp();
                if (focus && focusValid) {
                    fourthText.setFocusable(true);
                    fourthText.requestFocus();
                }
                notifyWatcher();
            }

            @Override
            public void afterTextChanged(Editable s) {
                setTextWithoutWatcher(thirdText, ipPart3, this);
            }
        });
        bindDeleteKeyListener(thirdText, secondText);

        fourthText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The return value is ignored because no box follows the fourth. The call is still
                // needed, since it sets the value getTempIp returns.
                ipHelper.isFocusInNextBtn(s);
                ipPart4 = ipHelper.getTempIp();
                notifyWatcher();
            }

            @Override
            public void afterTextChanged(Editable s) {
                setTextWithoutWatcher(fourthText, ipPart4, this);
            }
        });
        bindDeleteKeyListener(fourthText, thirdText);
    }

    /**
     * 为输入框设置回删监听，内容为空时焦点回到上一个输入框
     * @param currentText 当前输入框
     * @param previousText 上一个输入框
     */
    public final void bindDeleteKeyListener(EditText currentText, EditText previousText) {
        currentText.setOnKeyListener((view, keyCode, event) -> handleDeleteKey(currentText, previousText, view, keyCode, event));
    }

    /**
     * 监听IP输入框回删操作
     * @param currentText 当前输入框
     * @param previousText 上一个输入框
     * @param v 接收按键事件的视图
     * @param keyCode 事件码
     * @param event 事件KeyEvent
     * @return 回调的事件是否被消耗
     */
    public final boolean handleDeleteKey(EditText currentText, EditText previousText, View v, int keyCode, KeyEvent event) {
        // Always returns false, so the delete key still reaches the EditText and normal deletion
        // runs alongside the focus change. Only an already empty box sends focus back.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            String content = currentText.getText().toString();
            TGLog.d("content = " + content);
            if (StringUtils.isEmpty(content) && focusValid) {
                previousText.setFocusable(true);
                previousText.requestFocus();
            }
        }
        return false;
    }

    public void setIpText(String ipText) {
        if (TextUtils.isEmpty(ipText) || ipText == null)
            return;
        ipText = ipText.trim().replace(" ", "");
        String[] ipArr = ipText.split("\\.");
        if (ipArr.length == 4) {
            firstText.setText(IPTextHelper.getValidIP(ipArr[0]));
            secondText.setText(IPTextHelper.getValidIP(ipArr[1]));
            thirdText.setText(IPTextHelper.getValidIP(ipArr[2]));
            fourthText.setText(IPTextHelper.getValidIP(ipArr[3]));
        }
    }

    /**
     * 监听值改变时的触发
     */
    public final void notifyWatcher() {
        // Without a watcher nothing happens. With focusValid false, changes such as those made by
        // setIpText before enabling are silent.
        if (focusValid && watcher != null) {
            watcher.change();
        }
    }

    public void setFocusValid(boolean focusValid) {
        this.focusValid = focusValid;
    }

    public void setIpEditTextWatcher(IpEditTextWatcher ipEditTextWatcher) {
        watcher = ipEditTextWatcher;
    }

    /**
     * 确保在IPtext的光标事件下输入正确的数值
     * @param et      需要设置内容的输入框
     * @param content 要写入输入框的值
     * @param textWatcher  输入框初始化时存在的状态监听器
     */
    public final void setTextWithoutWatcher(@NonNull EditText et, String content, TextWatcher textWatcher) {
        //清除对应的监听事件
        et.removeTextChangedListener(textWatcher);
        // With the watcher detached, this setText does not re-enter onTextChanged, which would
        // otherwise keep rewriting the box. content must be non-null because its length places the
        // cursor at the end.
        et.setText(content);
        et.setSelection(content.length());
        //添加对应的监听事件
        et.addTextChangedListener(textWatcher);
    }

}
