/*
 * Binds a list of favorited chat messages to a RecyclerView, using one of five row types chosen
 * from each entry's message type and subtype. getItemViewType maps the subtype to a type constant
 * and onCreateViewHolder inflates the matching holder. onBindViewHolder then parses the entry's
 * JSON with a Gson that has a custom IMMessage deserializer, and fills in images, stickers, audio,
 * file, location or share cards, or text. An edit mode shared by the bind code and the selection
 * methods shows a checkbox per row and tracks chosen entries by id in selectedIds. setData must be
 * called before any method that reads mData without a null check.
 */
package com.branoro.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.model.Sticker;
import com.branoro.adapter.holder.MyFavoriteHolder;
import com.branoro.adapter.holder.MyFavoriteImageHolder;
import com.branoro.adapter.holder.MyFavoriteOtherHolder;
import com.branoro.adapter.holder.MyFavoriteTxtHolder;
import com.branoro.adapter.holder.MyFavoriteVoiceHolder;
import com.branoro.connect.R;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.IMMessageFetcher;
import com.branoro.glide.IMMessageListener;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.im.sdk.type.SidType;
import com.branoro.map.sdk.model.MyFavoriteInfo;
import com.branoro.model.ImageSizeInfo;
import com.branoro.rest.IMMessageJsonDeserializer;
import com.branoro.rest.result.MyFavoritesListResult;
import com.branoro.utils.BitmapUtil;
import com.branoro.utils.FileUtil;
import com.branoro.widget.GroupDividerItemDecoration;
import com.branoro.widget.MideaAudioView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@NBSInstrumented
public class MyFavoriteAdapter extends RecyclerView.Adapter<MyFavoriteHolder> {
    /**
     * Row type constants. TYPE_RICH_TEXT has no holder case of its own: onCreateViewHolder's
     * default gives it the text holder, and the text branch of onBindViewHolder checks for it
     * again.
     */
    private static final int TYPE_TXT = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_RICH_TEXT = 3;
    private static final int TYPE_OTHER = 4;

    /**
     * setData stores the caller's list itself, and addData and notifyItemRemoved change it in
     * place, so the caller and this adapter share one list.
     */
    private List<MyFavoritesListResult.FavEntity> mData;
    private OnItemClickListener onItemClickListener;
    private OnVoiceClickListener onVoiceClickListener;
    private OnImageClickListener onImageClickListener;
    /**
     * The custom deserializer lets an entry's content string parse into an IMMessage. serialize
     * also uses this instance to parse element bodies into element classes.
     */
    private Gson mGson = new GsonBuilder().registerTypeAdapter(IMMessage.class, new IMMessageJsonDeserializer()).create();
    /**
     * Read on every bind and at click time. setEditMode clears the selection whenever it changes
     * this flag.
     */
    private boolean isEditMode;
    /**
     * Holds entity ids, not positions, so the selection survives recycling and rebinding. Entries
     * sharing one id count once here, which keeps isSelectAll's count comparison from matching.
     */
    private Set<String> selectedIds = new HashSet<>();
    private SidManager mSidManager;

    public MyFavoriteAdapter() {
        // Fetched once. It is used only to tell whether a text favorite came from a group chat.
        mSidManager = MIMClient.getManager(SidManager.class);
    }

