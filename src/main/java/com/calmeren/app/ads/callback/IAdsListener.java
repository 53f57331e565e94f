/*
 * Callbacks for an ad's load result, click, leaving the app, and start.
 */
package com.calmeren.app.ads.callback;

public interface IAdsListener {
    void onLoaded(boolean isLoaded);

    void onClicked();

    void onLeftApplication();

    void onStart();
}
