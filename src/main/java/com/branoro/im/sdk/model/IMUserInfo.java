/*
 * Carries a signed-in user's session details, such as tokens, connection, device and version data,
 * together with a nested profile, and lets the whole tree pass between Android components as a
 * Parcelable. The tree runs from IMUserInfo to UserInfoBean, which holds an ExtrasBean, which
 * holds an IDMTokenBean. Each level writes its child with writeParcelable and reads it back with
 * readParcelable and the child's class loader. A Parcel is positional, so each writeToParcel and
 * its matching Parcel constructor must handle the same fields, in the same order, with the same
 * read and write types. Otherwise every later field comes back shifted and wrong. The
 * SerializedName annotations give the JSON keys for the two fields whose names differ from their
 * keys.
 */
package com.branoro.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IMUserInfo implements Parcelable{

    /**
     * Every field in this block is written by writeToParcel and read by the Parcel constructor
     * further down, so a new field has to be added at the same position in both methods.
     */
    private String accessToken;
    private String browser;
    private int connectionId;
    private String deviceId;
    private String ip;
    private int lastLoginAt;
    private String lastLoginDeviceId;
    private String os;
    private int port;
    private PrivilegesInfo privileges;
    private String protocolVersion;
    private String sdkVersion;
    private String secretKey;
    private int type;
    /**
     * Bound to the JSON key userInfo rather than to the field name, and parceled last, after type.
     */
    @SerializedName("userInfo")
    private UserInfoBean user;

    /**
     * Android looks up this public static field by the exact name CREATOR to rebuild instances.
     * createFromParcel hands the Parcel to the protected constructor, and newArray returns an
     * array of the given size whose slots are all null.
     */
    public static final Creator<IMUserInfo> CREATOR = new Creator<IMUserInfo>() {
        @Override
        public IMUserInfo createFromParcel(Parcel in) {
            return new IMUserInfo(in);
        }

        @Override
        public IMUserInfo[] newArray(int size) {
            return new IMUserInfo[size];
        }
    };

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public int getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(int connectionId) {
        this.connectionId = connectionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getLastLoginAt() {
        return lastLoginAt;
    }

    public void setLastLoginAt(int lastLoginAt) {
        this.lastLoginAt = lastLoginAt;
    }

    public String getLastLoginDeviceId() {
        return lastLoginDeviceId;
    }

    public void setLastLoginDeviceId(String lastLoginDeviceId) {
        this.lastLoginDeviceId = lastLoginDeviceId;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public PrivilegesInfo getPrivileges() {
        return privileges;
    }

    public void setPrivileges(PrivilegesInfo privileges) {
        this.privileges = privileges;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    /**
     * Profile block of the user, parceled as one nested object inside IMUserInfo. Its own fields
     * follow the same matching write and read order rule as the outer class.
     */
    public static class UserInfoBean implements Parcelable {

        private String address;
        private String avatar;
        private String deptName;
        private String email;
        private ExtrasBean extras;
        private String fullDeptName;
        private String mobile;
        private String name;
        private String origin;
        private String sex;
        private String username;

        /**
         * Empty profile for callers that fill it through setters; every field starts as null.
         */
        public UserInfoBean() {
        }

        /**
         * Reads back what writeToParcel wrote: four strings, then the extras object, then six
         * strings. Reading extras at any other point would misalign every field after it.
         */
        protected UserInfoBean(Parcel in) {
            address = in.readString();
            avatar = in.readString();
            deptName = in.readString();
            email = in.readString();
            // The ExtrasBean class loader is passed so the nested class can be resolved while
            // unparceling; extras that were null when written come back as null.
            extras = in.readParcelable(ExtrasBean.class.getClassLoader());
            fullDeptName = in.readString();
            mobile = in.readString();
            name = in.readString();
            origin = in.readString();
            sex = in.readString();
            username = in.readString();
        }

        /**
         * readParcelable finds this creator when the outer object is rebuilt, because the class
         * name written by writeParcelable points to this class.
         */
        public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
            @Override
            public UserInfoBean createFromParcel(Parcel in) {
                return new UserInfoBean(in);
            }

            @Override
            public UserInfoBean[] newArray(int size) {
                return new UserInfoBean[size];
            }
        };

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public ExtrasBean getExtras() {
            return extras;
        }

        public void setExtras(ExtrasBean extras) {
            this.extras = extras;
        }

        public String getFullDeptName() {
            return fullDeptName;
        }

        public void setFullDeptName(String fullDeptName) {
            this.fullDeptName = fullDeptName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * No file descriptors are placed in the parcel, so no special content flags are reported.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(address);
            dest.writeString(avatar);
            dest.writeString(deptName);
            dest.writeString(email);
            // Passes on the caller's flags so the nested object is written under the same
            // conditions as its parent.
            dest.writeParcelable(extras, flags);
            dest.writeString(fullDeptName);
            dest.writeString(mobile);
            dest.writeString(name);
            dest.writeString(origin);
            dest.writeString(sex);
            dest.writeString(username);
        }

        /**
         * Extra profile attributes, parceled as two strings, then the token object, then three
         * strings; the constructor and writeToParcel both keep that order.
         */
        public static class ExtrasBean implements Parcelable {

            private String employeeNumber;
            private String positionName;
            /**
             * Bound to the JSON key idm_token, which the camel-case field name would not match.
             */
            @SerializedName("idm_token")
            private IDMTokenBean idmToken;
            private String cookies;
            private String idcard;
            private String tokenPwd;

            public ExtrasBean() {
            }

            protected ExtrasBean(Parcel in) {
                employeeNumber = in.readString();
                positionName = in.readString();
                // The token object sits third in the parcel and is read with its own class loader,
                // mirroring writeToParcel; a null written here is read back as null.
                idmToken = in.readParcelable(IDMTokenBean.class.getClassLoader());
                cookies = in.readString();
                idcard = in.readString();
                tokenPwd = in.readString();
            }

            public static final Creator<ExtrasBean> CREATOR = new Creator<ExtrasBean>() {
                @Override
                public ExtrasBean createFromParcel(Parcel in) {
                    return new ExtrasBean(in);
                }

                @Override
                public ExtrasBean[] newArray(int size) {
                    return new ExtrasBean[size];
                }
            };

            public String getEmployeeNumber() {
                return employeeNumber;
            }

            public void setEmployeeNumber(String employeeNumber) {
                this.employeeNumber = employeeNumber;
            }

            public String getPositionName() {
                return positionName;
            }

            public void setPositionName(String positionName) {
                this.positionName = positionName;
            }

            public IDMTokenBean getIdmToken() {
                return idmToken;
            }

            public void setIdmToken(IDMTokenBean idmToken) {
                this.idmToken = idmToken;
            }

            public String getCookies() {
                return cookies;
            }

            public void setCookies(String cookies) {
                this.cookies = cookies;
            }

            public String getIdcard() {
                return idcard;
            }

            public void setIdcard(String idcard) {
                this.idcard = idcard;
            }

            public String getTokenPwd() {
                return tokenPwd;
            }

            public void setTokenPwd(String tokenPwd) {
                this.tokenPwd = tokenPwd;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(employeeNumber);
                dest.writeString(positionName);
                dest.writeParcelable(idmToken, flags);
                dest.writeString(cookies);
                dest.writeString(idcard);
                dest.writeString(tokenPwd);
            }
        }

        /**
         * Token data made of a long timeout value and the token string. It is a sibling of
         * ExtrasBean inside UserInfoBean, not nested in it, although ExtrasBean is the only class
         * here that holds one.
         */
        public static class IDMTokenBean implements Parcelable {

            private long autoTimeout;
            private String token;

            public IDMTokenBean() {
            }

            /**
             * Reads the long first and the string second, the order writeToParcel uses; swapping
             * them would read the string's bytes as the long.
             */
            protected IDMTokenBean(Parcel in) {
                autoTimeout = in.readLong();
                token = in.readString();
            }

            public static final Creator<IDMTokenBean> CREATOR = new Creator<IDMTokenBean>() {
                @Override
                public IDMTokenBean createFromParcel(Parcel in) {
                    return new IDMTokenBean(in);
                }

                @Override
                public IDMTokenBean[] newArray(int size) {
                    return new IDMTokenBean[size];
                }
            };

            public long getAutoTimeout() {
                return autoTimeout;
            }

            public void setAutoTimeout(long autoTimeout) {
                this.autoTimeout = autoTimeout;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(autoTimeout);
                dest.writeString(token);
            }
        }
    }

    /**
     * Returns 0 because no file descriptors are written; each nested object reports its own 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes this exact sequence: two strings, int, two strings, int, two strings, int, privileges
     * object, three strings, int, then the user object. The Parcel constructor must read the same
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(browser);
        dest.writeInt(connectionId);
        dest.writeString(deviceId);
        dest.writeString(ip);
        dest.writeInt(lastLoginAt);
        dest.writeString(lastLoginDeviceId);
        dest.writeString(os);
        dest.writeInt(port);
        // PrivilegesInfo has to be Parcelable for this call to compile; its class loader is
        // supplied again when the value is read back.
        dest.writeParcelable(privileges, flags);
        dest.writeString(protocolVersion);
        dest.writeString(sdkVersion);
        dest.writeString(secretKey);
        dest.writeInt(type);
        dest.writeParcelable(user, flags);
    }

    /**
     * Empty instance for callers that fill fields afterward; the int fields start at 0 and the
     * string and object fields at null.
     */
    public IMUserInfo() {
    }

    /**
     * Reached through CREATOR. It reads fields in the sequence writeToParcel wrote them, so a
     * change to one method needs the mirrored change in the other.
     */
    protected IMUserInfo(Parcel in) {
        accessToken = in.readString();
        browser = in.readString();
        connectionId = in.readInt();
        deviceId = in.readString();
        ip = in.readString();
        lastLoginAt = in.readInt();
        lastLoginDeviceId = in.readString();
        os = in.readString();
        port = in.readInt();
        privileges = in.readParcelable(PrivilegesInfo.class.getClassLoader());
        protocolVersion = in.readString();
        sdkVersion = in.readString();
        secretKey = in.readString();
        type = in.readInt();
        // The profile comes last in the parcel; the UserInfoBean class loader lets readParcelable
        // find that nested class.
        user = in.readParcelable(UserInfoBean.class.getClassLoader());
    }
}
