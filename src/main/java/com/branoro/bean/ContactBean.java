/*
 * Manages stored contact relationships and builds the REST clients for contact requests, all
 * through one shared instance. init rewrites a base URL with a server's host and port and saves it
 * in shared preferences. getRxRestClient reads that saved URL, or Wrap.getImmApi() when none is
 * saved, the first time it builds its client, while getPhoneInfoRestClient always uses
 * Wrap.getImmApi(). The static addContacts and saveExist methods pass an organization user's
 * details to the system contacts screens through intents.
 */
package com.branoro.bean;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.branoro.Wrap;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.IOUtils;
import com.branoro.common.sdk.util.URLParser;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.database.dao.ContactUserMapDao;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.ServerInfo;
import com.branoro.map.sdk.rest.interceptor.MapRestInterceptor;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.IMMessageJsonDeserializer;
import com.branoro.rest.McUidInterceptor;
import com.branoro.rest.RxImRestClient;
import com.branoro.utils.BitmapUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 联系人信息操作类
 */

@NBSInstrumented
public class ContactBean {
    @SuppressLint("StaticFieldLeak")
    private static ContactBean contactBean;
    /**
     * DAO for owner-to-contact pairs, obtained once in the constructor and set to null by destroy.
     */
    @SuppressLint("StaticFieldLeak")
    private ContactUserMapDao mContactUserMapDao;

    /**
     * Both clients are built on first request and then cached in this instance, so a URL saved by
     * init afterwards does not reach a client that is already built.
     */
    private RxImRestClient rxImRestClient = null;
    private RxImRestClient phoneInfoRestClient = null;

    private ContactBean(Context context) {
        mContactUserMapDao = OrgDaoFactory.getContactUserMapDao(context);
    }

    /**
     * The unlocked null test skips locking once the instance exists. The second test, inside the
     * lock, repeats the check for a thread that waited while another thread created it; later
     * contexts are ignored.
     */
    public static ContactBean getInstance(Context context) {
        if (contactBean == null) {
            synchronized (ContactBean.class) {
                if (contactBean == null) {
                    contactBean = new ContactBean(context);
                }
            }
        }
        return contactBean;
    }

    private static final String CONTACT_PREF = "contact_pref";
    private static final String CONTACT_URL = "contact_url";

