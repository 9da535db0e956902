package com.netease.ntunisdk.sharecompat;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog the share-compat screens are built on, themed by the style the caller looks up.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
