/*
 * Binds the views of the activity_brirolin_device_list layout to typed fields so callers reach
 * them without repeated lookups. Callers either inflate the layout through an inflate overload,
 * and both overloads end in bind, or they pass an already inflated root straight to bind. bind
 * searches beneath the root for twenty-eight ids in a fixed order. It binds the included tab
 * layout through that layout's own binding class and reuses the root itself as the drawer layout.
 * The first lookup that fails stops the search and becomes an exception naming that id, so bind
 * never returns a partly filled binding.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dotview.DotTextView;
import com.zaldefen.bannerview.BannerViewPager;
import com.zaldefen.view.FloatLayout;
import com.zaldefen.view.TGSwipeRefreshLayout;
import com.ixdevex.icam.feat.advert_topon.view.NoAdTextView;
import com.ns.yc.yccardviewlib.shadow.ShadowLayout;
import com.tg.app.R;
import com.tg.app.widget.LastHorizontalServiceStatusList;
import com.widget.MarqueeAlertView;

/**
 * Holds typed references to the views of activity_brirolin_device_list, all looked up once in bind().
 * Every field is non-null after bind() succeeds, because bind() throws instead of building the
 * object when any required view is absent.
 */
public final class ActivityBrirolinDeviceListBinding implements ViewBinding {
  /**
   * The inflated root; when the binding comes from bind, this and drawerLayout refer to the same
   * object.
   */
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final FrameLayout adviewContainer;

  @NonNull
  public final MarqueeAlertView alertView;

  @NonNull
  public final BannerViewPager bannerView;

  @NonNull
  public final ViewPager2 bannerViewpager;

  @NonNull
  public final CardView bluetoothAddHintBar;

  @NonNull
  public final FrameLayout bottomExtraContainer;

  @NonNull
  public final ImageButton btnDeviceListMore;

  @NonNull
  public final ImageButton btnBrirolinDeviceListMessage;

  @NonNull
  public final DotTextView dotView;

  @NonNull
  public final ImageButton drawMenu;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FloatLayout floatLayout;

  @NonNull
  public final ImageView hibirdLogo;

  /**
   * Holds the nested binding built from the included layout's root, not the included root view
   * itself.
   */
  @NonNull
  public final LayoutDeviceListWithTabsBinding includeLayoutWithTabs;

  @NonNull
  public final LinearLayout llCameraPermission;

  @NonNull
  public final RelativeLayout llMessageLayout;

  @NonNull
  public final LinearLayout llShadowLayout;

  @NonNull
  public final RelativeLayout llSplash;

  @NonNull
  public final FrameLayout navView;

  @NonNull
  public final NoAdTextView noAdText;

  @NonNull
  public final RecyclerView recycle;

  @NonNull
  public final RelativeLayout rlAdviewContainer;

  @NonNull
  public final RelativeLayout rlDevicelist;

  @NonNull
  public final RelativeLayout rlDevicelistToolbar;

  @NonNull
  public final FrameLayout splashAdContainer;

  @NonNull
  public final FrameLayout splashAdLogo;

  @NonNull
  public final TGSwipeRefreshLayout swipe;

  @NonNull
  public final ShadowLayout topBarRightShadowLayout;

  @NonNull
  public final LastHorizontalServiceStatusList topDeviceStatusList;

