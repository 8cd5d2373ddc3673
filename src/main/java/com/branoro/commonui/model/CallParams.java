package com.branoro.commonui.model;

/**
 * What a call is made with, sent as JSON: the caller, and the peer of a one-to-one call or the
 * group of a group call.
 */
public class CallParams {
    /**
     * Plain public fields, set directly; nothing here checks which of peer and group is filled.
     */
    public UserEntity mySelf;
    public UserEntity peer;
    public GroupEntity group;
}
