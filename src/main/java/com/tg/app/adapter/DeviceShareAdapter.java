/*
 * Lists the users a device is shared with, one row each, with the name above the account and a
 * delete button beside it. The list belongs to the caller; the adapter only reads it. A tap on
 * delete passes the row's current index to the listener set through
 * setOnDeleteDeviceClickListener, and that listener does the removal. With no listener set, a tap
 * does nothing.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.data.http.entity.ShareUser;

import java.util.List;

/** The users a device is shared with: name and account, and a delete button each. */
public class DeviceShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface onDeleteDeviceClickListener {
        void onDelete(int position);
    }

    private final Context context;
    private final List<ShareUser> shareUsers;
    /**
     * May stay null; the click handler checks it on each tap, so it can be set before or after the
     * rows are bound.
     */
    private onDeleteDeviceClickListener onDeleteDeviceClickListener;

    public DeviceShareAdapter(Context context, List<ShareUser> shareUsers) {
        this.context = context;
        this.shareUsers = shareUsers;
    }

    public void setOnDeleteDeviceClickListener(onDeleteDeviceClickListener listener) {
        this.onDeleteDeviceClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The delete button is made here, once per holder; binding only attaches its click
        // handler.
        TextView delete = new TextView(context);
        delete.setText(com.appbase.custom.R.string.delete);
        delete.setTextColor(Color.RED);
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract. Binding
        // reads child 0 as the text and child 1 as the delete button, so AdapterRows.row must keep
        // that order.
        return new RecyclerView.ViewHolder(AdapterRows.row(context, 0, new TextView(context), delete)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        ShareUser user = shareUsers.get(position);
        // The account is the phone number, or the email when the phone is empty. The text is the
        // nickname, a newline and the account; with no nickname it is the account alone.
        String account = TextUtils.isEmpty(user.getPhone()) ? user.getEmail() : user.getPhone();
        ((TextView) row.getChildAt(0)).setText(TextUtils.isEmpty(user.getNickname()) ? account : user.getNickname() + "\n" + account);
        row.getChildAt(1).setOnClickListener(v -> {
            if (onDeleteDeviceClickListener != null) {
                // The index is read at tap time, not at bind time, so it follows rows that moved
                // after earlier deletions. It can be RecyclerView.NO_POSITION while the row is
                // being removed.
                onDeleteDeviceClickListener.onDelete(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return shareUsers.size();
    }
}
