package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.branoro.activity.MainActivity;
import com.branoro.common.sdk.log.MLog;
import com.branoro.connect.R;
import com.branoro.event.CheckUpgradeEvent;
import com.branoro.event.FoundCountEvent;
import com.branoro.event.RefreshAppBadgeEvent;
import com.branoro.event.RefreshFoundCountEvent;
import com.branoro.event.WelcomeWeexCardEvent;
import com.branoro.events.BottomBarEvent;
import com.branoro.events.RefreshHomeUnreadEvent;
import com.branoro.events.UpdateTabUnreadEvent;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.result.FindSetting;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.branoro.widget.BounceCircle;
import com.branoro.widget.NestRadioGroup;
import com.branoro.widget.RoundNumber;
import com.drarezo.api.HomePage;
import com.drarezo.http.result.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen's content: five tabs (messages, contacts, apps, found, me), each a fragment in
 * its own container that is created when its tab is first chosen and kept while another is shown,
 * with the tab bar's unread badges.
 */
public class HomeFragment extends McBaseFragment implements HomePage {

    NestRadioGroup home_rg;
    View container_message;
    View container_contact;
    View container_app;
    View container_found;
    View container_found_web;
    View container_me;
    RoundNumber message_count_tv;
    public TextView app_count_tv;
    TextView me_count_tv;
    RadioButton message_rbtn;
    RadioButton contact_rbtn;
    public RadioButton app_rbtn;
    RadioButton found_rbtn;
    RadioButton me_rbtn;
    BounceCircle circle;
    public TextView found_count_tv;
    View found_layout;

    private Unbinder unbinder;
    private Fragment curFragment;
    private FoundFragment foundFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterViews();
        showFirstFragment();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        super.onDestroyView();
    }

    public void afterViews() {
        home_rg.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                if (checkedId == R.id.message_rbtn) {
                    show(container_message, MessageFragment.class);
                } else if (checkedId == R.id.contact_rbtn) {
                    show(container_contact, ContactGroupFragment.class);
                } else if (checkedId == R.id.app_rbtn) {
                    showAppFragment();
                } else if (checkedId == R.id.found_rbtn) {
                    foundFragment = (FoundFragment) show(container_found, FoundFragment.class);
                    loadFindSettingMam();
                } else if (checkedId == R.id.me_rbtn) {
                    show(container_me, MeFragment.class);
                }
            }
        });
        message_count_tv.setNumber(0);
        app_count_tv.setVisibility(View.GONE);
        me_count_tv.setVisibility(View.GONE);
        found_count_tv.setVisibility(View.GONE);
        circle.setVisibility(View.GONE);
    }

    /**
     * The messages tab comes first (the build's aspect opens the apps tab first instead).
     */
    public void showFirstFragment() {
        message_rbtn.setChecked(true);
    }

    public void showAppFragment() {
        show(container_app, AppFragment.class);
    }

    /**
     * Shows the tab's container and its fragment, made the first time, and hides the other tabs.
     */
    private Fragment show(View container, Class<? extends Fragment> type) {
        String tag = type.getName();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = Fragment.instantiate(getContext(), tag);
            transaction.add(container.getId(), fragment, tag);
        }
        if (curFragment != null && curFragment != fragment) {
            transaction.hide(curFragment);
        }
        transaction.show(fragment).commitNowAllowingStateLoss();
        for (View tab : new View[]{container_message, container_contact, container_app, container_found, container_found_web, container_me}) {
            tab.setVisibility(tab == container ? View.VISIBLE : View.GONE);
        }
        // The tabs fill themselves when they are told they are seen.
        if (curFragment != null && curFragment != fragment) {
            curFragment.setUserVisibleHint(false);
        }
        fragment.setUserVisibleHint(true);
        curFragment = fragment;
        return fragment;
    }

    /**
     * Loads the found tab's entries from the app server, each time the tab is opened.
     */
    public void loadFindSettingMam() {
        MapSDK.provideMapRestClient(getContext()).getFindSetting()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result<FindSetting>>() {
                    @Override
                    public void onSuccess(Result<FindSetting> result) {
                        if (foundFragment != null && result.getData() != null) {
                            foundFragment.update(result.getData());
                            foundFragment.setUserVisibleHint(curFragment == foundFragment);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    @Override
    public Fragment getCurFragment() {
        return curFragment;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshHomeUnreadEvent event) {
        message_count_tv.setNumber(event.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(RefreshAppBadgeEvent event) {
        showCount(app_count_tv, event.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(FoundCountEvent event) {
        showCount(found_count_tv, event.getCount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshFoundCountEvent event) {
        circle.setVisibility(event.getLists() != null && !event.getLists().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WelcomeWeexCardEvent event) {
        if (event.isClose()) {
            container_found_web.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BottomBarEvent event) {
        home_rg.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
    }

    /**
     * A web module sets a tab's badge: index 0 to 4 is messages, contacts, apps, found, me; an
     * empty text hides it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(final UpdateTabUnreadEvent event) {
        final TextView[] badges = {message_count_tv, null, app_count_tv, found_count_tv, me_count_tv};
        if (event.index < 0 || event.index >= badges.length || badges[event.index] == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView badge = badges[event.index];
                badge.setText(event.identifier);
                badge.setVisibility(android.text.TextUtils.isEmpty(event.identifier) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * A failed or lost login ends the session on the main screen with its dialog.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onEvent(final AuthEvent event) {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        switch (event.getAuthType()) {
            case LOGIN_FAILED:
                EventBus.getDefault().removeStickyEvent(event);
                activity.runOnUiThread(() -> activity.showLoginFailedDialog(event));
                break;
            case KICKED:
                EventBus.getDefault().removeStickyEvent(event);
                activity.runOnUiThread(() -> activity.showKickedDialog(event));
                break;
            default:
                break;
        }
    }

    /**
     * The update check is over, so the open tab's guide may be shown; the apps tab has none.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onEvent(CheckUpgradeEvent event) {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            EventBus.getDefault().removeStickyEvent(event);
            if (!(curFragment instanceof AppFragment)) {
                activity.runOnUiThread(activity::showHighLight);
            }
        }
    }

    private static void showCount(TextView badge, int count) {
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
