package com.tg.app.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tg.app.R;

/**
 * A dialog over the dimmed screen with an edit field, a line of text and a button
 * (scan_qrcode_uuid_pop); the listener fills it in once it is made.
 */
public class BlurDialogFragment extends DialogFragment {

    public interface BlurDialogListener {
        void onViewCreated(View view);
    }

    private BlurDialogListener listener;

    public static BlurDialogFragment newInstance() {
        return new BlurDialogFragment();
    }

    public void setBlurDialogListener(BlurDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_qrcode_uuid_pop, container, false);
        if (listener != null) {
            listener.onViewCreated(view);
        }
        return view;
    }
}
