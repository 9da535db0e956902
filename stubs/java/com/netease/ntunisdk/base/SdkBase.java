/* Stand-in for the UniSDK host library (not served by any registry): the base of a channel. */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.HashMap;
import java.util.List;

/**
 * A channel's host: the context, features, props through SdkMgr and the device id. The channel's
 * results are handed on to the listener the game sets.
 */
public abstract class SdkBase {
    /**
     * What the game hears back from the channel.
     */
    public interface ResultListener {
        default void queryMyAccountFinished(AccountInfo account) {
        }

        default void queryFriendListFinished(List<AccountInfo> friends, boolean inGame) {
        }

        default void shareFinished(boolean success) {
        }

        default void extendFuncCall(String json) {
        }
    }

    protected Context myCtx;
    private final HashMap<String, Boolean> mFeatures = new HashMap<>();
    private ResultListener mListener = new ResultListener() {
    };

    public SdkBase(Context context) {
        this.myCtx = context;
    }

    public void setResultListener(ResultListener listener) {
        this.mListener = listener;
    }

    public void setFeature(String name, boolean enabled) {
        mFeatures.put(name, enabled);
    }

    public String getPropStr(String key) {
        return SdkMgr.getInst().getPropStr(key);
    }

    public String getDeviceId() {
        return Settings.Secure.getString(myCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    protected void queryMyAccountFinished(AccountInfo account) {
        mListener.queryMyAccountFinished(account);
    }

    protected void queryFriendListInGameFinished(List<AccountInfo> friends) {
        mListener.queryFriendListFinished(friends, true);
    }

    protected void queryFriendListFinished(List<AccountInfo> friends) {
        mListener.queryFriendListFinished(friends, false);
    }

    protected void shareFinished(boolean success) {
        mListener.shareFinished(success);
    }

    protected void extendFuncCall(String json) {
        mListener.extendFuncCall(json);
    }

    public abstract String getChannel();

    public abstract String getSDKVersion();

    public abstract String getLoginUid();

    public abstract String getLoginSession();

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    protected abstract String getUniSDKVersion();

    public abstract void sdkOnPause();

    public abstract void sdkOnResume();

    public abstract void openManager();

    public abstract void upLoadUserInfo();

    public abstract void sdkOnActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void checkOrder(OrderInfo orderInfo);

    public abstract void queryMyAccount();

    public abstract void queryFriendListInGame();

    public abstract void queryFriendList();

    public abstract void queryAvailablesInvitees();

    public abstract void share(ShareInfo shareInfo);
}
