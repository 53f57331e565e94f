/*
 * Receives a finished list of results of type T, or hears that picking was cancelled.
 */
package com.calmeren.picker.videoorphoto.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
