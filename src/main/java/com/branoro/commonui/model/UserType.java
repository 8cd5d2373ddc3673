package com.branoro.commonui.model;

/**
 * A call member's side: the one who calls, or one who is called.
 */
public enum UserType {
    Originator, Recipient
}
