/*
 * Builds a bottom sheet whose rows are inflated from a list of items into a container that the
 * constructor finds in the sheet's layout. setItems clears that container and refills it, so
 * calling it again replaces the rows instead of adding to them. Clicking a row closes the sheet
 * first and then passes the row's list position and its item to the listener, if one was given.
 * The cancel row only closes the sheet and reports nothing.
 */
package com.tg.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tg.app.R;
import com.tg.appcommon.android.TGLog;

import java.util.List;

/**
 * A bottom sheet that lists items (an icon, a title, a line under it and a check mark for the
 * checkable ones) above a cancel row. Choosing an item closes the sheet and reports it.
 */
public class BottomSheetListDialog extends BottomSheetDialog {
    private static final String TAG = "BottomSheetListDialog";

    /** One row: id tells the caller which entry was chosen. */
    public static class BottomSheetItem {
        public final int id;
        public final int icon;
        public final String title;
        public final String subtitle;
        /**
         * checked only picks which radio picture is set; that picture is shown only when checkable
         * is true.
         */
        public final boolean checkable;
        public final boolean checked;

        /**
         * A plain row with no subtitle and no check mark.
         */
        public BottomSheetItem(int id, int icon, String title) {
            this(id, icon, title, null, false, false);
        }

        /**
         * A row with no subtitle, where checkable decides whether the check mark shows.
         */
        public BottomSheetItem(int id, int icon, String title, boolean checkable, boolean checked) {
            this(id, icon, title, null, checkable, checked);
        }

        /**
         * Passing a subtitle makes the row checkable, and checked picks the filled or empty
         * picture.
         */
        public BottomSheetItem(int id, int icon, String title, String subtitle, boolean checked) {
            this(id, icon, title, subtitle, true, checked);
        }

        private BottomSheetItem(int id, int icon, String title, String subtitle, boolean checkable, boolean checked) {
            this.id = id;
            this.icon = icon;
            this.title = title;
            this.subtitle = subtitle;
            this.checkable = checkable;
            this.checked = checked;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, BottomSheetItem item);
    }

    /**
     * Read only by the log line in setItems; it may be null when the one-argument constructor was
     * used.
     */
    private final String from;
    /**
     * The container that every row is added to; setItems empties it before adding new rows.
     */
    private final ViewGroup itemsView;

    public BottomSheetListDialog(@NonNull Context context) {
        this(context, null);
    }

    /** from names the screen that opens the sheet, for the log. */
    public BottomSheetListDialog(@NonNull Context context, String from) {
        super(context);
        this.from = from;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet_list, null);
        itemsView = view.findViewById(R.id.bottom_sheet_list_items);
        // The cancel row only closes the sheet and never reaches the item listener.
        view.findViewById(R.id.bottom_sheet_list_cancel).setOnClickListener(v -> dismiss());
        setContentView(view);
    }

    public void setItems(List<BottomSheetItem> items, OnItemClickListener listener) {
        // items.size() runs here first, so a null list throws before the old rows are removed.
        TGLog.d(TAG, "setItems from = " + from + ", count = " + items.size());
        itemsView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            BottomSheetItem item = items.get(i);
            // The container is passed as parent with attachToRoot false, so the row gets the
            // container's layout params and is attached only by addView below.
            View row = inflater.inflate(R.layout.item_bottom_sheet_list, itemsView, false);
            ImageView icon = row.findViewById(R.id.bottom_sheet_item_icon);
            // An icon id of 0 hides the icon and skips setImageResource, so 0 is never loaded as a
            // resource.
            icon.setVisibility(item.icon == 0 ? View.GONE : View.VISIBLE);
            if (item.icon != 0) {
                icon.setImageResource(item.icon);
            }
            ((TextView) row.findViewById(R.id.bottom_sheet_item_title)).setText(item.title);
            TextView subtitle = row.findViewById(R.id.bottom_sheet_item_subtitle);
            // A null or empty subtitle hides the second line, and setText still runs with that
            // value.
            subtitle.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
            subtitle.setText(item.subtitle);
            ImageView check = row.findViewById(R.id.bottom_sheet_item_check);
            check.setVisibility(item.checkable ? View.VISIBLE : View.GONE);
            // The picture is set even when the mark is hidden, so an item that is not checkable
            // still carries one of the two pictures.
            check.setImageResource(item.checked ? R.drawable.basic_radio_btn_yes : R.drawable.basic_radio_btn_no);
            // A copy of the loop index for the lambda, because i changes on each pass.
            final int position = i;
            row.setOnClickListener(v -> {
                // Without a listener, a click only closes the sheet.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            });
            itemsView.addView(row);
        }
    }
}
