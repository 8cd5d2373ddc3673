/*
 * Caches each service's menu list as one JSON string in a ServiceMenuLocalInfo row, keyed by the
 * service id as text. cache turns the list into JSON with Gson and then creates or updates the
 * row. get reads the row back and parses it into a List of ServiceMenuInfo. Both methods swallow
 * errors: cache only prints a SQLException, and get returns null when there is no row or anything
 * fails.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.commonui.CommonApplication;
import com.branoro.serviceno.dao.db.ServiceDatabaseHelper;
import com.branoro.serviceno.info.ServiceMenuInfo;
import com.branoro.serviceno.info.ServiceMenuLocalInfo;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

@NBSInstrumented
public class ServiceMenuDao extends BaseDao<ServiceMenuLocalInfo, String> {
    private Context context;

    public ServiceMenuDao(Context context) {
        super();
        this.context = context;
    }

    @Override
    public Dao<ServiceMenuLocalInfo, String> getDao() throws SQLException {
        return ServiceDatabaseHelper.getHelper(context, getUid()).getServiceMenuLocalDao();
    }

    private String getUid() {
        return ((CommonApplication) context.getApplicationContext()).getLastUid();
    }

    public ServiceMenuLocalInfo queryForServiceId(String serviceId) throws SQLException {
        QueryBuilder<ServiceMenuLocalInfo, String> queryBuilder = getDao().queryBuilder();
        Where<ServiceMenuLocalInfo, String> where = queryBuilder.where();
        where.eq("sid", serviceId);
        return queryBuilder.queryForFirst();
    }

    /**
     * A null serviceId becomes the text "null" through string concatenation, so it is stored under
     * that key rather than rejected.
     */
    public void cache(Integer serviceId, List<ServiceMenuInfo> serviceMenuInfos) {
        try {
            ServiceMenuLocalInfo serviceMenuLocalInfo = queryForServiceId(serviceId + "");
            if (serviceMenuLocalInfo == null) {
                serviceMenuLocalInfo = new ServiceMenuLocalInfo();
                serviceMenuLocalInfo.setServiceId(serviceId + "");
            }

            Gson gson = new Gson();
            // Because gson was just constructed and is non-null, the instanceof test is always
            // true, so serialization always goes through the NBSGsonInstrumentation wrapper.
            String data = gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, serviceMenuInfos) : gson.toJson(serviceMenuInfos);
            serviceMenuLocalInfo.setContent(data);
            // createOrUpdate inserts a new row the first time and overwrites the stored content on
            // later calls for the same service id.
            getDao().createOrUpdate(serviceMenuLocalInfo);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<ServiceMenuInfo> get(Integer serviceId) {

        List<ServiceMenuInfo> list = null;
        try {
            ServiceMenuLocalInfo serviceMenuLocalInfo = queryForServiceId(serviceId + "");
            // The TypeToken keeps the generic element type, so Gson builds ServiceMenuInfo objects
            // instead of untyped maps.
            Type type = new TypeToken<List<ServiceMenuInfo>>() {
            }.getType();

            if (serviceMenuLocalInfo != null) {

                Gson gson = new Gson();
                String jsonMsg = serviceMenuLocalInfo.getContent();

                list = (List<ServiceMenuInfo>) (gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, jsonMsg, type) : gson.fromJson(jsonMsg, type));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;

    }


}
