/*
 * Loads group and contact avatars into ImageViews through Glide, and keeps a static cache of
 * status drawables for chat images. A group head comes from a built-in drawable picked by a name
 * prefix, from a URL, or, in mission5 mode, from the team's top members rendered by Organization.
 * A contact head reuses an OrganizationUser kept as the view's tag and passes it to
 * Organization.renderProfilePhoto with placeholder, error and crop options. The drawable cache is
 * filled lazily by getCacheDrawable and is shared by every caller for the life of the process.
 */
package com.branoro.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.branoro.bean.DiffBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.CommonApplication;
import com.branoro.core.impl.Organization;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.model.MultiOrgUser;
import com.branoro.model.OrganizationUser;
import com.branoro.wrap.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlideUtil {
    /**
     * Keyed by the negative DRAWABLE_ constants passed as cacheKey to getCacheDrawable; no code
     * here ever removes entries.
     */
    private static final Map<Integer, Drawable> mCacheTargetDrawable = new HashMap<>();
    /**
     * Cache keys for mCacheTargetDrawable, not resource ids: LOADING and FAILED are the keys used
     * by the two chat image getters below.
     */
    public static final int DRAWABLE_DEFAULT_LOCATION_ID = -1,
            DRAWABLE_IMAGE_LOADING = -2,
            DRAWABLE_IMAGE_FAILED = -3;

    /**
     * Loose URL shape: an optional scheme, a host with at least one dot, then an optional path.
     * "example.com/a.png" matches, but "group_head_07" does not, because it has no dot.
     */
    private static final String MIDEA_HTTP = "((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,(?{?)?}?@?_?*?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?";
    private static final Pattern URL_PATTERN = Pattern.compile(MIDEA_HTTP);

    /**
     * A null or empty url and any url starting with "group_head_01" both give group_head_01.
     * getIdentifier returns 0 when no drawable has that name, and the final block then loads
     * nothing.
     */
    public static void createGroupHead(ImageView imageView, String url) {
        Context context = imageView.getContext();
        int resId = 0;
        if (TextUtils.isEmpty(url) || url.startsWith("group_head_01")) {
            resId = context.getResources().getIdentifier("group_head_01", "drawable",
                    context.getPackageName());
        } else if (url.startsWith("group_head_02")) {
            resId = context.getResources().getIdentifier("group_head_02", "drawable",
                    context.getPackageName());
        } else if (url.startsWith("group_head_03")) {
            resId = context.getResources().getIdentifier("group_head_03", "drawable",
                    context.getPackageName());
        } else if (url.startsWith("group_head_04")) {
            resId = context.getResources().getIdentifier("group_head_04", "drawable",
                    context.getPackageName());
        } else if (url.startsWith("group_head_05")) {
            resId = context.getResources().getIdentifier("group_head_05", "drawable",
                    context.getPackageName());
        } else if (url.startsWith("group_head_06")) {
            resId = context.getResources().getIdentifier("group_head_06", "drawable",
                    context.getPackageName());
        } else {
            // The URL branches load at once and leave resId at 0, so the prefix block at the end
            // does not run a second time.
            Matcher matcher = URL_PATTERN.matcher(url);
            int res = context.getResources().getIdentifier("group_head_01", "drawable",
                    context.getPackageName());
            // find() accepts a match anywhere in the string. On a match the URL is loaded
            // round-cropped, with group_head_01 as both placeholder and error image. Otherwise
            // group_head_01 is shown with no crop.
            if (matcher.find()) {
                try {
                    GlideApp.with(imageView.getContext()).load(url).placeholder(res)
                            .error(res).circleCrop().into(imageView);
                } catch (Exception e) {
                    // A failure while building the request is only logged, and the view keeps
                    // whatever it showed before.
                    MLog.e(e);
                }
            } else {
                Glide.with(imageView.getContext()).load(res).into(imageView);
            }
        }

        // resId is non-zero only after one of the six prefix branches. The drawable found is
        // loaded with mc_ic_group_notice as its placeholder.
        if (resId != 0) {
            GlideApp.with(imageView.getContext()).load(resId).placeholder(
                    context.getResources().getIdentifier("mc_ic_group_notice",
                    "drawable", context.getPackageName()))
                    .into(imageView);
        }
    }

    public static void loadGroupHead(ImageView imageView, TeamInfo info, boolean asc) {
        if (DiffBean.getInstance().isMission5() && info != null && info.getTopAccount() != null && info.getTopAppkey() != null) {
            final MultiOrgUser multiUser = new MultiOrgUser();
            // Accounts and appkeys are paired by index, and the longer list is cut short: 4
            // accounts and 3 appkeys give 3 users.
            int size = Math.min(info.getTopAccount().size(), info.getTopAppkey().size());
            for (int i = 0; i < size; i++) {
                OrganizationUser organizationUser = new OrganizationUser();
                organizationUser.setUid(info.getTopAccount().get(i));
                organizationUser.setAppkey(info.getTopAppkey().get(i));
                multiUser.add(organizationUser);
            }

            Context context = imageView.getContext();
            RequestOptions options = new RequestOptions()
                    .placeholder(context.getResources().getIdentifier("mc_ic_group_notice",
                            "drawable", context.getPackageName()));
            // asc is passed to the multi-photo renderer, but the circle crop is applied here in
            // every case.
            Organization.renderMultiProfilePhoto(imageView, multiUser,asc).apply(options.circleCrop()).into(imageView);
        } else {
            // Any other case falls back to the name or URL path, and a null info gives a null url,
            // which means group_head_01.
            createGroupHead(imageView, info == null ? null : info.getHeadinfo());
        }
    }

    /**
     * Defaults to a circle crop and no listener.
     */
    public static void createContactHead(@NonNull final ImageView imageView, @NonNull String account) {
        createContactHead(imageView, account, true, null);
    }

    public static void createContactHead(@NonNull final ImageView imageView, @NonNull String account, boolean asc,
                                         @Nullable RequestListener<Drawable> requestListener) {
        createContactHead(imageView, account, asc, false, requestListener);
    }

    public static void createContactHead(@NonNull final ImageView imageView, @NonNull String account, boolean asc,
                                         boolean fixLength, @Nullable RequestListener<Drawable> requestListener) {
        if (!TextUtils.isEmpty(account)) {
            // The view's own tag holds the OrganizationUser; Glide keeps its data under
            // R.id.glide_tag, which McGlideModule sets. The tag must be null or an
            // OrganizationUser, or the cast throws.
            OrganizationUser entity = (OrganizationUser) imageView.getTag();
            if (entity == null) {
                entity = new OrganizationUser();
                imageView.setTag(entity);
            }
            // Only the uid is replaced, so an appkey or length set on this view's entity by an
            // earlier call stays in place.
            entity.setUid(account);

            loadContactHead(imageView, entity, asc, fixLength, requestListener);
        } else {
            // An empty account shows default_head without a crop.
            Glide.with(imageView.getContext())
                    .load(R.drawable.default_head)
                    .into(imageView);
        }
    }

    public static void createContactHead(@NonNull final ImageView imageView, IMMessage message) {
        // PC messages get a fixed device icon and start no Glide request: the phone icon for the
        // sender, the computer icon otherwise.
        if (message.isPcMessage()) {
            imageView.setImageResource(message.isSender() ? R.drawable.mc_ic_my_phone : R.drawable.ic_my_computer);
        } else {
            OrganizationUser entity = (OrganizationUser) imageView.getTag();
            if (entity == null) {
                entity = new OrganizationUser();
                imageView.setTag(entity);
            }
            // Both uid and appkey come from the message, so this overload fully sets who the
            // entity is.
            entity.setUid(message.getFId());
            entity.setAppkey(message.getfApp());

            loadContactHead(imageView, entity, true, false, null);
        }
    }

    /**
     * default_head serves as both placeholder and error image, with a circle crop.
     */
    public static void loadHeadFromUrl(@NonNull final ImageView imageView, @NonNull String url) {
        GlideApp.with(imageView.getContext())
                .load(url)
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .circleCrop()
                .into(imageView);
    }

    public static void loadContactHead(final ImageView imageView, OrganizationUser entity, RequestListener<Drawable> requestListener) {
        loadContactHead(imageView, entity, true, false, requestListener);
    }

    public static void loadContactHead(final ImageView imageView, OrganizationUser entity,
                                       boolean asc, boolean fixLength, RequestListener<Drawable> requestListener) {
        // A null view returns quietly; entity itself must be non-null.
        if (imageView == null) {
            return;
        }

        // Length is forced to 2 in mission5 mode or when fixLength is set; otherwise the entity
        // keeps its current length.
        if (DiffBean.getInstance().isMission5()) {
            entity.setLength(2);
        }

        if (fixLength) {
            entity.setLength(2);
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head);
        if (asc) {
            options = options.circleCrop();
        }

        // requestListener may be null, and that just means no callbacks.
        Organization.renderProfilePhoto(imageView, entity).apply(options)
                .listener(requestListener)
                .into(imageView);
    }

    public static Drawable getTargetDrawable(Integer drawableId) {
        return mCacheTargetDrawable.get(drawableId);
    }

    public static void updateTargetDrawable(Integer drawableId, Drawable drawable) {
        mCacheTargetDrawable.put(drawableId, drawable);
    }

    /**
     * Pauses every request of the app-context RequestManager and its children; nothing restarts
     * them until resume is called.
     */
    public static void pause(){
        Glide.with(CommonApplication.getAppContext()).pauseRequestsRecursive();
    }

    public static void resume(){
        Glide.with(CommonApplication.getAppContext()).resumeRequestsRecursive();
    }


    public static Drawable getChatImageLoadingDrawable() {
        return getCacheDrawable(R.drawable.mc_file_downloading, DRAWABLE_IMAGE_LOADING);
    }

    public static Drawable getChatImageFailedDrawable() {
        return getCacheDrawable(R.drawable.mc_file_download_failed, DRAWABLE_IMAGE_FAILED);
    }

    /**
     * The first call for a key loads the drawable and stores it. Later calls return that same
     * Drawable instance, so a change to its bounds or alpha shows up for every user of the key.
     */
    public static Drawable getCacheDrawable(int drawableId, int cacheKey) {
        Drawable drawable = GlideUtil.getTargetDrawable(cacheKey);
        if (drawable == null) {
            // Context.getDrawable needs API 21; older devices use Resources.getDrawable instead.
            if (Build.VERSION.SDK_INT >= 21) {
                drawable = CommonApplication.getAppContext().getDrawable(drawableId);
            } else {
                drawable = CommonApplication.getAppContext().getResources().getDrawable(drawableId);
            }
            GlideUtil.updateTargetDrawable(cacheKey, drawable);
        }
        return drawable;
    }
}
