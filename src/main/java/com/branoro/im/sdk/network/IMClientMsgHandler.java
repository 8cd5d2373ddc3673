/*
 * Receives whole packets as byte arrays and drives the client side of the IM connection. When the
 * channel becomes active it sends the login data. Each inbound packet is parsed into an IMResponse
 * on the client's thread pool and routed by type: JSON data goes to ResponseHandler, and heartbeat
 * and negotiate requests are answered on the same channel. These three packet kinds also refresh
 * the socket client's activity time, and the two requests also refresh the heartbeat time. The
 * given decoder is reset when the channel goes inactive, and an all-idle event or an exception
 * closes the channel.
 */
package com.branoro.im.sdk.network;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

public class IMClientMsgHandler extends SimpleChannelInboundHandler<byte[]> {

    private MIMSdkOption mOption;

    private IMByteArrayDecoder mDecoder;
    
    /**
     * The decoder is held only so channelInactive can clear its pending bytes.
     */
    public IMClientMsgHandler(MIMSdkOption option, IMByteArrayDecoder decoder) {
        this.mOption = option;
        this.mDecoder = decoder;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Login data built from the SDK options is written first on a new connection, and the
        // socket client's action time is recorded right after.
        byte[] bytes = IMRequest.prepareAuthInfo(mOption);
        ctx.writeAndFlush(bytes);
        MIMClient.getManager(IMSocketClient.class).updateChannelActionTime();
        MLog.d("IM send byte size(login):" + bytes.length);
        if (MIMClient.isDebug()) {
            MLog.d("IMSocketClient#IMClientMsgHandler channelActive ThreadName: %s", Thread.currentThread().getName());
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        if (MIMClient.isDebug()) {
            MLog.e("IMSocketClient#IMClientMsgHandler channelInactive ThreadName: %s", Thread.currentThread().getName());
        }
        // Clearing the decoder drops any partial packet from this connection, so it cannot be
        // joined to the first bytes of a later one if the decoder is reused.
        this.mDecoder.reset();
        super.channelInactive(ctx);
    }

    @Override
    public void disconnect(ChannelHandlerContext ctx, ChannelPromise future) throws Exception {
        super.disconnect(ctx, future);
        if (MIMClient.isDebug()) {
            MLog.e("IMSocketClient#IMClientMsgHandler disconnect ThreadName: %s", Thread.currentThread().getName());
        }
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // super.channelRead matches byte[] messages and calls messageReceived, so the debug log
        // below runs after the packet has been handed to the pool.
        super.channelRead(ctx, msg);
        if (MIMClient.isDebug() && MIMClient.getIMCommand().isHeartBeatOpen()) {
            MLog.d("IMSocketClient#IMClientMsgHandler channelRead ThreadName: %s", Thread.currentThread().getName());
        }
    }

    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        if (MIMClient.isDebug() && MIMClient.getIMCommand().isHeartBeatOpen()) {
            MLog.d("IMSocketClient#IMClientMsgHandler channelReadComplete ThreadName: %s", Thread.currentThread().getName());
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, final Throwable cause) throws Exception {
        // After the exception is passed on, the channel is closed, which leads to channelInactive
        // and the decoder reset.
        super.exceptionCaught(ctx, cause);
        if (MIMClient.isDebug()) {
            MLog.e("IMSocketClient#IMClientMsgHandler exceptionCaught ThreadName: %s", cause.getLocalizedMessage());
        }
        cause.printStackTrace();
        ctx.close();
    }

    @Override
    protected void messageReceived(final ChannelHandlerContext ctx, final byte[] content) throws Exception {
        if (MIMClient.isDebug() && MIMClient.getIMCommand().isHeartBeatOpen()) {
            MLog.d("IMSocketClient#IMClientMsgHandler messageReceived ThreadName: %s", Thread.currentThread().getName());
        }
        // Empty packets are ignored, and so is every packet while the pool is missing or shut
        // down, since there is nowhere to run the work.
        if (content == null || content.length <= 0 || (MIMClient.getInstance().getThreadPool() == null || MIMClient.getInstance().getThreadPool().isShutdown())) {
            return;
        }
        // Parsing and routing run on the client's thread pool rather than on the Netty event loop;
        // ctx and content are captured for the task.
        MIMClient.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response carries ctx along with the parsed packet, and handleResult
                    // receives ctx as well.
                    IMResponse response = new IMResponse(content);
                    response.setCtx(ctx);
                    if (MIMClient.isDebug()) {
                        String threadName = Thread.currentThread().getName();
                        StringBuilder msg = new StringBuilder();
                        for (byte b : content) {
                            msg.append(b).append(",");
                        }
                        // content is non-empty here, so the builder always ends with a comma that
                        // this drops; bytes 1 and 2 give "1,2," and then "1,2".
                        String byteBuf = msg.substring(0, msg.length() - 1);
                        switch (response.getType()) {
                            case JSON:
                            case JSON_ENCRYPT:
                                MLog.i("Client receive: %s %s %s", response.getType().name(), response.getData(), threadName);
                                break;
                            case HEARTBEAT_REQ:
                                MLog.v("Client receive: HEARTBEAT_REQ: %s %s", byteBuf, threadName);
                                break;
                            case HEARTBEAT_RSP:
                                MLog.v("Client receive: HEARTBEAT_RSP: %s %s", byteBuf, threadName);
                                break;
                            case NEGOTIATE_REQ:
                                MLog.d("Client receive: NEGOTIATE_REQ: %s %s", byteBuf, threadName);
                                break;
                            case NEGOTIATE_RSP:
                                MLog.d("Client receive: NEGOTIATE_RSP: %s %s", byteBuf, threadName);
                                break;
                            default:
                                MLog.i("Client receive: other: %s %s", byteBuf, threadName);
                        }
                    }
                    // Only the data types reach ResponseHandler; requests from the server are
                    // answered at once, and the two response types need no action.
                    switch (response.getType()) {
                        case JSON:
                        case JSON_ENCRYPT:
                            // 操作时间、接收信息时间
                            MIMClient.getManager(IMSocketClient.class).updateLastActiveTime();
                            MIMClient.getManager(ResponseHandler.class).handleResult(response, ctx);
                            break;
                        case HEARTBEAT_REQ:
                            // 操作时间、接收信息时间、心跳包接收时间
                            MIMClient.getManager(IMSocketClient.class).updateLastActiveTime();
                            MIMClient.getInstance().updateHeartBeatTime();
                            // A server heartbeat request is answered with a heartbeat packet on
                            // the same channel, after both timestamps are refreshed.
                            ctx.writeAndFlush(IMRequest.prepareHeartBeat());
                            break;
                        case HEARTBEAT_RSP:
                            break;
                        case NEGOTIATE_REQ:
                            // 操作时间、接收信息时间、心跳包接收时间
                            MIMClient.getManager(IMSocketClient.class).updateLastActiveTime();
                            MIMClient.getInstance().updateHeartBeatTime();
                            // Negotiate requests are handled like heartbeats but are answered with
                            // a negotiate response.
                            ctx.writeAndFlush(IMRequest.prepareNegotiateRsp());
                            break;
                        case NEGOTIATE_RSP:
                            break;
                    }
                } catch (Exception e) {
                    // Failures inside a task are only logged; the channel stays open and later
                    // packets are still processed.
                    MLog.e(e.getMessage());
                }
            }
        });
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (MIMClient.isDebug()) {
            MLog.d("IMSocketClient#userEventTriggered " + evt.getClass());
        }
        // IdleStateEvent is fired by Netty's IdleStateHandler; read idle and write idle only log,
        // while all idle closes the channel.
        if (IdleStateEvent.class.isAssignableFrom(evt.getClass())) {
            IdleStateEvent e = (IdleStateEvent) evt;
            boolean isConnected = MIMClient.getManager(IMSocketClient.class).isConnected();
            switch (e.state()) {
                case READER_IDLE:
                    if (MIMClient.isDebug()) {
                        MLog.d("IMSocketClient# read idle 40s isConnected:" + isConnected);
                    }
                    break;
                case WRITER_IDLE:
                    if (MIMClient.isDebug()) {
                        MLog.d("IMSocketClient# write idle 50s isConnected:" + isConnected);
                    }
                    break;
                case ALL_IDLE:
                    if (MIMClient.isDebug()) {
                        MLog.d("IMSocketClient# all idle 100s isConnected:" + isConnected);
                    }
                    // Closing here ends a connection that has had neither reads nor writes for the
                    // configured period, which in turn triggers channelInactive.
                    ctx.close();
                    break;
            }
        } else {
            // Other user events are passed to the next handler unchanged.
            super.userEventTriggered(ctx, evt);
        }
    }
}
