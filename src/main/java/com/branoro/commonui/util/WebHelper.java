/*
 * Builds explicit intents that open one of two web activities, picked by class name, and fills
 * them with extras under the key constants below. A static factory sets the intent's component and
 * wraps it with the context in a Builder. Each setter writes one extra, or the flags, and returns
 * the same Builder so calls chain. The chain ends with start, which launches through the stored
 * context, or get, which hands the intent back.
 */
package com.branoro.commonui.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;

public class WebHelper {
    public final static String IDENTIFIER_MAIL = "com.branoro.mideaemail";
    public final static String IDENTIFIER_TODO = "com.branoro.mip.todo";
    public final static String IDENTIFIER_TASK = "com.branoro.msd.taskManagerNew";
    public final static String IDENTIFIER_SCHEDULE = "com.branoro.mip.schedule";

    /**
     * Extra keys; the receiving activity must read each value under the same key and with the type
     * its setter writes, for example a boolean under UPDATE_CHECK.
     */
    public final static String IDENTIFIER_EXTRA = "identifier";
    public final static String URL_EXTRA = "url";
    public final static String H5FILE_EXTRA = "h5File";
    public final static String TITLE_EXTRA = "title";
    public final static String CONTENT_EXTRA = "content";
    public final static String UPDATE_CHECK = "updateCheck";
    public final static String MIDEA_PAY = "mideaPay";
    public final static String DEF_TITLE_EXTRA = "defTitle";//set default title
    public final static String FROM_EXTRA = "from";
    public final static String IS_FROM_CHAIN_WORK_EXTRA = "isFromChainWork";

    public final static String IMAGE_URL_EXTRA = "imageUrl";
    public final static String SHARE_RANGE_EXTRA = "shareRange";
    public final static String SHOW_WATER_MARK = "showWaterMark";
    public final static String SID_EXTRA = "sid";
    public final static String AGENT_EXTRA = "userAgent";
    public final static String SHARE_FLAG_EXTRA = "shareFlag";
    public final static String SHARE_PAGE_TITLE_EXTRA = "sharePageTitle";
    public final static String H5_WALLET_INFO_EXTRA = "h5WalletInfo";

    public final static String EXTRA_H5_CALLBACK_FUNCTION = "H5CallBackFunction";//H5回调函数名

    /**
     * A ComponentName built from a Context takes that context's package name, so these classes are
     * looked up in the caller's own package.
     */
    private final static String MODULE_WEB_CLASS = "com.branoro.activity.ModuleWebActivity";
    private final static String Out_Ccs_MODULE_WEB_CLASS = "com.branoro.activity.OutCcsModuleWebActivity";

    /**
     * Same as intent(Activity) except for the target class.
     */
    public static Builder intentOutCcs(Activity activity){
        Intent intent=new Intent();
        intent.setComponent(new ComponentName(activity, Out_Ccs_MODULE_WEB_CLASS));
        return new Builder(activity, intent);
    }

    /**
     * No task flag is set, because an Activity context can start activities in its own task.
     */
    public static Builder intent(Activity activity){
        Intent intent=new Intent();
        intent.setComponent(new ComponentName(activity, MODULE_WEB_CLASS));
        return new Builder(activity, intent);
    }

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so it is set
     * here; an argument whose static type is Activity picks the overload above instead.
     */
    public static Builder intent(Context context){
        Intent intent=new Intent();
        intent.setComponent(new ComponentName(context, MODULE_WEB_CLASS));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return new Builder(context, intent);
    }

    public static class Builder {
        private Context context;
        private Intent intent;
        private String identify;
        public Builder(Context context, Intent intent){
            this.context=context;
            this.intent=intent;
        }

        public Builder from(From from){
            intent.putExtra(FROM_EXTRA, from);
            return this;
        }

        public Builder h5File(String h5File){
            intent.putExtra(H5FILE_EXTRA, h5File);
            return this;
        }

        public Builder identifier(String identifier){
            this.identify=identifier;
            intent.putExtra(IDENTIFIER_EXTRA, identifier);
            return this;
        }

        public Builder updateCheck(boolean updateCheck){
            intent.putExtra(UPDATE_CHECK, updateCheck);
            return this;
        }

        /**
         * setFlags replaces every flag, so on a builder from intent(Context) a call like
         * flags(FLAG_ACTIVITY_CLEAR_TOP) leaves only CLEAR_TOP and drops NEW_TASK.
         */
        public Builder flags(int flags){
            intent.setFlags(flags);
            return this;
        }

        /**
         * A later call with the same key overwrites the earlier value, so calling url twice keeps
         * only the second URL.
         */
        public Builder url(String url){
            intent.putExtra(URL_EXTRA, url);
            return this;
        }

        public Builder title(String title){
            intent.putExtra(TITLE_EXTRA, title);
            return this;
        }

        public Builder content(String content){
            intent.putExtra(CONTENT_EXTRA, content);
            return this;
        }

        public Builder imageUrl(String imageUrl){
            intent.putExtra(IMAGE_URL_EXTRA, imageUrl);
            return this;
        }

        public Builder defTitle(String defTitle){
            intent.putExtra(DEF_TITLE_EXTRA, defTitle);
            return this;
        }

        public Builder shareRange(int shareRange){
            intent.putExtra(SHARE_RANGE_EXTRA, shareRange);
            return this;
        }

        /**
         * A boxed Integer binds to the Serializable putExtra overload rather than the int one, so
         * a null sid is stored as null instead of being unboxed.
         */
        public Builder sid(Integer sid){
            intent.putExtra(SID_EXTRA, sid);
            return this;
        }

        public Builder showWaterMark(boolean showWaterMark){
            intent.putExtra(SHOW_WATER_MARK, showWaterMark);
            return this;
        }

        public Builder isFromChainWork(boolean isFromChainWork){
            intent.putExtra(IS_FROM_CHAIN_WORK_EXTRA, isFromChainWork);
            return this;
        }

        public Builder shareFlag(boolean shareFlag){
            intent.putExtra(SHARE_FLAG_EXTRA, shareFlag);
            return this;
        }

        public Builder sharePageTitle(String sharePageTitle){
            intent.putExtra(SHARE_PAGE_TITLE_EXTRA, sharePageTitle);
            return this;
        }

        public Builder h5WalletInfo(H5WalletInfo h5WalletInfo){
            intent.putExtra(H5_WALLET_INFO_EXTRA, h5WalletInfo);
            return this;
        }

        public Builder userAgent(UserAgentType userAgentType){
            intent.putExtra(AGENT_EXTRA, userAgentType);
            return this;
        }

        public Builder mideaPay(boolean isShow){
            intent.putExtra(MIDEA_PAY, isShow);
            return this;
        }

        /**
         * Launches with the flags and extras set so far; the builder keeps the same intent
         * afterwards, so it can be changed and started again.
         */
        public void start(){
            context.startActivity(intent);
        }

        /**
         * Returns the builder's own intent, so later setter calls still change it.
         */
        public Intent get(){
            return intent;
        }
    }
}