    @Override
    public MyFavoriteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default branch serves both TYPE_TXT and TYPE_RICH_TEXT.
        switch (viewType) {
            case TYPE_IMAGE:
                return new MyFavoriteImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_my_favorite_image, parent, false));
            case TYPE_VOICE:
                return new MyFavoriteVoiceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_my_favorite_voice, parent, false));
            case TYPE_OTHER:
                return new MyFavoriteOtherHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_my_favorite_other, parent, false));
            default:
                return new MyFavoriteTxtHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_adapter_my_favorite_txt, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final MyFavoriteHolder holder, int position) {
        // mData must be set. If the entry is null, only the divider type at the end is set, and
        // the recycled views keep their earlier content.
        final MyFavoritesListResult.FavEntity entity = mData.get(position);

        if (entity != null) {
            GlideUtil.createContactHead(holder.myFavImage, entity.getMip());
            holder.myFavDate.setText(entity.getFavoriteTime());
            final MyFavoriteInfo contentInfo = entity.getContentInfo();
            // Without content info, only the avatar and date are set before the edit-mode and
            // click handling below.
            if (contentInfo != null) {
                holder.myFavUserName.setText(contentInfo.getFName());

                if (holder instanceof MyFavoriteImageHolder) {
                    final MyFavoriteImageHolder h = (MyFavoriteImageHolder) holder;
                    // The entry's content holds the whole message as JSON, and it is parsed again
                    // on every bind.
                    final IMMessage m = mGson.fromJson(entity.getContent(), IMMessage.class);
                    if (m.getMessageSubType() == MessageType.SubType.MESSAGE_CHAT_STICKER) {
                        Sticker sticker = (Sticker) m.getTag(com.branoro.wrap.R.id.sticker_image);
                        // A sticker cached on the message under the sticker_image tag is reused.
                        // Otherwise it is parsed from the body and stored back on the message.
                        if (sticker == null) {
                            sticker = Sticker.parseFromJson(m.getBody());
                            m.setTag(com.branoro.wrap.R.id.sticker_image, sticker);
                        }
                        // A recycled image view may still have a pending Glide load and a click
                        // listener from an ordinary image row. Clearing both stops the old image
                        // from landing on the sticker and keeps taps on stickers from reaching the
                        // image listener.
                        GlideApp.with(h.itemView.getContext()).clear(h.img);
                        h.img.setOnClickListener(null);
                        h.img.setClickable(false);
                        if (sticker != null) {
                            // The view is sized to the sticker's own width and height before
                            // rendering. If parsing gave null, the view just stays cleared.
                            reSizeImageView(h.img, new ImageSizeInfo(sticker.getWidth(), sticker.getHeight()));
                            StickerCore.render(h.img, sticker);
                        }
                    } else {
                        // These two calls come before getElementImage() is read, so whatever state
                        // they set is in place when the view is sized and when the message is
                        // handed to Glide as the load model.
                        m.setThum(true);
                        m.serial();

                        reSizeImageView(((MyFavoriteImageHolder) holder).img, new ImageSizeInfo(
                                (int) m.getElementImage().width,
                                (int) m.getElementImage().height)
                        );

                        // The IMMessage itself is the Glide model. The RESOURCE strategy caches
                        // only the decoded result on disk, and IMMessageListener gets the load
                        // outcome for this image view.
                        GlideApp.with(h.itemView.getContext())
                                .load(m)
                                .placeholder(com.branoro.wrap.R.drawable.chat_image_downloading)
                                .error(R.drawable.chat_image_download_failed)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .listener(new IMMessageListener<>(h.img))
                                .into(h.img);

                        // The listener field is read at tap time, so a listener set after binding
                        // still receives the parsed message.
                        h.img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (onImageClickListener != null) {
                                    onImageClickListener.onItemClick(m);
                                }
                            }
                        });
                    }
                } else if (holder instanceof MyFavoriteVoiceHolder) {
                    final MyFavoriteVoiceHolder vh = (MyFavoriteVoiceHolder) holder;
                    // serialize parses the audio element from the body once and caches it on
                    // contentInfo. Its duration is shown before the file is checked.
                    final IMMessage.ElementAudio audioElement = (IMMessage.ElementAudio) serialize(contentInfo, IMMessage.ElementAudio.class);
                    vh.audioView.setDuration(audioElement.duration);
                    final IMMessage message = mGson.fromJson(entity.getContent(), IMMessage.class);
                    // This load only checks whether the audio file can still be fetched. submit(0,
                    // 0) targets no view, and the listener marks the audio view expired or not
                    // from the outcome.
                    GlideApp.with(vh.itemView.getContext())
                            .load(message)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Only a first cause of FileExpireException flags expiry, and
                                    // returning true then marks the failure as handled. Other
                                    // failures, including ones without causes, leave the flag as
                                    // it was.
                                    if (e != null && e.getCauses() != null && !e.getCauses().isEmpty() && e.getCauses().get(0) instanceof IMMessageFetcher.FileExpireException) {
                                        vh.audioView.setExpire(true);
                                        return true;
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource source, boolean isFirstResource) {
                                    // A successful fetch clears any expiry flag left by an earlier
                                    // binding of this recycled holder.
                                    vh.audioView.setExpire(false);
                                    return false;
                                }
                            })
                            .submit(0, 0);

                    vh.audioView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Playback is keyed by the audio element's taskId.
                            vh.audioView.play(audioElement.taskId);
                        }
                    });
                } else if (holder instanceof MyFavoriteOtherHolder) {
                    MyFavoriteOtherHolder h = (MyFavoriteOtherHolder) holder;
                    // The subtype is derived exactly as in getItemViewType, so only the five
                    // subtypes it maps to TYPE_OTHER should arrive here.
                    MessageType.SubType subType = MessageType.SubType.getSubType(contentInfo.getType(), contentInfo.getSubType());
                    switch (subType) {
                        case MESSAGE_CHAT_FILE: {
                            IMMessage.ElementFile file = (IMMessage.ElementFile) serialize(contentInfo, IMMessage.ElementFile.class);
                            // The icon is chosen from the extension of fName, and the subtitle
                            // shows fSize formatted as a size.
                            h.myFavTopIcon.setImageResource(FileUtil.getFileIcon(FileUtil.getExtFromFilename(file.fName)));
                            h.myFavTitle.setText(file.fName);
                            h.myFavSubtitle.setText(FileUtil.formatFileSize(file.fSize));
                            break;
                        }
                        case MESSAGE_CHAT_LOCATION: {
                            // The title shows the location description, and the subtitle is a
                            // fixed position label.
                            IMMessage.ElementLocation location = (IMMessage.ElementLocation) serialize(contentInfo, IMMessage.ElementLocation.class);
                            h.myFavTopIcon.setImageResource(R.drawable.mc_ic_location);
                            h.myFavTitle.setText(location.desc);
                            h.myFavSubtitle.setText(R.string.chat_activity_position);
                            break;
                        }
                        // For red packets and cloud-disk items only the icon is set.
                        case MESSAGE_CHAT_RED_PACKET:
                            h.myFavTopIcon.setImageResource(R.drawable.ic_red_packet_message);
                            break;
                        case MESSAGE_CHAT_CLOUD_DISK:
                            h.myFavTopIcon.setImageResource(R.drawable.ic_chat_add_cloud);
                            break;
                        case MESSAGE_CHAT_SHARE:
                            IMMessage.ElementShareInfo shareInfo = (IMMessage.ElementShareInfo) serialize(contentInfo, IMMessage.ElementShareInfo.class);
                            // Any share image load that fails shows the link icon, and the same
                            // icon is the placeholder while loading.
                            GlideApp.with(h.itemView.getContext())
                                    .load(shareInfo.imageUrl)
                                    .placeholder(R.drawable.mc_ic_link)
                                    .error(R.drawable.mc_ic_link)
                                    .into(h.myFavTopIcon);
                            h.myFavTitle.setText(shareInfo.title);
                            h.myFavSubtitle.setText(shareInfo.subTitle);
                            break;
                        default:
                            // Reaching this means getItemViewType returned TYPE_OTHER for a
                            // subtype this switch does not handle, and the bind fails with this
                            // exception.
                            throw new IllegalArgumentException("Type is not support");
                    }
                } else {
                    final MyFavoriteTxtHolder h = (MyFavoriteTxtHolder) holder;
                    // The source name is shown only for group-chat sids. The rich-text branch
                    // below may override this visibility.
                    SidType type = mSidManager.getType(contentInfo.getSId());
                    h.myFavFrom.setVisibility(type != null && type == SidType.GROUPCHAT? View.VISIBLE : View.GONE);
                    h.myFavContent.setText(contentInfo.getBody());
                    h.myFavFrom.setText(entity.getSourceName());

                    // Rich-text favorites share the text holder. Only the first element of the
                    // body's element list decides the layout.
                    if (getItemViewType(position) == TYPE_RICH_TEXT) {
                        final IMMessage m = mGson.fromJson(entity.getContent(), IMMessage.class);
                        List<IMMessage.ElementRichText> elementText = (List<IMMessage.ElementRichText>) contentInfo.serialize(new TypeToken<List<IMMessage.ElementRichText>>() {
                        }.getType());
                        // A null or empty element list, or a null first element, leaves the plain
                        // body text set above.
                        if (elementText != null && !elementText.isEmpty() && elementText.get(0) != null) {
                            // An image element hides the text and source and loads the whole
                            // parsed message into myFavImg. Any other element shows its own text
                            // instead of the raw body.
                            if (TextUtils.equals(elementText.get(0).type, "image")) {
                                h.myFavImg.setVisibility(View.VISIBLE);
                                h.myFavContent.setVisibility(View.GONE);
                                h.myFavFrom.setVisibility(View.GONE);
                                GlideApp.with(h.itemView.getContext())
                                        .load(m)
                                        .placeholder(com.branoro.wrap.R.drawable.chat_image_downloading)
                                        .error(R.drawable.chat_image_download_failed)
                                        .into(h.myFavImg);

                                // Tapping the image forwards the same parsed message, as image
                                // rows do.
                                h.myFavImg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (onImageClickListener != null) {
                                            onImageClickListener.onItemClick(m);
                                        }
                                    }
                                });
                            } else {
                                h.myFavImg.setVisibility(View.GONE);
                                h.myFavContent.setVisibility(View.VISIBLE);
                                h.myFavFrom.setVisibility(View.VISIBLE);
                                h.myFavContent.setText(elementText.get(0).text);
                            }
                        }
                    }
                }
            }

            // Applied on every bind. setEditMode does not notify, so rows change only after the
            // caller refreshes the adapter.
            holder.bottomWrapper.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

            // The checkbox ignores direct taps. The row click toggles it, and each bind restores
            // its state from selectedIds.
            holder.checkbox.setClickable(false);
            holder.checkbox.setChecked(selectedIds.contains(entity.getId()));

            /****
             * 设置点击事件
             */
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode the tap flips the checkbox and mirrors the new state into
                    // selectedIds before the outer listener runs, so the listener sees the updated
                    // selection. Outside edit mode only the listener fires.
                    if (isEditMode) {
                        holder.checkbox.setChecked(!holder.checkbox.isChecked());
                        if (holder.checkbox.isChecked()) {
                            selectedIds.add(entity.getId());
                        } else {
                            selectedIds.remove(entity.getId());
                        }
                    }

                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, entity, isEditMode);
                    }
                }
            });
        }

        /*** 设置后的分割线显示*/
        if (position + 1 == getItemCount()) {
            // The last row gets the FULL divider and all earlier rows get BEGIN. With 3 items,
            // position 2 is FULL and positions 0 and 1 are BEGIN.
            holder.mType = GroupDividerItemDecoration.Type.FULL;
        } else {
            holder.mType = GroupDividerItemDecoration.Type.BEGIN;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Unlike onBindViewHolder, this reads the entry and its content info without null checks.
        // Subtypes not listed fall through to TYPE_TXT.
        MyFavoritesListResult.FavEntity entity = mData.get(position);
        MyFavoriteInfo contentInfo = entity.getContentInfo();
        MessageType.SubType subType = MessageType.SubType.getSubType(contentInfo.getType(), contentInfo.getSubType());
        switch (subType) {
            case MESSAGE_CHAT_LOCATION:
            case MESSAGE_CHAT_FILE:
            case MESSAGE_CHAT_RED_PACKET:
            case MESSAGE_CHAT_CLOUD_DISK:
            case MESSAGE_CHAT_SHARE:
                return TYPE_OTHER;
            case MESSAGE_CHAT_RICHTEXT:
                return TYPE_RICH_TEXT;
            case MESSAGE_CHAT_AUDIO:
                return TYPE_VOICE;
            case MESSAGE_CHAT_IMAGE:
            case MESSAGE_CHAT_STICKER:
                return TYPE_IMAGE;
        }

        return TYPE_TXT;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows nothing until setData is called.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Parses the body into clazz only when the info has no element yet, then caches it on the
     * info. A later call with a different class gets the cached element back, so callers' casts
     * rely on each info always being asked for the same class.
     */
    private Object serialize(MyFavoriteInfo info, Class clazz) {
        if (info.getElement() == null) {
            info.setElement(mGson.fromJson(info.getBody(), clazz));
        }
        return info.getElement();
    }

    /**
     * Stores the list without notifying, so the caller must refresh the adapter.
     */
    public void setData(List<MyFavoritesListResult.FavEntity> data) {
        mData = data;
    }

    /**
     * Appends a page and reports only the new range. Appending 5 items to 20 reports an insertion
     * at positions 20 to 24. Null or empty input returns before mData is touched; otherwise mData
     * must already be set.
     */
    public void addData(List<MyFavoritesListResult.FavEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public List<MyFavoritesListResult.FavEntity> getData() {
        return mData;
    }

    /**
     * Returns null for an unset or empty list. The last entry itself must be non-null.
     */
    public String getLastId() {
        if (mData != null && !mData.isEmpty()) {
            return mData.get(mData.size() - 1).getId();
        }
        return null;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Clears the selection on every call, whether edit mode turns on or off.
     */
    public void setEditMode(boolean editMode) {
        selectedIds.clear();
        isEditMode = editMode;
    }

    /**
     * Returns a copy, so changes by the caller don't affect the selection.
     */
    public List<String> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * For each id, removes the first entry with that id and drops the id from selectedIds. An id
     * with no match changes nothing. The given iterator is used up, and one full refresh follows
     * instead of per-item removal events.
     */
    public void notifyItemRemoved(Iterator<String> iterator) {
        while (iterator.hasNext()) {
            String id = iterator.next();

            Iterator<MyFavoritesListResult.FavEntity> it = mData.iterator();
            while (it.hasNext()) {
                MyFavoritesListResult.FavEntity entity = it.next();
                if (entity != null && TextUtils.equals(id, entity.getId())) {
                    it.remove();
                    selectedIds.remove(id);
                    break;
                }
            }
        }
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public boolean isSelectAll() {
        // True only when something is selected and the selected count equals the item count, for
        // example 4 of 4. An empty list is never all-selected, and only counts are compared, not
        // ids.
        return selectedIds.size() != 0 && getItemCount() == selectedIds.size();
    }

    /**
     * Toggles between none and all selected. Null entries and empty ids are skipped, so with 3
     * entries where one has an empty id, 2 are selected, isSelectAll stays false, and the next
     * call selects again instead of clearing.
     */
    public void handleSelectAll() {
        if (isSelectAll()) {
            selectedIds.clear();
        } else {
            if (mData != null) {
                for (MyFavoritesListResult.FavEntity entity : mData) {
                    if (entity != null && !TextUtils.isEmpty(entity.getId())) {
                        selectedIds.add(entity.getId());
                    }
                }
            }
        }
        notifyDataChanged();
    }

    public ArrayList<IMMessage> getSelectMessages() {
        ArrayList<IMMessage> list = new ArrayList<>();

        // Re-parses the content of each selected entry in list order. Every entry must be non-null
        // here.
        for (MyFavoritesListResult.FavEntity t : mData) {
            if (selectedIds.contains(t.getId())) {
                IMMessage message = mGson.fromJson(t.getContent(), IMMessage.class);
                list.add(message);
            }
        }
        return list;
    }


    /**
     * The params are cast to RelativeLayout.LayoutParams, so the view must sit in a RelativeLayout
     * or have no params yet. A null size uses BitmapUtil's default size.
     */
    private void reSizeImageView(ImageView imageView, ImageSizeInfo sizeInfo) {
        if (imageView == null) return;
        if (sizeInfo == null) {
            sizeInfo = BitmapUtil.DEF_IMAGE_SIZE_INFO;
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(sizeInfo.getWidth(), sizeInfo.getHeight());
        } else {
            layoutParams.width = sizeInfo.getWidth();
            layoutParams.height = sizeInfo.getHeight();
        }

        // Called in both branches, so changes to an existing params object also request a new
        // layout.
        imageView.setLayoutParams(layoutParams);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnVoiceClickListener(OnVoiceClickListener onVoiceClickListener) {
        this.onVoiceClickListener = onVoiceClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public interface OnImageClickListener {
        /**
         * Receives the parsed message of a tapped image, sticker-free image row or rich-text
         * image.
         */
        void onItemClick(IMMessage message);
    }

    public interface OnVoiceClickListener {
        void onItemClick(MideaAudioView view, IMMessage.ElementAudio audio);
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped row view, its entry, and whether edit mode was on at the time of the
         * tap.
         */
        void onItemClick(View view, MyFavoritesListResult.FavEntity entity, boolean isEditMode);
    }

}
