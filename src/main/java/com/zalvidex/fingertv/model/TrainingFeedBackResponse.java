/*
 * One feedback entry as shown in lists: author data, the chapter it belongs to, its text, praise
 * state and the owning training set. The author appears twice, as a nested UserOutlineResponse and
 * as flat userId, userNick and iconPath fields, and nothing keeps the two in step. isSupport
 * updates praise count and flag together when the current user praises or withdraws, and
 * isQueryFeedBackFromSet is a local flag kept out of JSON output.
 */
package com.zalvidex.fingertv.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 训练章节反馈信息
 */
public class TrainingFeedBackResponse implements Serializable {

    /**
     * 用户信息
     */
    private UserOutlineResponse user;
    /**
     * 用户ID
     */
    private Long userId;

    /**
     * 用户昵称
     */
    private String userNick;

    /**
     * 头像信息
     */
    private String iconPath;

    /**
     * 完成时间
     */
    private Date finishTime;

    /**
     * 章节归属
     */
    private Integer trainingLevelType;

    /**
     * 节ID
     */
    private Long trainingLevelTypeId;

    /**
     * 节名称
     */
    private String trainingLevelTypeName;

    /**
     * 内容
     */
    private String content;

    /**
     * 训练章节序号
     */
    private Integer trainingLevelTypeSequence;

    /**
     * 点赞数量
     */
    private int praiseCount;

    /**
     * 是否点赞
     */
    private boolean isPraise;

    /**
     * 反馈ID
     */
    private Long id;

    /**
     * 反馈所属训练套ID
     */
    private Long setId;

    /**
     * 反馈所属训练套名称
     */
    private String setName;

    /**
     * Client-side flag with no field comment; its getter and setter carry JSONField(serialize =
     * false), so fastjson omits it when writing this object.
     */
    private boolean isQueryFeedBackFromSet;


    public UserOutlineResponse getUser() {
        return user;
    }


    public void setUser(UserOutlineResponse user) {
        this.user = user;
    }


    public Long getUserId() {
        return userId;
    }


    public void setUserId(Long userId) {
        this.userId = userId;
    }


    public String getUserNick() {
        return userNick;
    }


    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }


    public String getIconPath() {
        return iconPath;
    }


    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }


    public Date getFinishTime() {
        return finishTime;
    }


    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }


    public Integer getTrainingLevelType() {
        return trainingLevelType;
    }


    public void setTrainingLevelType(Integer trainingLevelType) {
        this.trainingLevelType = trainingLevelType;
    }


    public Long getTrainingLevelTypeId() {
        return trainingLevelTypeId;
    }


    public void setTrainingLevelTypeId(Long trainingLevelTypeId) {
        this.trainingLevelTypeId = trainingLevelTypeId;
    }


    public String getContent() {
        return content;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public String getTrainingLevelTypeName() {
        return trainingLevelTypeName;
    }


    public void setTrainingLevelTypeName(String trainingLevelTypeName) {
        this.trainingLevelTypeName = trainingLevelTypeName;
    }


    /**
     * Sequence number of the chapter, kept beside its type, id and name; boxed, so null if absent.
     */
    public Integer getTrainingLevelTypeSequence() {
        return trainingLevelTypeSequence;
    }


    public void setTrainingLevelTypeSequence(Integer trainingLevelTypeSequence) {
        this.trainingLevelTypeSequence = trainingLevelTypeSequence;
    }


    @JSONField(serialize = false)
    public boolean isQueryFeedBackFromSet() {
        return isQueryFeedBackFromSet;
    }


    @JSONField(serialize = false)
    public void setIsQueryFeedBackFromSet(boolean isQueryFeedBackFromSet) {
        this.isQueryFeedBackFromSet = isQueryFeedBackFromSet;
    }


    /**
     * praiseCount and isPraise are primitives, so a missing value reads as 0 and false rather than
     * null.
     */
    public int getPraiseCount() {
        return praiseCount;
    }


    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }


    public boolean getIsPraise() {
        return isPraise;
    }


    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }


    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public Long getSetId() {
        return setId;
    }


    public void setSetId(Long setId) {
        this.setId = setId;
    }


    public String getSetName() {
        return setName;
    }


    public void setSetName(String setName) {
        this.setName = setName;
    }


    /**
     * Adjusts praise locally: true sets isPraise and adds one, false clears it and subtracts one,
     * and nothing stops a repeated call from counting twice.
     */
    @JSONField(serialize = false)
    public void isSupport(boolean isSupport) {
        this.isPraise = isSupport;
        this.praiseCount = isSupport ? this.praiseCount + 1 : this.praiseCount - 1;
        // Keeps the count non-negative: with praiseCount 0, isSupport(false) gives -1, which is
        // reset to 0 with isPraise false.
        if (this.praiseCount < 0) {
            this.praiseCount = 0;
            this.isPraise = false;
        }
    }
}
