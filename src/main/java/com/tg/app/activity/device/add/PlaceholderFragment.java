/*
 * Shows one picture per page, picked by a section number. newInstance stores the index in the
 * arguments. onCreate puts it into a PageViewModel scoped to this fragment. The view then observes
 * the model's text to choose the image.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.tg.app.R;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment {

    public static final String SECTION_1 = "1";
    public static final String SECTION_2 = "2";
    public static final String ARG_SECTION_NUMBER = "section_number";

    public PageViewModel pageViewModel;

    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider(this) gives each fragment instance its own model, so pages don't share
        // an index.
        pageViewModel = new ViewModelProvider(this).get(PageViewModel.class);
        // Used when no arguments exist. If arguments exist without the key, getInt gives 0, which
        // matches neither section.
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
        pageViewModel.setIndex(index);
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        final ImageView sectionLabel = root.findViewById(R.id.section_label);
        // Bound to the view lifecycle, so the observer goes away with the view. Any other index,
        // such as "3", leaves the image as the layout set it.
        pageViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                TGLog.d("s === "+s);
                if (SECTION_1.equals(s)) {
                    sectionLabel.setImageDrawable(ResourcesUtil.getDrawable(R.mipmap.image_device_2));
                } else if (SECTION_2.equals(s)) {
                    sectionLabel.setImageDrawable(ResourcesUtil.getDrawable(R.mipmap.image_device1));
                }
            }
        });
        return root;
    }
}
