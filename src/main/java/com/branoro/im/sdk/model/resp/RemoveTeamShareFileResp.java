/*
 * Holds the group id and the removed share file ids, with no accessors.
 */
package com.branoro.im.sdk.model.resp;

import java.util.List;

/**
 * 删除群共享文件的响应：群和被删除的共享文件id。
 */
public class RemoveTeamShareFileResp {
    private String team_id;
    private List<Integer> sharefiles;
}
