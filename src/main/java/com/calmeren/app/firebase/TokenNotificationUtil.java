/*
 * Sends this device's Firebase Cloud Messaging token, the install referrer and device details to
 * the server. Both entry points fetch the token asynchronously and continue on a new thread. The
 * main-application path reads the referrer from the Play Install Referrer service, and the
 * broadcast path uses the referrer it is given. Both end in gotoRegister, which needs a stored
 * device-info row, and then sendTokenToServer posts registerToken to the main thread. Two
 * shared-preference flags, stored when a request is made, stop the main-application path from
 * running again.
 */
package com.calmeren.app.firebase;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.firebase.messaging.FirebaseMessaging;
import com.calmeren.app.VMForegroundApp;
import com.calmeren.app.data.network.BaseObserver;
import com.calmeren.app.data.network.VMBApi;
import com.calmeren.app.db.DatabaseUtil;
import com.calmeren.app.db.model.TableDeviceInfo;
import com.calmeren.app.util.AppUtils;
import com.calmeren.app.util.EmptyUtils;
import com.calmeren.app.util.SPUtils;

import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

public class TokenNotificationUtil {
    public static void registerTokenWhenMainApplication(Context context) {
        try {
            System.out.println("registerToken11111");
            // The completion listener of the token task runs on the main thread, so the work that
            // follows, including the database read in gotoRegister, is moved to a new thread.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.w("BaseVMAppCompatActivity", "getInstanceId failed", task.getException());
                    return;
                }
                // Get the FCM registration token
                new Thread(() -> {
                    String token = task.getResult();
                    // Skips the referrer lookup when the token is empty or when either the
                    // referrer-sent or the token-sent flag is already stored.
                    if (EmptyUtils.isNotEmpty(token) && !SPUtils.getBoolean(context, AppUtils.KEY_REFERRER_SENDER) && !SPUtils.getBoolean(context, AppUtils.KEY_TOKEN_SENDER)) {
                        getReferrerClient(context, token);
                    }
                }).start();
            });
        } catch (Exception e) {
        }
    }

    public static void registerTokenWhenBroadcast(Context context, String referrerInstallApp) {
        try {
            System.out.println("registerToken11111");
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.w("BaseVMAppCompatActivity", "getInstanceId failed", task.getException());
                    return;
                }
                // Get the FCM registration token
                new Thread(() -> {
                    String token = task.getResult();
                    // Unlike the main-application path, this one does not check the sent flags, so
                    // each broadcast with a non-empty token and referrer registers again.
                    if (EmptyUtils.isNotEmpty(token) && EmptyUtils.isNotEmpty(referrerInstallApp)) {
                        gotoRegister(context, token, referrerInstallApp);
                    }
                }).start();
            });
        } catch (Exception e) {
        }
    }

    /**
     * Lấy thông tin giới thiệu từ Install Referrer Library
     *
     * @param context
     * @param token
     */
    private static void getReferrerClient(Context context, String token) {
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK leads to registration; for the other codes the connection is just
                // closed.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // A RemoteException from getInstallReferrer leaves response null, and
                        // registration is skipped.
                        if (response == null) {
                            break;
                        }
                        String referrerUrl = response.getInstallReferrer();
                        gotoRegister(context, token, referrerUrl);

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        break;
                }
                referrerClient.endConnection();
            }

            // A disconnect is ignored; there is no reconnect or retry.
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    private static void gotoRegister(Context context, String token, String referrerUrl) {
        // kiểm tra đã cài đặt sdk hoặc chưa
        TableDeviceInfo tableDeviceInfo = DatabaseUtil.getInstance(context).getTabDeviceInfo();
        // Without a device-info row nothing is saved or sent.
        if (tableDeviceInfo == null) {
            return;
        }
        if (EmptyUtils.isNotEmpty(token)) {
            if (EmptyUtils.isEmpty(referrerUrl)) {
                // An empty referrer becomes "unknown", so the non-empty check in sendTokenToServer
                // still passes and the request goes out.
                referrerUrl = "unknown";
            }
            SPUtils.saveString(context, AppUtils.KEY_REFERRER, referrerUrl);
            System.out.println("getReferrerClient" + referrerUrl);
            sendTokenToServer(context, token, referrerUrl, tableDeviceInfo);
        }
    }

    public static void sendTokenToServer(Context context, String token, String referrer, TableDeviceInfo tableDeviceInfo) {
        if (context == null) {
            Log.i("sendTokenToServer", "context == null");
            return;
        }
        // Posting to the main looper means registerToken and the API call start on the main
        // thread, whichever thread called this method.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (EmptyUtils.isNotEmpty(token) && EmptyUtils.isNotEmpty(referrer)) {
                registerToken(context, token, referrer, tableDeviceInfo);
            }
        });
    }

    public static void registerToken(Context context, final String token, final String referrer, TableDeviceInfo tableDeviceInfo) {
        if (tableDeviceInfo == null) return;
        // Both flags are stored before the request, so a failed request still leaves them set and
        // registerTokenWhenMainApplication will not try again.
        SPUtils.saveBoolean(context, AppUtils.KEY_REFERRER_SENDER, true);
        SPUtils.saveBoolean(context, AppUtils.KEY_TOKEN_SENDER, true);

        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String model = Build.MANUFACTURER + " " + Build.MODEL;

        String osVersion = String.valueOf(Build.VERSION.RELEASE);
        VMBApi.registerToken(tableDeviceInfo.packageName,
                tableDeviceInfo.code,
                tableDeviceInfo.version,
                token,
                androidId,
                osVersion,
                model,
                tableDeviceInfo.country,
                AppUtils.isInstallStore(VMForegroundApp.getInstance()),
                referrer,
                new BaseObserver<ResponseBody>() {
                    @Override
                    protected void onResponse(ResponseBody responseBody) {
                        // After a successful response, the token is copied into the row and
                        // install becomes 1 when both token and referrer are non-empty. The row is
                        // then written back with update.
                        tableDeviceInfo.token = token;
                        if (EmptyUtils.isNotEmpty(token) && EmptyUtils.isNotEmpty(referrer)) {
                            tableDeviceInfo.install = 1;
                        }
                        DatabaseUtil.getInstance(context).updateTabDeviceInfo(tableDeviceInfo);
                    }

                    @Override
                    protected void onFailure() {
                    }

                    @Override
                    protected void addDisposableManager(Disposable disposable) {

                    }
                });
    }
}
