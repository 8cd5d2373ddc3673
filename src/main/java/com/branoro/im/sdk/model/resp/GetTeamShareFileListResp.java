/*
 * Carries one page of a team's shared-file listing as Gson reads it: the team id, the file list
 * and the total file count. The list and count come from the JSON keys sharefilelist and
 * totalcounts through @SerializedName, while team_id has no annotation and binds under its own
 * field name.
 */
package com.branoro.im.sdk.model.resp;

import com.google.gson.annotations.SerializedName;
import com.branoro.im.sdk.model.ShareFileInfo;

import java.util.List;

public class GetTeamShareFileListResp {
    //群组Id
    private String team_id;
    //文件列表
    @SerializedName("sharefilelist")
    private List<ShareFileInfo> shareFileList;
    //文件总数
    @SerializedName("totalcounts")
    private int totalCount;

    /**
     * Returns team_id as set by deserialization or by setTeam_id, with no checks.
     */
    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public List<ShareFileInfo> getShareFileList() {
        return shareFileList;
    }

    public void setShareFileList(List<ShareFileInfo> shareFileList) {
        this.shareFileList = shareFileList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
