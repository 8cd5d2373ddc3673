/*
 * Keeps one Netty TCP connection to a file server and writes byte-array frames to it from a queue.
 * The constructor and connect() both run init(), which builds a single-thread event loop, a
 * bootstrap and a connect listener. connect() first closes the old channel and event loop, so each
 * attempt gets new ones. sendRequest() queues a frame and calls send(), which writes the queue to
 * an active channel, or reconnects and retries once the new channel is up. Connection failures go
 * to FileTaskHelper.onConnectFail, which fails the pending tasks for this client's direction.
 */
package com.branoro.im.sdk.network.file;

import com.google.gson.Gson;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.TrafficManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.IMByteArrayDecoder;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

@NBSInstrumented
public class FileSocketClient {
    private Bootstrap mBootstrap;
    private String mHost = null;
    private int mPort = 0;
    private ChannelFuture mFuture;
    private ChannelFutureListener checkConnectListener;
    private static final int SO_TIME_OUT = 30000;
    public static final int READER_IDLE_TIME_SECONDS = 40;
    public static final int WRITER_IDLE_TIME_SECONDS = 40;
    public static final int ALL_IDLE_TIME_SECONDS = 40;
    /**
     * Frames waiting to be written; only send() removes them, and they stay here when a reconnect
     * fails.
     */
    private Queue<byte[]> sendQueue = new ConcurrentLinkedQueue<byte[]>();
    /**
     * Set while send() is writing or reconnecting. The monitor in send() is reentrant, so this
     * flag is what makes a nested call on the same thread return at once.
     */
    private AtomicBoolean isWording = new AtomicBoolean(false);
    private Gson gson = new Gson();
    private FileClientMsgHandler fileClientMsgHandler;
    private static final int CONNECT_TIME_OUT = 7 * 1000;
    private NioEventLoopGroup workerGroup;

    public FileSocketClient(String mHost, int mPort) {
        this.mHost = mHost;
        this.mPort = mPort;
        init();
    }

    private void init() {
        // One event-loop thread serves the single channel; close() shuts this group down, which is
        // why connect() calls init() again before each attempt.
        workerGroup = new NioEventLoopGroup(1);
        try {
            // 1.bootstrap 类似于serverBootstrap，通道建立后会绑定handler，以及处理读写
            mBootstrap = new Bootstrap();
            mBootstrap.group(workerGroup);
            mBootstrap.channel(NioSocketChannel.class);
            mBootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            // A connect attempt fails after 7000 ms, which bounds how long sync() in connect()
            // blocks.
            mBootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIME_OUT);
            mBootstrap.option(ChannelOption.SO_TIMEOUT, SO_TIME_OUT);
            mBootstrap.remoteAddress(new InetSocketAddress(mHost, mPort));
            mBootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel channel) throws Exception {
                    // Inbound bytes pass the idle detector, IMByteArrayDecoder, the traffic
                    // handler and then FileClientMsgHandler; a byte[] written to the channel
                    // passes ByteArrayEncoder, which turns it into a buffer, on its way to the
                    // socket.
                    ChannelPipeline channelPipeline = channel.pipeline();
                    channelPipeline.addLast(new IdleStateHandler(READER_IDLE_TIME_SECONDS, WRITER_IDLE_TIME_SECONDS, ALL_IDLE_TIME_SECONDS));
                    channelPipeline.addLast(new IMByteArrayDecoder());
                    channelPipeline.addLast(MIMClient.getManager(TrafficManager.class).getHandler());
                    channelPipeline.addLast(new ByteArrayEncoder());
                    // A new handler is made for each channel and kept in the field so close() can
                    // clear its reference to this client.
                    channelPipeline.addLast(fileClientMsgHandler = new FileClientMsgHandler(FileSocketClient.this));
                }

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

