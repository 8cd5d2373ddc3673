/*
 * Opens one Netty TCP connection to the message server named in the client builder and runs it
 * until the connection ends. connect blocks the calling thread twice: first until the connect
 * attempt completes, then until the channel closes. It always tears down through close and returns
 * false. Outgoing byte arrays leave through sendRequest and the pipeline's ByteArrayEncoder.
 * Incoming bytes pass the idle handler, the traffic handler and IMByteArrayDecoder before reaching
 * IMClientMsgHandler. mFuture and mLoopGroup are shared by connect, close, sendRequest and
 * isConnected, and they are null whenever no connection exists.
 */
package com.branoro.im.sdk.network;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.events.ImActiveEvent;
import com.branoro.im.sdk.exception.IMSocketException;
import com.branoro.im.sdk.manager.EventManager;
import com.branoro.im.sdk.manager.TrafficManager;
import com.branoro.im.sdk.type.AuthType;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;

import org.greenrobot.eventbus.EventBus;

public class IMSocketClient {

    /**
     * Passed to Netty as CONNECT_TIMEOUT_MILLIS, which is 30 seconds.
     */
    private static final int CONNECT_TIME_OUT = 30_000;

    private ChannelFuture mFuture;
    private EventLoopGroup mLoopGroup;

    /**
     * 读超时秒数
     */
    private static final int READER_IDLE_TIME_SECONDS = 40;

    /**
     * 写超时秒数
     */
    private static final int WRITER_IDLE_TIME_SECONDS = 60;

    /**
     * 读写超时秒数
     */
    private static final int ALL_IDLE_TIME_SECONDS = READER_IDLE_TIME_SECONDS + WRITER_IDLE_TIME_SECONDS;

    /**
     * Channel活动时间与最后一次的活动时间，用于统计时长
     */

    private long channelActiveTime;
    /**
     * updateLastActiveTime posts lastActiveTime minus channelActiveTime as the active duration.
     * close resets both timestamps to 0.
     */
    private long lastActiveTime;

    public IMSocketClient() {
        MLog.d("--------------- IMSocketClient# init ----------------");
    }

    /**
     * 连接服务器
     */
    public boolean connect(final MIMSdkOption option) {
        // The return value is always false whatever happens, so callers learn the outcome only
        // through the auth events posted here and in the listener.
        MLog.i("IMSocketClient#connecting");
        try {
            MIMClient.getManager(EventManager.class).postAuthConnectEvent(AuthType.CONNECTING);

            Bootstrap b = new Bootstrap();
            // Each call creates its own event loop group, and the finally block shuts it down
            // through close.
            mLoopGroup = new NioEventLoopGroup();
            String socketHost = MIMClient.getInstance().getBuilder().msgServer;
            int socketPort = MIMClient.getInstance().getBuilder().msgPort;

            // SO_TIMEOUT is set to 120,000 ms, which is two minutes.
            b.group(mLoopGroup).channel(NioSocketChannel.class)
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .option(ChannelOption.SO_TIMEOUT, 60 * 2 * 1000)
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIME_OUT)
                    .remoteAddress(new InetSocketAddress(socketHost, socketPort));

            // When the builder supplies a resolver, it replaces Netty's default host name
            // resolution.
            if (MIMClient.getInstance().getBuilder().resolver != null) {
                b.resolver(MIMClient.getInstance().getBuilder().resolver);
            }

            b.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel ch) {
                    ChannelPipeline pipeline = ch.pipeline();

                    // Idle events fire after 40 s without reads, 60 s without writes, or 100 s
                    // without either, and are passed to the later handlers. The same decoder
                    // instance is added to the pipeline and handed to IMClientMsgHandler, so both
                    // work with the decoder the channel actually uses.
                    IMByteArrayDecoder oIMByteArrayDecoder = new IMByteArrayDecoder();
                    // socket
                    pipeline.addLast(new IdleStateHandler(READER_IDLE_TIME_SECONDS, WRITER_IDLE_TIME_SECONDS, ALL_IDLE_TIME_SECONDS));
                    pipeline.addLast(MIMClient.getManager(TrafficManager.class).getHandler());
                    pipeline.addLast(oIMByteArrayDecoder);
                    pipeline.addLast(new ByteArrayEncoder());
                    pipeline.addLast(new IMClientMsgHandler(option, oIMByteArrayDecoder));
                }

