/*
 * Shows pan-tilt direction arrows over a camera player from an int code: 1 up, 2 down, 3 left, 6
 * right. Every constructor inflates the layout through initView, which fills the five image
 * fields. direction draws the code either as one of four fixed arrow views or as a single image
 * view whose picture is swapped. hide clears all five views. onConfigurationChanged moves the up
 * and down arrows closer to or farther from the edges for the new orientation.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tg.app.R;

public class CameraPlayerPtzView extends LinearLayout {

    /**
     * Single shared arrow whose image direction swaps when isRepeateNets is false.
     */
    public ImageView directionImageView;
    public ImageView directionUpView;
    public ImageView directionDownView;
    public ImageView directionLeftView;
    public ImageView directionRightView;


    public CameraPlayerPtzView(Context context) {
        super(context);
        initView(context);
    }

    public CameraPlayerPtzView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraPlayerPtzView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



   /**
    * With isRepeateNets true, all five views are hidden first, so only the matching fixed arrow
    * shows; an unknown code such as 4 leaves every arrow hidden. With it false, the shared image
    * gets the matching picture and is made visible. An unknown code keeps whatever picture it had.
    * The four fixed arrows keep their current visibility in this branch.
    */
   public void direction(int direction,boolean isRepeateNets){
       if (isRepeateNets){
           directionImageView.setVisibility(GONE);
           directionLeftView.setVisibility(GONE);
           directionRightView.setVisibility(GONE);
           directionUpView.setVisibility(GONE);
           directionDownView.setVisibility(GONE);
           if (direction==3){
               directionLeftView.setVisibility(VISIBLE);
           }else if (direction==6){
               directionRightView.setVisibility(VISIBLE);
           }else if (direction==2){
               directionDownView.setVisibility(VISIBLE);
           }else if (direction==1){
               directionUpView.setVisibility(VISIBLE);
           }
       }else {
           if (direction==3){
               directionImageView.setImageResource(R.mipmap.camera_player_ptz_direction_left);
           }else if (direction==6){
               directionImageView.setImageResource(R.mipmap.camera_player_ptz_direction_right);
           }else if (direction==2){
               directionImageView.setImageResource(R.mipmap.camera_player_ptz_direction_down);
           }else if (direction==1){
               directionImageView.setImageResource(R.mipmap.camera_player_ptz_direction_up);
           }
           directionImageView.setVisibility(VISIBLE);
       }

   }

   /**
    * Hides both display modes, so it clears whatever either branch of direction showed.
    */
   public void hide(){
       directionImageView.setVisibility(GONE);
       directionDownView.setVisibility(GONE);
       directionUpView.setVisibility(GONE);
       directionLeftView.setVisibility(GONE);
       directionRightView.setVisibility(GONE);
   }

   /**
    * Inflates the layout into this view and looks up the five arrows by id.
    */
   public final void initView(Context context){
       View view = LayoutInflater.from(context).inflate(R.layout.layout_camera_player_ptz, this);
       directionImageView = view.findViewById(R.id.camera_player_ptz_direction);
       directionDownView = view.findViewById(R.id.camera_player_ptz_direction_down);
       directionUpView = view.findViewById(R.id.camera_player_ptz_direction_up);
       directionLeftView = view.findViewById(R.id.camera_player_ptz_direction_left);
       directionRightView = view.findViewById(R.id.camera_player_ptz_direction_right);
   }


    /**
     * The casts require the up and down arrows to be direct children of a ConstraintLayout in the
     * inflated layout; otherwise they throw ClassCastException.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait takes one margin dimen, and every other orientation takes the landscape dimen.
        // getDimension returns pixels as a float that the int cast truncates, so 12.7 becomes 12.
        // setLayoutParams is needed after editing the margin so the view is laid out again.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            float marginSize = getResources().getDimension(com.appbase.custom.R.dimen.camera_player_ptz_direction_margin);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) directionUpView.getLayoutParams();
            layoutParams.topMargin = (int) marginSize;
            directionUpView.setLayoutParams(layoutParams);


            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) directionDownView.getLayoutParams();
            layoutParams1.bottomMargin = (int) marginSize;
            directionDownView.setLayoutParams(layoutParams1);
        }else {
            float marginSize = getResources().getDimension(com.appbase.custom.R.dimen.camera_player_ptz_direction_margin_land);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) directionUpView.getLayoutParams();
            layoutParams.topMargin = (int) marginSize;
            directionUpView.setLayoutParams(layoutParams);


            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) directionDownView.getLayoutParams();
            layoutParams1.bottomMargin = (int) marginSize;
            directionDownView.setLayoutParams(layoutParams1);
        }
    }
}
