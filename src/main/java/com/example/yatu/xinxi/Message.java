/*
 * A message with an id, a subject, text and a timestamp, filled from a JSON object. makeInstance
 * builds one and returns null if parsing throws. The time is stored in milliseconds and formatted
 * on demand. A static helper posts feedback, and copyWhenEquals takes over another message's
 * content when both have the same id.
 */
package com.example.yatu.xinxi;

import com.example.yatu.HttpProxy;
import com.example.yatu.mode.Mode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 消息
 */
public class Message extends Mode {

    private static final long serialVersionUID = 1L;

    private String mId, mSubject, mContent;

    /**
     * Milliseconds since the epoch, converted from the seconds in the JSON.
     */
    private long mDateline;


    /**
     * Any exception during parsing, such as a null json, yields null, so callers must check the
     * result.
     */
    public static Message makeInstance(JSONObject json){
        Message message = null;
        try{
            message = new Message();
            message.parseFeedBackInfo(json);
        }catch (Exception e){
            message = null;
        }
        return message;
    }

    public void parseFeedBackInfo(JSONObject json) {
        // optString gives "" for any missing key, so after parsing no text field is null.
        mId = json.optString("id");
        mSubject = json.optString("subject");
        mContent = json.optString("description");
        // The JSON holds seconds: a dateline of 1500 becomes 1500000 ms. A missing or non-numeric
        // value gives 0.
        mDateline = json.optLong("dateline") * 1000;
    }

    public String getId() {
        return mId;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getContent() {
        return mContent;
    }

    public String getDate() {
        // A new formatter per call, using the device's default locale and time zone.
        SimpleDateFormat std = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return std.format(new Date(mDateline));
    }

    /**
     * Returns true as soon as the request completes without throwing; the reply itself is not
     * checked.
     */
    public static boolean feedback(String content, String pfbid, String title) {
        boolean success = false;
        String requestTag = "m=system&a=feedback";
        JSONObject myJSON = new JSONObject();
        try {
            myJSON.accumulate("title", title);
            myJSON.accumulate("content", content);
            myJSON.accumulate("pfbid", pfbid);
            myJSON = HttpProxy.excuteRequest(requestTag, myJSON,false);
            success = true;
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * Copies subject, content and time only when ids match; mId must already be set, so call this
     * on a parsed message.
     */
    public void copyWhenEquals(Message feedback){
        if(feedback != null && mId.equals(feedback.mId)){
            mSubject = feedback.mSubject;
            mContent = feedback.mContent;
            mDateline = feedback.mDateline;
        }
    }
}
