/*
 * Waits until a module named by an identifier is installed and up to date, then reports the result
 * through `Callback` on the main thread. `start` runs on the app thread pool and refreshes the
 * widget list; its completion runs `loadModule`. `loadModule` either succeeds at once or asks
 * `ModuleBean` to update the module, and the result then comes back as an `EventBus` event. The
 * task registers with `EventBus` when it is constructed. `success` and `failed` both unregister
 * it, so normally only one callback is made. `startWelcomeWeexCard` uses the task to render a Weex
 * card into the activity once its module is ready.
 */
package com.drarezo.module

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.FrameLayout

import com.branoro.common.sdk.log.MLog
import com.branoro.common.sdk.util.URL
import com.branoro.commonui.CommonApplication
import com.branoro.connect.R
import com.branoro.map.sdk.bean.ModuleBean
import com.branoro.map.sdk.database.dao.ModuleDao
import com.branoro.map.sdk.event.RefreshModuleFailEvent
import com.branoro.map.sdk.event.RefreshModuleProgressEvent
import com.branoro.map.sdk.model.ModuleInfo
import com.branoro.utils.AppUtil
import com.branoro.utils.BuildConfigHelper
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.WXRenderStrategy

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.sql.SQLException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 模块下载
 *
 *
 * 主要用于监听模块下载事件
 */
class ModuleDownloadTask(
    /** Context  */
    var context: Context?,
    /** 待下载模块的 identifier  */
    var identifier: String?,
    /** 下载数据回调  */
    var callback: Companion.Callback?
) {

    init {
        // Registering here, before `start`, means progress and failure events raised during the
        // refresh or the download reach the task.
        EventBus.getDefault().register(this)
    }

    /**
     * 开始下载
     */
    @SuppressLint("CheckResult")
    fun start() {
        // Needs a non-empty identifier and a context; if either is missing, the method returns
        // without calling any callback.
        if (identifier == null || identifier!!.isEmpty() || null == context) {
            return
        }
        // An exception thrown while requesting the widgets is logged and reported through
        // `onFailed`.
        AppUtil.getAppThreadPool().execute {
            try {
                ModuleBean.getInstance(CommonApplication.getApp())
                    .getWidgets({
                        loadModule()
                    }, false)
            } catch (e: Exception) {
                MLog.e(e)
                failed()
            }
        }
    }

    /**
     * 加载模块
     */
    internal fun loadModule() {
        // Relies on `context` being non-null, which `start` checks before `loadModule` can be
        // reached.
        val module = ModuleDao.getInstance(context!!).queryForIdentifier(identifier)
        // An unknown or deprecated module is reported as a failure, which also unregisters the task.
        if (module == null || module.isDeprecated) {
            failed()
            return
        }

        val isExits = ModuleBean.getInstance(context).isExits(module)
        // If the module is updatable or not present, an update starts and the outcome arrives
        // later in `onEvent`; otherwise the module is reported ready right away.
        if (module.isUpdatable || !isExits) {
            //模块可更新  || 模块未安装
            ModuleBean.getInstance(context).update(module)
        } else {
            success(module)
        }
    }

    /**
     * 模块下载成功
     */
    private fun success(module: ModuleInfo) {
        // Unregistering before posting the callback stops later events for the same identifier
        // from reaching this task.
        EventBus.getDefault().unregister(this)

        // `observeOn` moves the callback to the main thread; without `subscribe` the chain never
        // emits and no callback is made.
        Observable
            .just(module)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                callback?.onSuccess(module)
            }.subscribe()//不能忽略
    }

    /**
     * 模块下载失败
     */
    internal fun failed() {
        // This is the same main-thread hand-off as in `success`, and it also stops further events
        // from reaching this task.
        EventBus.getDefault().unregister(this)

        Observable
            .just(true)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                callback?.onFailed(identifier)
            }.subscribe()//不能忽略
    }

    /**
     * 监听模块下载进度
     * @param event 下载进度
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Throws(SQLException::class)
    fun onEvent(event: RefreshModuleProgressEvent) {
        // Each task sees every progress event, so events for other modules are filtered out here.
        if (event.moduleId == identifier) {
            // Only this state finishes the task; any other state is ignored and the task stays
            // registered.
            if (event.state == 3) {
                //下载完成
                val m = ModuleDao.getInstance(context!!).queryForIdentifier(identifier)
                success(m)
            }
        }
    }

    /**
     *  监听模块下载失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshModuleFailEvent) {
        // Failure events that carry no module are ignored.
        if (event.module != null) {
            val mIdentifier = event.module.identifier
            if (mIdentifier == identifier) {
                failed()
            }
        }
    }

    companion object {
        fun startWelcomeWeexCard(activity: FragmentActivity?) {
            // If this build-config value is missing, or there is no activity, nothing is
            // downloaded or shown.
            val identifier = BuildConfigHelper.string("welcome_weexcard_identifier")
            if (activity == null || identifier == null) {
                return
            }
            val task = ModuleDownloadTask(
                activity,
                identifier,
                object : Callback {
                    override fun onSuccess(module: ModuleInfo?) {
                        // A new Weex instance is created for each success; the render listener
                        // only logs, apart from attaching the view.
                        val weex = WXSDKInstance(activity)
                        weex.registerRenderListener(object : IWXRenderListener {
                            override fun onViewCreated(instance: WXSDKInstance?, view: View?) {
                                MLog.d("startWelcomeWeexCard onViewCreated: $identifier")
                                // The rendered view fills `weex_layout`; if the activity has no
                                // such view, the card is not attached.
                                activity.findViewById<FrameLayout>(R.id.weex_layout)?.addView(
                                    view,
                                    FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT
                                    )
                                )
                            }

                            override fun onRenderSuccess(
                                instance: WXSDKInstance?,
                                width: Int,
                                height: Int
                            ) {
                                MLog.d("startWelcomeWeexCard onRenderSuccess: $identifier")
                            }

                            override fun onRefreshSuccess(
                                instance: WXSDKInstance?,
                                width: Int,
                                height: Int
                            ) {
                                MLog.d("startWelcomeWeexCard onRefreshSuccess: $identifier")
                            }

                            override fun onException(
                                instance: WXSDKInstance?,
                                errCode: String?,
                                msg: String?
                            ) {
                                MLog.e("startWelcomeWeexCard onException: $identifier")
                            }
                        })

                        // An HTML entry is preferred over a JS entry; if neither file exists,
                        // nothing is rendered.
                        val htmlPath =
                            URL.getModulePath(identifier) + "/card/index.html"
                        val jsPath =
                            URL.getModulePath(identifier) + "/card/index.js"

                        if (File(htmlPath).exists()) {
                            weex.renderByUrl(
                                identifier,
                                "file://$htmlPath",
                                null,
                                null,
                                WXRenderStrategy.APPEND_ASYNC
                            )
                        } else if (File(jsPath).exists()) {
                            weex.renderByUrl(
                                identifier,
                                "file://$jsPath",
                                null,
                                null,
                                WXRenderStrategy.APPEND_ASYNC
                            )
                        }
                    }

                    // A failure leaves the activity unchanged.
                    override fun onFailed(identifier: String?) {
                    }
                })
            // Precondition failures inside `start` return without any callback, so the welcome
            // card is simply not shown.
            task.start()
        }

        /**
         * 模块下载数据回调
         */
        interface Callback {
            /**
             * 成功
             */
            fun onSuccess(module: ModuleInfo?)

            /**
             * 失败
             */
            fun onFailed(identifier: String?)
        }
    }

}
