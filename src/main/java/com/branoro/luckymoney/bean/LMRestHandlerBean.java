/*
 * Checks server responses by their result code and, on failure, can show a short toast with text
 * looked up by that code in LMBean's status-code map. Code 1 counts as success; any other code, or
 * a null response, counts as failure. One shared instance is created lazily and holds the
 * application context.
 */
package com.branoro.luckymoney.bean;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.branoro.commonui.util.SystemUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.model.LMBase;

import java.util.Locale;

public class LMRestHandlerBean {
    private static String TAG = "LMRestHandlerBean";
    Context mContext;
    private LMBean lmBean;

    static LMRestHandlerBean instance;

    private LMRestHandlerBean(Context context) {
        // The application context is kept, not the caller's, so the shared instance does not hold
        // on to an activity.
        this.mContext = context.getApplicationContext();
        lmBean = LMBean.getInstance(mContext);
    }

    public static LMRestHandlerBean getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new LMRestHandlerBean(context);
        }
        return instance;
    }

    /**
     * Gives null when the map has no entry for the code, and an empty string, after logging, if
     * the lookup throws.
     */
    public String getStatusMsg(int statuscode) {
        String statusmsg = "";
        try {
            statusmsg = lmBean.getStatuscodeMap().get(statuscode);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        return statusmsg;
    }

    public boolean checkResult(LMBase data) {
        return checkResult(data, true);
    }

    public boolean checkResult(LMBase data, boolean willShowToast) {
        if (data != null) {
            if (data.getCode() == 1) {
                Log.e(TAG, "RestErrorHandlerBean checkResult Success");
                return true;
            } else {
                if (willShowToast) {
                    String toastMsg = "";
                    if (SystemUtil.getCurrentLocale(mContext).getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                        toastMsg = getStatusMsg(data.getCode());
                    } else {
                        toastMsg = getStatusMsg(data.getCode());
                    }
                    // A null or empty lookup result falls back to the generic server-error text.
                    if (TextUtils.isEmpty(toastMsg)) {
                        toastMsg = mContext.getString(R.string.mc_exception_server);
                    }
                    Toast.makeText(mContext, toastMsg, Toast.LENGTH_SHORT).show();
                }
                Log.e(TAG, "RestErrorHandlerBean checkResult Error");
                return false;
            }
        } else {
            // A null response can only show the generic error text, then falls through to return
            // false.
            if (willShowToast)
                Toast.makeText(mContext, mContext.getString(R.string.mc_exception_server), Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
