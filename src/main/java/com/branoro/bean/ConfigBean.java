/*
 * Stores and reads string key-value settings in the configinfo table of the shared config
 * database. Writes go through the ORMLite Dao, finding an existing row and then calling
 * createOrUpdate, while reads use raw SQL that takes the first matching config_value. Keys
 * starting with "user_" are scoped per user: writes tag the row with the current last uid and
 * reads filter by a resolved uid. Typed overloads convert values to and from strings.
 */
package com.branoro.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.database.McConfigDatabaseHelper;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.ConfigInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.sql.SQLException;

@NBSInstrumented
public class ConfigBean
{

    /**
     * Creates the shared instance lazily on the first call and returns that same instance
     * afterwards.
     */
    public static ConfigBean getInstance() {
        if (configBean == null) {
            configBean = new ConfigBean();
        }
        return configBean;
    }

    /**
     * Both queries use limit 1, so if several rows share a key, or a key and uid, only the first
     * row the database returns is read.
     */
    private static final String sql = "SELECT config_value FROM `configinfo` WHERE `config_key` = ? limit 1";
    /**
     * config_key + uid 联合查询
     */
    private static final String userCaseSql = "SELECT config_value FROM `configinfo` WHERE `config_key` = ? and `uid` = ? limit 1";

    private static ConfigBean configBean;

    /**
     * 保存数据
     */
    public boolean config(String key, Integer value)
    {
        // The one-argument overloads decide scoping from the key prefix, e.g. "user_theme" is
        // stored per uid while "theme" is global.
        return config(key, value, isUserCase(key));
    }

    public boolean config(String key, Boolean value)
    {
        return config(key, value, isUserCase(key));
    }

    public boolean config(String key, String value)
    {
        return config(key, value, isUserCase(key));
    }

    public boolean config(String key, Integer value, boolean setUid)
    {
        // Values are stored in string form, so Integer 5 becomes "5", true becomes "true", and a
        // null value becomes "null".
        return config(key, value + "", setUid);
    }

    public boolean config(String key, Boolean value, boolean setUid)
    {
        return config(key, value + "", setUid);
    }

    public boolean config(String key, String value, boolean setUid)
    {
        try
        {
            Dao<ConfigInfo, String> dao = McConfigDatabaseHelper.getHelper().getDao(ConfigInfo.class);
            // Looking up the existing row by key, and by the current uid for scoped keys, lets
            // createOrUpdate update that row instead of adding a second one.
            Where<ConfigInfo, String> where = dao.queryBuilder().where().eq("config_key", key);
            if (setUid)
            {
                where = where.and().eq("uid", CommonApplication.getAppContext().getLastUid());
            }
            ConfigInfo info = where.queryForFirst();
            if (info == null)
            {
                info = new ConfigInfo(key, value);
            }
            else
            {
                info.setValue(value);
            }
            // New rows get the uid here; a found row is rewritten with the same uid it was matched
            // on.
            if (setUid)
            {
                info.setUid(CommonApplication.getAppContext().getLastUid());
            }
            dao.createOrUpdate(info);
            return true;
        }
        catch (SQLException e)
        {
            // On SQLException the error is logged and false is returned, and the stored value
            // stays as it was.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据key取数据
     */
    public int getInt(String key)
    {
        try
        {
            // Returns -1 when the value is missing or not an integer, so that case cannot be told
            // apart from a stored -1.
            return Integer.parseInt(get(key, null, isUserCase(key)));
        }
        catch (Exception ignore)
        {
        }
        return -1;
    }

    public String get(String key)
    {
        return get(key, null, isUserCase(key));
    }

    public String get(String key, String defaultValue)
    {
        return get(key, defaultValue, isUserCase(key));
    }

    public String get(String key, String defaultValue, boolean getUid)
    {
        Cursor cursor = null;
        String ret;
        String uid = null;
        try
        {
            // Uid resolution starts from the stored sys_last_login_uid, which is overridden by the
            // app's last uid or else the map SDK's uid when either is non-empty. If all are empty,
            // the default is returned without querying.
            if (getUid)
            {
                //先取上次登录的uid
                uid = get("sys_last_login_uid");
                if (!TextUtils.isEmpty(CommonApplication.getAppContext().getLastUid()))
                {
                    uid = CommonApplication.getAppContext().getLastUid();
                }
                else if (!TextUtils.isEmpty(MapSDK.getUid()))
                {
                    uid = MapSDK.getUid();
                }
                if (TextUtils.isEmpty(uid))
                {
                    return defaultValue;
                }
            }


            // Reads go straight to the readable database with raw SQL rather than through the Dao
            // used for writes.
            SQLiteDatabase database = McConfigDatabaseHelper.getHelper().getReadableDatabase();
            if (getUid)
            {
                cursor = database.rawQuery(userCaseSql, new String[]{key, uid});
            }
            else
            {
                cursor = database.rawQuery(sql, new String[]{key});
            }
            // Column 0 is config_value; no matching row gives the default, and any exception above
            // is logged and also gives the default.
            if (cursor.moveToFirst())
            {
                ret = cursor.getString(0);
            }
            else
            {
                ret = defaultValue;
            }
        }
        catch (Exception ignore)
        {
            MLog.e(ignore);
            ret = defaultValue;
        }
        finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                }
                catch (Exception ignore)
                {
                    MLog.e(ignore);
                }
            }
        }
        return ret;
    }

    /**
     * 清空一批key的值
     */
    public void clear(String... keys)
    {
        for (String key : keys)
        {
            // Clearing stores an empty string rather than deleting the row, so get afterwards
            // returns that string instead of the caller's default.
            config(key, "");
        }
    }

    private boolean isUserCase(String key)
    {
        // Case-sensitive prefix test; a null key throws NullPointerException here.
        return key.startsWith("user_");
    }

    /**
     * get boolean value
     */
    public boolean getBoolean(String key)
    {
        // Boolean.valueOf is true only for "true" ignoring case, so a missing key, for which get
        // returns null, reads as false.
        return Boolean.valueOf(get(key));
    }
}
