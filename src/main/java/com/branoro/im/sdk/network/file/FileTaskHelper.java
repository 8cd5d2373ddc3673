/*
 * Tracks which chat messages wait on which file transfer, in four static maps from a key to a set
 * of messages: a task id, or a file path for uploads that have no task id yet. The add methods
 * file messages under a key, the contains and get methods query the maps, and the pop methods
 * remove a key's messages under one lock so each caller gets them once. When a file connection
 * fails, onConnectFail empties the maps of that client's direction and posts a network-error event
 * for each message it removes.
 */
package com.branoro.im.sdk.network.file;

import android.text.TextUtils;

import com.branoro.im.sdk.R;
import com.branoro.im.sdk.database.FileDAO;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.model.IMMessage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class FileTaskHelper {
    /**
     * Keyed by file path rather than task id; popUploadMessagesByFilepath removes a path's
     * messages.
     */
    public static Map<String, Set<IMMessage>> waitingUploadTaskCache = new ConcurrentHashMap<>(); // 已发客户端队列缓存，taskid未知时
    public static Map<String, Set<IMMessage>> thumTaskCache = new ConcurrentHashMap<>(); //等待下载缩略图消息队列
    public static Map<String, Set<IMMessage>> downLoadFileTaskCache = new ConcurrentHashMap<>(); // 等待下载原文件消息队列
    public static Map<String, Set<IMMessage>> uploadFileTaskCache = new ConcurrentHashMap<>(); //等待上传原文件消息队列
    /**
     * Guards only the pop methods; the add, contains and get methods run without it.
     */
    private static final Object popSyn = new Object();

    private FileTaskHelper() {
    }

    public static void addThumQueue(String taskId, IMMessage msg) {
        if (TextUtils.isEmpty(taskId)) throw new RuntimeException("taskId can't be null;");
        if (msg == null) throw new RuntimeException("message can't be null;");
        // The check-then-put creates the set for a new task id; the set is a plain HashSet, so a
        // message equal to one already filed under this id is not added twice.
        Set<IMMessage> msgs = thumTaskCache.get(taskId);
        if (msgs == null) {
            msgs = new HashSet<>();
            thumTaskCache.put(taskId, msgs);
        }
        msgs.add(msg);
    }

    public static void addDownFileQueue(String taskId, IMMessage msg) {
        if (TextUtils.isEmpty(taskId))
            throw new RuntimeException("taskId can't be null;");
        if (msg == null) throw new RuntimeException("message can't be null;");
        Set<IMMessage> msgs = downLoadFileTaskCache.get(taskId);
        if (msgs == null) {
            msgs = new HashSet<>();
            downLoadFileTaskCache.put(taskId, msgs);
        }
        msgs.add(msg);
    }

    public static void addUploadFileQueue(String taskId, Set<IMMessage> imMessages) {
        if (TextUtils.isEmpty(taskId))
            throw new RuntimeException("taskId can't be null;");
        if (imMessages == null) throw new RuntimeException("message can't be null;");
        // Merges a whole set into the task's existing set; an empty set still creates the key,
        // which containsFile then treats as absent.
        Set<IMMessage> msgs = uploadFileTaskCache.get(taskId);
        if (msgs == null) {
            msgs = new HashSet<>();
            uploadFileTaskCache.put(taskId, msgs);
        }
        msgs.addAll(imMessages);
    }

    public static void addUploadQueue(String filepath, IMMessage msg) {
        if (TextUtils.isEmpty(filepath))
            throw new RuntimeException("taskId can't be null;");
        if (msg == null) throw new RuntimeException("message can't be null;");
        Set<IMMessage> msgs = waitingUploadTaskCache.get(filepath);
        if (msgs == null) {
            msgs = new HashSet<>();
            waitingUploadTaskCache.put(filepath, msgs);
        }
        msgs.add(msg);
    }

    public static boolean containsThum(String taskId) {
        // Key presence only, so a key with an empty set still counts, unlike containsFile and
        // containsUpload, which need at least one message.
        return thumTaskCache.containsKey(taskId);
    }

    public static boolean containsFile(String taskId) {
        // True when the task has at least one message in the upload or download map; thumbnail
        // tasks are not consulted.
        boolean containsIn = uploadFileTaskCache.containsKey(taskId)
                && uploadFileTaskCache.get(taskId) != null
                && uploadFileTaskCache.get(taskId).size() > 0;
        boolean containsOut = downLoadFileTaskCache.containsKey(taskId)
                && downLoadFileTaskCache.get(taskId) != null
                && downLoadFileTaskCache.get(taskId).size() > 0;
        return containsIn || containsOut;
    }

    public static boolean containsUpload(String filepath) {
        return waitingUploadTaskCache.containsKey(filepath)
                && waitingUploadTaskCache.get(filepath) != null
                && waitingUploadTaskCache.get(filepath).size() > 0;
    }

    /**
     * 弹出所有关于taskId的消息
     */
    public static Set<IMMessage> popAllMessagesByTaskId(String taskId) {
        synchronized (popSyn) {
            // Merges and removes the task's thumbnail, upload and download sets; with no entries
            // the result is an empty set rather than null.
            Set<IMMessage> msgSets = new HashSet<>(5);
            //thumPopAllbyTaskId
            Set<IMMessage> thumTaskList = thumTaskCache.remove(taskId);
            if (thumTaskList != null && thumTaskList.size() > 0) {
                msgSets.addAll(thumTaskList);
            }
            //uploadfilePopAllbyTaskId
            Set<IMMessage> downTaskList = uploadFileTaskCache.remove(taskId);
            if (downTaskList != null && downTaskList.size() > 0) {
                msgSets.addAll(downTaskList);
            }
            //downfilePopAllbyTaskId
            Set<IMMessage> upTaskList = downLoadFileTaskCache.remove(taskId);
            if (upTaskList != null && upTaskList.size() > 0) {
                msgSets.addAll(upTaskList);
            }
            return msgSets;
        }

    }

    public static Set<IMMessage> popUploadMessagesByFilepath(String filepath) {
        synchronized (popSyn) {
            // Returns null when no messages wait on this path.
            return waitingUploadTaskCache.remove(filepath);
        }
    }

    public static Set<IMMessage> getAllMessagesByTaskId(String taskId) {
        // Copies the three sets into a new one without removing them; a message filed under the
        // task in two maps appears once.
        Set<IMMessage> msgSets = new HashSet<>(5);
        Set<IMMessage> thums = thumTaskCache.get(taskId);
        Set<IMMessage> uploadFiles = downLoadFileTaskCache.get(taskId);
        Set<IMMessage> downFiles = uploadFileTaskCache.get(taskId);
        if (thums != null) msgSets.addAll(thums);
        if (uploadFiles != null) msgSets.addAll(uploadFiles);
        if (downFiles != null) msgSets.addAll(downFiles);
        return msgSets;
    }

    public static boolean hasTask() {
        return !waitingUploadTaskCache.isEmpty()
                || !thumTaskCache.isEmpty()
                || !uploadFileTaskCache.isEmpty()
                || !downLoadFileTaskCache.isEmpty();
    }

    public static void onConnectFail(FileSocketClient client) {
        // The receiving subclass fails thumbnail and download tasks; any other client fails
        // uploads, both those keyed by file path and those with a task id.
        if (client instanceof FileSocketClientRec) {
            postErrorInTask(thumTaskCache);
            postErrorInTask(downLoadFileTaskCache);
        } else {
            postErrorInFilePath(waitingUploadTaskCache);
            postErrorInTask(uploadFileTaskCache);
        }
    }

    private static void postErrorInTask(Map<String, Set<IMMessage>> taskMap) {
        if (taskMap != null) {
            // The key iterator of a ConcurrentHashMap is weakly consistent, so removing keys
            // inside the loop does not throw.
            Iterator<String> it = taskMap.keySet().iterator();
            while (it.hasNext()) {
                String taskId = it.next();
                try {
                    // A 500 ms pause comes before each task, so failing 4 tasks blocks the calling
                    // thread for about 2 s; that thread is whichever reports the failure, such as
                    // the connect listener or send().
                    Thread.sleep(500);
                    FileDAO.updateFilePause(taskId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Another thread may pop the task during the pause, in which case remove returns
                // null and the task is skipped.
                Set<IMMessage> msgSets = taskMap.remove(taskId);
                if (msgSets == null)
                    continue;
                for (IMMessage imMessage : msgSets) {
                    FileErrorEvent event = new FileErrorEvent.Builder().buildLocalError(R.string.file_err_network_exception, imMessage);
                    EventBus.getDefault().post(event);
                }
            }
            // Each task is removed as it is handled, so a task added during the iteration stays
            // queued instead of being dropped without an error.
        }
    }

    private static void postErrorInFilePath(Map<String, Set<IMMessage>> filePathMap) {
        if (filePathMap != null) {

            Iterator<String> fileIt = filePathMap.keySet().iterator();
            while (fileIt.hasNext()) {
                String filePath = fileIt.next();
                // Unlike postErrorInTask there is no pause and no database update; each path's
                // messages are removed and get one error event each.
                Set<IMMessage> set = filePathMap.remove(filePath);
                for (IMMessage imMessage : set) {
                    FileErrorEvent event = new FileErrorEvent.Builder().buildLocalError(R.string.file_err_network_exception, imMessage);
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    public static boolean isLocalChatFile(IMMessage msg) {
        // Same substring test as in FileSocketClient: any local extension text containing the key
        // name counts, and a null extension gives false.
        if (msg.getMsgLocalExt() != null && msg.getMsgLocalExt().contains("extra_file_path")) {
            return true;
        }
        return false;
    }
}
