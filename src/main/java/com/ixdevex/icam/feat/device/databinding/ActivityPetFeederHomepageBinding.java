/*
 * Holds typed references to the views of the activity_pet_feeder_homepage layout, so callers reach
 * each view through a field instead of looking it up by ID. Both inflate methods create the layout
 * and pass its root to bind, and bind can also be called directly on a root that came from this
 * layout. bind looks up every required ID beneath the root in a fixed order and hands the results
 * to the constructor, which only stores them. The included all-message section is exposed as its
 * own LayoutAllMessageBinding rather than as a view. If any ID is absent, no instance is built and
 * bind throws.
 */
package com.ixdevex.icam.feat.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixdevex.icam.feat.device.R;
import com.module.commonui.databinding.LayoutAllMessageBinding;

/**
 * All fields are final and set once, so an instance stays tied to the one view tree it was built
 * from; a fresh inflation needs a fresh binding.
 */
public final class ActivityPetFeederHomepageBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot; bind casts its argument to
   * ConstraintLayout, so the layout's root element must be of that type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final AppCompatImageView appCompatImageView3;

  @NonNull
  public final AppCompatImageView appCompatImageView4;

  @NonNull
  public final AppCompatTextView appCompatTextView;

  @NonNull
  public final LinearLayoutCompat bottom;

  @NonNull
  public final AppCompatTextView deviceName;

  @NonNull
  public final AppCompatImageView deviceSetting;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final AppCompatImageView goBack;

  @NonNull
  public final ConstraintLayout header;

  /**
   * Unlike the other fields this is a binding, not a view: the included sub-layout's views are
   * reached through its fields, and its root through its getRoot.
   */
  @NonNull
  public final LayoutAllMessageBinding includeLayoutAllMessage;

  @NonNull
  public final AppCompatImageView ivCover;

  @NonNull
  public final CardView layoutCover;

  @NonNull
  public final ConstraintLayout layoutFeed;

  @NonNull
  public final LinearLayoutCompat layoutFeedNow;

  @NonNull
  public final LinearLayoutCompat layoutFeedPlan;

  @NonNull
  public final ConstraintLayout layoutHighlight;

  @NonNull
  public final CardView layoutHighlightDefault;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final CardView nextFeedItem;

  @NonNull
  public final CardView outFoodItem;

  @NonNull
  public final RecyclerView rvFeedTag;

  @NonNull
  public final RecyclerView rvHighlight;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RecyclerView serviceList;

  @NonNull
  public final AppCompatImageView sharedDevice;

  @NonNull
  public final AppCompatTextView tvHighlightDefaultContent;

  @NonNull
  public final AppCompatTextView tvHighlightMore;

  @NonNull
  public final AppCompatTextView tvNextFeed;

  @NonNull
  public final AppCompatTextView tvNextFeedTime;

  @NonNull
  public final AppCompatTextView tvTodayFeedTitle;

  @NonNull
  public final AppCompatTextView tvTotalFeedAmount;

  /**
   * Only assigns the arguments and checks none of them; bind is the path that ensures each one was
   * found, so code calling this directly must pass non-null views itself.
   */
  public ActivityPetFeederHomepageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatImageView appCompatImageView3,
      @NonNull AppCompatImageView appCompatImageView4, @NonNull AppCompatTextView appCompatTextView,
      @NonNull LinearLayoutCompat bottom, @NonNull AppCompatTextView deviceName,
      @NonNull AppCompatImageView deviceSetting, @NonNull LinearLayout emptyView,
      @NonNull AppCompatImageView goBack, @NonNull ConstraintLayout header,
      @NonNull LayoutAllMessageBinding includeLayoutAllMessage, @NonNull AppCompatImageView ivCover,
      @NonNull CardView layoutCover, @NonNull ConstraintLayout layoutFeed,
      @NonNull LinearLayoutCompat layoutFeedNow, @NonNull LinearLayoutCompat layoutFeedPlan,
      @NonNull ConstraintLayout layoutHighlight, @NonNull CardView layoutHighlightDefault,
      @NonNull RecyclerView messageList, @NonNull CardView nextFeedItem,
      @NonNull CardView outFoodItem, @NonNull RecyclerView rvFeedTag,
      @NonNull RecyclerView rvHighlight, @NonNull NestedScrollView scrollView,
      @NonNull RecyclerView serviceList, @NonNull AppCompatImageView sharedDevice,
      @NonNull AppCompatTextView tvHighlightDefaultContent,
      @NonNull AppCompatTextView tvHighlightMore, @NonNull AppCompatTextView tvNextFeed,
      @NonNull AppCompatTextView tvNextFeedTime, @NonNull AppCompatTextView tvTodayFeedTitle,
      @NonNull AppCompatTextView tvTotalFeedAmount) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.appCompatImageView3 = appCompatImageView3;
    this.appCompatImageView4 = appCompatImageView4;
    this.appCompatTextView = appCompatTextView;
    this.bottom = bottom;
    this.deviceName = deviceName;
    this.deviceSetting = deviceSetting;
    this.emptyView = emptyView;
    this.goBack = goBack;
    this.header = header;
    this.includeLayoutAllMessage = includeLayoutAllMessage;
    this.ivCover = ivCover;
    this.layoutCover = layoutCover;
    this.layoutFeed = layoutFeed;
    this.layoutFeedNow = layoutFeedNow;
    this.layoutFeedPlan = layoutFeedPlan;
    this.layoutHighlight = layoutHighlight;
    this.layoutHighlightDefault = layoutHighlightDefault;
    this.messageList = messageList;
    this.nextFeedItem = nextFeedItem;
    this.outFoodItem = outFoodItem;
    this.rvFeedTag = rvFeedTag;
    this.rvHighlight = rvHighlight;
    this.scrollView = scrollView;
    this.serviceList = serviceList;
    this.sharedDevice = sharedDevice;
    this.tvHighlightDefaultContent = tvHighlightDefaultContent;
    this.tvHighlightMore = tvHighlightMore;
    this.tvNextFeed = tvNextFeed;
    this.tvNextFeedTime = tvNextFeedTime;
    this.tvTodayFeedTitle = tvTodayFeedTitle;
    this.tvTotalFeedAmount = tvTotalFeedAmount;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers get the root's actual type
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no LayoutParams from a
   * container; the caller attaches getRoot itself, for example with setContentView.
   */
  @NonNull
  public static ActivityPetFeederHomepageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegating with a null parent is valid here because addView is only reached when
    // attachToParent is true.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPetFeederHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root; attaching is
    // left false because inflate would then return the parent rather than the layout root that
    // bind needs.
    View root = inflater.inflate(R.layout.activity_pet_feeder_homepage, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes a root that came from this layout, such as the view from inflate, and returns a binding
   * whose fields are all non-null, or throws; it never returns null.
   */
  @NonNull
  public static ActivityPetFeederHomepageBinding bind(@NonNull View rootView) {
    // Set to each ID just before its lookup, so after a break it still holds the ID that was not
    // found; every break follows an assignment, so it is initialized on the error path.
    int id;
    // Any break leaves this block past the return and goes to the error path, so no binding is
    // ever built from a partial set of views.
    missingId: {
      // Lookups run in field order and stop at the first miss: if both appCompatImageView and
      // deviceName were absent, only appCompatImageView would be reported.
      id = R.id.appCompatImageView;
      // findChildViewById searches the views beneath rootView; a null result means the layout has
      // no view with this ID there.
      AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = R.id.appCompatImageView3;
      AppCompatImageView appCompatImageView3 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView3 == null) {
        break missingId;
      }

      id = R.id.appCompatImageView4;
      AppCompatImageView appCompatImageView4 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView4 == null) {
        break missingId;
      }

      id = R.id.appCompatTextView;
      AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView == null) {
        break missingId;
      }

      id = R.id.bottom;
      LinearLayoutCompat bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.deviceName;
      AppCompatTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceSetting;
      AppCompatImageView deviceSetting = ViewBindings.findChildViewById(rootView, id);
      if (deviceSetting == null) {
        break missingId;
      }

      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.goBack;
      AppCompatImageView goBack = ViewBindings.findChildViewById(rootView, id);
      if (goBack == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.includeLayoutAllMessage;
      // Looked up as a plain View since only the include's root is needed here; its inner views
      // are reached through the binding built on the next line.
      View includeLayoutAllMessage = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutAllMessage == null) {
        break missingId;
      }
      // Wraps the include's root in its own binding, which the constructor stores in place of a
      // view.
      LayoutAllMessageBinding binding_includeLayoutAllMessage = LayoutAllMessageBinding.bind(includeLayoutAllMessage);

      id = R.id.ivCover;
      AppCompatImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.layoutCover;
      CardView layoutCover = ViewBindings.findChildViewById(rootView, id);
      if (layoutCover == null) {
        break missingId;
      }

      id = R.id.layoutFeed;
      ConstraintLayout layoutFeed = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeed == null) {
        break missingId;
      }

      id = R.id.layoutFeedNow;
      LinearLayoutCompat layoutFeedNow = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedNow == null) {
        break missingId;
      }

      id = R.id.layoutFeedPlan;
      LinearLayoutCompat layoutFeedPlan = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeedPlan == null) {
        break missingId;
      }

      id = R.id.layoutHighlight;
      ConstraintLayout layoutHighlight = ViewBindings.findChildViewById(rootView, id);
      if (layoutHighlight == null) {
        break missingId;
      }

      id = R.id.layoutHighlightDefault;
      CardView layoutHighlightDefault = ViewBindings.findChildViewById(rootView, id);
      if (layoutHighlightDefault == null) {
        break missingId;
      }

      id = R.id.messageList;
      RecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.nextFeedItem;
      CardView nextFeedItem = ViewBindings.findChildViewById(rootView, id);
      if (nextFeedItem == null) {
        break missingId;
      }

      id = R.id.outFoodItem;
      CardView outFoodItem = ViewBindings.findChildViewById(rootView, id);
      if (outFoodItem == null) {
        break missingId;
      }

      id = R.id.rvFeedTag;
      RecyclerView rvFeedTag = ViewBindings.findChildViewById(rootView, id);
      if (rvFeedTag == null) {
        break missingId;
      }

      id = R.id.rvHighlight;
      RecyclerView rvHighlight = ViewBindings.findChildViewById(rootView, id);
      if (rvHighlight == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.serviceList;
      RecyclerView serviceList = ViewBindings.findChildViewById(rootView, id);
      if (serviceList == null) {
        break missingId;
      }

      id = R.id.sharedDevice;
      AppCompatImageView sharedDevice = ViewBindings.findChildViewById(rootView, id);
      if (sharedDevice == null) {
        break missingId;
      }

      id = R.id.tvHighlightDefaultContent;
      AppCompatTextView tvHighlightDefaultContent = ViewBindings.findChildViewById(rootView, id);
      if (tvHighlightDefaultContent == null) {
        break missingId;
      }

      id = R.id.tvHighlightMore;
      AppCompatTextView tvHighlightMore = ViewBindings.findChildViewById(rootView, id);
      if (tvHighlightMore == null) {
        break missingId;
      }

      id = R.id.tvNextFeed;
      AppCompatTextView tvNextFeed = ViewBindings.findChildViewById(rootView, id);
      if (tvNextFeed == null) {
        break missingId;
      }

      id = R.id.tvNextFeedTime;
      AppCompatTextView tvNextFeedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNextFeedTime == null) {
        break missingId;
      }

      id = R.id.tvTodayFeedTitle;
      AppCompatTextView tvTodayFeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayFeedTitle == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every local above is non-null.
      id = R.id.tvTotalFeedAmount;
      AppCompatTextView tvTotalFeedAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalFeedAmount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when all
      // IDs were found beneath it.
      return new ActivityPetFeederHomepageBinding((ConstraintLayout) rootView, appCompatImageView,
          appCompatImageView3, appCompatImageView4, appCompatTextView, bottom, deviceName,
          deviceSetting, emptyView, goBack, header, binding_includeLayoutAllMessage, ivCover,
          layoutCover, layoutFeed, layoutFeedNow, layoutFeedPlan, layoutHighlight,
          layoutHighlightDefault, messageList, nextFeedItem, outFoodItem, rvFeedTag, rvHighlight,
          scrollView, serviceList, sharedDevice, tvHighlightDefaultContent, tvHighlightMore,
          tvNextFeed, tvNextFeedTime, tvTodayFeedTitle, tvTotalFeedAmount);
    }
    // Turns the numeric ID into its resource name, so a missing deviceName yields a message ending
    // in <package>:id/deviceName instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here keeps the @NonNull contract of bind and of both inflate methods, which return
    // its result unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
