/*
 * Groups server endpoints taken from JSON: a file server, a user server and a list of IM servers,
 * each given as ip and port, plus a map server given as a single url. Gson matches the snake_case
 * JSON keys to the fields through SerializedName. As a Parcelable, ServerInfo writes its three
 * single entries with writeParcelable and the IM list as a typed array, and the Parcel constructor
 * reads them back in that order. The nested ServerEntity and URLEntity each parcel their own
 * fields.
 */
package com.branoro.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ServerInfo implements Parcelable{

    @SerializedName("file_server")
    private ServerEntity fileServer;
    /**
     * url : ""
     */

    @SerializedName("map_server")
    private URLEntity mapServer;

    @SerializedName("user_server")
    private ServerEntity userServer;

    /**
     * JSON im_server holds several ip/port objects, so it binds to an array. If the key is absent,
     * Gson leaves the field null.
     */
    @SerializedName("im_server")
    private ServerEntity[] imServers;

    public ServerInfo() {
    }

    public ServerEntity getFileServer() {
        return fileServer;
    }

    public void setFileServer(ServerEntity fileServer) {
        this.fileServer = fileServer;
    }

    public URLEntity getMapServer() {
        return mapServer;
    }

    public void setMapServer(URLEntity mapServer) {
        this.mapServer = mapServer;
    }

    public ServerEntity getUserServer() {
        return userServer;
    }

    public void setUserServer(ServerEntity userServer) {
        this.userServer = userServer;
    }

    public ServerEntity[] getImServers() {
        return imServers;
    }

    public void setImServers(ServerEntity[] imServers) {
        this.imServers = imServers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Single entries are written with their class names, so each may be null.
        dest.writeParcelable(this.fileServer, flags);
        dest.writeParcelable(this.mapServer, flags);
        dest.writeParcelable(this.userServer, flags);
        // writeTypedArray stores no element class names, which is why the reader must pass
        // ServerEntity.CREATOR explicitly.
        dest.writeTypedArray(this.imServers, flags);
    }

    protected ServerInfo(Parcel in) {
        this.fileServer = in.readParcelable(ServerEntity.class.getClassLoader());
        this.mapServer = in.readParcelable(URLEntity.class.getClassLoader());
        this.userServer = in.readParcelable(ServerEntity.class.getClassLoader());
        // Mirrors writeTypedArray. A null array comes back null, and every element is built by
        // ServerEntity.CREATOR.
        this.imServers = in.createTypedArray(ServerEntity.CREATOR);
    }

    public static final Parcelable.Creator<ServerInfo> CREATOR = new Parcelable.Creator<ServerInfo>() {
        @Override
        public ServerInfo createFromParcel(Parcel source) {
            return new ServerInfo(source);
        }

        @Override
        public ServerInfo[] newArray(int size) {
            return new ServerInfo[size];
        }
    };

    /**
     * Wraps one url string and parcels only that string.
     */
    public static class URLEntity implements Parcelable {
        private String url;

        public URLEntity() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
        }

        protected URLEntity(Parcel in) {
            this.url = in.readString();
        }

        public static final Creator<URLEntity> CREATOR = new Creator<URLEntity>() {
            @Override
            public URLEntity createFromParcel(Parcel source) {
                return new URLEntity(source);
            }

            @Override
            public URLEntity[] newArray(int size) {
                return new URLEntity[size];
            }
        };
    }

    /**
     * One endpoint, parcelled as the ip string followed by the port int.
     */
    public static class ServerEntity implements Parcelable{

        private String ip;
        /**
         * Primitive, so an endpoint made with the no-arg constructor, or parsed from JSON without
         * a port, has port 0.
         */
        private int port;

        public ServerEntity() {
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ip);
            dest.writeInt(this.port);
        }

        protected ServerEntity(Parcel in) {
            this.ip = in.readString();
            // Must come after the ip read, matching the order in writeToParcel.
            this.port = in.readInt();
        }

        public static final Creator<ServerEntity> CREATOR = new Creator<ServerEntity>() {
            @Override
            public ServerEntity createFromParcel(Parcel source) {
                return new ServerEntity(source);
            }

            @Override
            public ServerEntity[] newArray(int size) {
                return new ServerEntity[size];
            }
        };
    }
}
