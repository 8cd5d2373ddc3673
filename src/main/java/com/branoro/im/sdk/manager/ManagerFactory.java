/*
 * Hands out one shared instance per manager type, keyed by the type's fully qualified class name
 * in a static concurrent map. getManager looks that name up; on a miss it builds the matching
 * implementation through createManager's if-else chain and caches it. Names that are not in the
 * chain yield null and are not cached. put and remove let callers install or drop an instance
 * under any key, so a later getManager call for a removed key builds a new instance.
 */
package com.branoro.im.sdk.manager;

import android.text.TextUtils;

import com.branoro.im.sdk.impl.AudioManagerImpl;
import com.branoro.im.sdk.impl.ChatManagerImpl;
import com.branoro.im.sdk.impl.EventManagerImpl;
import com.branoro.im.sdk.impl.FileManagerImpl;
import com.branoro.im.sdk.impl.GroupChatManagerImpl;
import com.branoro.im.sdk.impl.LoginHistoryManagerImpl;
import com.branoro.im.sdk.impl.MessageManagerImpl;
import com.branoro.im.sdk.impl.SessionManagerImpl;
import com.branoro.im.sdk.impl.SettingManagerImpl;
import com.branoro.im.sdk.impl.SidManagerImpl;
import com.branoro.im.sdk.impl.SqManagerImpl;
import com.branoro.im.sdk.impl.TidManagerImpl;
import com.branoro.im.sdk.impl.TrafficManagerImpl;
import com.branoro.im.sdk.impl.UserManagerImpl;
import com.branoro.im.sdk.network.ResponseHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ManagerFactory {

    /**
     * Keys are strings as produced by Class.getName, which is exactly what getManager uses for its
     * lookup.
     */
    private final static ConcurrentHashMap<String, Object> mManagerMap = new ConcurrentHashMap<>();

    /**
     * Each constant holds Class.getName of a manager type, the same string getManager passes to
     * createManager, so the TextUtils.equals comparisons match.
     */
    private static final String mSidManager = SidManager.class.getName();

    private static final String mGroupChatManager = GroupChatManager.class.getName();

    private static final String mChatManager = ChatManager.class.getName();

    private static final String mMessageManager = MessageManager.class.getName();

    private static final String mEventManager = EventManager.class.getName();

    private static final String mFileManager = FileManager.class.getName();

    private static final String mAudioManager = AudioManager.class.getName();

    private static final String mSqManager = SqManager.class.getName();

    private static final String mUserManager = UserManager.class.getName();

    private static final String mSettingManager = SettingManager.class.getName();

    private static final String mTidManager = TidManager.class.getName();

    private static final String mResponseHandler = ResponseHandler.class.getName();

    private static final String mTrafficManager = TrafficManager.class.getName();

    private static final String mSessionManager = SessionManager.class.getName();

    private static final String mLoginHistoryManager = LoginHistoryManager.class.getName();

    /**
     * Builds a new instance on every call without consulting the map, and returns null for any
     * name not listed. Because T is erased, the unchecked cast is not checked here, so a
     * mismatched T fails with ClassCastException only where the caller uses the result.
     */
    public static <T> T createManager(String className) {
        T result = null;
        // TextUtils.equals also accepts null, so a null className matches no branch and the method
        // returns null.
        if (TextUtils.equals(className, mSidManager)) {
            result = (T) new SidManagerImpl();
        } else if (TextUtils.equals(className, mGroupChatManager)) {
            result = (T) new GroupChatManagerImpl();
        } else if (TextUtils.equals(className, mChatManager)) {
            result = (T) new ChatManagerImpl();
        } else if (TextUtils.equals(className, mMessageManager)) {
            result = (T) new MessageManagerImpl();
        } else if (TextUtils.equals(className, mEventManager)) {
            result = (T) new EventManagerImpl();
        } else if (TextUtils.equals(className, mFileManager)) {
            result = (T) new FileManagerImpl();
        } else if (TextUtils.equals(className, mAudioManager)) {
            result = (T) new AudioManagerImpl();
        } else if (TextUtils.equals(className, mSqManager)) {
            result = (T) new SqManagerImpl();
        } else if (TextUtils.equals(className, mUserManager)) {
            result = (T) new UserManagerImpl();
        } else if (TextUtils.equals(className, mSettingManager)) {
            result = (T) new SettingManagerImpl();
        } else if (TextUtils.equals(className, mTidManager)) {
            result = (T) new TidManagerImpl();
        } else if (TextUtils.equals(className, mResponseHandler)) {
            // ResponseHandler is a concrete class rather than a manager type, so its own name is
            // the key and it is instantiated directly.
            result = (T) new ResponseHandler();
        } else if (TextUtils.equals(className, mTrafficManager)) {
            result = (T) new TrafficManagerImpl();
        } else if (TextUtils.equals(className, mSessionManager)) {
            result = (T) new SessionManagerImpl();
        } else if (TextUtils.equals(className, mLoginHistoryManager)) {
            result = (T) new LoginHistoryManagerImpl();
        }
        return result;
    }

    /**
     * Overwrites any instance already stored under the key, and ConcurrentHashMap rejects a null
     * key or value with NullPointerException.
     */
    public static void put(String className, Object manager) {
        mManagerMap.put(className, manager);
    }

    public static void remove(String className) {
        mManagerMap.remove(className);
    }

    /**
     * The shared map itself is returned, not a copy, so changes made through it affect every later
     * getManager call.
     */
    public static Map<String, Object> getManagers() {
        return mManagerMap;
    }

    public static <T> T getManager(Class<T> clazz) {
        String className = clazz.getName();
        Object obj = mManagerMap.get(className);
        if (obj == null) {
            obj = createManager(className);
            // This check is required because ConcurrentHashMap does not accept null values, and
            // createManager returns null for unknown names.
            if (obj != null) {
                mManagerMap.put(className, obj);
            }
        }
        return (T) obj;
    }
}
