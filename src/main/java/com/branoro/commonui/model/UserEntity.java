package com.branoro.commonui.model;

/**
 * A member of a call as the call parameters (JSON) name it: an app user by uid, or a phone by its
 * SIP number.
 */
public class UserEntity {

    private String sipNumber;
    private String userId;
    private UserType userType;
    private String displayName;
    private String avatarUrl;
    private UserStatus status;
    private String department;

    /**
     * sipNumber and department stay null here; each of them is set only by its own constructor.
     */
    public UserEntity(String userId, UserType userType, String displayName, String avatarUrl, UserStatus status) {
        this.userId = userId;
        this.userType = userType;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
        this.status = status;
    }

    public UserEntity(String userId, UserType userType, String displayName, String avatarUrl, UserStatus status, String department) {
        this(userId, userType, displayName, avatarUrl, status);
        this.department = department;
    }

    /**
     * For a phone member: sipNumber is set after the common fields, and department stays null.
     */
    public UserEntity(String sipNumber, String userId, UserType userType, String displayName, String avatarUrl, UserStatus status) {
        this(userId, userType, displayName, avatarUrl, status);
        this.sipNumber = sipNumber;
    }
}
