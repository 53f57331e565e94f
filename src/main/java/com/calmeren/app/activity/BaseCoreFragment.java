/*
 * Base fragment that holds Rx subscriptions for the life of its view. compositeDisposable is
 * created in onCreateView. onRemove runs from both onDestroyView and onDetach, so its null checks
 * let the second call pass without harm. Each removal also marks the fragment destroyed and clears
 * every sticky event on the default EventBus, not just this fragment's.
 */
package com.calmeren.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class BaseCoreFragment extends Fragment {
    protected String keyClass;
    protected boolean isDestroy;
    protected CompositeDisposable compositeDisposable;
    protected HashMap<String, Disposable> disposableHashMap= new HashMap<>();

    public BaseCoreFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new container is created each time the view is built, since onRemove nulls the old one
        // when the view is destroyed.
        compositeDisposable = new CompositeDisposable();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public BaseVMActivity getBaseActivity() {
        if (getActivity() instanceof BaseVMActivity) {
            // Returns null when the fragment is detached or hosted by an activity that is not a
            // BaseVMActivity.
            return (BaseVMActivity) getActivity();
        }
        return null;
    }

    private void onRemove() {
        isDestroy = true;
        if(disposableHashMap!=null){
            disposableHashMap.clear();
            disposableHashMap =null;
        }
        if (compositeDisposable != null) {
            // Disposing cancels every Rx subscription held for this view.
            compositeDisposable.dispose();
            compositeDisposable.clear();
            compositeDisposable = null;
        }
        // Removes sticky events for the whole app, not only those this fragment posted.
        EventBus.getDefault().removeAllStickyEvents();
        System.gc();
    }


    public void onRefresh() {

    }

    public void onLoadMore() {

    }

    @Override
    public void onDestroyView() {
        onRemove();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        onRemove();
        super.onDetach();
    }


}
