/*
 * Process-wide entry point that serves sticker data by combining the Retrofit service with the
 * local ORMLite database. getInstance creates one instance holding the application context,
 * getStickerClient lazily builds the Retrofit proxy from StickerSDK's URL, and the plain endpoint
 * methods delegate to it. getPackageList asks the network until one non-null list has been stored,
 * writes that list to the database, and answers each emitted result with the database contents.
 * Single stickers are read through a small memory cache in front of the database, and render hands
 * a Sticker to Glide.
 */
package com.drarezo.sticker.core;

import android.content.Context;
import android.os.Environment;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.j256.ormlite.misc.TransactionManager;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.drarezo.http.result.Result;
import com.drarezo.http.rx.OnHttpErrorNoReport;
import com.drarezo.sticker.R;
import com.drarezo.sticker.StickerSDK;
import com.drarezo.sticker.database.StickerDaoFactory;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@NBSInstrumented
public final class StickerCore implements StickerClient {

    private static final int DEFAULT_CACHE_SIZE = 32;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile StickerCore INSTANCE;

    private Context mContext;

    private StickerClient stickerClient;

    /**
     * True until a non-null package list arrives; afterwards getPackageList serves only the
     * database for the life of this singleton.
     */
    private boolean requestPackageListFromNetwork = true;

    /**
     * Keyed by sticker id; LruCache's default sizeOf counts each entry as 1, so up to 32 stickers
     * stay in memory.
     */
    private LruCache<Integer, Sticker> cache = new LruCache<>(DEFAULT_CACHE_SIZE);

    private StickerCore(Context context) {
        this.mContext = context;
    }

    /**
     * Builds a new OkHttpClient on each call; getStickerClient needs one only while its proxy is
     * unset.
     */
    public static OkHttpClient getHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder instanceof OkHttpClient.Builder?NBSOkHttp3Instrumentation.builderInit(builder):builder.build();
    }


    /**
     * Built on first use and then reused; the base URL is read at that moment, so
     * StickerSDK.setStickerUrl must run before the first request and later changes are not picked
     * up.
     */
    public StickerClient getStickerClient(Context context) {
        if (this.stickerClient == null) {
            OkHttpClient client = getHttpClient();
            this.stickerClient = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(StickerSDK.getStickerUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(StickerClient.class);
        }

        return stickerClient;
    }

    /**
     * The lock is taken only while no instance exists; later calls ignore their context argument.
     */
    public static StickerCore getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (StickerCore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new StickerCore(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public Observable<Result<List<StickerPackage>>> getPackageList(String appKey) {

        Observable<Result<List<StickerPackage>>> observable;

        // Once a list has been stored, the network is skipped and an empty Result is emitted so
        // doOnNext below still rebuilds the answer from the database.
        if (requestPackageListFromNetwork) {
            observable = getStickerClient(mContext).getPackageList(appKey)
                    .onErrorResumeNext(new OnHttpErrorNoReport<Result<List<StickerPackage>>>(mContext));
        } else {
            observable = Observable.just(Result.<List<StickerPackage>>empty());
        }
        // Runs for each emitted result, successful or not, so a failed or skipped network call
        // still yields the stored packages.
        return observable.doOnNext(new Consumer<Result<List<StickerPackage>>>() {
            @Override
            public void accept(final Result<List<StickerPackage>> result) throws Exception {
                if (result.isSuccess()) {
                    final List<StickerPackage> list = result.getData();

                    if (list != null) {
                        // Cleared as soon as a non-null list arrives, before the write below runs.
                        requestPackageListFromNetwork = false;

                        // callInTransaction commits only if the callable returns normally, so a
                        // failed insert also rolls back the deprecation, and the exception reaches
                        // the subscriber as an error.
                        TransactionManager.callInTransaction(StickerDaoFactory
                                        .getStickerPackageDao(mContext)
                                        .getDao()
                                        .getConnectionSource(),
                                new Callable<Boolean>() {

                                    @Override
                                    public Boolean call() throws Exception {

                                        /*标记旧包为废弃状态*/
                                        StickerDaoFactory
                                                .getStickerPackageDao(mContext)
                                                .deprecatedAll();

                                        /*插入新的包列表*/
                                        StickerDaoFactory
                                                .getStickerPackageDao(mContext)
                                                .insertOrUpdateList(result.getData());

                                        return true;
                                    }
                                });

                    }
                }

                // Each package then gets its stickers by a separate query, e.g. 5 packages cost 1
                // + 5 queries.
                final List<StickerPackage> packageList = StickerDaoFactory
                        .getStickerPackageDao(mContext)
                        .queryForAll();

                for (StickerPackage sp : packageList) {
                    List<Sticker> stickers = StickerDaoFactory
                            .getStickerDao(mContext)
                            .queryForPackageId(sp.getId());

                    sp.setStickerList(stickers);
                }

                // Forcing success and replacing the data means subscribers see the database view,
                // not the raw network reply.
                result.setCode(Result.STATE_OK);
                result.setData(packageList);

            }
        });

    }

    /**
     * These three methods pass straight through to the Retrofit proxy; only getPackageList adds
     * local storage.
     */
    @Override
    public Call<Result<List<Sticker>>> showEmoticonList(int id) {
        return getStickerClient(mContext).showEmoticonList(id);
    }

    @Override
    public Call<ResponseBody> showBigpicByEmotId(int id) {
        return getStickerClient(mContext).showBigpicByEmotId(id);
    }

    @Override
    public Call<ResponseBody> getFromUrl(String url) {
        return getStickerClient(mContext).getFromUrl(url);
    }

    /**
     * A SQLException is printed and treated as not found; null results are not cached, so a
     * missing id is queried again on every call.
     */
    public Sticker getStickFromLocal(int id) {
        Sticker result = cache.get(id);
        if (result == null) {
            try {
                result = StickerDaoFactory.getStickerDao(mContext).queryForId(id);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (result != null) {
                cache.put(id, result);
            }
        }
        return result;
    }

    /**
     * Falls back to internal files when storage is unmounted or the external directory is null.
     * The result ends in a separator, e.g. <files dir>/sticker/, and the directory is not created
     * here.
     */
    public String getSavePath() {
        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = mContext.getExternalFilesDir(null);
        }
        if (file == null) {
            file = mContext.getFilesDir();
        }
        return file.getPath() + File.separator + "sticker" + File.separator;
    }


    /**
     * The Sticker itself is the Glide model; the loading drawable shows until the image arrives,
     * and the failed drawable replaces it on error.
     */
    public static void render(ImageView image, Sticker sticker) {
        Glide.with(image.getContext())
                .load(sticker)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.sticker_ic_loading)
                        .error(R.drawable.sticker_ic_loading_failed))
                .into(image);
    }

}
