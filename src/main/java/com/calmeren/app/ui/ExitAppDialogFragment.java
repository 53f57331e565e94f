package com.calmeren.app.ui;

import android.view.View;

import com.calmeren.ads.R;
import com.calmeren.app.dialog.BaseDialog;

/**
 * Asks before leaving the app: Stay only closes the dialog, Exit calls back and then closes it.
 */
public class ExitAppDialogFragment extends BaseDialog {

    public interface OnExitListener {
        void onExit();
    }

    // Not kept across recreation: a dialog rebuilt by the system only closes on Exit.
    private OnExitListener onExitListener;

    public static ExitAppDialogFragment newInstance(OnExitListener onExitListener) {
        ExitAppDialogFragment fragment = new ExitAppDialogFragment();
        fragment.onExitListener = onExitListener;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lib_dialog_exit_app;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.btnStay).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnExit).setOnClickListener(v -> {
            if (onExitListener != null) {
                onExitListener.onExit();
            }
            dismiss();
        });
    }
}