            // Runs when the connect attempt ends; on failure it passes this client to
            // FileTaskHelper, which fails the queued tasks of the matching direction.
            checkConnectListener = new ChannelFutureListener() {
                @Override
                public void operationComplete(ChannelFuture channelFuture) throws Exception {
                    if (channelFuture.isSuccess()) {
                        FileLog.i("连接文件服务器成功", FileSocketClient.this);
                    } else {
                        FileLog.e("连接文件服务器失败", FileSocketClient.this);
                        FileTaskHelper.onConnectFail(FileSocketClient.this);
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            // The loop created at the top of init() is shut down if building the bootstrap throws.
            workerGroup.shutdownGracefully();
        }
    }

    public void connect() {
        try {
            // Closing first drops any old channel and stops its event loop; init() then gives the
            // bootstrap a new group, because a group that has been shut down cannot run a new
            // channel.
            close();
            init();
            FileLog.i("FileSocketClient: Socket try connect host: " + mHost + " port: " + mPort);
            // sync() blocks until the attempt succeeds, fails or times out, and rethrows the
            // failure cause, so a failed attempt lands in the catch blocks below with mFuture
            // still holding its previous value.
            mFuture = mBootstrap.connect().addListener(checkConnectListener).sync();
            if (mFuture != null && mFuture.isSuccess()) {
                FileLog.i("FileSocketClient: Socket connect successfully host: " + mHost + " port: " + mPort);
            } else {
                FileLog.e("FileSocketClient: Socket connect failed host: " + mHost + " port: " + mPort);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void close() {
        try {
            // Each step is null-checked, so close() also works before any connect; errors are only
            // logged.
            if (mFuture != null)
                mFuture.channel().close();
            if (workerGroup != null)
                workerGroup.shutdownGracefully();
            if (fileClientMsgHandler != null)
                fileClientMsgHandler.setFileSocketClient(null);
        } catch (Exception e) {
            FileLog.e("close",e);
        }
    }

    public void sendRequest(byte[] msg) {
        // The frame is queued before send() runs, so it is written by this pass or by whichever
        // pass next finds the channel active.
        sendQueue.add(msg);
        send();
    }

    public void send() {
        // One thread at a time writes or reconnects; other callers wait here, for up to the 7 s
        // connect timeout while connect() runs.
        synchronized (this) {
            if (isWording.get()) {
                return;
            }
            isWording.set(true);
            // Only an inactive channel leads to a reconnect; frames written to a channel that is
            // not writable wait in its outbound buffer.
            if (mFuture != null && mFuture.channel().isActive() && !sendQueue.isEmpty()) {
                // Writes everything queued, including frames other threads add during the loop;
                // writeAndFlush does not wait for each write to finish.
                do {
                    byte[] content = sendQueue.poll();
                    mFuture.channel().writeAndFlush(content);
                    FileLog.i("sendByte length:" + content.length, this);
                } while (!sendQueue.isEmpty());
            } else if(!sendQueue.isEmpty()){
                FileLog.e(isConnected() ? "已连接" : "未连接");
                FileLog.e(sendQueue.isEmpty() ? "无待发送消息" : "有待发送消息");
                connect();
                // isConnected() is checked as well because a failed attempt leaves mFuture at the
                // old closed channel's future, whose isSuccess() can still be true; it also
                // requires the new channel to be writable.
                if(mFuture != null && mFuture.isSuccess() && isConnected()){
                    //连接成功
                    isWording.set(false);
                    // The flag is cleared first, otherwise the recursive call would return at its
                    // guard and the queue would not be written.
                    send();
                }else{
                    // The frames stay queued while the pending tasks of this client's direction
                    // are failed with error events.
                    FileTaskHelper.onConnectFail(this);
                }
            }

            // Cleared after both branches so the next send() can start a new pass.
            isWording.set(false);

        }

    }

    /**
     * True only for an active channel whose outbound buffer is below Netty's high-water mark;
     * send() itself needs the channel to be active only.
     */
    public boolean isConnected() {
        if (mFuture != null) {
            Channel channel = mFuture.channel();
            if(channel !=null && channel.isActive() && channel.isWritable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A substring test on the raw local extension text, so the key name anywhere in it, even
     * inside a value, counts.
     */
    private static boolean isLocalChatFile(IMMessage msg) {
        if (msg.getMsgLocalExt() != null && msg.getMsgLocalExt().contains("extra_file_path")) {
            return true;
        }
        return false;
    }

    /**
     * Parses the local extension as a JSON object and returns its extra_file_path entry. For a
     * null extension fromJson returns null, the lookup throws, and the method logs and returns
     * null; malformed JSON or a non-string value give the same result.
     */
    private String getFilePath(IMMessage msg) {
        try {
            String msgLocalExt = msg.getMsgLocalExt();
            Gson gson = getGson();
            HashMap paramMap = NBSGsonInstrumentation.fromJson(gson, msgLocalExt, HashMap.class);

            return (String) paramMap.get("extra_file_path");
        } catch (Exception e) {
            FileLog.e("getFilePath",e);
        }
        return null;
    }

    private Gson getGson() {
        // The Gson is rebuilt on demand if the field is null; the field initializer normally
        // supplies it.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
