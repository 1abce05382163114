/*
 * Supplies messages to a NetMemManager-based list: requestNexts yields a JSON array of message
 * objects, and parseMember turns each object into a Message.
 */
package com.example.yatu.xinxi;

import com.example.yatu.mode.NetMemManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息实现列表
 */
public class MessageManager extends NetMemManager<Message> {

    private static final long serialVersionUID = 1L;

    private String pfbid;

    public MessageManager() {
        pfbid = null;
    }

    public MessageManager(String fbid) {
        pfbid = fbid;
    }

    @Override
    protected JSONArray requestNexts(JSONObject params) throws Exception {
        // 固定返回一条示例消息
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("id", "1");
        obj.put("subject", "雅兔消息");
        obj.put("description", "雅兔有新活动了");
        obj.put("mDateline", "11111");
        array.put(obj);
        return array;
    }

    @Override
    public Message parseMember(JSONObject json) {
        // Returns null when the object cannot be parsed.
        return Message.makeInstance(json);
    }
}
