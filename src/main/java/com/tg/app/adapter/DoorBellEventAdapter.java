/*
 * Lists timed event messages as cards with an optional snapshot, a tag icon loaded from a URL, a
 * message and a time, and highlights one selected card. Snapshots are loaded through Glide by
 * loadImage. Before display they are turned by the rotation stored for the event's device, and
 * cropped when that turn is a quarter turn. setSelected changes the highlighted card and rebinds
 * every row. A card click is forwarded as its bound position to the optional itemListener.
 */
package com.tg.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.ImageUtils;
import com.tg.data.helper.DeviceTypeStorage;
import com.tg.data.http.entity.LampEventMessageBean;

import java.util.List;

public class DoorBellEventAdapter extends RecyclerView.Adapter<DoorBellEventAdapter.DoorBellEventItemHolder> {
    public Context context;
    public List<LampEventMessageBean> events;

    public int firstIndex = 0;

    //选中的position
    public int selectedPosition = -1;

    /**
     * The context comes from the caller here; onBindViewHolder skips binding while it is null.
     */
    public DoorBellEventAdapter(Context context, List<LampEventMessageBean> events) {
        this.context = context;
        this.events = events;
    }

    /**
     * Forwards the position to the listener when one is set; clicks are ignored otherwise.
     */
    private void onItemClick(int position, View view) {
        if (itemListener != null){
            itemListener.onClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    public void setSelected(int position){
        this.selectedPosition = position;
        // Rebinds every row, so the old and the new selection both redraw their backgrounds.
        notifyDataSetChanged();
    }

    /**
     * Does nothing for a null bean or an empty image path; callers hide the image view themselves
     * in the empty case.
     */
    public final void loadImage(ImageView iv, LampEventMessageBean bean){
        if(bean == null) return;
        if(!StringUtils.isEmpty(bean.getImage_path())) {
            String url = bean.getImage_path();
            // The rotation is stored per device uuid, so every snapshot from one device is turned
            // by the same angle.
            int cameraRotation = DeviceTypeStorage.readDeviceRotation(context,bean.uuid);
            //设置options
            RequestOptions options = new RequestOptions();
            // Caches the decoded resource on disk, skips the fade animation, and shows placeholder
            // and error images from the message module.
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().placeholder(com.tg.message.R.mipmap.message_img_defalut)
                    .error(com.tg.message.R.mipmap.message_list_img_error);
            // thumbnail(0.5f) first shows a half-size version of the same URL, then replaces it
            // with the full image.
            Glide.with(context).load(url).thumbnail(0.5f).apply(options).into(new ImageViewTarget<Drawable>(iv) {
                // A failed load shows the error image (ImageViewTarget's own onLoadFailed).
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    iv.setImageDrawable(resource);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // With no rotation the drawable is shown unchanged.
                    if (cameraRotation==0) {
                        iv.setImageDrawable(resource);
                    }else{
                        //设置旋转角度
                        if (resource instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                            Bitmap rotatedBitmap = ImageUtils.adjustPhotoRotation(bitmap, cameraRotation);
                            // For 90 or 270 degrees the rotated bitmap is also passed through
                            // ImageCropFromRotation with the arguments false, 5 and 3.
                            if(cameraRotation == 90 || cameraRotation == 270 ){
                                rotatedBitmap = ImageUtils.ImageCropFromRotation(rotatedBitmap,false,5,3);
                            }
                            // If rotation or cropping gives null, the unrotated drawable is shown
                            // so the card is not left empty.
                            if(rotatedBitmap != null){
                                iv.setImageBitmap(rotatedBitmap);
                            }else{
                                iv.setImageDrawable(resource);
                            }
                        } else {
                            // Drawables that are not BitmapDrawable cannot be rotated here and are
                            // shown as they are.
                            iv.setImageDrawable(resource);
                        }
                    }
                }
            });
        }
    }



    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final DoorBellEventItemHolder holder, final int position) {
        // The bean is read before the context check, so the position must be valid even when
        // binding is skipped.
        LampEventMessageBean bean = events.get(position);

        if(context == null){
            return;
        }
        // This cast holds because onCreateViewHolder inflates with the RecyclerView as parent,
        // which gives the root RecyclerView.LayoutParams.
        RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams)holder.itemLayout.getLayoutParams();
        // Only the last row gets a 10dp bottom margin; with 5 events, position 4 gets it and
        // positions 0 to 3 get 0. The margin is reset on every bind because holders are recycled.
        itemLayoutParams.bottomMargin = (position == events.size() - 1 ? DimenUtil.dp2px(context, 10) : 0);
        holder.itemLayout.setLayoutParams(itemLayoutParams);

