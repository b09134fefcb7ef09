/*
 * Gson model of a project detail response: the project itself, a join record and two arrays of
 * user profiles. Fields are private and reached through getters and setters. Each toString
 * serializes its object back to JSON with a fresh Gson, so the output uses the same keys as the
 * response. JoinedInfo turns its raw integer audit code into an AuditStatus value. ProjectInfo
 * carries the descriptive fields, author, timing, member counts and an optional QqInfo.
 */
package com.alrenor.model.community;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.alrenor.account.model.UserProfile;

/**
 * 项目详情
 */
@SuppressWarnings("unused")
public class ProjectDetail {

    /**
     * Refers to the nested ProjectInfo below, because inside this class that name resolves to the
     * member class first.
     */
    @SerializedName("project")
    private ProjectInfo project;

    /**
     * Null when the response has no joinedInfo key, so callers of getJoinedInfo must check it
     * before reading the audit status.
     */
    @SerializedName("joinedInfo")
    private JoinedInfo joinedInfo;

    /**
     * Both arrays stay null, not empty, when their keys are missing, unlike the list fields of
     * other models here that start as empty lists.
     */
    @SerializedName("ironFans")
    private UserProfile[] ironFans;

    @SerializedName("participants")
    private UserProfile[] participants;

    public ProjectInfo getProject() {
        return project;
    }

    public void setProject(ProjectInfo project) {
        this.project = project;
    }

    public JoinedInfo getJoinedInfo() {
        return joinedInfo;
    }

    public void setJoinedInfo(JoinedInfo joinedInfo) {
        this.joinedInfo = joinedInfo;
    }

    public UserProfile[] getIronFans() {
        return ironFans;
    }

    public void setIronFans(UserProfile[] ironFans) {
        this.ironFans = ironFans;
    }

    public UserProfile[] getParticipants() {
        return participants;
    }

    public void setParticipants(UserProfile[] participants) {
        this.participants = participants;
    }

    /**
     * Serializes the whole tree, nested objects included, using the response's JSON keys; a new
     * Gson is built on each call.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Join record holding the chosen character id and a nullable audit code.
     */
    public static class JoinedInfo {

        @SerializedName("characterId")
        private int characterId;

        /**
         * Boxed, so a missing key stays null, which getAuditStatus reads as Auditing.
         */
        @SerializedName("auditStatus")
        private Integer auditStatus;

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        /**
         * Maps the raw code 0 to Auditing, 1 to Success and 2 to Fail. Null and any other code,
         * such as 5 or -1, also give Auditing, so the result is never null.
         */
        public
        @NonNull
        AuditStatus getAuditStatus() {
            if (auditStatus != null) {
                switch (auditStatus) {
                    case 0:
                        return AuditStatus.Auditing;
                    case 1:
                        return AuditStatus.Success;
                    case 2:
                        return AuditStatus.Fail;
                }
            }
            return AuditStatus.Auditing;
        }

        /**
         * Stores the enum's ordinal, so reading it back through getAuditStatus gives the same
         * value only when Auditing, Success and Fail sit at ordinals 0, 1 and 2 of AuditStatus. A
         * null argument throws NullPointerException.
         */
        public void setAuditStatus(AuditStatus auditStatus) {
            this.auditStatus = auditStatus.ordinal();
        }
    }

    /**
     * Descriptive part of the detail: name and texts, author fields, start and end times kept as
     * strings, member limit and count, image URLs and the optional QQ info.
     */
    public static class ProjectInfo {

        @SerializedName("qqInfo")
        private QqInfo qqInfo;

        @SerializedName("endTime")
        private String endTime;

        @SerializedName("authorId")
        private String authorId;

        @SerializedName("authorAvatarUrl")
        private String authorAvatarUrl;

        @SerializedName("id")
        private int id;

        /**
         * Numeric author id, read from a different key than the string authorId above.
         */
        @SerializedName("authorUcid")
        private long authorUcid;

        @SerializedName("startTime")
        private String startTime;

        @SerializedName("description")
        private String description;

        /**
         * Views is read as a string here, whereas ProjectItem reads the same key as an int.
         */
        @SerializedName("views")
        private String views;

        @SerializedName("name")
        private String name;

        @SerializedName("authorName")
        private String authorName;

        /**
         * Both maxNumber and joinedNumber are 0 when their keys are absent.
         */
        @SerializedName("maxNumber")
        private int maxNumber;

        @SerializedName("joinedNumber")
        private int joinedNumber;

        @SerializedName("coverImageUrl")
        private String coverImageUrl;

        @SerializedName("logoUrl")
        private String logoUrl;

        @SerializedName("notice")
        private String notice;

        @SerializedName("authorSign")
        private String authorSign;

        public QqInfo getQqInfo() {
            return qqInfo;
        }

        public void setQqInfo(QqInfo qqInfo) {
            this.qqInfo = qqInfo;
        }

        public int getJoinedNumber() {
            return joinedNumber;
        }

        public void setJoinedNumber(int joinedNumber) {
            this.joinedNumber = joinedNumber;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public String getAuthorAvatarUrl() {
            return authorAvatarUrl;
        }

        public void setAuthorAvatarUrl(String authorAvatarUrl) {
            this.authorAvatarUrl = authorAvatarUrl;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getAuthorUcid() {
            return authorUcid;
        }

        public void setAuthorUcid(long authorUcid) {
            this.authorUcid = authorUcid;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }


        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }


        public String getViews() {
            return views;
        }

        public void setViews(String views) {
            this.views = views;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public int getMaxNumber() {
            return maxNumber;
        }

        public void setMaxNumber(int maxNumber) {
            this.maxNumber = maxNumber;
        }

        /**
         * logoUrl has no setter; it is filled from the JSON key "logoUrl".
         */
        public String getLogoUrl() {
            return logoUrl;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getAuthorSign() {
            return authorSign;
        }

        public void setAuthorSign(String authorSign) {
            this.authorSign = authorSign;
        }

        /**
         * Serializes this object alone, nested qqInfo included, to JSON with the response keys.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
