/*
 * Watches for content changes and, on each change other than one on the raw SMS URI, reads the
 * newest message from the SMS inbox. If that message's body starts with prefix, the first
 * standalone six-digit run in it is stored in smsCode and passed to the listener. As with any
 * ContentObserver, the Handler given to the constructor is passed on to the superclass.
 */
package com.tg.appcommon.app;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.tg.appcommon.android.TGLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneCode extends ContentObserver
{
    public static final String TAG = "PhoneCode";
    public Context context;
    public String sender;
    public String prefix;
    public String smsCode;
    Cursor mCursor;
    
    SmsListener mListener;
    
    public interface SmsListener
    {
        void onResult(String msg);
    }
    
    public PhoneCode(Context context, Handler handler, String sender, String prefix, SmsListener listener)
    {
        super(handler);
        this.context = context;
        this.sender = sender;
        this.prefix = prefix;
        mListener = listener;
    }
    
    public PhoneCode(Context context, Handler handler, String prefix, SmsListener listener)
    {
        super(handler);
        this.context = context;
        this.prefix = prefix;
        mListener = listener;
    }
    
    @Override
    public void onChange(boolean selfChange, Uri uri)
    {
        TGLog.d(TAG, "uri=" + uri.toString());
        super.onChange(selfChange);
        // Notifications for the raw URI are skipped; only other URIs trigger an inbox read.
        if (uri.toString().equals("content://sms/raw"))
        {
            return;
        }
        
        Uri inboxUri = Uri.parse("content://sms/inbox");
        // Sorted by date descending, so moveToFirst below lands on the newest message.
        mCursor = context.getContentResolver().query(inboxUri, null, null, null, "date desc");
        
        if (mCursor != null)
        {
            if (mCursor.getCount() > 0)
            {
                TGLog.d(TAG, "mCursor.getCount()=" + mCursor.getCount());
                if (mCursor.moveToFirst())
                {
                    String address = mCursor.getString(mCursor.getColumnIndex("address"));
                    TGLog.d(TAG, address);
                    
                    String strbody = mCursor.getString(mCursor.getColumnIndex("body"));
                    TGLog.d(TAG, prefix);
                    
                    if (strbody.startsWith(prefix))
                    {
                        // 取短信中的6位数字验证码
                        Pattern pattern = Pattern.compile("(?<![0-9])([0-9]{6})(?![0-9])");
                        Matcher matcher = pattern.matcher(strbody);
                        
                        // With a listener set, the loop stops after the first match. Without one,
                        // every match is scanned and smsCode ends up holding the last one.
                        while (matcher.find())
                        {
                            smsCode = matcher.group();
                            if (mListener != null)
                            {
                                mListener.onResult(smsCode);
                                break;
                            }
                        }
                    }
                }
            }
            
            // Closed whenever the query returned a cursor, including an empty one.
            mCursor.close();
        }
    }
}
