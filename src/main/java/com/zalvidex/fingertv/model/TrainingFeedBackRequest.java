/*
 * Feedback a user submits on a training chapter: free text, the chapter named by the levelType and
 * levelTypeId pair, a forward type and the time training finished. Plain fields with getters and
 * setters and no checks.
 */
package com.zalvidex.fingertv.model;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 训练反馈信息
 */
public class TrainingFeedBackRequest implements Serializable {

    /**
     * 内容
     */
    private String content;

    /**
     * 章节类型
     */
    private Integer levelType;

    /**
     * 章节ID
     */
    private Long levelTypeId;

    /**
     * 转发类型
     */
    private Integer forwardType;

    /**
     * 训练完成时间
     */
    private Date finishTime;


    public String getContent() {
        return content;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public Integer getLevelType() {
        return levelType;
    }


    public void setLevelType(Integer levelType) {
        this.levelType = levelType;
    }


    public Long getLevelTypeId() {
        return levelTypeId;
    }


    public void setLevelTypeId(Long levelTypeId) {
        this.levelTypeId = levelTypeId;
    }


    public Integer getForwardType() {
        return forwardType;
    }


    public void setForwardType(Integer forwardType) {
        this.forwardType = forwardType;
    }


    public Date getFinishTime() {
        return finishTime;
    }


    /**
     * Keeps the caller's Date object itself, so changing that Date later also changes this
     * request.
     */
    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }
}
