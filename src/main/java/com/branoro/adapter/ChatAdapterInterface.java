package com.branoro.adapter;

import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;

import java.util.List;

/**
 * <p>Title: ChatAdapterInterface</p>
 * <p>Description:会话列表相关抽象类方法</p>
 */
public interface ChatAdapterInterface {
    /**
     * 获取MsgList
     */
    List<IMMessage> getMsgList();

    /**
     * 加入发送列表
     */
    void addSent(IMMessage message, boolean needRemove, int pos);

    /**
     * 更新消息状态
     */
    void updateMessage(IMMessage imMessage);

    /**
     * 更新消息状态
     */
    void updateMessage(IMMessage imMessage, boolean needScroll);

    /**
     * 更新消息状态
     */
    void updateMessage(IMMessage imMessage, boolean needScroll, Object obj);

    /**
     * 更新消息
     */
    void updateFileItem(String msgId);

    /**
     * 更新消息
     */
    void updateRichFileItem(String msgId, String status);

    /**
     * 获取群内昵称
     */
    String getNickInteam();


    /**
     * 增加文件缓存进度
     */
    void putFileCache(String msgId, FileStateInfo fileState);

    /**
     * 获取ItemCount
     */
    int getChatItemCount();

    /**
     * 删除消息
     */
    void removeMessage(IMMessage imMessage);
}
