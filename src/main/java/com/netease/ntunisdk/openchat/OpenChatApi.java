/*
 * Each call takes the caller's token plus its own arguments and returns nothing; the outcome
 * arrives later through the OpenChatCallback, which OpenChatApiImpl invokes on a background
 * thread.
 */
package com.netease.ntunisdk.openchat;

import android.app.Activity;

import org.json.JSONObject;

/**
 * One method per OpenChat call; each answers through its callback.
 */
public interface OpenChatApi {
    void checkAgreement(String token, OpenChatCallback callback);

    /**
     * Unlike the others, this needs an Activity and a requestCode, because the answer comes back
     * as that activity's result.
     */
    void openAgreement(Activity activity, String token, JSONObject params, int requestCode, OpenChatCallback callback);

    void checkRoomStatus(String token, String roomId, OpenChatCallback callback);

    void createRoom(String token, String roomId, String roomInfo, OpenChatCallback callback);

    void joinRoom(String token, String roomId, String displayName, OpenChatCallback callback);

    void hasJoined(String token, String roomId, OpenChatCallback callback);

    void updateMyPictureInRoom(String token, String roomId, String imagePath, OpenChatCallback callback);

    void sendMessages(String token, String roomId, String messages, OpenChatCallback callback);

    void getOpenChatRooms(String token, int size, int offset, String name, String creatorUserKey, String sort, OpenChatCallback callback);
}
