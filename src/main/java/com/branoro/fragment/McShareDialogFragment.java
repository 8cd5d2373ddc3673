/*
 * Shows a bottom-anchored dialog listing share destinations and reports the one picked.
 * newInstance filters the requested types by whether the WeChat or QQ app secret in the build
 * config is non-empty. onCreateDialog builds the window and binds views, then initViews picks a
 * grid or a horizontal list. It wires TypeAdapter so that a tap forwards the type to the
 * OnShareListener and dismisses the dialog. The listener is read only at click time, so
 * setOnShareListener may be called any time before a tap. The Type enum holds each destination's
 * icon and label and caches a default list.
 */
package com.branoro.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.DiffBean;
import com.branoro.connect.BuildConfig;
import com.branoro.connect.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出分享框
 */

public class McShareDialogFragment extends DialogFragment {
    private static final String TAG = McShareDialogFragment.class.getSimpleName();
    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    /**
     * Defaults to the cached Type.getValues() array; newInstance replaces it with the filtered
     * request.
     */
    private McShareDialogFragment.Type[] mTypes = Type.getValues();
    private OnShareListener mOnShareListener;


    /**
     * Keeps the requested order and any duplicates. WeChat and Moments are dropped when the WeChat
     * secret is empty, and QQ and QZone when the QQ secret is empty; any other type, such as
     * Mission or Save, is kept. Example: (Mission, QQ, Save) with an empty QQ secret yields
     * [Mission, Save].
     */
    public static McShareDialogFragment newInstance(McShareDialogFragment.Type... types) {
        McShareDialogFragment fragment = new McShareDialogFragment();
        List<McShareDialogFragment.Type> list = new ArrayList<McShareDialogFragment.Type>();
        for (McShareDialogFragment.Type type : types) {
            if (type == Type.WeChat || type == Type.Moments) {
                if (!TextUtils.isEmpty(BuildConfig.SHARE_WEIXIN_APPSECRET)) {
                    list.add(type);
                }
            } else if (type == Type.QQ || type == Type.QZone) {
                if (!TextUtils.isEmpty(BuildConfig.SHARE_QQ_APPSECRET)) {
                    list.add(type);
                }
            } else {
                list.add(type);
            }
        }
        fragment.mTypes = list.toArray(new McShareDialogFragment.Type[0]);
        return fragment;
    }

    /**
     * Asks for every type except Save; with both secrets set this yields five items, which
     * initViews lays out as a horizontal list.
     */
    public static McShareDialogFragment newInstance() {
        return newInstance(Type.Mission, Type.WeChat, Type.Moments, Type.QQ, Type.QZone);
    }

    public final void show(FragmentManager manager) {
        show(manager, TAG);
    }

    /**
     * When the standard show throws, the fragment is added in a new transaction committed with
     * state loss allowed, so the dialog can still appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fragment_bottom_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Bottom gravity plus MATCH_PARENT width turn the dialog into a full-width sheet along the
        // bottom edge.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(com.drarezo.mail.R.style.ActionSheetDialogAnimation);
        // Binding must follow setContentView because the views are looked up in the dialog's
        // layout. initViews then relies on both bound fields.
        ButterKnife.bind(this, dialog);
        initViews();
        return dialog;
    }

    private void initViews() {
        // Up to four types fit one row of a 4-column grid; five or more go in one horizontally
        // scrolling row. Example: 3 types give a grid with one empty column, and 5 give the
        // horizontal list. With no types the grid is simply empty.
        if (mTypes.length < 5) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        TypeAdapter adapter = new TypeAdapter(mTypes);
        adapter.setOnItemClickListener(new TypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Type type) {
                if (mOnShareListener != null) {
                    mOnShareListener.onShare(type);
                }
                dismiss();
            }
        });
        mRecyclerView.setAdapter(adapter);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the click handling and must
                // stay paired around it.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    public void setOnShareListener(OnShareListener listener) {
        this.mOnShareListener = listener;
    }

    public interface OnShareListener {
        void onShare(Type type);
    }

    /**
     * Shows the type array passed to the constructor, which replaces the default. The adapter
     * keeps that same array reference, and its length is the item count.
     */
    public static class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {


        private OnItemClickListener mOnItemClickListener;
        private Type[] mTypes = Type.getValues();

        public TypeAdapter(Type[] types) {
            this.mTypes = types;
        }

        @Override
        public TypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TypeAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_share, parent, false));
        }

        @Override
        public void onBindViewHolder(TypeAdapter.ViewHolder holder, int position) {
            // The type is captured per bind, and the click listener is set again on every bind, so
            // a recycled row reports the type it currently shows.
            final Type type = mTypes[position];
            holder.icon.setImageResource(type.getIconRes());
            holder.name.setText(type.getNameRes());


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(type);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        }

        @Override
        public int getItemCount() {
            return mTypes.length;
        }

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        interface OnItemClickListener {
            void onClick(Type type);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(com.branoro.R.id.icon)
            ImageView icon;
            @BindView(com.branoro.wrap.R.id.name)
            TextView name;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Mission's icon comes from DiffBean when the enum is first initialized and stays fixed until
     * a setter changes it.
     */
    public enum Type {
        Mission(DiffBean.getInstance().getShareAppIcon(R.drawable.mc_ic_share_into_meixin), R.string.mc_share_to_mc),
        WeChat(R.drawable.mc_ic_share_into_wechat, R.string.mc_share_to_wx),
        Moments(R.drawable.mc_ic_share_into_wechat_circle, R.string.mc_share_to_moments),
        QQ(R.drawable.mc_ic_share_into_qq, R.string.mc_share_to_qq),
        QZone(R.drawable.mc_ic_share_into_qzone, R.string.mc_share_to_qzone),
        Save(R.drawable.mc_ic_store_into_telephone, R.string.save);

        /**
         * Filled on the first getValues call and returned as the same array afterwards, so all
         * callers share one array.
         */
        private static Type[] shareList;

        int iconRes;
        int nameRes;

        Type(@DrawableRes int iconRes, @StringRes int nameRes) {
            this.iconRes = iconRes;
            this.nameRes = nameRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        /**
         * The setters change the enum constant itself, so a new value is seen by every later bind
         * in the process.
         */
        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public int getNameRes() {
            return nameRes;
        }

        public void setNameRes(int nameRes) {
            this.nameRes = nameRes;
        }

        /**
         * Mission always comes first, then the WeChat pair and then the QQ pair, each only if its
         * secret is non-empty; Save is never included. Example: with only the QQ secret set, the
         * result is [Mission, QQ, QZone].
         */
        public static Type[] getValues() {
            if (shareList != null) {
                return shareList;
            }
            List<Type> list = new ArrayList<Type>();
            list.add(Mission);
            if (!TextUtils.isEmpty(BuildConfig.SHARE_WEIXIN_APPSECRET)) {
                list.add(WeChat);
                list.add(Moments);
            }
            if (!TextUtils.isEmpty(BuildConfig.SHARE_QQ_APPSECRET)) {
                list.add(QQ);
                list.add(QZone);
            }
            shareList = list.toArray(new Type[0]);
            return shareList;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

}
