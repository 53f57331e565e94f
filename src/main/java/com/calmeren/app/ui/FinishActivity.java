package com.calmeren.app.ui;

import android.app.Activity;
import android.os.Bundle;

import com.calmeren.app.activity.ActivityManager;
import com.calmeren.app.model.FinishModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opened by FinishUtils on exit; the sticky FinishModel posted right after it closes every screen
 * and removes the task.
 */
public class FinishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFinishModel(FinishModel finishModel) {
        EventBus.getDefault().removeStickyEvent(finishModel);
        ActivityManager.finishAll();
        finishAndRemoveTask();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
