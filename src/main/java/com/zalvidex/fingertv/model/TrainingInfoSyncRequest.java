/*
 * Reports one training session for syncing: which chapter (levelType with levelTypeId), when it
 * began, how long it ran, the category and course ids, and whether it was finished. FINISH and
 * UNFINISH are the two values meant for isFinished.
 */
package com.zalvidex.fingertv.model;

import java.util.Date;

/**
 * <p>
 * 训练信息同步
 */
public class TrainingInfoSyncRequest {

    /**
     * 完成
     */
    public static final Integer FINISH = 1;

    /**
     * 未完成
     */
    public static final Integer UNFINISH = 0;

    /**
     * 章节归属
     */
    private Integer levelType;

    /**
     * 章节归属ID
     */
    private Long levelTypeId;

    /**
     * 开始时间
     */
    private Date beginTime;

    /**
     * 训练总时间长度
     */
    private Long totalTime;

    /**
     * 训练分类ID
     */
    private Long categoryId;

    /**
     * 课程ID
     */
    private Long courseId;

    /**
     * 是否完成
     */
    private Integer isFinished;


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


    public Date getBeginTime() {
        return beginTime;
    }


    /**
     * Stores the caller's Date reference, not a copy, so later edits to that Date show up here.
     */
    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }


    /**
     * {@link #totalTime}
     */
    public Long getTotalTime() {
        return totalTime;
    }


    /**
     * {@link #totalTime}
     */
    public void setTotalTime(Long totalTime) {
        // Null until set; nothing here checks it against beginTime or its sign.
        this.totalTime = totalTime;
    }


    /**
     * {@link #categoryId}
     */
    public Long getCategoryId() {
        return categoryId;
    }


    /**
     * {@link #categoryId}
     */
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }


    /**
     * {@link #courseId}
     */
    public Long getCourseId() {
        return courseId;
    }


    /**
     * {@link #courseId}
     */
    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }


    /**
     * {@link #isFinished}
     */
    public Integer getIsFinished() {
        return isFinished;
    }


    /**
     * {@link #isFinished}
     */
    public void setIsFinished(Integer isFinished) {
        // Meant to take FINISH (1) or UNFINISH (0) but accepts any Integer or null; compare with
        // equals, since both sides are Integer objects.
        this.isFinished = isFinished;
    }
}
