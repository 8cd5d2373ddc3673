/*
 * Netty inbound handler for a file socket client's channel: each non-empty byte frame is decoded
 * into a FileResponse, and protobuf payloads go to a FileResponseHandler while other types are
 * only logged. When the channel goes inactive, it notifies FileTaskHelper and posts
 * FileServerConnectFailEvent on the default EventBus, both carrying the owning client. Idle events
 * are logged, and an all-idle event closes the channel, which then runs the inactive path.
 */
package com.branoro.im.sdk.network.file;

import com.branoro.im.sdk.events.FileServerConnectFailEvent;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.greenrobot.eventbus.EventBus;

public class FileClientMsgHandler extends SimpleChannelInboundHandler<byte[]> {

    /**
     * The owning client; it can be replaced through the setter and is passed to the logs and to
     * the failure notifications.
     */
    private FileSocketClient mFileSocketClient;

    /**
     * Each handler instance has its own FileResponseHandler.
     */
    private FileResponseHandler fileResponseHandler = new FileResponseHandler();


    FileClientMsgHandler(FileSocketClient fileSocketClient){
        mFileSocketClient = fileSocketClient;
    }

    public void setFileSocketClient(FileSocketClient fileSocketClient){
        mFileSocketClient = fileSocketClient;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        FileLog.i("channelActive",mFileSocketClient);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        FileLog.e("channelInactive",mFileSocketClient);
        // The task helper is told first, then the failure event is posted.
        FileTaskHelper.onConnectFail(mFileSocketClient);
        EventBus.getDefault().post(new FileServerConnectFailEvent(mFileSocketClient));
    }

    @Override
    public void disconnect(ChannelHandlerContext ctx, ChannelPromise future) throws Exception {
        super.disconnect(ctx, future);
        FileLog.e("disconnect",mFileSocketClient);
    }
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // super.channelRead is what lets SimpleChannelInboundHandler dispatch the frame to
        // messageReceived.
        super.channelRead(ctx, msg);
        FileLog.d("channelRead",mFileSocketClient);
    }
    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        FileLog.d(" channelReadComplete",mFileSocketClient);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // super passes the exception on to the next handler in the pipeline.
        super.exceptionCaught(ctx, cause);
        FileLog.e(" exceptionCaught "+(cause.getLocalizedMessage()),mFileSocketClient);
        cause.printStackTrace();
    }

    @Override
    protected void messageReceived(ChannelHandlerContext ctx, byte[] bytes) throws Exception {
        // Null or empty frames are ignored.
        if (bytes == null || bytes.length <= 0) {
            return;
        }
        try {
            FileResponse response = new FileResponse(bytes);
            switch (response.getType()) {
                case PB:
                    fileResponseHandler.handlerMsg(response.getData());
                    break;
                default:
                    break;
            }
            FileLog.d("Client receive: " + response.getType().name() + ",length:" + response.getData().length ,mFileSocketClient);

        } catch (Exception e) {
            FileLog.e("Client receive err:", e);
            e.printStackTrace();
        }
    }


    /**
     * IdleStateHandler 会在分别在channelRead、write方法中设置标志，然后创建定时器任务，根据读操作或写操作进行判断，在规定的时间内未进行读或写操作，则触发userEventTriggered事件
     */
    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        // Only IdleStateEvent is handled here; other events go on through super.
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent e = (IdleStateEvent) evt;
            String eventType = "";
            if (e.state() == IdleState.READER_IDLE) {
                eventType = "read idle 40s";
            } else if (e.state() == IdleState.WRITER_IDLE) {
                eventType = "write idle 40s";
            } else if (e.state() == IdleState.ALL_IDLE) {
                // Only ALL_IDLE closes the channel; read idle or write idle alone is just logged,
                // and the "40s" labels are fixed text.
                eventType = "all idle 40s";
                ctx.close();
            }
            FileLog.d(":"+eventType,mFileSocketClient);
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }
}
