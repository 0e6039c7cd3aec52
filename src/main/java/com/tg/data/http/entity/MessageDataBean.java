/*
 * Holds one page of a paged message list as the server sends it: the page's items, total item and
 * page counts, an offset and the current page number. Each ItemsBean is a flat record of one
 * message: its device, tag, times, picture and storage ids, summary texts, payment and storage-day
 * numbers, and an optional nested PushData. Fields are public and also have getters. Only some
 * item fields have setters, so after loading a screen can rewrite the tag, nickname, start time,
 * picture, summary, address, message, data type and pay flag.
 */
package com.tg.data.http.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One page of messages. */
public class MessageDataBean implements java.io.Serializable {
    /**
     * Starts as an empty list, so a page built without items still gives getItems a list to
     * iterate; setItems can replace it with any list, null included.
     */
    public List<ItemsBean> items = new ArrayList<>();
    /**
     * The counts are plain ints set from the response or by the setters; nothing here checks them
     * against the size of items.
     */
    public int total_items;
    public int total_pages;
    public int offset;
    public int current;

    public List<ItemsBean> getItems() {
        return items;
    }

    public int getTotal_items() {
        return total_items;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public int getOffset() {
        return offset;
    }

    public int getCurrent() {
        return current;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setTotal_items(int total_items) {
        this.total_items = total_items;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /** What the push of a message said. */
    public static class PushData implements Serializable {
        public String push_title;

        public String getPushTitle() {
            return push_title;
        }
    }

    /** One message: an event of a device, with its picture and recording. */
    public static class ItemsBean implements Serializable {
        public long id;
        public String uuid;
        public String device_id;
        public String nickname;
        public String tag;
        /**
         * tagName and tag_name are two separate fields, each with its own getter; filling one
         * leaves the other null, so a reader must check the one the response actually set.
         */
        public String tagName;
        public String tag_name;
        public String tag_type;
        public String tagMsg;
        /** "notice" for a notice of the cloud, else an alarm message. */
        public String message_type;
        public String sub_tag;
        public String requestid;
        /**
         * start_time and end_time are text, while startTs is a number; they are independent fields
         * and nothing here keeps them consistent.
         */
        public String start_time;
        public String end_time;
        public long startTs;
        public String image_path;
        public String ossId;
        public String ossIdImage;
        public String url;
        public String btnName;
        public String summaryTitle;
        public String summaryDesc;
        /**
         * pushTitle belongs to the item itself, apart from data.push_title inside PushData; both
         * may be present and neither is copied into the other.
         */
        public String pushTitle;
        public String addr;
        public String pos;
        public String similarityDegree;
        public String subclass;
        public String message;
        public String desKey;
        /**
         * Numeric fields stay 0 and boolean fields stay false when the response leaves them out.
         */
        public int dataType;
        public int isPay;
        public int save_days;
        public int lock_days;
        public int itemType;
        public String adHeight;
        public boolean is_ai_tag;
        public boolean isShare;
        /**
         * Null unless the response or other code sets it, so a caller of getData must check it
         * before reading the push title.
         */
        public PushData data;

        public long getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public String getDevice_id() {
            return device_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTag() {
            return tag;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTag_name() {
            return tag_name;
        }

        public String getTag_type() {
            return tag_type;
        }

        public String getMessageType() {
            return message_type;
        }

        public String getTagMsg() {
            return tagMsg;
        }

        public String getSub_tag() {
            return sub_tag;
        }

        public String getRequestid() {
            return requestid;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public long getStartTs() {
            return startTs;
        }

        public String getImage_path() {
            return image_path;
        }

        public String getOssId() {
            return ossId;
        }

        public String getOssIdImage() {
            return ossIdImage;
        }

        public String getUrl() {
            return url;
        }

        public String getBtnName() {
            return btnName;
        }

        public String getSummaryTitle() {
            return summaryTitle;
        }

        public String getSummaryDesc() {
            return summaryDesc;
        }

        public String getPushTitle() {
            return pushTitle;
        }

        public String getAddr() {
            return addr;
        }

        public String getPos() {
            return pos;
        }

        public String getSimilarityDegree() {
            return similarityDegree;
        }

        public String getSubclass() {
            return subclass;
        }

        public String getMessage() {
            return message;
        }

        public int getDataType() {
            return dataType;
        }

        public int getIsPay() {
            return isPay;
        }

        public int getSave_days() {
            return save_days;
        }

        public int getLock_days() {
            return lock_days;
        }

        public boolean isIs_ai_tag() {
            return is_ai_tag;
        }

        public PushData getData() {
            return data;
        }

        /**
         * Each setter replaces the value without any check, null included.
         */
        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setImage_path(String image_path) {
            this.image_path = image_path;
        }

        public void setSummaryTitle(String summaryTitle) {
            this.summaryTitle = summaryTitle;
        }

        public void setSummaryDesc(String summaryDesc) {
            this.summaryDesc = summaryDesc;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public void setIsPay(int isPay) {
            this.isPay = isPay;
        }
    }
}