    /**
     * Acts only when the entity has a non-empty IP: the URL keeps its other parts but takes the
     * entity's host and port, and the result is saved. With an empty IP, or when URLParser throws
     * MalformedURLException, nothing is written and any earlier saved URL stays.
     */
    public static void init(@NonNull ServerInfo.ServerEntity entity, String url) {
        SharedPreferences preferences = CommonApplication.getAppContext().getSharedPreferences(CONTACT_PREF, Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(entity.getIp())) {
            try {
                URLParser urlParser = new URLParser(url);
                urlParser.setHost(entity.getIp());
                urlParser.setPort(entity.getPort());
                url = urlParser.toStringWithOutEncode();

                preferences.edit().putString(CONTACT_URL, url).apply();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The static reference is cleared only if this object is still the shared instance, so a stale
     * instance cannot clear a newer one; the next getInstance then builds a fresh DAO.
     */
    public void destroy() {
        mContactUserMapDao = null;
        synchronized (ContactBean.class) {
            if (contactBean == this) {
                contactBean = null;
            }
        }
    }

    public RxImRestClient getRxRestClient() {
        if (rxImRestClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new MapRestInterceptor())
                    .addNetworkInterceptor(new McUidInterceptor())
                    .addNetworkInterceptor(new StethoInterceptor());
            // The builder is always an OkHttpClient.Builder here, so the client always comes from
            // NBSOkHttp3Instrumentation.builderInit rather than builder.build().
            OkHttpClient okHttpClient = !(builder instanceof OkHttpClient.Builder) ? builder.build() : NBSOkHttp3Instrumentation.builderInit(builder);

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(IMMessage.class, new IMMessageJsonDeserializer());

            Gson gson = gsonBuilder.create();

            String baseApi = Wrap.getImmApi();
            // A URL saved by init wins over the default from Wrap.getImmApi().
            String contactApi = CommonApplication.getAppContext().getSharedPreferences(CONTACT_PREF, Context.MODE_PRIVATE).getString(CONTACT_URL, baseApi);
            // Retrofit requires a base URL that ends in a slash, so one is appended when missing:
            // a value ending in /api becomes /api/, since File.separator is a slash on Android.
            rxImRestClient = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(contactApi.endsWith(File.separator) ? contactApi : contactApi + File.separator)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(RxImRestClient.class);
        }
        return rxImRestClient;
    }

    /**
     * Built the same way as getRxRestClient, but against Wrap.getImmApi() and never the URL saved
     * by init.
     */
    public RxImRestClient getPhoneInfoRestClient() {
        if (phoneInfoRestClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new MapRestInterceptor())
                    .addNetworkInterceptor(new McUidInterceptor())
                    .addNetworkInterceptor(new StethoInterceptor());
            OkHttpClient okHttpClient = !(builder instanceof OkHttpClient.Builder) ? builder.build() : NBSOkHttp3Instrumentation.builderInit(builder);

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(IMMessage.class, new IMMessageJsonDeserializer());

            Gson gson = gsonBuilder.create();

            String baseApi = Wrap.getImmApi();
            phoneInfoRestClient = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(baseApi.endsWith(File.separator) ? baseApi : baseApi + File.separator)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(RxImRestClient.class);
        }
        return phoneInfoRestClient;
    }

    /**
     * A SQLException is logged through MLog and not rethrown, so callers cannot tell whether rows
     * were removed.
     */
    public void delete() {
        try {
            mContactUserMapDao.delete();
        } catch (SQLException e) {
            MLog.e(e);
        }
    }

    public void removeContact(String ownerUserId, String contactUserId){
        try {
            mContactUserMapDao.delete(ownerUserId, contactUserId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean isFriend(String ownerUserId, String contactUserId){
        return mContactUserMapDao.isExist(ownerUserId, contactUserId);
    }

    /**
     * Name, email, mobile and department are each added only when non-empty, so missing fields
     * leave the form blank instead of carrying empty extras.
     */
    public static void addContacts(OrganizationUser user, final Context context) {
        final Uri insertUri = Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts");
        final Intent intent = new Intent(Intent.ACTION_INSERT, insertUri);
        intent.setType("vnd.android.cursor.dir/person");
        if (!TextUtils.isEmpty(user.getCn())) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, user.getCn());
        }
        if (!TextUtils.isEmpty(user.getMail())) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, user.getMail());
        }
        if (!TextUtils.isEmpty(user.getMobile())) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, user.getMobile());
        }
        if (!TextUtils.isEmpty(user.getDepartmentname())) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, user.getDepartmentname());
        }
        // With a photo URL, the photo is fetched and attached before the screen opens; without
        // one, the else branch starts the intent at once.
        if (!TextUtils.isEmpty(user.getPhoto())) {
            Observable.just(user.getPhoto()).subscribeOn(Schedulers.io()).map(new Function<String, File>() {
                @Override
                public File apply(String s) throws Exception {
                    // Blocks this io thread for at most five seconds while the image downloads at
                    // 500 by 500. A timeout or download error makes get throw, which ends the
                    // chain in the error consumer.
                    File file = Glide.with(context).load(user.getPhoto()).downloadOnly(500, 500).get(5, TimeUnit.SECONDS);
                    String compressImage = BitmapUtil.compressImage(context, file.getPath(), 500, 500);
                    ArrayList<ContentValues> arrayList = new ArrayList<>();
                    ContentValues contentValues = new ContentValues();
                    //压缩后的头像文件转换为byte[]
                    byte[] byteArray = IOUtils.file2byte(new File(compressImage));
                    contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                    contentValues.put(ContactsContract.CommonDataKinds.Photo.PHOTO, byteArray);
                    arrayList.add(contentValues);
                    // The photo row is put into the intent on the io thread before the value is
                    // emitted, so the startActivity in the success consumer sees it.
                    intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, arrayList);
                    return file;
                }
            }).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) throws Exception {
                    // The loading indicator appears only when the context is a BaseActivity;
                    // doOnTerminate hides it after both success and error.
                    if (context != null && context instanceof BaseActivity){
                        ((BaseActivity) context).showLoading();
                    }
                }
            }).doOnTerminate(new Action() {
                @Override
                public void run() throws Exception {
                    if (context != null && context instanceof BaseActivity){
                        ((BaseActivity) context).hideLoading();
                    }
                }
            }).subscribe(new Consumer<File>() {
                @Override
                public void accept(File file) throws Exception {
                    if (context != null){
                        context.startActivity(intent);
                    }
                }
            }, new Consumer<Throwable>() {
                // A failed photo fetch still opens the contact screen, just without the photo row.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (context != null){
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            if (context != null){
                context.startActivity(intent);
            }
        }
    }

    /**
     * Passes only the mobile number, tagged as a work phone, to the system insert-or-edit picker;
     * context is used without a null check here.
     */
    public static void saveExist(OrganizationUser user, Context context) {
        String phone_number = user.getMobile();

        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType("vnd.android.cursor.item/person");
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // Each setType call replaces the previous type, so the intent is sent with
        // RawContacts.CONTENT_ITEM_TYPE.
        intent.setType(ContactsContract.RawContacts.CONTENT_ITEM_TYPE);

        //插入电话号码
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone_number);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

        context.startActivity(intent);
    }

}
