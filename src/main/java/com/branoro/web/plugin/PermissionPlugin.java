/*
 * Wraps runtime permission requests for plugins in an RxJava stream that emits whether the
 * requested set was granted. When the answer is false, it checks each permission that is still
 * denied. For the first one where Android will no longer show a rationale, it shows a toast
 * telling the user which setting to enable. Nothing is requested until a subclass subscribes, and
 * the Boolean passes downstream unchanged.
 */
package com.branoro.web.plugin;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.drarezo.util.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.apache.cordova.CordovaPlugin;

public class PermissionPlugin extends CordovaPlugin {

    /**
     * The varargs array is emitted as a single item, so all the permissions go into one
     * RxPermissions request.
     */
    protected Observable<Boolean> requestPermissions(final String... permissions) {
        return Observable.just(permissions)
                .subscribeOn(AndroidSchedulers.mainThread())
                .concatMap(new Function<String[], ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(String[] permissions) throws Exception {
                        // RxPermissions.request emits a single Boolean that is true only when
                        // every permission in the set is granted.
                        return new RxPermissions(cordova.getActivity()).request(permissions);
                    }
                }).doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            //false可能是首次拒绝也可能是点了不再提示,需要做区分
                            for (String permission : permissions) {
                                // Permissions that are already granted are skipped; only those
                                // still denied are examined.
                                if (ContextCompat.checkSelfPermission(cordova.getActivity(), permission) == PackageManager.PERMISSION_DENIED) {
                                    // A false from shouldShowRequestPermissionRationale is taken
                                    // here as the never-ask-again state.
                                    boolean dontRequest = !ActivityCompat.shouldShowRequestPermissionRationale(cordova.getActivity(), permission);
                                    if (dontRequest){
                                        // This generic tip is kept for any permission not matched
                                        // below; storage, microphone, camera, location, phone
                                        // state, contacts and SMS permissions get specific
                                        // wording.
                                        String tip="请打开相应的权限";
                                        if (android.Manifest.permission.READ_EXTERNAL_STORAGE==permission || android.Manifest.permission.WRITE_EXTERNAL_STORAGE==permission){
                                            tip = "请在手机设置中允许本应用使用存储权限";
                                        }else if (android.Manifest.permission.RECORD_AUDIO==permission){
                                            tip = "请在手机设置中允许本应用访问你的手机麦克风";
                                        }else if (android.Manifest.permission.CAMERA==permission){
                                            tip = "请在手机设置中允许本应用访问你的手机摄像头";
                                        }else if (android.Manifest.permission.ACCESS_COARSE_LOCATION==permission || android.Manifest.permission.ACCESS_FINE_LOCATION==permission){
                                            tip = "请在手机设置中允许本应用访问你的位置";
                                        }else if (android.Manifest.permission.READ_PHONE_STATE==permission){
                                            tip = "请在手机设置中允许本应用读取手机信息";
                                        }else if (android.Manifest.permission.READ_CONTACTS==permission || android.Manifest.permission.WRITE_CONTACTS==permission || android.Manifest.permission.GET_ACCOUNTS==permission){
                                            tip = "请在手机设置中允许本应用访问手机通讯录";
                                        }else if (android.Manifest.permission.SEND_SMS==permission || android.Manifest.permission.READ_SMS==permission){
                                            tip = "请在手机设置中允许本应用访问手机短信";
                                        }
                                        // At most one toast is shown, because the return after it
                                        // leaves doOnNext at the first matching permission.
                                        ToastUtils.showShort(cordova.getActivity(),tip);
                                        // permission denied with forever never ask again
                                        return;
                                    }
                                }
                            }

                        }
                    }
                });
    }
}
