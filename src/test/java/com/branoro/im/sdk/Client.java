/*
 * Wraps one IM SDK instance for tests: the constructor builds MIMClient from BuildConfig's hosts,
 * adds a response filter and subscribes to the default EventBus, and what these observe is
 * appended to the shared events list. Helpers log in and out, build and send chat messages and
 * upload files through the SDK's managers. They then block in await, polling events or SDK state
 * every 50 ms for up to 20 seconds until the expected event or state appears. Most commands in
 * apply count an event type before acting and wait for that count to grow, so they rely on events
 * being appended in arrival order.
 */
package com.branoro.im.sdk;

import android.content.Context;

import com.branoro.connect.BuildConfig;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.im.sdk.events.GroupDismissEvent;
import com.branoro.im.sdk.events.TeamJoinEvent;
import com.branoro.im.sdk.events.MessageReceivedEvent;
import com.branoro.im.sdk.events.MessageRecallEvent;
import com.branoro.im.sdk.events.MessageSentEvent;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.MessageManager;
import com.branoro.im.sdk.manager.SidManager;
import com.branoro.im.sdk.manager.TidManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.ResponseHandler;
import com.branoro.im.sdk.type.AuthType;
import com.branoro.im.sdk.type.MessageType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * One SDK client driven the way the app drives it (MIMClient.builder with BuildConfig's hosts, connect
 * with a MIMSdkOption, ChatManager.sendMsg). A second client runs in its own class loader (Peer), so
 * each has its own MIMClient; a test talks to that one through apply(command, args...).
 */
public class Client implements Function<Object[], Object> {
    /**
     * Bus events and typing notices, in arrival order; a copy-on-write list because SDK threads
     * append while the test thread iterates it in events() and in await conditions. Nothing clears
     * it, so a command that reads get(0) sees the first matching event of this client's lifetime.
     */
    public final List<Object> events = new CopyOnWriteArrayList<>();

    public Client(Context context) {
        // Order matters: the SDK is built and initialised first, then the filter is added to its
        // ResponseHandler, then this object subscribes to the bus.
        MIMClient.builder(context).appkey(BuildConfig.C_MAM_APPKEY).sidDelimiter(BuildConfig.APP_SID_DELIMITER)
                .orgUrl(BuildConfig.MC_IMM_API).msgServer(BuildConfig.C_IM_HOST).msgPort(BuildConfig.C_IM_PORT)
                .fileServer(BuildConfig.C_FILE_HOST).filePort(BuildConfig.C_FILE_PORT).debug(false).init();
        // Records P2P typing notices, which the typing command later counts as IMMessage entries;
        // the filter returns false for every message.
        MIMClient.getManager(ResponseHandler.class).addFilter(m -> {
            if (m.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_INPUTTING) {
                events.add(m);
            }
            return false;
        });
        // EventBus matches subscribers by event type including supertypes, so a
        // MessageReceivedEvent reaches both onEvent methods: it is recorded and also receipted.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        // The default bus can carry the other client's events; only events whose class comes from
        // this client's own class loader are kept.
        if (event.getClass().getClassLoader() == getClass().getClassLoader()) {
            events.add(event);
        }
    }

    /** As the app does on MessageReceivedEvent: the batch's tids are receipted. */
    @Subscribe
    public void onEvent(MessageReceivedEvent event) {
        // The tids are added before receipt is called, so the receipt covers this batch.
        MIMClient.getManager(TidManager.class).add(event.getTidInfo());
        MIMClient.getManager(TidManager.class).receipt();
    }

    /** Up the file socket; its task id. */
    private String upload(java.io.File file, IMMessage message) {
        // Counts finished transfers before the request; index done is where this upload's
        // FileTransDoneEvent lands if no other transfer ends in between. For a video the cover and
        // the video upload one after another, each waiting for its own event.
        int done = events(com.branoro.im.sdk.events.FileTransDoneEvent.class).size();
        try {
            MIMClient.getManager(com.branoro.im.sdk.manager.FileManager.class).sendFileReq(message.getToId(), file.getPath(),
                    com.branoro.im.sdk.model.IMFile.FileType.FILE_TYPE_OFFLINE, message);
        } catch (Exception e) {
            // sendFileReq's checked exception is rethrown unchecked so apply can pass it on to its
            // caller.
            throw new IllegalStateException(e);
        }
        await(() -> events(com.branoro.im.sdk.events.FileTransDoneEvent.class).size() > done);
        return events(com.branoro.im.sdk.events.FileTransDoneEvent.class).get(done).getTaskId();
    }

