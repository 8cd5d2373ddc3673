/*
 * Holds an unsent chat draft: the text, the mentioned users' ids, app keys and nicknames as three
 * arrays, and separate fields for an @all mention's display name and user-info JSON.
 */
package com.branoro.model;

public class ChatDraftsInfo {
	
	private String drafts;
	private String[] atIds;
	private String[] atAppkeys;
	private String[] atNicknames;
	private String atAlldisplayName;
	private String atAlluserInfoJson;
	
	/**
	 * Creates a text-only draft; the three mention arrays stay null.
	 */
	public ChatDraftsInfo(String drafts) {
		super();
		this.drafts = drafts;
	}
	
	public ChatDraftsInfo(String drafts, String[] atIds, String[] atAppkeys, String[] atNicknames) {
		super();
		this.drafts = drafts;
		this.atIds = atIds;
		this.atAppkeys = atAppkeys;
		this.atNicknames = atNicknames;
	}
	
	public String getDrafts() {
		return drafts;
	}
	
	public void setDrafts(String drafts) {
		this.drafts = drafts;
	}
	
	public String[] getAtIds() {
		return atIds;
	}

	public void setAtIds(String[] atIds) {
		this.atIds = atIds;
	}

	public String[] getAtAppkeys() {
		return atAppkeys;
	}

	public void setAtAppkeys(String[] atAppkeys) {
		this.atAppkeys = atAppkeys;
	}

	public String[] getAtNicknames() {
		return atNicknames;
	}

	public void setAtNicknames(String[] atNicknames) {
		this.atNicknames = atNicknames;
	}

	public String getAtAlldisplayName() {
		return atAlldisplayName;
	}

	public void setAtAllDisplayName(String atAlldisplayName) {
		this.atAlldisplayName = atAlldisplayName;
	}
	
	public String getAtAllUserInfoJson() {
		return atAlluserInfoJson;
	}
	
	public void setAtAlluserInfoJson(String atAlluserInfoJson) {
		this.atAlluserInfoJson = atAlluserInfoJson;
	}

}
