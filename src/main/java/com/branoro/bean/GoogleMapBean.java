/*
 * Gets a one-time device location and turns it into a readable address. location registers one
 * listener with the best enabled provider, plus the network and GPS providers when they exist. The
 * first fix sends the coordinates to a reverse-geocoding REST call and then unregisters the
 * listener, and the address or a failure goes to the stored LocationOnceCallBack. The constructor
 * builds two Retrofit clients over the same GoogleMapClient interface, but location only calls
 * googleMapClient.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.util.LocaleHelper;
import com.branoro.rest.GoogleMapClient;
import com.branoro.rest.result.GoogleMapResult;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@NBSInstrumented
public class GoogleMapBean {

    /**
     * Created by the first getInstance call, whose context is kept for all later calls.
     */
    private static GoogleMapBean sInstance;

    /**
     * Read when events arrive rather than captured at registration, so calling location again
     * sends any still-registered listener's results to the new callback.
     */
    private GoogleMapBean.LocationOnceCallBack mCallback;

    private Context mContext;
    private LocationManager locationManager;
    private String provider;

    private GoogleMapClient googleMapClient;
    private GoogleMapClient gaoDeMapClient;

    private LocationListener locationListener;

    public static GoogleMapBean getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleMapBean(context);
        }
        return sInstance;
    }

    private GoogleMapBean(Context context) {
        this.mContext = context;
        Retrofit retrofit = new Retrofit.Builder()
                .client(createHttpClient())
                .baseUrl("https://maps.google.cn/maps/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        googleMapClient = retrofit.create(GoogleMapClient.class);



        Retrofit gaoDeMapRetrofit = new Retrofit.Builder()
                .client(createHttpClient())
                .baseUrl("http://restapi.amap.com/v3/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        gaoDeMapClient = gaoDeMapRetrofit.create(GoogleMapClient.class);
    }

    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Adds a JSON Content-Type header to every request from either client.
                        request = request.newBuilder().addHeader("Content-Type", "application/json").build();
                        return chain.proceed(request);
                    }
                });
        return !(builder instanceof OkHttpClient.Builder) ? builder.build() : NBSOkHttp3Instrumentation.builderInit(builder);
    }


    /**
     * Needs location permission at run time. The lint check is suppressed, and without the
     * permission the requestLocationUpdates calls throw SecurityException.
     */
    @SuppressLint("MissingPermission")
    public void location(LocationOnceCallBack callback) {
        mCallback = callback;
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);

        // With true, getBestProvider only considers enabled providers; null means no provider
        // fits, and that is reported as onFail.
        provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            if (mCallback != null) {
                mCallback.onFail();
            }
            return;
        }

        locationListener =  new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // With no callback set, the fix is ignored and the listener stays registered,
                // because the finally block sits inside this check.
                if (mCallback != null) {
                    try {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        try {
                            String currentlanguage = LocaleHelper.getLanguage(CommonApplication.getAppContext());
                            String language;
                            // Maps the app language to the API's code: a zh language gives zh-CN
                            // and ja gives ja. The exact strings vi_VN and id_ID give vi and id,
                            // and anything else, for example fr, gives en.
                            if(TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), currentlanguage)){
                                language = "zh-CN";
                            }else if(TextUtils.equals(Locale.JAPAN.getLanguage(), currentlanguage)){
                                language = "ja";
                            }else if(TextUtils.equals("vi_VN", currentlanguage)){
                                language = "vi";
                            }else if(TextUtils.equals("id_ID", currentlanguage)){
                                language = "id";
                            }else{
                                language = "en";
                            }

                            googleMapClient.getLocation(language,latitude+","+longitude)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError(new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            mCallback.onFail();
                                        }
                                    })
                                    .subscribe(new Consumer<GoogleMapResult>() {
                                        @Override
                                        public void accept(GoogleMapResult googleMapResult) throws Exception {
                                            if (googleMapResult != null && googleMapResult.getResults() != null && !googleMapResult.getResults().isEmpty()) {
                                                // Only the first result's formatted address is used,
                                                // and the other five text fields are empty strings.
                                                // Longitude is passed before latitude.
                                                String result = googleMapResult.getResults().get(0).getFormatted_address();
                                                mCallback.onResult(longitude,latitude,result, "", "","","","");
                                            }else{
                                                mCallback.onFail();
                                            }

                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            throwable.printStackTrace();
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } finally {
                        // 及时移除监听，避免一直回调
                        locationManager.removeUpdates(this);
                    }
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Runs for each registered provider that gets disabled, so onFail can be called
                // more than once.
                if (mCallback != null) {
                    mCallback.onFail();
                }
            }
        };

        // Uses a 5000 ms minimum interval and a 0 m distance. getProvider only checks that a
        // provider exists, not that it is enabled.
        locationManager.requestLocationUpdates(provider, 5000, 0, locationListener);
        if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, locationListener);
        }
        if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
        }
    }

    /**
     * Receives onResult with the resolved address, or onFail when no provider fits, a provider is
     * disabled, the request fails or no result comes back.
     */
    public interface LocationOnceCallBack {
        void onResult(double lng, double lat, String address, String street, String addroute, String location, String city, String areacode);

        void onFail();

    }
}
