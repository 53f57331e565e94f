/*
 * Static message entry point accepting any object; its body does nothing.
 */
package com.calmeren.app.util;

public class ToastUtils {

    public static void show(Object message) {
    }
}
