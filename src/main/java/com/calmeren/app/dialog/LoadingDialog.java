/*
 * Dialog subclass whose showDialog builds and shows a second, styled LoadingDialog and keeps it in
 * a field. The object the caller created is not shown itself and serves as the handle for a later
 * dismissDialog.
 */
package com.calmeren.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calmeren.ads.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialog extends Dialog {

    private LoadingDialog dialog;

    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * A null or empty message hides the text view. The dialog is centred, dimmed by 0.2 and cannot
     * be closed by touching outside; it is both returned and stored.
     */
    public LoadingDialog showDialog(Context context, String message, boolean cancelable, OnCancelListener cancelListener) {
        dialog = new LoadingDialog(context, R.style.LoadingDialog);
        dialog.setContentView(R.layout.lib_loading_dialog_ads);
        TextView msg = dialog.findViewById(R.id.message);
        if (!TextUtils.isEmpty(message)) {
            msg.setText(message);
        } else {
            msg.setVisibility(View.GONE);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        // Gravity is set on the window's attributes object, then the same attributes are fetched
        // again, changed and passed back through setAttributes so both changes take effect.
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);

        AVLoadingIndicatorView avi = dialog.findViewById(R.id.loadingBar);
        avi.show();
        dialog.show();
        return dialog;
    }

    /**
     * Acts only on the most recently shown dialog and only while it is showing; a call before
     * showDialog does nothing, and exceptions are printed and dropped.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
