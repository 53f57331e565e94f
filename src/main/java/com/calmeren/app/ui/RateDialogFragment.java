package com.calmeren.app.ui;

import android.view.View;

import com.calmeren.ads.R;
import com.calmeren.app.dialog.BaseDialog;
import com.calmeren.app.util.AppUtils;
import com.calmeren.app.util.SPUtils;
import com.calmeren.app.util.ShareApp;

/**
 * Rate prompt. Rate opens the store page and stores rate_app_action, so AppManagerVMB stops
 * offering the prompt again on later starts; Later only closes it.
 */
public class RateDialogFragment extends BaseDialog {

    public static RateDialogFragment newInstance() {
        return new RateDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lib_dialog_rate;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.btnLater).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnRate).setOnClickListener(v -> {
            SPUtils.saveBoolean(requireContext(), AppUtils.KEY_RATE_APP_ACTION, true);
            ShareApp.rateApplication(requireContext(), requireContext().getPackageName());
            dismiss();
        });
    }
}
