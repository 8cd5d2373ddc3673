package com.branoro.map.sdk.model;

/**
 * The answer of user/get: the current user's profile.
 */
public class UserInfoData {
}
