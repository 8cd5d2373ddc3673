/*
 * Lazily builds one instance of each of the four DAO implementations and hands that same instance
 * back on every later call, so all callers share one object per DAO type. The Context passed in is
 * used only on the first call to each getter, when the instance is built; contexts passed to later
 * calls are ignored.
 */
package com.branoro.database.factory;

import android.content.Context;

import com.branoro.database.dao.ContactGroupDao;
import com.branoro.database.dao.ContactUserMapDao;
import com.branoro.database.dao.DepartmentDao;
import com.branoro.database.dao.UserDao;
import com.branoro.database.impl.ContactGroupDaoImpl;
import com.branoro.database.impl.ContactUserMapDaoImpl;
import com.branoro.database.impl.DepartmentDaoImpl;
import com.branoro.database.impl.UserDaoImpl;

/**
 * 通讯录数据访问中心
 */

public class OrgDaoFactory {

    /**
     * Each field stays null until its getter first runs, and then keeps that object for the life
     * of the process.
     */
    private static UserDao userDao;
    private static DepartmentDao departmentDao;
    private static ContactGroupDao customContactDao;
    private static ContactUserMapDao contactUserMapDao;

    /**
     * 全局单例模式
     */
    public static UserDao getUserDao(Context context) {
        // The instance keeps the Context from this first call, so passing an Application context
        // avoids holding a short-lived one.
        if (userDao == null)
            userDao = new UserDaoImpl(context);
        return userDao;
    }

    /**
     * 部门数据访问接口
     */
    public static DepartmentDao getDepartmentDao(Context context) {
        if (departmentDao == null)
            departmentDao = new DepartmentDaoImpl(context);
        return departmentDao;
    }

    /**
     * 联系人分组的数据访问接口
     */
    public static ContactGroupDao getContactGroupDao(Context context) {
        if (customContactDao == null)
            customContactDao = new ContactGroupDaoImpl(context);
        return customContactDao;
    }

    /**
     * 联系人的分组数据访问接口
     */
    public static ContactUserMapDao getContactUserMapDao(Context context) {
        if (contactUserMapDao == null)
            contactUserMapDao = new ContactUserMapDaoImpl(context);
        return contactUserMapDao;
    }

}
