/*
 * Process-wide event bus built on one serialized PublishSubject. post pushes an event to current
 * subscribers, and toObservable filters the stream by type. Sticky events are also kept in a map
 * keyed by their exact runtime class, so a subscriber that arrives after postSticky still receives
 * the latest one.
 */
package com.drarezo.util

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class RxBus private constructor() : Serializable {

    /**
     * Holder object: the single RxBus is created the first time Inner is touched through default.
     */
    private object Inner {
        val rxBus = RxBus()
    }

    private val mBus: Subject<Any>
    private val mStickyEventMap: MutableMap<Class<*>, Any>

    init {
        // toSerialized lets post be called from several threads; a PublishSubject delivers only
        // events posted after subscription.
        mBus = PublishSubject.create<Any>().toSerialized()
        mStickyEventMap = ConcurrentHashMap()
    }


    /**
     * 点发射
     */
    fun post(event: Any) {
        mBus.onNext(event)
    }

    /**
     * 点到点订阅
     * 匹配大于等于当前事件的class
     */
    fun <T> toObservable(eventType: Class<T>): Observable<T> {
        // ofType uses isInstance, so subscribing to a supertype also receives subclass events.
        return mBus.ofType(eventType)
    }

    /**
     * Whether the bus currently has any subscribers
     * @return boolean
     */
    fun hasObservers(): Boolean {
        return mBus.hasObservers()
    }

    //**********以下是  Sticky的发射与订阅**********
    /**
     * 点发射 发送黏性事件
     * 解决订阅在后发射在前问题方案
     */
    fun postSticky(event: Any) {
        synchronized(mStickyEventMap) {
            mStickyEventMap.put(event.javaClass, event)
        }
        post(event)
    }

    /**
     * 点到点订阅
     * 匹配大于等于这当前事件的class
     */
    fun <T> toObservableSticky(eventType: Class<T>): Observable<T> {
        synchronized(mStickyEventMap) {
            val observable = mBus.ofType(eventType)
            // The lookup uses the exact class, so a sticky subclass event is not replayed to a
            // supertype subscriber, although live events still reach it.
            val event = mStickyEventMap[eventType]
            return if (event != null) {
                observable.mergeWith(Observable.just(eventType.cast(event)))
            } else {
                observable
            }
        }
    }

    fun <T> getStickyEvent(eventType: Class<T>): T {
        synchronized(mStickyEventMap) {
            // When nothing is stored, cast receives null and returns null.
            return eventType.cast(mStickyEventMap[eventType])
        }
    }

    fun <T> removeStickyEvent(eventType: Class<T>): T {
        synchronized(mStickyEventMap) {
            return eventType.cast(mStickyEventMap.remove(eventType))
        }
    }

    fun removeAllStickyEvents() {
        synchronized(mStickyEventMap) {
            mStickyEventMap.clear()
        }
    }

    companion object {
        val default: RxBus
            get() = Inner.rxBus
    }
}
