/*
 * Wraps the server's two form-encoded POST endpoints: the ads config request and the push-token
 * registration. Each static method takes the Retrofit service from the shared VMBClient, builds
 * the call's Observable, subscribes it on the io scheduler and delivers the result to a
 * BaseObserver on the Android main thread. The caller passes every field as a string except the
 * click count, and gets the answer or a failure through the observer's own methods.
 */
package com.calmeren.app.data.network;

import com.calmeren.app.VMForegroundApp;
import com.calmeren.app.data.mode.AdsResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The server's calls. Each runs on the io scheduler and answers its observer on the main thread.
 */
public class VMBApi {

    public interface Service {
        @FormUrlEncoded
        @POST("api/ads")
        Observable<AdsResponse> getAds(@Field("code") String code,
                                       @Field("device_id") String deviceId,
                                       @Field("version") String version,
                                       @Field("os") String os,
                                       @Field("device") String device,
                                       @Field("country") String country,
                                       @Field("time_reg") String timeReg,
                                       @Field("install_store") String isInstallStore,
                                       @Field("count_click") int countClickToDay);

        /**
         * The answer is kept as a raw ResponseBody, so its content is not parsed.
         */
        @FormUrlEncoded
        @POST("api/token")
        Observable<ResponseBody> registerToken(@Field("package_name") String packageName,
                                               @Field("code") String code,
                                               @Field("version") String version,
                                               @Field("token") String token,
                                               @Field("android_id") String androidId,
                                               @Field("os_version") String osVersion,
                                               @Field("model") String model,
                                               @Field("country") String country,
                                               @Field("install_store") String isInstallStore,
                                               @Field("referrer") String referrer);
    }

    /**
     * Looked up on every call; VMBClient builds the client once, with the application context.
     */
    private static Service service() {
        return VMBClient.getInstance(VMForegroundApp.getInstance()).getService();
    }

    /**
     * Asks for the ads config; timeReg is the registration time in seconds.
     */
    public static void callApiAds(String code, String deviceId, String version, String os, String device,
                                  String country, String timeReg, String isInstallStore, int countClickToDay,
                                  BaseObserver<AdsResponse> observer) {
        // Nothing runs until subscribe; subscribeOn moves the request off the caller's thread and
        // observeOn brings onNext or onError back to the main thread, where BaseObserver hands it
        // to onResponse or onFailure.
        service().getAds(code, deviceId, version, os, device, country, timeReg, isInstallStore, countClickToDay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void registerToken(String packageName, String code, String version, String token, String androidId,
                                     String osVersion, String model, String country, String isInstallStore,
                                     String referrer, BaseObserver<ResponseBody> observer) {
        // Same threading as callApiAds; the observer also gets the Disposable through onSubscribe,
        // which passes it to addDisposableManager.
        service().registerToken(packageName, code, version, token, androidId, osVersion, model, country,
                isInstallStore, referrer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
