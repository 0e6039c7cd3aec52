package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class FragmentCourtyardLightScheduleAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView tvFromTime;

  @NonNull
  public final TextView tvToTime;

  @NonNull
  public final TextView tvNextDay;

  @NonNull
  public final LinearLayout layoutRepeatSetting;

  @NonNull
  public final TextView tvRepeatContent;

  @NonNull
  public final ImageView btnRepeatSetting;

  @NonNull
  public final TextView btnSelect;

  private FragmentCourtyardLightScheduleAddBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull TextView tvFromTime, @NonNull TextView tvToTime, @NonNull TextView tvNextDay, @NonNull LinearLayout layoutRepeatSetting, @NonNull TextView tvRepeatContent, @NonNull ImageView btnRepeatSetting, @NonNull TextView btnSelect) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvFromTime = tvFromTime;
    this.tvToTime = tvToTime;
    this.tvNextDay = tvNextDay;
    this.layoutRepeatSetting = layoutRepeatSetting;
    this.tvRepeatContent = tvRepeatContent;
    this.btnRepeatSetting = btnRepeatSetting;
    this.btnSelect = btnSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCourtyardLightScheduleAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCourtyardLightScheduleAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_courtyard_light_schedule_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCourtyardLightScheduleAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvFromTime;
      TextView tvFromTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFromTime == null) {
        break missingId;
      }

      id = R.id.tvToTime;
      TextView tvToTime = ViewBindings.findChildViewById(rootView, id);
      if (tvToTime == null) {
        break missingId;
      }

      id = R.id.tvNextDay;
      TextView tvNextDay = ViewBindings.findChildViewById(rootView, id);
      if (tvNextDay == null) {
        break missingId;
      }

      id = R.id.layoutRepeatSetting;
      LinearLayout layoutRepeatSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutRepeatSetting == null) {
        break missingId;
      }

      id = R.id.tvRepeatContent;
      TextView tvRepeatContent = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatContent == null) {
        break missingId;
      }

      id = R.id.btnRepeatSetting;
      ImageView btnRepeatSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnRepeatSetting == null) {
        break missingId;
      }

      id = R.id.btnSelect;
      TextView btnSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnSelect == null) {
        break missingId;
      }

      return new FragmentCourtyardLightScheduleAddBinding((LinearLayout) rootView, btnBack, tvFromTime, tvToTime, tvNextDay, layoutRepeatSetting, tvRepeatContent, btnRepeatSetting, btnSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
