package com.branoro.im.sdk.events;

import com.branoro.im.sdk.model.TeamInfo;

/**
 * 创建会话事件
 */
public class TeamCreatedEvent extends JsonHandlerEvent<TeamInfo> {

}
