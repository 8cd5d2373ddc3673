/*
 * A single shared helper for group chats. It creates a group whose name is built from its members'
 * names, sorted by pinyin. It resolves a team's header picture through a static LRU cache, backed
 * by a local table and refreshed from the server. It maps group members to display names and
 * positions from the organization table. On the event bus, file-transfer completions store each
 * task's file state by task id, and a later sent group file message reads that state to register
 * the file as a team share file. The expiry day is only known if the transfer-done event for the
 * same task arrived first.
 */
package com.branoro.bean;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.WorkerThread;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.LruCache;

import com.j256.ormlite.dao.Dao;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.StringUtil;
import com.branoro.database.McDatabaseHelper;
import com.branoro.database.OrgDatabaseHelper;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.Member;
import com.branoro.im.sdk.model.MemberList;
import com.branoro.im.sdk.model.ShareFileInfo;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.model.request.AddTeamShareFileReq;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.bean.BaseBean;
import com.branoro.model.GroupMemberSortModel;
import com.branoro.model.SortModel;
import com.branoro.model.TeamHeaderInfo;
import com.branoro.rest.result.GroupExtInfo;
import com.branoro.utils.ArrayUtil;
import com.branoro.utils.GroupUtil;
import com.tencent.wcdb.database.SQLiteDatabase;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupBean extends BaseBean {

    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static GroupBean groupBean;
    private Context context;
    ContactBean contactBean;

    private CompositeDisposable compositeDisposable;
    /**
     * Static, so it is shared by every caller; it is keyed by team id and holds header URLs. With
     * LruCache's default per-entry size of one, it keeps at most 200 teams before evicting the
     * least recently used.
     */
    private static LruCache<String, String> teamHeaderCache = new LruCache<>(200);
    /**
     * Filled by the FileTransDoneEvent handler and read by the MessageSentEvent handler, which
     * matches entries through the message's task id.
     */
    private HashMap<String, IMFile.IMFileState> mFileStateCache = new HashMap<>();

    /**
     * Registers with the default EventBus here, so both onEvent handlers start receiving events as
     * soon as the singleton exists.
     */
    private GroupBean(Context context) {
        this.context = context;
        contactBean = ContactBean.getInstance(context);
        compositeDisposable = new CompositeDisposable();
        EventBus.getDefault().register(this);
    }

    /**
     * The context from the first call is the one kept; contexts passed later are ignored once the
     * instance exists.
     */
    public static GroupBean getInstance(Context context) {
        if (groupBean == null) {
            groupBean = new GroupBean(context);
        }
        return groupBean;
    }

    /**
     * Overload without a callback: the group is created directly through the group chat manager
     * and nothing is returned. It queries the organization database, hence the worker-thread
     * annotation.
     */
    @WorkerThread
    public void createGroup(List<UserIdentifierInfo> list, String ownerId, String ownerName) {
        createGroup(list, ownerId, ownerName, null);
    }

    /**
     * The name is built by looking up each member's name, adding the owner's name when the owner
     * is not in the list, sorting and joining the names, then passing the result through
     * StringUtil.sub with 15. With a callback the call goes through SyncImBean and returns its
     * Cancelable; otherwise it returns null. On a SQLException or when no names are found, no
     * group is created.
     */
    public SyncImBean.Cancelable createGroup(List<UserIdentifierInfo> list, String ownerId, String ownerName, SyncImBean.Callback<TeamInfo> callBack) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String[] uids = UserIdentifierInfo.list2Uids(list);
            String[] uidNames = OrganizationUserDao.getInstance().queryNamesForIds(uids);
            String[] memberNames = uidNames;
            int length = memberNames.length;
            // For example, uids [a, b] with owner c gives names [nameA, nameB, ownerName], so the
            // creator always appears in the group name.
            if (!ArrayUtil.contain(uids, ownerId)) {
                // 创建者不在列表中时，把自己的名字加进去
                String[] tmpMemberNames = new String[length + 1];
                System.arraycopy(uidNames, 0, tmpMemberNames, 0, length);
                tmpMemberNames[length] = ownerName;
                memberNames = tmpMemberNames;
            }
            // Only the first character of each name is compared, through its concatenated pinyin
            // readings. Characters with no pinyin produce an empty string and so sort ahead of
            // Chinese names. Arrays.sort on objects is stable, so names with the same key keep
            // their lookup order.
            Arrays.sort(memberNames, new Comparator() {

                @Override
                public int compare(Object arg0, Object arg1) {
                    char c0 = ((String) arg0).charAt(0);
                    char c1 = ((String) arg1).charAt(0);

                    String pinyin0 = concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(c0));
                    String pinyin1 = concatPinyinStringArray(PinyinHelper.toHanyuPinyinStringArray(c1));
                    return pinyin0.compareTo(pinyin1);
                }

                // Polyphonic characters yield several readings, which are joined without
                // separators; for example, two readings "zhong1" and "zhong4" become
                // "zhong1zhong4". A null array gives "".
                private String concatPinyinStringArray(String[] pinyinArray) {
                    StringBuffer pinyinBuffer = new StringBuffer();
                    if (pinyinArray != null && pinyinArray.length > 0) {
                        for (int i = 0; i < pinyinArray.length; i++) {
                            pinyinBuffer.append(pinyinArray[i]);
                        }
                    }
                    return pinyinBuffer.toString();
                }
            });

            // For example, the sorted names A, B, C become "A、B、C", with no separator after the
            // last.
            for (int i = 0; i < memberNames.length; i++) {
                stringBuilder.append(memberNames[i]);
                if (i != memberNames.length - 1) {
                    stringBuilder.append("、");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Empty when the lookup threw or returned no names; in that case nothing is created.
        if (stringBuilder.length() > 0) {


            String headUrl = GroupUtil.randomHeadPic();
            if (callBack != null) {
                return SyncImBean.createGroup(list, headUrl, ownerId, StringUtil.sub(stringBuilder.toString(), 15), callBack);
            } else {
                MIMClient.getManager(GroupChatManager.class).createGroup(list, headUrl, ownerId, StringUtil.sub(stringBuilder.toString(), 15));
            }
        }
        return null;
    }

    /**
     * Reads the cache first, then the TeamHeaderInfo row whose sid matches. A database hit is put
     * back into the cache. Returns null when neither has a URL. It never goes to the network;
     * refreshTeamHeader does that.
     */
    public String getTeamHeaderUrl(String teamId) {
        String headerUrl = teamHeaderCache.get(teamId);
        if (!TextUtils.isEmpty(headerUrl)) {
            return headerUrl;
        }
        try {
            Dao<TeamHeaderInfo, String> dao = McDatabaseHelper.getHelper().getDao(TeamHeaderInfo.class);
            TeamHeaderInfo headerInfo = dao.queryBuilder().where().eq("sid", teamId).queryForFirst();
            if (headerInfo != null) {
                teamHeaderCache.put(teamId, headerInfo.getHeaderUrl());
                return headerInfo.getHeaderUrl();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fetches the team's extra info on the io scheduler. When the returned photo URL differs from
     * the cached one, it updates the cache and upserts the local row, so later getTeamHeaderUrl
     * calls see it. Failures are only logged, and report is overridden to do nothing.
     */
    public void refreshTeamHeader(final String teamId) {
        contactBean.getRxRestClient().getTeamExtInfo(MapSDK.getBaseAppKey(), teamId)
                .subscribeOn(Schedulers.io())
                .subscribe(new McObserver<Result<GroupExtInfo>>(context) {
                    @Override
                    public void onSuccess(Result<GroupExtInfo> result) throws Exception {
                        String photoUrl = result.getData().getHeadPhoto();
                        String oldUrl = teamHeaderCache.get(teamId);
                        // TextUtils.equals treats two nulls as equal, so a team with no cached and
                        // no returned URL writes nothing.
                        if (TextUtils.equals(oldUrl, photoUrl)) {
                            return;
                        }
                        teamHeaderCache.put(teamId, photoUrl);

                        Dao<TeamHeaderInfo, String> dao = McDatabaseHelper.getHelper().getDao(TeamHeaderInfo.class);
                        TeamHeaderInfo headerInfo = dao.queryBuilder().where().eq("sid", teamId).queryForFirst();
                        // A team seen for the first time gets a new row keyed by its id;
                        // createOrUpdate then inserts or updates by that id.
                        if (headerInfo == null) {
                            headerInfo = new TeamHeaderInfo();
                            headerInfo.setSid(teamId);
                        }
                        headerInfo.setHeaderUrl(photoUrl);
                        dao.createOrUpdate(headerInfo);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        MLog.e(throwable);
                    }

                    @Override
                    public void report(Context context, Throwable throwable) {

                    }
                });
    }

    public List<Member> getMembersByTeamId(String sId) throws SQLException {
        return MemberList.getMemberList(sId);
    }

    /**
     * Columns read from the organization table; the joined string becomes the SELECT column list.
     */
    static final String[] MEMBER_MODEL_FIELDS = new String[]{
            "uid",
            "appkey",
            "cn",
            "positionname"
    };
    static final String fields = ArrayUtil.toString(MEMBER_MODEL_FIELDS);

    /**
     * Handles one batch: members from offset up to memberCountLimit of them. It binds one "?" per
     * account and puts a SortModel into the shared map for each row found. The key is uid plus
     * appkey, and an empty appkey falls back to MIMClient.getAppKey.
     */
    private void fillSortModelMap(List<Member> members, int offset, int memberCountLimit, SimpleArrayMap<String, SortModel> sortModels) {
        int size = members.size();
        // For example, with 900 members: offset 400 gives 400 (members 400 to 799), and offset 800
        // gives 100.
        int sizeLimit = Math.min(size - offset, memberCountLimit);

        String[] accountArgs = new String[sizeLimit];
        StringBuilder account = new StringBuilder();
        account.append("?");
        accountArgs[0] = String.valueOf(members.get(offset).getAccount());
        for (int i = offset + 1; i < offset + sizeLimit; i++) {
            account.append(",").append("?");
            accountArgs[i - offset] = String.valueOf(members.get(i).getAccount());
        }
        // Accounts are bound as arguments, not written into the SQL text. Four hundred
        // placeholders per query stays below SQLite's classic default cap of 999 bound parameters.
        String sql = "SELECT " + fields + " FROM OrganizationUserTable where uid in (" + account.toString() + ");";
        SQLiteDatabase db = OrgDatabaseHelper.getHelper(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, accountArgs);
            // With no matching rows the map is left as it is, and listGroupMember falls back to
            // the account name.
            if (cursor.moveToFirst()) {
                int uidIndex = cursor.getColumnIndex("uid");
                int appKeyIndex = cursor.getColumnIndex("appkey");
                int nameIndex = cursor.getColumnIndex("cn");
                int positionNameIndex = cursor.getColumnIndex("positionname");
                do {
                    String uid = cursor.getString(uidIndex);
                    String appKey = cursor.getString(appKeyIndex);
                    if (TextUtils.isEmpty(appKey)) {
                        appKey = MIMClient.getAppKey();
                    }
                    String name = cursor.getString(nameIndex);
                    String positionName = cursor.getString(positionNameIndex);
                    SortModel sortModel = new SortModel();
                    // A row with an empty name shows its uid instead.
                    sortModel.setName(TextUtils.isEmpty(name) ? uid : name);
                    sortModel.setPositionName(positionName);
                    // This key format must match the lookup in listGroupMember, including the same
                    // appkey fallback.
                    sortModels.put(uid + appKey, sortModel);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    /**
     * Returns one entry per member, in input order; null or empty input gives an empty list.
     */
    public List<GroupMemberSortModel> listGroupMember(List<Member> members) {
        List<GroupMemberSortModel> sortModelList = new ArrayList<>();
        if (members == null || members.size() == 0) {
            return sortModelList;
        }
        // query the organization table in batches of 400 members
        int size = members.size();
        SimpleArrayMap<String, SortModel> sortModels = new SimpleArrayMap<>(size);
        int memberCountLimit = 400;
        // Rounds the division up; for example, 801 members gives 2 + 1 = 3 batches at offsets 0,
        // 400 and 800.
        int times = size / memberCountLimit + (size % memberCountLimit == 0 ? 0 : 1);
        for (int i = 0; i < times; i++) {
            fillSortModelMap(members, i * memberCountLimit, memberCountLimit, sortModels);
        }

        for (int i = 0; i < size; i++) {
            Member member = members.get(i);
            GroupMemberSortModel sortModel = new GroupMemberSortModel();
            sortModel.setMember(member);

            // Uses the same default appkey as fillSortModelMap, so keys built from members and
            // from table rows line up.
            String accountApp = TextUtils.isEmpty(member.getAccountApp()) ? MIMClient.getAppKey() : member.getAccountApp();
            SortModel model = sortModels.get(member.getAccount() + accountApp);
            // A member absent from the organization table gets its account as its name and no
            // position.
            if (model == null) {
                model = new SortModel();
                model.setName(member.getAccount());
            }
            sortModel.setSortModel(model);

            sortModelList.add(sortModel);
        }
        return sortModelList;
    }


    /**
     * Keeps the final file state for each task id so the sent-message handler can read its expiry
     * day. Events without a task id or state are ignored.
     */
    @Subscribe(priority = 3, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FileTransDoneEvent event) {
        if (!TextUtils.isEmpty(event.getTaskId()) && event.getImFileState() != null) {
            mFileStateCache.put(event.getTaskId(), event.getImFileState());
        }
    }

    /**
     * Acts only when the group-share-file feature is on, the session is a group chat and the
     * message is a file message; any other message returns early.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(MessageSentEvent event) {
        if (!DifferentBean.getInstance().supportGroupShareFile()) return;
        IMMessage msg = event.getMessage();
        if (MIMClient.getManager(SidManager.class).getType(msg.getSId()) != SidType.GROUPCHAT)
            return;
        if (msg.getMessageSubType() != MessageType.SubType.MESSAGE_CHAT_FILE) return;
        msg.serial();

        // Stays zero when the message has no task id or no state was recorded for it.
        int expireTime = 0;
        if (!TextUtils.isEmpty(msg.getTaskId())) {
            IMFile.IMFileState fileState = mFileStateCache.get(msg.getTaskId());
            if (fileState != null) {
                expireTime = fileState.getExpiredDay();
            }
        }

        ShareFileInfo shareFileInfo = new ShareFileInfo.Builder()
                .account(msg.getFId())
                .accountApp(msg.getfApp())
                .fileName(msg.getElementFile().fName)
                .fileSize(msg.getElementFile().fSize)
                .taskId(msg.getTaskId())
                .teamId(msg.getSId())
                .mid(msg.getMid())
                .expireTime(expireTime)
                .build();

        // The request falls back to the base app key when the sender's app is empty. The
        // share-file info keeps the raw value.
        AddTeamShareFileReq shareFileReq = new AddTeamShareFileReq.Builder()
                .from(msg.getFId())
                .fApp(TextUtils.isEmpty(msg.getfApp()) ? MapSDK.getBaseAppKey() : msg.getfApp())
                .id(msg.getSId())
                .teamShareFile(shareFileInfo)
                .build();

        MIMClient.getManager(GroupChatManager.class).addTeamShareFile(shareFileReq);
    }
}
