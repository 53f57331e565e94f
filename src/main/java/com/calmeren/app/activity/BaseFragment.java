package com.calmeren.app.activity;

/**
 * Base of the fragments a BaseCoreActivity hosts in its container: getCurrentFragment reads the
 * container as a BaseCoreFragment, so this is one.
 */
public class BaseFragment extends BaseCoreFragment {

    public BaseFragment() {

    }
}
