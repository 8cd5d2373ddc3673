/*
 * Queries and deletes ServicePushInfo rows, the pushed messages stored per service id.
 * queryPageForSid returns one page of a service's messages, newest first, with rows that share a
 * pushId merged into one. queryServiceMsgForPushId looks up a single stored message by its pushId.
 */
package com.branoro.serviceno.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.branoro.commonui.CommonApplication;
import com.branoro.serviceno.dao.db.ServiceDatabaseHelper;
import com.branoro.serviceno.info.ServicePushInfo;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 从服务器通过push同步到本地的消息
 */
public class ServicePushDao extends BaseDao<ServicePushInfo, Integer> {
    private Context context;

    public ServicePushDao(Context context) {
        super();
        this.context = context;
    }

    private String getUid() {
        return ((CommonApplication) context.getApplicationContext()).getLastUid();
    }

    @Override
    public Dao<ServicePushInfo, Integer> getDao() throws SQLException {
        return ServiceDatabaseHelper.getHelper(context, getUid()).getServicePushDao();
    }

    public List<ServicePushInfo> queryPageForSid(Integer sid, int startIndex, int pageSize) throws SQLException {
        QueryBuilder<ServicePushInfo, Integer> queryBuilder = getDao().queryBuilder();
        // The cutoff is the current time plus 3600 * 8 * 1000 = 28,800,000 ms, eight hours ahead;
        // only rows whose pushTime is earlier than that are returned.
        long dateTime = new Date().getTime() + (3600 * 8 * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);

        Where<ServicePushInfo, Integer> where = queryBuilder.where();
        where.eq("sid", sid).and().lt("pushTime", calendar.getTime());
        // GROUP BY pushId merges duplicates, but SQLite does not say which duplicate row it keeps.
        // Rows without a real pushId (zero or null) each keep their own group.
        queryBuilder.groupByRaw("CASE WHEN pushId > 0 THEN pushId ELSE -rowid END");
        queryBuilder.orderBy("pushTime", false);
        // Offset and limit apply after grouping and ordering: startIndex 20 with pageSize 10 gives
        // the 21st to 30th grouped rows by descending pushTime.
        queryBuilder.offset((long) startIndex).limit((long) pageSize);
        return queryBuilder.query();
    }

    public void deleteForSid(Integer sid) throws SQLException {
        DeleteBuilder<ServicePushInfo, Integer> builder = getDao().deleteBuilder();
        Where<ServicePushInfo, Integer> where = builder.where();
        where.eq("sid", sid);
        // Removes every row for the sid, with no filter on pushTime or pushId.
        builder.delete();
    }

    /**
     * 根据消息中特有的pushId字段过滤查询是否有相同的消息
     * @param pushId
     * @return
     * @throws Exception
     */
    public ServicePushInfo queryServiceMsgForPushId(int pushId) throws Exception{
        // A pushId of zero or below counts as no real pushId, the same rule the grouping in
        // queryPageForSid uses, so no query is made and null is returned.
        if(pushId <= 0){
            return null;
        }
        QueryBuilder<ServicePushInfo, Integer> queryBuilder = getDao().queryBuilder();
        Where<ServicePushInfo, Integer> where = queryBuilder.where();
        where.eq("pushId",pushId);
        return   queryBuilder.queryForFirst();
    }

}
