/* Stand-in for the UniSDK host library (not served by any registry): what the game shares. */
package com.netease.ntunisdk.base;

import java.util.List;
import java.util.Map;

public class ShareInfo {
    private List<String> toUserList;
    private String templateId;
    private String image;
    private String title;
    private Map<String, String> textMsg;
    private Map<String, String> subTextMsg;
    private Map<String, String> altTextMsg;
    private Map<String, String> linkTextMsg;
    private Map<String, String> aLinkParams;
    private Map<String, String> iLinkParams;

    public List<String> getToUserList() {
        return toUserList;
    }

    public void setToUserList(List<String> toUserList) {
        this.toUserList = toUserList;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map<String, String> getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(Map<String, String> textMsg) {
        this.textMsg = textMsg;
    }

    public Map<String, String> getSubTextMsg() {
        return subTextMsg;
    }

    public void setSubTextMsg(Map<String, String> subTextMsg) {
        this.subTextMsg = subTextMsg;
    }

    public Map<String, String> getAltTextMsg() {
        return altTextMsg;
    }

    public void setAltTextMsg(Map<String, String> altTextMsg) {
        this.altTextMsg = altTextMsg;
    }

    public Map<String, String> getLinkTextMsg() {
        return linkTextMsg;
    }

    public void setLinkTextMsg(Map<String, String> linkTextMsg) {
        this.linkTextMsg = linkTextMsg;
    }

    public Map<String, String> getALinkParams() {
        return aLinkParams;
    }

    public void setALinkParams(Map<String, String> aLinkParams) {
        this.aLinkParams = aLinkParams;
    }

    public Map<String, String> getILinkParams() {
        return iLinkParams;
    }

    public void setILinkParams(Map<String, String> iLinkParams) {
        this.iLinkParams = iLinkParams;
    }

    @Override
    public String toString() {
        return "ShareInfo templateId = " + templateId + ";toUserList = " + toUserList;
    }
}
