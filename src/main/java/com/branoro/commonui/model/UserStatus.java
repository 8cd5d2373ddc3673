package com.branoro.commonui.model;

public enum UserStatus {
    UserStatus_NotJoined
}
