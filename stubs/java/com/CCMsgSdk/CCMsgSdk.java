/*
 * Stand-in for the live-video room-message SDK (not served by any registry): a queue of room
 * messages. With no room server here, each control call is answered by a message of its own.
 */
package com.CCMsgSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CCMsgSdk {
    private static final CCMsgSdk sInstance = new CCMsgSdk();
    private final ArrayList<String> mMessages = new ArrayList<>();

    public static CCMsgSdk shareInstance() {
        return sInstance;
    }

    /**
     * Sends a control call to the room; 0 when sent, -1 without a room id.
     */
    public synchronized int control(String roomId, int callid) {
        if (roomId == null || roomId.isEmpty()) {
            return -1;
        }
        try {
            mMessages.add(new JSONObject().put("roomId", roomId).put("callid", callid).toString());
        } catch (JSONException e) {
            return -1;
        }
        return 0;
    }

    /**
     * Takes every queued message; empty when there is none.
     */
    public synchronized List<String> fetchMessage() {
        List<String> messages = new ArrayList<>(mMessages);
        mMessages.clear();
        return messages;
    }
}
