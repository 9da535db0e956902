/*
 * Shows a modal alert dialog built from an inflated layout. It has an optional title, a plain or
 * tagged rich-text message, and up to two buttons. The constructor creates the dialog and resolves
 * its views once. Each showDialog overload forwards to alert, which fills those views, applies the
 * per-call options and shows the dialog. Either button runs its callback and then calls dismiss,
 * which releases the dialog, so after a dismiss any further showDialog or setRTL call on the same
 * instance only logs or returns.
 */
package com.netease.ntunisdk.sharecompat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.ResUtils;

public class Alerter {
    public static final String TAG = "ShareCompat Alerter";

    /**
     * Also checked on every alert: if this is an Activity that is finishing, nothing is shown.
     */
    private Context mContext;

    /**
     * Set to null by dismiss; setRTL and alert test for null and stop, so the field tells whether
     * this instance can still show anything.
     */
    private Dialog mDialog;

    private TextView mTitleTv;
    private TextView mContentTv;
    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private View mDividerView;

    public Alerter(Context context){
        this.mContext = context;
        initDialog();
    }

    /**
     * Views are looked up by resource name at runtime through ResUtils, so the layout must declare
     * ids with exactly these names. The dialog starts non-cancelable, and alert later replaces
     * that with the caller's flag.
     */
    private void initDialog() {
        mDialog = new BaseDialog(mContext, ResUtils.getResId(mContext,"ShareCompatAlertDialog_AlertDialog","style"));
        mDialog.setContentView(ResUtils.getResId(mContext, "share_compat_alert_dialog_view", "layout"));
        mDialog.setCancelable(false);

        mTitleTv = mDialog.findViewById(ResUtils.getResId(mContext, "share_compat__alert_title", "id"));
        mContentTv = mDialog.findViewById(ResUtils.getResId(mContext, "share_compat__alert_message", "id"));
        mPositiveBtn = mDialog.findViewById(ResUtils.getResId(mContext, "share_compat__alert_positive", "id"));
        mNegativeBtn = mDialog.findViewById(ResUtils.getResId(mContext, "share_compat__alert_negative", "id"));
        mDividerView = mDialog.findViewById(ResUtils.getResId(mContext, "share_compat__alert_btn_divider", "id"));
    }

    /**
     * Does nothing once dismissed, and also below API 17, where View.setLayoutDirection is
     * unavailable. The direction is set on the window's decor view, so it covers the whole dialog
     * content.
     */
    public void setRTL(){
        UniSdkUtils.d(TAG,"setRTL");

        if (null == mDialog){
            return;
        }

        Window window = mDialog.getWindow();
        if (null != window && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Dialog.cancel closes the dialog. Nulling the field afterwards is what makes this instance
     * single-use.
     */
    public void dismiss() {
        if(mDialog != null) {
            mDialog.cancel();
            mDialog = null;
        }
    }

    private void alert(String title, String msg, String positiveText, final DialogInterface.OnClickListener ok_listener, String negativeText, final DialogInterface.OnClickListener cancel_listener, boolean isCancelable ,boolean isRichTextView,NtSdkStringClickableSpan listener){
        // Returns without showing for a null or empty message, a missing context or a finishing
        // Activity. Showing a window on a finishing Activity can raise BadTokenException.
        if (TextUtils.isEmpty(msg)||mContext==null||(mContext instanceof Activity && ViewUtils.isFinishing((Activity) mContext))) {
            UniSdkUtils.d(TAG, "warning, return alert");
            return;
        }
        try {
            if (mDialog != null) {

                // Overrides the non-cancelable default set in initDialog, only for this showing.
                mDialog.setCancelable(isCancelable);

                if (TextUtils.isEmpty(title)) {
                    mTitleTv.setVisibility(View.GONE);
                } else {
                    mTitleTv.setText(title);
                    mTitleTv.setVisibility(View.VISIBLE);
                }
                // In rich mode the message goes through NtSdkTagParser with the caller's span. In
                // plain mode the text is set directly, and ScrollingMovementMethod lets a long
                // message scroll inside the TextView.
                if (isRichTextView){
                    NtSdkTagParser.RichTextView richTextView = new NtSdkTagParser.RichTextView(mContentTv,listener);
                    NtSdkTagParser.setNtSdkStrings2TextView(NtSdkTagParser.parseNtSdkTags(msg),richTextView);
                }else {
                    mContentTv.setText(msg);
                    mContentTv.setMovementMethod(new ScrollingMovementMethod());
                }

                // The divider ends up visible only when both buttons are. For example, positive
                // "OK" with negative null first shows the divider here, and then the negative
                // branch hides it again.
                if(!TextUtils.isEmpty(positiveText)){
                    mPositiveBtn.setText(positiveText);
                    // Reassigned on each alert, so a button always runs the listener from the most
                    // recent call.
                    mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ok_listener != null){
                                // The listener runs before dismiss(), so it still receives the
                                // live dialog rather than null.
                                ok_listener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                            }
                            Alerter.this.dismiss();
                        }
                    });
                    mPositiveBtn.setVisibility(View.VISIBLE);
                    mDividerView.setVisibility(View.VISIBLE);
                }else {
                    mPositiveBtn.setVisibility(View.GONE);
                    mDividerView.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(negativeText)){
                    mNegativeBtn.setText(negativeText);
                    mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (cancel_listener != null){
                                // As with the positive button, the callback runs before
                                // dismiss().
                                cancel_listener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                            Alerter.this.dismiss();
                        }
                    });
                    mNegativeBtn.setVisibility(View.VISIBLE);
                }else {
                    mNegativeBtn.setVisibility(View.GONE);
                    // Hiding the divider here covers the case where the positive branch turned it
                    // on.
                    mDividerView.setVisibility(View.GONE);
                }

                mDialog.show();
            } else {
                UniSdkUtils.d(TAG, "mDialog null");
            }

        } catch (WindowManager.BadTokenException e) {
            // Any failure while showing is only printed to stderr. The caller gets no signal, and
            // the views may already hold the new text.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-button form: no negative button, not cancelable, and the message is always parsed as
     * rich text.
     */
    public void showDialog(String title, String msg, String positiveText, final DialogInterface.OnClickListener ok_listener, NtSdkStringClickableSpan listener) {
        alert(title, msg, positiveText, ok_listener, null, null, false,true,listener);
    }

    /**
     * Two-button form with the same defaults: not cancelable, rich text.
     */
    public void showDialog(String title, String msg, String positiveText, final DialogInterface.OnClickListener ok_listener, String negativeText, final DialogInterface.OnClickListener cancel_listener,NtSdkStringClickableSpan listener) {
        alert(title, msg, positiveText, ok_listener, negativeText, cancel_listener, false,true,listener);
    }

    /**
     * Full form exposing the cancelable and rich-text flags.
     */
    public void showDialog(String title, String msg, String positiveText, final DialogInterface.OnClickListener ok_listener, String negativeText, final DialogInterface.OnClickListener cancel_listener,boolean isCancelable ,boolean isRichTextView,NtSdkStringClickableSpan listener) {
        alert(title, msg, positiveText, ok_listener, negativeText, cancel_listener, isCancelable,isRichTextView,listener);
    }

}