  /**
   * Stores each argument as given, with no lookup or check; bind is the path that confirms every
   * view exists before calling this.
   */
  public ActivityBrirolinDeviceListBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout adviewContainer, @NonNull MarqueeAlertView alertView,
      @NonNull BannerViewPager bannerView, @NonNull ViewPager2 bannerViewpager,
      @NonNull CardView bluetoothAddHintBar, @NonNull FrameLayout bottomExtraContainer,
      @NonNull ImageButton btnDeviceListMore, @NonNull ImageButton btnBrirolinDeviceListMessage,
      @NonNull DotTextView dotView, @NonNull ImageButton drawMenu,
      @NonNull DrawerLayout drawerLayout, @NonNull FloatLayout floatLayout,
      @NonNull ImageView hibirdLogo, @NonNull LayoutDeviceListWithTabsBinding includeLayoutWithTabs,
      @NonNull LinearLayout llCameraPermission, @NonNull RelativeLayout llMessageLayout,
      @NonNull LinearLayout llShadowLayout, @NonNull RelativeLayout llSplash,
      @NonNull FrameLayout navView, @NonNull NoAdTextView noAdText,
      @NonNull RecyclerView recycle, @NonNull RelativeLayout rlAdviewContainer,
      @NonNull RelativeLayout rlDevicelist, @NonNull RelativeLayout rlDevicelistToolbar,
      @NonNull FrameLayout splashAdContainer, @NonNull FrameLayout splashAdLogo,
      @NonNull TGSwipeRefreshLayout swipe, @NonNull ShadowLayout topBarRightShadowLayout,
      @NonNull LastHorizontalServiceStatusList topDeviceStatusList) {
    this.rootView = rootView;
    this.adviewContainer = adviewContainer;
    this.alertView = alertView;
    this.bannerView = bannerView;
    this.bannerViewpager = bannerViewpager;
    this.bluetoothAddHintBar = bluetoothAddHintBar;
    this.bottomExtraContainer = bottomExtraContainer;
    this.btnDeviceListMore = btnDeviceListMore;
    this.btnBrirolinDeviceListMessage = btnBrirolinDeviceListMessage;
    this.dotView = dotView;
    this.drawMenu = drawMenu;
    this.drawerLayout = drawerLayout;
    this.floatLayout = floatLayout;
    this.hibirdLogo = hibirdLogo;
    this.includeLayoutWithTabs = includeLayoutWithTabs;
    this.llCameraPermission = llCameraPermission;
    this.llMessageLayout = llMessageLayout;
    this.llShadowLayout = llShadowLayout;
    this.llSplash = llSplash;
    this.navView = navView;
    this.noAdText = noAdText;
    this.recycle = recycle;
    this.rlAdviewContainer = rlAdviewContainer;
    this.rlDevicelist = rlDevicelist;
    this.rlDevicelistToolbar = rlDevicelistToolbar;
    this.splashAdContainer = splashAdContainer;
    this.splashAdLogo = splashAdLogo;
    this.swipe = swipe;
    this.topBarRightShadowLayout = topBarRightShadowLayout;
    this.topDeviceStatusList = topDeviceStatusList;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Returns the DrawerLayout type rather than plain View, so callers can use drawer methods on
    // the root without a cast.
    return rootView;
  }

  @NonNull
  public static ActivityBrirolinDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, for callers that place the root themselves,
    // such as by passing getRoot() to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrirolinDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, so inflate returns the layout's own root rather than the
    // parent; a non-null parent still supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.activity_brirolin_device_list, parent, false);
    // Attachment is done by hand after inflation; attachToParent true with a null parent throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run against the freshly inflated tree, so a missing view surfaces here before the
    // caller receives any binding.
    return bind(root);
  }

  @NonNull
  public static ActivityBrirolinDeviceListBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; after a break out of the block it still names the
    // view that was not found.
    int id;
    // Each lookup is followed by a break on null, which skips the constructor call and lands at
    // the exception below. Views are checked in this order and only the first missing one is
    // reported. For example, if adview_container is found but alert_view is not, id equals
    // R.id.alert_view when the block is left.
    missingId: {
      id = R.id.adview_container;
      // findChildViewById searches the views beneath rootView and returns null when none carries
      // the id. It is generic over the view type, so the result needs no cast here, but a view of
      // another type fails at this assignment with ClassCastException.
      FrameLayout adviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adviewContainer == null) {
        break missingId;
      }

      id = R.id.alert_view;
      MarqueeAlertView alertView = ViewBindings.findChildViewById(rootView, id);
      if (alertView == null) {
        break missingId;
      }

      id = R.id.banner_view;
      BannerViewPager bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.banner_viewpager;
      ViewPager2 bannerViewpager = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewpager == null) {
        break missingId;
      }

      id = R.id.bluetoothAddHintBar;
      CardView bluetoothAddHintBar = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothAddHintBar == null) {
        break missingId;
      }

      id = R.id.bottom_extra_container;
      FrameLayout bottomExtraContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomExtraContainer == null) {
        break missingId;
      }

      id = R.id.btn_device_list_more;
      ImageButton btnDeviceListMore = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceListMore == null) {
        break missingId;
      }

      id = R.id.btn_brirolin_device_list_message;
      ImageButton btnBrirolinDeviceListMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnBrirolinDeviceListMessage == null) {
        break missingId;
      }

      id = R.id.dot_view;
      DotTextView dotView = ViewBindings.findChildViewById(rootView, id);
      if (dotView == null) {
        break missingId;
      }

      id = R.id.draw_menu;
      ImageButton drawMenu = ViewBindings.findChildViewById(rootView, id);
      if (drawMenu == null) {
        break missingId;
      }

      // There is no lookup for the drawer: the root itself is cast and used. A root that is not a
      // DrawerLayout therefore throws ClassCastException instead of reaching the missing-id path.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.float_layout;
      FloatLayout floatLayout = ViewBindings.findChildViewById(rootView, id);
      if (floatLayout == null) {
        break missingId;
      }

      id = R.id.hibirdLogo;
      ImageView hibirdLogo = ViewBindings.findChildViewById(rootView, id);
      if (hibirdLogo == null) {
        break missingId;
      }

      id = R.id.include_layout_with_tabs;
      // Fetched as a plain View because the included layout's contents are handled by the nested
      // binding class.
      View includeLayoutWithTabs = ViewBindings.findChildViewById(rootView, id);
      if (includeLayoutWithTabs == null) {
        break missingId;
      }
      // Hands the included root to that class's bind; the returned binding, not the raw view, is
      // passed to the constructor.
      LayoutDeviceListWithTabsBinding binding_includeLayoutWithTabs = LayoutDeviceListWithTabsBinding.bind(includeLayoutWithTabs);

      id = R.id.ll_camera_permission;
      LinearLayout llCameraPermission = ViewBindings.findChildViewById(rootView, id);
      if (llCameraPermission == null) {
        break missingId;
      }

      id = R.id.llMessageLayout;
      RelativeLayout llMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (llMessageLayout == null) {
        break missingId;
      }

      id = R.id.ll_shadow_layout;
      LinearLayout llShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (llShadowLayout == null) {
        break missingId;
      }

      id = R.id.ll_splash;
      RelativeLayout llSplash = ViewBindings.findChildViewById(rootView, id);
      if (llSplash == null) {
        break missingId;
      }

      id = R.id.nav_view;
      FrameLayout navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.noAdText;
      NoAdTextView noAdText = ViewBindings.findChildViewById(rootView, id);
      if (noAdText == null) {
        break missingId;
      }

      id = R.id.recycle;
      RecyclerView recycle = ViewBindings.findChildViewById(rootView, id);
      if (recycle == null) {
        break missingId;
      }

      id = R.id.rl_adview_container;
      RelativeLayout rlAdviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlAdviewContainer == null) {
        break missingId;
      }

      id = R.id.rl_devicelist;
      RelativeLayout rlDevicelist = ViewBindings.findChildViewById(rootView, id);
      if (rlDevicelist == null) {
        break missingId;
      }

      id = R.id.rl_devicelist_toolbar;
      RelativeLayout rlDevicelistToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlDevicelistToolbar == null) {
        break missingId;
      }

      id = R.id.splash_ad_container;
      FrameLayout splashAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (splashAdContainer == null) {
        break missingId;
      }

      id = R.id.splash_ad_logo;
      FrameLayout splashAdLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashAdLogo == null) {
        break missingId;
      }

      id = R.id.swipe;
      TGSwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.top_bar_right_shadow_layout;
      ShadowLayout topBarRightShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBarRightShadowLayout == null) {
        break missingId;
      }

      id = R.id.topDeviceStatusList;
      LastHorizontalServiceStatusList topDeviceStatusList = ViewBindings.findChildViewById(rootView, id);
      if (topDeviceStatusList == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView is cast again for the root field, so
      // rootView and drawerLayout end up as the same object.
      return new ActivityBrirolinDeviceListBinding((DrawerLayout) rootView, adviewContainer, alertView,
          bannerView, bannerViewpager, bluetoothAddHintBar, bottomExtraContainer, btnDeviceListMore,
          btnBrirolinDeviceListMessage, dotView, drawMenu, drawerLayout, floatLayout, hibirdLogo,
          binding_includeLayoutWithTabs, llCameraPermission, llMessageLayout, llShadowLayout,
          llSplash, navView, noAdText, recycle, rlAdviewContainer, rlDevicelist, rlDevicelistToolbar,
          splashAdContainer, splashAdLogo, swipe, topBarRightShadowLayout, topDeviceStatusList);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // shows which layout id is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException from bind, and the caller gets no binding
    // object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
