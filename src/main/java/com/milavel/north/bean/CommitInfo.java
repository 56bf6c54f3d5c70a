package com.milavel.north.bean;

/**
 * Comment record: id, text, creation time, posting user, an approval string beside an approve
 * flag, and a reply count kept as a string.
 */
public class CommitInfo {
    private String id;
    private String content;
    private String createTime;
    private UserInfo user;
    private String approval;
    private boolean approve;
    private String replyCount;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public UserInfo getUser() {
        return user;
    }

    public String getApproval() {
        return approval;
    }

    public boolean isApprove() {
        return approve;
    }

    public String getReplyCount() {
        return replyCount;
    }
}
