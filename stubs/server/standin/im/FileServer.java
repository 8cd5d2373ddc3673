/*
 * Stand-in for the IM file server (BuildConfig C_FILE_HOST:C_FILE_PORT), speaking the file protocol of
 * the SDK's FileBean/FileResponseHandler with the IMFile messages: an upload (3.2.1) gets a task id
 * (3.2.2), then the server pulls the file from the uploader block by block (3.2.5/3.2.6) and tells it
 * when done (3.2.7); a download asks for the task (3.2.3/3.2.4) and pulls its blocks. An image uploaded
 * with a thumbnail wanted gets a related thumbnail task. Files are kept in memory while it runs.
 */
package standin.im;

import com.branoro.im.sdk.model.IMFile;
import com.branoro.im.sdk.type.FileCmdType;
import com.branoro.im.sdk.type.TransmissionType;
import com.branoro.im.sdk.utils.ByteUtil;
import com.branoro.im.sdk.utils.FileDataByteUtil;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class FileServer extends SimpleChannelInboundHandler<ByteBuf> {
    private static final int EXPIRED_DAYS = 7;
    private static final int BLOCK = 50000;

    private static final class Task {
        final String from;
        final String name;
        final long size;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        String thumbTaskId;
        boolean done;

        Task(String from, String name, long size) {
            this.from = from;
            this.name = name;
            this.size = size;
        }
    }

    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger sq = new AtomicInteger(1);

    @Override
    public boolean isSharable() {
        return true;
    }

    @Override
    protected void messageReceived(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        byte[] frame = new byte[in.readableBytes()];
        in.readBytes(frame);
        byte[] payload = Frames.payload(frame);
        int requestSq = ByteUtil.byteArrayToInt(Arrays.copyOfRange(payload, 0, 2));
        byte[] pb = Arrays.copyOfRange(payload, 3, payload.length);
        switch (FileCmdType.valueOf(payload[2])) {
            case IMSendFileReq: {
                IMFile.IMSendFileReq req = IMFile.IMSendFileReq.parseFrom(pb);
                String taskId = UUID.randomUUID().toString();
                Task task = new Task(req.getFromUserId(), req.getFileName(), req.getFileSize());
                if (req.getFileAction() == 1) {
                    task.thumbTaskId = UUID.randomUUID().toString();
                }
                tasks.put(taskId, task);
                send(ctx, requestSq, FileCmdType.IMSendFileRsp, IMFile.IMSendFileRsp.newBuilder().setResultCode(0).setTaskId(taskId)
                        .setFromUserId(req.getFromUserId()).setFileName(req.getFileName()).setFileSize(req.getFileSize()).build());
                pullOrFinish(ctx, taskId, task);
                break;
            }
            case IMFilePullDataRsp: {
                IMFile.IMFilePullDataRsp rsp = IMFile.IMFilePullDataRsp.parseFrom(pb);
                Task task = tasks.get(rsp.getTaskId());
                if (task != null && rsp.getResultCode() == 0 && rsp.getOffset() == task.data.size()) {
                    rsp.getFileData().writeTo(task.data);
                    pullOrFinish(ctx, rsp.getTaskId(), task);
                }
                break;
            }
            case IMReceiveFileReq: {
                IMFile.IMReceiveFileReq req = IMFile.IMReceiveFileReq.parseFrom(pb);
                Task task = find(req.getTaskId());
                IMFile.IMReceiveFileRsp.Builder rsp = IMFile.IMReceiveFileRsp.newBuilder().setTaskId(req.getTaskId());
                if (task == null || !task.done) {
                    rsp.setResultCode(1);
                } else {
                    rsp.setResultCode(0).setFromUserId(task.from).setFileName(task.name).setFileSize(task.size)
                            .setTransMode(IMFile.FileType.FILE_TYPE_OFFLINE);
                    if (req.getFileAction() == 1 && task.thumbTaskId != null) {
                        rsp.setRelateTaskId(task.thumbTaskId);
                    }
                }
                send(ctx, requestSq, FileCmdType.IMReceiveFileRsp, rsp.build());
                break;
            }
            case IMFilePullDataReq: {
                IMFile.IMFilePullDataReq req = IMFile.IMFilePullDataReq.parseFrom(pb);
                Task task = find(req.getTaskId());
                IMFile.IMFilePullDataRsp.Builder rsp = IMFile.IMFilePullDataRsp.newBuilder().setTaskId(req.getTaskId())
                        .setUserId(req.getUserId()).setOffset(req.getOffset());
                byte[] bytes = task == null ? null : task.data.toByteArray();
                if (bytes == null || req.getOffset() < 0 || req.getOffset() > bytes.length || req.getDataSize() < 0) {
                    rsp.setResultCode(1);
                } else {
                    int end = (int) Math.min(bytes.length, req.getOffset() + req.getDataSize());
                    rsp.setResultCode(0).setFileData(ByteString.copyFrom(bytes, (int) req.getOffset(), end - (int) req.getOffset()));
                }
                send(ctx, requestSq, FileCmdType.IMFilePullDataRsp, rsp.build());
                break;
            }
            default:
                break;
        }
    }

    /** A thumbnail task is answered from its image's bytes. */
    private Task find(String taskId) {
        Task task = tasks.get(taskId);
        if (task == null) {
            for (Task t : tasks.values()) {
                if (taskId.equals(t.thumbTaskId)) {
                    return t;
                }
            }
        }
        return task;
    }

    private void pullOrFinish(ChannelHandlerContext ctx, String taskId, Task task) {
        int have = task.data.size();
        if (have < task.size) {
            send(ctx, next(), FileCmdType.IMFilePullDataReq, IMFile.IMFilePullDataReq.newBuilder().setTaskId(taskId).setUserId(task.from)
                    .setTransMode(IMFile.FileType.FILE_TYPE_OFFLINE).setOffset(have)
                    .setDataSize((int) Math.min(BLOCK, task.size - have)).build());
        } else {
            task.done = true;
            send(ctx, next(), FileCmdType.IMFileState, IMFile.IMFileState.newBuilder().setTaskId(taskId)
                    .setState(IMFile.ClientFileState.CLIENT_FILE_DONE).setExpiredDay(EXPIRED_DAYS).build());
        }
    }

    private int next() {
        sq.compareAndSet(0x7fff, 1);
        return sq.incrementAndGet();
    }

    private static void send(ChannelHandlerContext ctx, int sq, FileCmdType cmd, MessageLite message) {
        byte[] frame = Frames.frame(TransmissionType.PB, FileDataByteUtil.toFileData(sq, cmd, message));
        ctx.writeAndFlush(ctx.alloc().buffer().writeBytes(frame));
    }
}
