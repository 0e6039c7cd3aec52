/*
 * Fills this RelativeLayout with a fixed layout and exposes its login button through getButton so
 * callers attach their own click handling; the view sets no listener itself.
 */
package com.tg.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tg.app.R;

public class OpenNotifyMessageView extends RelativeLayout {

    public static final String TAG = "OpenNotifyMessageView";

    public Button loginButton;

    public OpenNotifyMessageView(Context context) {
        super(context);
        initView(context);
    }

    public OpenNotifyMessageView(Context context, @Nullable AttributeSet attrs) {
        // Delegates to the three-argument constructor, so each constructor inflates the layout
        // exactly once.
        this(context, attrs, 0);
    }

    public OpenNotifyMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.activity_open_notifymessage, this, true);

        loginButton = (Button)view.findViewById(R.id.login);
    }

    public Button getButton(){
        return loginButton;
    }
}
