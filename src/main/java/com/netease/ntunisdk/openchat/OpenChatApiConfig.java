package com.netease.ntunisdk.openchat;

/**
 * What every OpenChat request is built from: the gateway domain, the game's app id, the token type,
 * the terms page address (urlPrefix) and the API version.
 */
public class OpenChatApiConfig {
    public String appId;
    public String urlPrefix;
    public String domain;
    public String version;
    public String tokenType;
}