    public static void await(BooleanSupplier condition) {
        // Polls on the calling thread; the condition is checked before the first sleep, so one
        // that already holds returns at once. Timing out after 20 s, or an interrupt, ends the
        // wait as an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public AuthType login(String user, String password) {
        MIMSdkOption option = new MIMSdkOption();
        option.username = user;
        option.password = password;
        MIMClient.connect(option);
        // connect does not wait for the outcome; this returns once the state is either
        // LOGIN_SUCCESS or LOGIN_FAILED, and reports which.
        await(() -> MIMClient.getState() == AuthType.LOGIN_SUCCESS || MIMClient.getState() == AuthType.LOGIN_FAILED);
        return MIMClient.getState();
    }

    /** As the app logs out; it returns once the IM thread has ended, as a connect before then is skipped. */
    public void logout() {
        MIMClient.logout(MIMClient.getUsername());
        // The SDK's thread flag is a private static AtomicBoolean read by reflection; the same
        // object is then polled until it turns false.
        java.util.concurrent.atomic.AtomicBoolean running = org.robolectric.util.ReflectionHelpers.getStaticField(MIMClient.class, "isIMThreadRunning");
        await(() -> !running.get());
    }

    /** A text message built as MessageBuilder builds a contact chat message. */
    public IMMessage text(String to, String text) {
        IMMessage message = new IMMessage();
        message.setFId(MIMClient.getUsername());
        message.setFName(MIMClient.getUsername());
        message.setToId(to);
        message.setScene(IMMessage.SCENE_P2P);
        // Must run after login: sender id, name and sid all come from the connected username, the
        // sid being SidManager's chat sid for the user and the contact.
        message.setSId(MIMClient.getManager(SidManager.class).getChatSid(MIMClient.getUsername(), to));
        message.setType(MessageType.MESSAGE_CHAT.getTypeValue());
        message.setSubType(MessageType.SubType.MESSAGE_CHAT_COMMON.getValue());
        message.setBody(text);
        message.setIsLocalRead(1);
        message.setTimestamp(System.currentTimeMillis());
        return message;
    }

    /** A type-3 notice (read, recall, typing) to a contact, as ChatBean sends them. */
    public IMMessage notice(String to, MessageType.SubType subType, String body) {
        // Reuses text() for sender, target, scene and sid, then replaces type and subtype; unlike
        // text() it sends the message at once.
        IMMessage message = text(to, body);
        message.setType(MessageType.MESSAGE_NOTIFICATION_NORMAL.getTypeValue());
        message.setSubType(subType.getValue());
        return send(message);
    }

    public IMMessage send(IMMessage message) {
        // Does not wait; callers that need the sent message wait for a MessageSentEvent.
        MIMClient.getManager(ChatManager.class).sendMsg(message);
        return message;
    }

    public <T> List<T> events(Class<T> type) {
        // A fresh snapshot filtered with isInstance, so subclasses match too; events that arrive
        // later are not in it.
        List<T> list = new CopyOnWriteArrayList<>();
        for (Object e : events) {
            if (type.isInstance(e)) {
                list.add(type.cast(e));
            }
        }
        return list;
    }

    /** Received messages as "type/subType body mid". */
    public List<String> received() {
        List<String> out = new CopyOnWriteArrayList<>();
        for (MessageReceivedEvent e : events(MessageReceivedEvent.class)) {
            for (IMMessage m : e.getList()) {
                // One line per message across all batches, in arrival order.
                out.add(m.getType() + "/" + m.getSubType() + " " + m.getBody() + " " + m.getMid());
            }
        }
        return out;
    }

