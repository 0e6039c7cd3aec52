/*
 * Holds a help question's title and text, and implements Parcelable so it can be passed between
 * screens in an Intent or Bundle.
 */
package com.appbase.custom.base;

import android.os.Parcel;
import android.os.Parcelable;

/** A question of the help pages. */
public class FeedBackInfo implements Parcelable {
    private String title;
    private String question;

    public FeedBackInfo() {
    }

    /**
     * Reads title before question, the order writeToParcel writes them; swapping either side swaps
     * the two strings.
     */
    protected FeedBackInfo(Parcel in) {
        title = in.readString();
        question = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild the object from a parcel.
     */
    public static final Creator<FeedBackInfo> CREATOR = new Creator<FeedBackInfo>() {
        @Override
        public FeedBackInfo createFromParcel(Parcel in) {
            return new FeedBackInfo(in);
        }

        @Override
        public FeedBackInfo[] newArray(int size) {
            return new FeedBackInfo[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(question);
    }
}
