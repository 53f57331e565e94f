/*
 * Hosts a native ad card. When loading ends it posts a sticky ChangeAds tagged with this class
 * name and the load result, then sizes the media view from the screen height. The fragment is
 * registered on the default EventBus only between onStart and onStop so subclasses' handlers fire
 * while it is visible, and the ad card is released in onDetach.
 */
package com.calmeren.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calmeren.ads.R;
import com.calmeren.ads.databinding.FragmentAdsNativeBinding;
import com.calmeren.app.ads.LoadAdsNativeListener;
import com.calmeren.app.model.ChangeAds;
import com.calmeren.app.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdsFragment extends Fragment {

    protected FragmentAdsNativeBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAdsNativeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.cardAds.loadAds(new LoadAdsNativeListener() {
            @Override
            public void onLoadAds(boolean loaded) {
                // Sticky, so a subscriber that registers after loading finishes still gets the
                // latest result.
                EventBus.getDefault().postSticky(new ChangeAds(AdsFragment.class.getName(), loaded));
                // Height scales as 556/2218 of the screen: a 2218 px screen gives 556, and a 1920
                // px screen gives 1920*556/2218 = 481 after integer division. Multiplying first
                // keeps precision.
                binding.cardAds.setHeightMediaView(ScreenUtils.getScreenHeight(getContext()) * 556 / 2218);
            }

            @Override
            public void onClick() {
            }
        });
    }

    // EventBus refuses to register a class with no subscriber method; subclasses override this.
    @Subscribe
    public void onChangeAds(ChangeAds changeAds) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering is paired with the unregister in onStop; EventBus throws if the same object
        // is registered twice, so the pair must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        // Releases the ad view's resources before the fragment leaves its host.
        binding.cardAds.onDestroy();
        super.onDetach();
    }
}
