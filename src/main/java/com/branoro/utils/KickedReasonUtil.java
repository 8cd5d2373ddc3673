/*
 * Translates a kick-out reason code into a localized message: the two known codes map to resource
 * strings, and any other text is returned as given.
 */
package com.branoro.utils;

import com.branoro.commonui.CommonApplication;
import com.branoro.wrap.R;

public class KickedReasonUtil {

    /**
     * The switch in getReason compares these codes verbatim, case and spaces included.
     */
    public static final String code_account_exception = "account exception";
    public static final String code_same_account_login = "same account login";

    public static String getReason(String reason) {
        switch (reason) {
            case code_account_exception:
                return CommonApplication.getAppContext().getString(R.string.mc_hit_account_exception);
            case code_same_account_login:
                return CommonApplication.getAppContext().getString(R.string.mc_hit_same_account_login);
            default:
                return reason;
        }
    }
}