        /**视频图片**/ //判断是否有视频图片
        if (StringUtils.isEmpty(bean.getImage_path())) {
            holder.imageView.setVisibility(View.GONE);
            // Clears the view tag stored under image_load_tag when the card has no snapshot.
            holder.imageView.setTag(com.module.appcommon.R.id.image_load_tag,"");
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            loadImage(holder.imageView,bean);
        }

        //调整imageview的右外边距
        RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();
        imageLayoutParams.rightMargin = DimenUtil.dp2px(context,10);
        holder.imageView.setLayoutParams(imageLayoutParams);

        // show_start_ts is formatted by DateUtil.getMinStrToTime for the time label.
        String timeStr = DateUtil.getMinStrToTime(bean.show_start_ts);
        holder.timeText.setText(timeStr);
        holder.msgText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (!TextUtils.isEmpty(bean.getTag_icon())) {
            // The unknown icon is set before the Glide request, so a recycled row does not show
            // the previous tag icon while loading.
            holder.tagImage.setImageResource(com.appbase.custom.R.drawable.ic_brirolin_global_icon_unknown);
            Glide.with(context).load(bean.getTag_icon())
                    .apply(new RequestOptions()
                            .placeholder(com.appbase.custom.R.drawable.ic_brirolin_global_icon_unknown).error(com.appbase.custom.R.drawable.ic_brirolin_global_icon_unknown))
                    .into(holder.tagImage);
        } else {
            holder.tagImage.setImageResource(com.appbase.custom.R.drawable.ic_brirolin_global_icon_unknown);
        }

        // The text falls back from tag_msg to tag_name and then to the generic unknown-event
        // string.
        if (!TextUtils.isEmpty(bean.getTag_msg())) {
            holder.msgText.setText(bean.getTag_msg());
        } else if (!TextUtils.isEmpty(bean.getTag_name())) {
            holder.msgText.setText(bean.getTag_name());
        } else {
            holder.msgText.setText(com.appbase.custom.R.string.message_event_unknown);
        }
        holder.msgText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        //设置选中变色
        if(selectedPosition == position){
            holder.itemLayout.setBackgroundResource(com.appbase.custom.R.drawable.lamp_study_video_background_select);
        } else {
            holder.itemLayout.setBackgroundResource(com.appbase.custom.R.drawable.lamp_study_video_background);
        }

        // The lambda captures the position at bind time; setSelected and the listener both work
        // with that index.
        holder.itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    @NonNull
    @Override
    public DoorBellEventItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                com.tg.app.R.layout.layout_doorbell_item, parent, false);
        return new DoorBellEventItemHolder(view);
    }

    public static class DoorBellEventItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView imageView;
        public ImageView tagImage;
        public TextView msgText;
        public TextView timeText;

        public DoorBellEventItemHolder(@NonNull View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(com.tg.app.R.id.rel_playback_event_view);
            imageView = view.findViewById(com.tg.message.R.id.iv);
            tagImage = view.findViewById(com.tg.message.R.id.tagiv);
            msgText = view.findViewById(com.tg.message.R.id.msgtv);
            timeText = view.findViewById(com.tg.message.R.id.timetv);
        }
    }

    public OnItemListener itemListener;
    public interface OnItemListener {
        void onClick(int position);
    }
    public void setListener(OnItemListener listener) {
        this.itemListener = listener;
    }

}
