/*
 * Defines the "me" page rows as shared static MeFragmentOption instances. Each carries an icon, a
 * label, a visibility rule and a click action. get() builds a new list on each call in a fixed
 * order: divider, wallet, email, favorites, divider, feedback, setting. The option instances are
 * the same objects on every call, while the two dividers are new each time.
 */
package com.branoro.fragment.mefragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.branoro.activity.FeedbackActivity;
import com.branoro.activity.MyFavoritesActivity;
import com.branoro.activity.SettingActivity;
import com.branoro.bean.DifferentBean;
import com.branoro.bean.ToastBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.bean.WalletNewBean;
import com.branoro.connect.R;
import com.branoro.fragment.MeFragment2;
import com.branoro.map.sdk.MapSDK;
import com.branoro.utils.MailUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class MeFragmentDefaultOptions {
    /**
     * Shown only when the user has wallet access. On click the loading view stays up until
     * openWallet reports back through OpenCallback.onResult.
     */
    public final static MeFragmentOption WALLET_OPTIONS = new MeFragmentOption(R.drawable.mc_ic_fountd_wallet, R.string.mc_wlt) {
        @Override
        public boolean visible() {
            return UserAppAccessBean.getInstance().hasWalletAccess();
        }

        @Override
        public void onClick(View view, MeFragmentItem item, final MeFragment2 meFragment2) {
            meFragment2.showLoading();
            WalletNewBean.getInstance(meFragment2.getActivity()).openWallet(new WalletNewBean.OpenCallback() {
                @Override
                public void onResult() {
                    meFragment2.hideLoading();
                }
            });        }
    };
    public final static MeFragmentOption EMAIL_OPTIONS = new MeFragmentOption(R.drawable.mc_ic_email, R.string.nav_menu_mail) {
        @Override
        public void render(BaseViewHolder holder, MeFragmentItem item) {
            super.render(holder, item);
            // After the default label and icon, the unread mail count is written into the
            // mc_contract view. The row's context must be an RxAppCompatActivity for the cast to
            // succeed.
            MailUtil.showMailUnreadCount(((RxAppCompatActivity) holder.itemView.getContext()), (TextView) holder.getView(R.id.mc_contract));
        }

        @Override
        public boolean visible() {
            return UserAppAccessBean.getInstance().hasEmailAccess();
        }

        @Override
        public void onClick(View view, MeFragmentItem item, MeFragment2 meFragment2) {
            // Mail opens only when MapSDK has a current user; otherwise an error toast is shown.
            if (MapSDK.getCurrentUser() != null) {
                MailUtil.openMail(meFragment2.getActivity());
            } else {
               ToastBean.getInstance().showToast(R.string.mc_get_user_info_error);
            }
        }
    };
    /**
     * Keeps the default visible() of true, so favorites always appear.
     */
    public final static MeFragmentOption FAV_OPTIONS = new MeFragmentOption(R.drawable.mc_ic_my_fav, R.string.mc_my_favorites) {
        @Override
        public void onClick(View view, MeFragmentItem item, MeFragment2 meFragment2) {
            MyFavoritesActivity.start(meFragment2.getActivity());
        }
    };
    public final static MeFragmentOption FEED_BACK_OPTIONS = new MeFragmentOption(R.drawable.mc_ic_feedback, R.string.mc_setting_about_feedback) {
        @Override
        public boolean visible() {
            // Visibility is decided by DifferentBean.showFeedback().
            return DifferentBean.getInstance().showFeedback();
        }

        @Override
        public void onClick(View view, MeFragmentItem item, MeFragment2 meFragment2) {
            meFragment2.startActivity(new Intent(meFragment2.getActivity(), FeedbackActivity.class));
        }
    };
    public final static MeFragmentOption SETTING_OPTIONS = new MeFragmentOption(R.drawable.mc_ic_me_setting, R.string.nav_setting) {
        @Override
        public boolean visible() {
            // Delegates to the base rule, which always returns true.
            return super.visible();
        }

        @Override
        public void onClick(View view, MeFragmentItem item, MeFragment2 meFragment2) {
            meFragment2.startActivity(new Intent(meFragment2.getActivity(), SettingActivity.class));
        }
    };

    public static List<MeFragmentItem> get(){
        // The two MeFragmentDiv entries split the list into two groups: wallet, email and
        // favorites first, then feedback and setting.
        List<MeFragmentItem> list = new ArrayList<>();
        list.add(new MeFragmentDiv());
        list.add(WALLET_OPTIONS);
        list.add(EMAIL_OPTIONS);
        list.add(FAV_OPTIONS);
        list.add(new MeFragmentDiv());
        list.add(FEED_BACK_OPTIONS);
        list.add(SETTING_OPTIONS);
        return list;
    }
}
