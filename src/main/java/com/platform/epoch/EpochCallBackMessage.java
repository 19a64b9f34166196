package com.platform.epoch;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One message to the game's callback object: a JSON object with the request's number under
 * "CallBackNum" and each added key with its value. A key added again keeps its last value, and a
 * null value stays in the object as JSON null.
 */
public class EpochCallBackMessage {
    private final Map<String, Object> messageData = new LinkedHashMap<>();

    public EpochCallBackMessage(int callBackNum) {
        messageData.put("CallBackNum", callBackNum);
    }

    public void AddMessageData(String key, String value) {
        messageData.put(key, value);
    }

    @Override
    public String toString() {
        return new JSONObject(messageData).toString();
    }
}