    /** The peer's commands: login, logout, send (to, text) -> mid, received, read (to, mid), recall (to, mid), sid (body's start) -> the stored sid, createGroup (name, members...) -> team, sendGroup (team, text), dismiss (team), state, kicked, applyPrivate (team) -> team,
        postBulletin (team, text) -> its result, download (taskId) -> the file's bytes, events -> the kinds of events it got,
        manager (team, account), addMember (team, account), removeMember (team, account), verify (team: joining needs approval), apply (team),
        sendFile (image|file|video, to, path[, cover]), shareFile (team, path: sent to the group as ChatBean sends a file, and added to its files as GroupBean does where group files are on). */
    @Override
    public Object apply(Object[] args) {
        // args[0] names the command and the rest are positional; a wrong argument type fails with
        // ClassCastException and an unknown name reaches the default case.
        switch ((String) args[0]) {
            case "login":
                return login((String) args[1], (String) args[2]).name();
            case "logout":
                logout();
                return null;
            case "send": {
                // Example: with two sent events recorded, the wait ends at the third, and the mid
                // of the latest sent message is returned, which is this one unless another send
                // finished meanwhile.
                int sent = events(MessageSentEvent.class).size();
                send(text((String) args[1], (String) args[2]));
                await(() -> events(MessageSentEvent.class).size() > sent);
                return events(MessageSentEvent.class).get(events(MessageSentEvent.class).size() - 1).getMessage().getMid();
            }
            case "received":
                return received();
            case "read":
                // Read and recall put the target mid into a one-element mids array; the mid
                // returned belongs to the notice, not to the message it names.
                return notice((String) args[1], MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_READ, "{\"mids\":[\"" + args[2] + "\"]}").getMid();
            case "recall": // (to, mid), as ChatBean recalls a message
                return notice((String) args[1], MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL, "{\"mids\":[\"" + args[2] + "\"]}").getMid();
            case "createGroup": {
                // Members are args[2] onward, each paired with the app key; args[1] is the group
                // name and the creator is the logged-in user.
                List<com.branoro.im.sdk.model.UserIdentifierInfo> members = new java.util.ArrayList<>();
                for (int i = 2; i < args.length; i++) {
                    members.add(com.branoro.im.sdk.model.UserIdentifierInfo.ConstantPool.obtain((String) args[i], MIMClient.getAppKey()));
                }
                MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).createGroup(members, "", MIMClient.getUsername(), (String) args[1]);
                await(() -> !events(com.branoro.im.sdk.events.TeamCreatedEvent.class).isEmpty());
                // Only the first TeamCreatedEvent is read, so this reports the first group this
                // client created.
                return events(com.branoro.im.sdk.events.TeamCreatedEvent.class).get(0).getData().getTeam_id();
            }
            case "sendGroup": {
                // Built as a contact text, then switched to the team scene with the team id as
                // both target and sid.
                IMMessage message = text((String) args[1], (String) args[2]);
                message.setScene(IMMessage.SCENE_TEAM_G);
                message.setSId((String) args[1]);
                int sent = events(MessageSentEvent.class).size();
                send(message);
                await(() -> events(MessageSentEvent.class).size() > sent);
                return null;
            }
            case "dismiss":
                // Returns without waiting; a peer can poll dismissed for the GroupDismissEvent
                // count.
                MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).dismissTeam((String) args[1], MIMClient.getUsername());
                return null;
            case "readIds":
                // Looks the message up by mid in the local store and returns its read ids.
                return MIMClient.getManager(MessageManager.class).queryByMid((String) args[1]).getReadIds();
            case "atIds":
                // Returns the at ids of the first received message whose body starts with the
                // prefix, or null when none does; sid below searches the same way.
                for (MessageReceivedEvent e : events(MessageReceivedEvent.class)) {
                    for (IMMessage m : e.getList()) {
                        if (m.getBody().startsWith((String) args[1])) {
                            return m.getAtIds();
                        }
                    }
                }
                return null;
            case "sid": // of the received message whose body starts with the text, as stored
                for (MessageReceivedEvent e : events(MessageReceivedEvent.class)) {
                    for (IMMessage m : e.getList()) {
                        if (m.getBody().startsWith((String) args[1])) {
                            return MIMClient.getManager(MessageManager.class).queryByMid(m.getMid()).getSId();
                        }
                    }
                }
                return null;
            case "typing":
                // typing counts IMMessage entries, which only the response filter adds; the other
                // counters count their own event types.
                return events(IMMessage.class).size();
            case "joined":
                return events(TeamJoinEvent.class).size();
            case "dismissed":
                return events(GroupDismissEvent.class).size();
            case "recalls":
                return events(MessageRecallEvent.class).size();
            case "state":
                return MIMClient.getState().name();
            case "applyPrivate":
                // applyPrivateGroup returns its result directly, and the team id is taken from it
                // without waiting for an event.
                return MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).applyPrivateGroup(
                        new com.branoro.im.sdk.model.request.ApplyPrivateGroupReq((String) args[1], MIMClient.getUsername(), MIMClient.getAppKey())).getTeam().getTeam_id();
            case "postBulletin": {
                com.branoro.im.sdk.model.BulletinInfo bulletin = new com.branoro.im.sdk.model.BulletinInfo();
                bulletin.setContent((String) args[2]);
                MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).addTeamBulletin((String) args[1], MIMClient.getUsername(), bulletin);
                // Only the first GroupBulletAddEvent is read, and its result is returned by enum
                // name.
                await(() -> !events(com.branoro.im.sdk.events.GroupBulletAddEvent.class).isEmpty());
                return events(com.branoro.im.sdk.events.GroupBulletAddEvent.class).get(0).getResult().name();
            }
            case "download": {
                // Finds the received message whose serialTaskId equals the given task id and
                // downloads it. The bytes come from the path in the first FileTransDoneEvent
                // recorded on this client, and null is returned when no message matches.
                for (MessageReceivedEvent e : events(MessageReceivedEvent.class)) {
                    for (IMMessage m : e.getList()) {
                        if (args[1].equals(m.serialTaskId())) {
                            MIMClient.getManager(com.branoro.im.sdk.manager.FileManager.class).downloadFile(m, m.serialTaskId());
                            await(() -> !events(com.branoro.im.sdk.events.FileTransDoneEvent.class).isEmpty());
                            try {
                                return java.nio.file.Files.readAllBytes(new java.io.File(events(com.branoro.im.sdk.events.FileTransDoneEvent.class)
                                        .get(0).getFileStateInfo().getFilePath()).toPath());
                            } catch (java.io.IOException x) {
                                throw new IllegalStateException(x);
                            }
                        }
                    }
                }
                return null;
            }
            case "manager":
                // Waits for AddTeamManagerEvent; addMember, removeMember and apply return without
                // waiting.
                MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).addTeamManager((String) args[1], MIMClient.getUsername(),
                        java.util.Collections.singletonList(com.branoro.im.sdk.model.UserIdentifierInfo.ConstantPool.obtain((String) args[2], MIMClient.getAppKey())));
                await(() -> !events(com.branoro.im.sdk.events.AddTeamManagerEvent.class).isEmpty());
                return null;
            case "addMember":
                MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).addTeamMembers((String) args[1], MIMClient.getUsername(),
                        java.util.Collections.singletonList(com.branoro.im.sdk.model.UserIdentifierInfo.ConstantPool.obtain((String) args[2], MIMClient.getAppKey())), "");
                return null;
            case "removeMember":
                MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).removeTeamMembers((String) args[1], MIMClient.getUsername(),
                        java.util.Collections.singletonList(com.branoro.im.sdk.model.UserIdentifierInfo.ConstantPool.obtain((String) args[2], MIMClient.getAppKey())));
                return null;
            case "verify":
                try {
                    // Reads the team from the local store, sets its join mode to NEED_VERIFY and
                    // sends the whole record back as the logged-in user, then waits for
                    // TeamInfoChangeEvent; a failed local read is rethrown unchecked.
                    com.branoro.im.sdk.model.TeamInfo team = MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).getTeamInfoLocal((String) args[1]);
                    team.setJoin_mode(com.branoro.im.sdk.model.TeamInfo.JoinMode.NEED_VERIFY.getValue());
                    MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).updateTeamInfo(team, MIMClient.getUsername());
                    await(() -> !events(com.branoro.im.sdk.events.TeamInfoChangeEvent.class).isEmpty());
                } catch (java.sql.SQLException x) {
                    throw new IllegalStateException(x);
                }
                return null;
            case "apply":
                // The logged-in username is passed for both user arguments, with an empty string
                // last.
                MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).applyTeam((String) args[1], MIMClient.getUsername(), MIMClient.getUsername(), "");
                return null;
            case "shareFile": {
                java.io.File path = new java.io.File((String) args[2]);
                // The file is uploaded first so its task id can go into the body; then the message
                // is sent, and the first MessageSentEvent after the count supplies the copy used
                // for the share.
                IMMessage file = text((String) args[1], "");
                file.setScene(IMMessage.SCENE_TEAM_G);
                file.setSId((String) args[1]);
                file.setSubType(MessageType.SubType.MESSAGE_CHAT_FILE.getValue());
                IMMessage.ElementFile element = new IMMessage.ElementFile();
                element.fName = path.getName();
                element.fSize = path.length();
                element.taskId = upload(path, file);
                file.setBody(element.toJson());
                int sent = events(MessageSentEvent.class).size();
                send(file);
                await(() -> events(MessageSentEvent.class).size() > sent);
                IMMessage m = events(MessageSentEvent.class).get(sent).getMessage();
                // serial() runs on that copy before its file element and task id are read into the
                // share request.
                m.serial();
                MIMClient.getManager(com.branoro.im.sdk.manager.GroupChatManager.class).addTeamShareFile(new com.branoro.im.sdk.model.request.AddTeamShareFileReq.Builder()
                        .from(m.getFId()).fApp(MIMClient.getAppKey()).id(m.getSId()).teamShareFile(new com.branoro.im.sdk.model.ShareFileInfo.Builder()
                                .account(m.getFId()).accountApp(MIMClient.getAppKey()).fileName(m.getElementFile().fName).fileSize(m.getElementFile().fSize)
                                .taskId(m.getTaskId()).teamId(m.getSId()).mid(m.getMid()).build()).build());
                return null;
            }
            case "events": {
                List<String> names = new java.util.ArrayList<>();
                // Only simple class names are returned, as plain strings that another class loader
                // can read without sharing the event classes.
                events.forEach(e -> names.add(e.getClass().getSimpleName()));
                return names;
            }
            case "sendFile": { // (image|file|video, to, path[, cover]): uploaded, then its message sent, as ChatBean does
                IMMessage message = text((String) args[2], "");
                // Any kind other than image or video is sent as a plain file.
                message.setSubType(("image".equals(args[1]) ? MessageType.SubType.MESSAGE_CHAT_IMAGE : "video".equals(args[1])
                        ? MessageType.SubType.MESSAGE_CHAT_VIDEO : MessageType.SubType.MESSAGE_CHAT_FILE).getValue());
                java.io.File file = new java.io.File((String) args[3]);
                // A video uploads its cover from args[4] first, giving taskId, then the video
                // itself, giving videoTaskId; duration is fixed at 3000 and size at 64 by 48.
                if ("video".equals(args[1])) {
                    IMMessage.ElementVideo video = new IMMessage.ElementVideo();
                    java.io.File cover = new java.io.File((String) args[4]);
                    video.coverFName = cover.getName();
                    video.taskId = upload(cover, message);
                    video.fName = file.getName();
                    video.fSize = file.length();
                    video.videoTaskId = upload(file, message);
                    video.duration = 3000;
                    video.width = 64;
                    video.height = 48;
                    message.setBody(video.toJson());
                } else {
                    IMMessage.ElementFile element = new IMMessage.ElementFile();
                    element.fName = file.getName();
                    element.fSize = file.length();
                    element.taskId = upload(file, message);
                    element.width = 64;
                    element.height = 48;
                    message.setBody(element.toJson());
                }
                // Counted after the uploads, so only the message's own MessageSentEvent ends the
                // wait.
                int sent = events(MessageSentEvent.class).size();
                send(message);
                await(() -> events(MessageSentEvent.class).size() > sent);
                return null;
            }
            case "kicked":
                // Returns the failed code of the first KICKED AuthEvent, or null when this client
                // was never kicked.
                for (AuthEvent e : events(AuthEvent.class)) {
                    if (e.getAuthType() == AuthType.KICKED) {
                        return e.getFailedCode();
                    }
                }
                return null;
            default:
                // The exception message is the unknown command name itself.
                throw new IllegalArgumentException((String) args[0]);
        }
    }
}
