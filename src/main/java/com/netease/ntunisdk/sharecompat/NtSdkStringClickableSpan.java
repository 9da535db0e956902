/*
 * A clickable text span whose onClick does nothing. It only carries an action string and an
 * optional span-click listener that other code can read back.
 */
package com.netease.ntunisdk.sharecompat;

import android.text.style.ClickableSpan;
import android.view.View;

public class NtSdkStringClickableSpan  extends ClickableSpan {

    private NtSdkTagParser.OnSpanClickListener mOnSpanClickListener;

    private String action;
    /**
     * Leaves the listener null, so getOnSpanClickListener returns null.
     */
    public NtSdkStringClickableSpan(){}
    public NtSdkStringClickableSpan(NtSdkTagParser.OnSpanClickListener onSpanClickListener){
        this.mOnSpanClickListener = onSpanClickListener;
    }
    /**
     * The body is empty, so a tap does nothing here. Any click behaviour depends on code reading
     * getOnSpanClickListener and getAction.
     */
    @Override
    public void onClick(View widget) {

    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public NtSdkTagParser.OnSpanClickListener getOnSpanClickListener(){
        return mOnSpanClickListener;
    }

}
