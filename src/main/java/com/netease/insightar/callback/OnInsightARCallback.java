/*
 * Listener for an AR session's per-frame tracking, its recognition and mask output, its errors,
 * and the appearance, change and loss of anchors; an implementer must supply every one of these
 * methods.
 */
package com.netease.insightar.callback;

import com.netease.insightar.ar.InsightARAnchorData;
import com.netease.insightar.ar.InsightARResult;

/**
 * What an InsightARSession reports to its listeners.
 */
public interface OnInsightARCallback {
    void onTracking(InsightARResult result);

    void onArRecognized(String result, int type, boolean recognized);

    void onArMaskUpdated(long maskData, int width, int height, int format, int rotation);

    void onARError(int code, String message);

    void onAnchorAdded(InsightARAnchorData anchor);

    void onAnchorUpdated(InsightARAnchorData anchor);

    void onAnchorRemoved(InsightARAnchorData anchor);
}
