/* Stand-in for the UniSDK host library (not served by any registry): an account or friend entry. */
package com.netease.ntunisdk.base;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {
    private String accountId;
    private String nickname;
    private String icon;
    private String statusMessage;
    private boolean inGame;
    private int rank;
    private String remark;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setInGame(boolean inGame) {
        this.inGame = inGame;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The entry as a JSON object text; unset text fields are left out.
     */
    public static String json2Str(AccountInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accountId", info.accountId);
            json.putOpt("nickname", info.nickname);
            json.putOpt("icon", info.icon);
            json.putOpt("statusMessage", info.statusMessage);
            json.put("inGame", info.inGame);
            json.put("rank", info.rank);
            json.putOpt("remark", info.remark);
        } catch (JSONException e) {
            UniSdkUtils.e("AccountInfo", e.toString());
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return json2Str(this);
    }
}