                // These overrides only delegate to the superclass.
                @Override
                public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
                    super.channelRead(ctx, msg);
                }

                @Override
                public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
                    super.channelReadComplete(ctx);
                }

                @Override
                public void channelActive(ChannelHandlerContext ctx) throws Exception {
                    super.channelActive(ctx);
                }
            });

            // The listener posts CONNECTED or CONNECT_FAILED. sync waits for the attempt to finish
            // and rethrows the cause if it failed, which sends control to the catch and finally
            // blocks.
            mFuture = b.connect().addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(final ChannelFuture future) throws Exception {

                    if (future.isSuccess()) {
                        MIMClient.getManager(EventManager.class).postAuthConnectEvent(AuthType.CONNECTED);
                        MLog.d("IMSocketClient# ChannelFutureListener connect successfully");

                    } else {
                        MLog.e("IMSocketClient# ChannelFutureListener connect failed");
                        // 非登录失败、非断开状态时，发送连接失败通知
                        if (MIMClient.getState() != AuthType.LOGIN_FAILED && MIMClient.getState() != AuthType.DISCONNECT) {
                            MIMClient.getManager(EventManager.class).postAuthConnectEvent(AuthType.CONNECT_FAILED);
                        }
                    }
                }
            }).sync();

            if (mFuture.isSuccess()) {
                MLog.d("IMSocketClient#: Socket connect successfully host: " + option.toString());
            } else {
                MLog.e("IMSocketClient#: Socket connect failed host: " + option.toString());
            }


            // 等待直到连接中断
            mFuture.channel().closeFuture().sync();


        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // Runs after a normal close and after any exception, so every attempt releases its
            // loop group and resets the timestamps.
            close();
            MLog.e("IMSocketClient#: Socket connect close " + Thread.currentThread().getName());
        }

        return false;
    }


    /**
     * 关闭连接
     */
    public void close() {
        // Can be called more than once, because the null checks skip anything already cleared. The
        // fields are cleared in finally even if closing throws, so isConnected reports false
        // afterwards.
        try {
            if (mFuture != null) {
                mFuture.channel().close();
            }
            if (mLoopGroup != null) {
                mLoopGroup.shutdownGracefully();
            }
        } catch (Exception ioe) {
            MLog.e(ioe);
        } finally {
            mFuture = null;
            mLoopGroup = null;

            channelActiveTime = 0;
            lastActiveTime = 0;
        }
    }

    /**
     * 发送请求
     *
     * @param data
     */
    public void sendRequest(final byte[] data) {
        // Throws IMSocketException instead of queueing when the channel is not usable.
        if (!isConnected()) {
            throw new IMSocketException("IMSocketClient#sendRequest#channel is close!");
        }

        // writeAndFlush is asynchronous and returns before the bytes are sent. A write failure is
        // not reported to this caller.
        mFuture.channel().writeAndFlush(data);

        if (MIMClient.isDebug()) //测试流量
            MLog.d("IM send byte size:" + data.length);
    }

    public boolean isConnected() {
        if (mFuture == null || mFuture.channel() == null) {
            return false;
        }

        Channel channel = mFuture.channel();
        // Netty marks a channel unwritable when its outbound buffer passes the high-water mark, so
        // an open but backed-up channel also counts as not connected.
        return channel.isActive() && channel.isWritable();
    }

    void updateChannelActionTime() {
        channelActiveTime = System.currentTimeMillis();
    }

    void updateLastActiveTime() {
        lastActiveTime = System.currentTimeMillis();
        // If updateChannelActionTime has not run since the last close, channelActiveTime is 0 and
        // the posted duration equals the current epoch time in milliseconds.
        EventBus.getDefault().post(new ImActiveEvent(lastActiveTime - channelActiveTime));
    }
}
