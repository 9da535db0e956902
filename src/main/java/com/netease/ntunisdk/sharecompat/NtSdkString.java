/*
 * Holds one piece of message text: either plain, or paired with a raw attribute string. It also
 * carries style and link fields, and the string constants used for attribute names and action
 * values.
 */
package com.netease.ntunisdk.sharecompat;

public class NtSdkString {

    public String content;
    public String attributes;
    public boolean isPureText;
    /**
     * The style and link fields below start as null or false; neither constructor sets them.
     */
    public String color;
    public boolean underline;
    public boolean bold;
    public String href_2;
    public String action;
    public String openType;
    public String href;
    public String scene;

    /**
     * Marks the text as plain, with attributes left null.
     */
    public NtSdkString(String content) {
        this.content = content;
        this.isPureText = true;
    }

    /**
     * Keeps the attribute string as given, unparsed, and marks the text as not plain.
     */
    public NtSdkString(String content,String attributes) {
        this.content = content;
        this.attributes = attributes;
        this.isPureText = false;
    }

    /**
     * Action names as plain string constants. Nothing in this class reads them.
     */
    static class Action{
        public static final String ACTION_OUTLINK = "outlink";
        public static final String ACTION_OPENLINK = "openlink";
        public static final String ACTION_REALNAME = "realname";

        public static final String ACTION_FF_RULES = "ff_rules";
        public static final String ACTION_WEBVIEW_REALNAME = "webview_realname";
        public static final String ACTION_URS_REALNAME = "urs_realname";
        public static final String ACTION_NATIVE_REALNAME = "native_realname";

    }

    /**
     * Attribute names. Each matches a field name, except "open_type", which uses an underscore
     * where the field is openType.
     */
    static class Attribute{
        public static final String ATTRIBUTE_COLOR = "color";
        public static final String ATTRIBUTE_UNDERLINE = "underline";
        public static final String ATTRIBUTE_BOLD = "bold";
        public static final String ATTRIBUTE_SCENE = "scene";
        public static final String ATTRIBUTE_HREF_2 = "href_2";
        public static final String ATTRIBUTE_ACTION = "action";
        public static final String ATTRIBUTE_OPEN_TYPE = "open_type";
        public static final String ATTRIBUTE_HREF = "href";
    }
}
