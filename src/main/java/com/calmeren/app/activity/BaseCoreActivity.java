/*
 * Base activity that sends navigation through a full-screen ad. Each openActivity variant asks
 * AdsUtils to show an ad. If no ad is shown, the target starts from onShow. If an ad is shown, the
 * target starts from onCloseAds after the user dismisses it. Both paths go through
 * isActiveMoveScreen, which shares the timeActiveMove timestamp so that one request starts at most
 * one screen. The class also manages fragments in the container given by getContainerId, shows
 * dialog fragments, and reads or builds Parcelable bundles.
 */
package com.calmeren.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calmeren.app.ads.AdsUtils;
import com.calmeren.app.dialog.BaseDialog;
import com.calmeren.app.util.EmptyUtils;

public class BaseCoreActivity extends AppCompatActivity {

    public void openActivity(Class<? extends Activity> cls) {
        openActivity(cls, null);
    }

    /**
     * Time in milliseconds of the last accepted move. It starts at 0, so the first move is always
     * accepted.
     */
    protected long timeActiveMove;

    // Allows at most one screen transition per 500 ms.
    public boolean isActiveMoveScreen() {
        long now = System.currentTimeMillis();
        // Uses strictly greater than 500. For example, with the last move at 1000, a call at 1500
        // returns false and a call at 1501 returns true and stamps 1501.
        if ((now - timeActiveMove) > 500) {
            timeActiveMove = now;
            return true;
        }
        return false;
    }

    public void openActivity(Class<? extends Activity> cls, boolean isFinish) {
        AdsUtils.getInstance().showAdsFullMove(new AdsUtils.OnListenerAds() {
            @Override
            public void onShow(boolean isShowed) {
                System.out.println("BaseCoreActivity_openActivity_no_bundle" + isShowed);
                // The gate is checked before isShowed, so onShow(true) also stamps timeActiveMove.
                // The onCloseAds that follows must then come more than 500 ms later to be
                // accepted.
                if (!isActiveMoveScreen()) {
                    return;
                }
                if (!isShowed) {
                    // Only the no-ad case starts the screen here. When an ad is shown, onCloseAds
                    // does the navigation.
                    startActivity(new Intent(BaseCoreActivity.this, cls));
                    if (isFinish)
                        finish();
                }
            }

            @Override
            public void onCloseAds() {
                System.out.println("BaseCoreActivity_openActivity_no_onCloseAds");
                if (!isActiveMoveScreen()) {
                    return;
                }
                startActivity(new Intent(BaseCoreActivity.this, cls));
                if (isFinish)
                    finish();
            }
        });
    }

    public void openActivity(Class<? extends Activity> cls, Bundle bundle) {
        openActivity(cls, bundle, false);
    }

    public void openActivity(Class<? extends Activity> cls, Bundle bundle, boolean isFinish) {
        AdsUtils.getInstance().showAdsFullMove(new AdsUtils.OnListenerAds() {
            @Override
            public void onShow(boolean isShowed) {
                System.out.println("BaseCoreActivity_openActivity" + isShowed);
                if (!isActiveMoveScreen()) {
                    return;
                }
                if (!isShowed) {
                    Intent intent = new Intent(BaseCoreActivity.this, cls);
                    // Extras are attached only when a bundle is given. Passing null opens the
                    // target with no extras.
                    if (bundle != null)
                        intent.putExtras(bundle);
                    startActivity(intent);
                    if (isFinish)
                        finish();
                }
            }

            @Override
            public void onCloseAds() {
                System.out.println("BaseCoreActivity_openActivity_onCloseAds");
                if (!isActiveMoveScreen()) {
                    return;
                }
                Intent intent = new Intent(BaseCoreActivity.this, cls);
                if (bundle != null)
                    intent.putExtras(bundle);
                startActivity(intent);
                if (isFinish)
                    finish();
            }
        });
    }

    protected void openActivityAndClearStack(Class<? extends Activity> cls) {

    }

    protected void goToBackHome() {
        ActivityManager.goToBackHome();
    }

    /**
     * Same ad-then-navigate flow; no finish option, the caller stays to receive the result for
     * requestCode.
     */
    public void openActivityForResult(Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        AdsUtils.getInstance().showAdsFullMove(new AdsUtils.OnListenerAds() {
            @Override
            public void onShow(boolean isShowed) {
                System.out.println("BaseCoreActivity_openActivityForResult" + isShowed);
                if (!isActiveMoveScreen()) {
                    return;
                }
                if (!isShowed) {
                    Intent intent = new Intent(BaseCoreActivity.this, cls);
                    if (bundle != null)
                        intent.putExtras(bundle);
                    startActivityForResult(intent, requestCode);
                }
            }

            @Override
            public void onCloseAds() {
                System.out.println("BaseCoreActivity_openActivityForResult_onCloseAds");
                if (!isActiveMoveScreen()) {
                    return;
                }
                Intent intent = new Intent(BaseCoreActivity.this, cls);
                if (bundle != null)
                    intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
            }
        });
    }

    public void openActivityForResult(Class<? extends Activity> cls, int requestCode) {
        openActivityForResult(cls, null, requestCode);
    }

    public int getContainerId() {
        // Subclasses that host fragments must override this with a real container view id.
        return 0;
    }

    public BaseFragment getCurrentBaseFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
        if (fragment instanceof BaseFragment) {
            return (BaseFragment) fragment;
        }
        return null;
    }

    public void replaceFragment(BaseFragment fragment, Bundle bundle) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (bundle != null && fragment != null) {
            fragment.setArguments(bundle);
        }

        // The fragment is added to the back stack, so Back pops it and shows the previous
        // fragment.
        transaction.replace(getContainerId(), fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets the commit go through after onSaveInstanceState, at the
        // cost of losing this change if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    public void replaceFragment(BaseFragment fragment) {
        replaceFragment(fragment, null);
    }

    public BaseCoreFragment getCurrentFragment() {
        // The cast is unchecked: a fragment that is not a BaseCoreFragment throws
        // ClassCastException, while an empty container returns null.
        return (BaseCoreFragment) getSupportFragmentManager().findFragmentById(getContainerId());
    }

    public void goToDialogFragment(final BaseDialog baseDialog, Bundle bundle) {
        // The dialog is not shown if the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                baseDialog.setArguments(bundle);
                // The dialog's class name is used as its fragment tag.
                baseDialog.show(fm, baseDialog.getClass().getName());
            }
        });
    }

    public void goToDialogFragment(BaseDialog baseDialog) {
        goToDialogFragment(baseDialog, null);
    }


    public <K> Bundle pushBundle(K itemObject) {
        Bundle args = new Bundle();
        // The key is the object's runtime class name, and itemObject must implement Parcelable or
        // the cast throws.
        args.putParcelable(itemObject.getClass().getName(), (Parcelable) itemObject);
        return args;
    }

    protected boolean checkContainKeyBundle(String keyBundle) {
        // An empty or null key counts as not present.
        if (EmptyUtils.isEmpty(keyBundle)) {
            return false;
        }
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(keyBundle)) {
            return true;
        }
        return false;
    }

    protected Bundle getBundle() {
        // Returns null when the launching intent has no extras.
        return getIntent().getExtras();
    }
}
