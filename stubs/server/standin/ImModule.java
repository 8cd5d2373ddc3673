/*
 * Stand-in for the IM servers: the IM socket (ImServer) and the file socket (FileServer) on im.app.example
 * at BuildConfig's C_IM_PORT and C_FILE_PORT, and the IM SDK's group REST calls (im.sdk.newgroup.rest,
 * under BuildConfig.MC_IMM_API, the SDK's orgUrl) on the app server.
 */
package standin;

import com.branoro.connect.BuildConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;
import standin.im.FileServer;
import standin.im.ImServer;

public class ImModule implements StandIn.Module {
    /** The IM socket's server, for the roaming calls (ChatModule). */
    static ImServer im;
    private static EventLoopGroup group;
    private static Channel imListener;

    /** The IM socket goes down, as in an outage: it stops listening and its connections close. */
    public static void down() {
        imListener.close().syncUninterruptibly();
        im.closeAll();
    }

    /** The IM socket is back. */
    public static void up() throws IOException {
        imListener = listen(group, BuildConfig.C_IM_PORT, im, true);
    }

    @Override
    public void register(StandIn standIn) throws IOException {
        im = new ImServer(standIn.data);
        group = new NioEventLoopGroup();
        imListener = listen(group, BuildConfig.C_IM_PORT, im, true);
        listen(group, BuildConfig.C_FILE_PORT, new FileServer(), false);
        standIn.onStop(group::shutdownGracefully);

        String base = URI.create(BuildConfig.MC_IMM_API).getPath();
        standIn.route(base + "group/createByDepart", call -> {
            List<String> depts = Arrays.asList(call.param("depts").split(","));
            JsonArray accounts = new JsonArray();
            for (JsonElement u : standIn.data.getAsJsonArray("users")) {
                if (depts.contains(u.getAsJsonObject().get("dept").getAsString())) {
                    accounts.add(u.getAsJsonObject().get("uid").getAsString());
                }
            }
            JsonObject team = new JsonObject();
            team.addProperty("name", call.param("name") == null ? "" : call.param("name"));
            team.addProperty("type", "group");
            team.addProperty("enable_member_invite", true);
            JsonObject in = new JsonObject();
            in.add("team", team);
            in.add("accounts", accounts);
            JsonObject result = new JsonObject();
            result.addProperty("code", 200);
            result.add("data", im.createTeam(call.param("uid"), in));
            return result;
        });
    }

    private static Channel listen(EventLoopGroup group, int port, ChannelHandler handler, boolean heartbeat) throws IOException {
        return new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    public void initChannel(SocketChannel ch) {
                        if (heartbeat) {
                            ch.pipeline().addLast(new IdleStateHandler(0, ImServer.HEARTBEAT_SECONDS, 0));
                        }
                        ch.pipeline().addLast(standin.im.Frames.splitter(), handler);
                    }
                })
                .bind(new InetSocketAddress(InetAddress.getByName("im.app.example"), port)).syncUninterruptibly().channel();
    }
}
