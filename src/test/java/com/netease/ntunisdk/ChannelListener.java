/*
 * Records each result the channel reports to the game so tests can assert on it: account answers
 * as JSON text, friend lists and share outcomes in plain lists, and extended-function answers in a
 * blocking queue. nextCall waits for the next extended answer and parses it, so a test can wait
 * for an answer instead of checking at once.
 */
package com.netease.ntunisdk;

import com.netease.ntunisdk.base.AccountInfo;
import com.netease.ntunisdk.base.SdkBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What the game hears from the channel, kept for the tests.
 */
class ChannelListener implements SdkBase.ResultListener {
    final List<String> accounts = new ArrayList<>();
    final List<List<AccountInfo>> friends = new ArrayList<>();
    final List<Boolean> shares = new ArrayList<>();
    /**
     * A blocking queue rather than a list, so nextCall can wait for answers that arrive on another
     * thread.
     */
    final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();

    @Override
    public void queryMyAccountFinished(AccountInfo account) {
        // Kept as the JSON text from json2Str so a test can compare it directly with a string
        // property.
        accounts.add(AccountInfo.json2Str(account));
    }

    @Override
    public void queryFriendListFinished(List<AccountInfo> list, boolean inGame) {
        friends.add(list);
    }

    @Override
    public void shareFinished(boolean success) {
        shares.add(success);
    }

    @Override
    public void extendFuncCall(String json) {
        calls.add(json);
    }

    JSONObject nextCall() throws InterruptedException, JSONException {
        // poll gives null once ten seconds pass with nothing queued, so nextCall returns null
        // instead of throwing.
        String json = calls.poll(10, TimeUnit.SECONDS);
        return json == null ? null : new JSONObject(json);
    }
}
