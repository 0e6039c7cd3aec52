/*
 * Manages one lock-bell password dialog at a time. showPopupWindow builds the dialog over the
 * activity and forwards every edit and each submit to the listener. setPwdResult later reports the
 * outcome into that same dialog. The dialog field is the state the two calls share, and
 * setPwdResult does nothing unless that dialog is still showing.
 */
package com.tg.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.appcommon.android.TGToast;

/**
 * The lock bell's password window: the user types the lock's password, the caller checks it with
 * the lock and hands back the result (0 opened, 99 no answer, anything else a wrong password).
 */
public class PwdDialogFragmentHelper {
    public static final int RESULT_OK = 0;
    public static final int RESULT_TIMEOUT = 99;

    public interface LockBellPwdListener {
        void checkLockBellPassword(String text);

        void setPasswordText(String text);
    }

    private LockBellPwdListener listener;
    private Dialog dialog;

    public void setLockBellPwdListener(LockBellPwdListener listener) {
        this.listener = listener;
    }

    public void showPopupWindow(Activity activity) {
        // Keeps a second dialog from stacking on a visible one; a dismissed dialog is replaced by
        // a fresh one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_lock_bell_pwd, null);
        EditText input = view.findViewById(R.id.lock_bell_pwd_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is read at each edit, so one set after the dialog opened still
                // receives the text.
                if (listener != null) {
                    listener.setPasswordText(s.toString());
                }
            }
        });
        view.findViewById(R.id.lock_bell_pwd_submit).setOnClickListener(v -> {
            ((TextView) view.findViewById(R.id.lock_bell_pwd_result)).setText("");
            if (listener != null && input.length() > 0) {
                listener.checkLockBellPassword(input.getText().toString());
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /** Closes the window when the lock opened; otherwise says why and lets the user try again. */
    public void setPwdResult(Activity activity, int status) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Only status 0 closes the dialog and shows the success toast.
        if (status == RESULT_OK) {
            dialog.dismiss();
            TGToast.showToast(activity, activity.getString(R.string.txt_password_success));
            return;
        }
        TextView result = dialog.findViewById(R.id.lock_bell_pwd_result);
        // Every status other than 0 and 99 counts as a wrong password. Clearing the input below
        // fires afterTextChanged, so the listener receives setPasswordText("").
        result.setText(status == RESULT_TIMEOUT ? R.string.lock_bell_pwd_timeout : R.string.lock_bell_pwd_wrong);
        ((EditText) dialog.findViewById(R.id.lock_bell_pwd_input)).setText("");
    }
}
