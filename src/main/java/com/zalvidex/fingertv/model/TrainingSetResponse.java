/*
 * Full description of a training set built on TrainingSetBaseResponse: text for description, cycle
 * and difficulty, a picture path, a list of target descriptions, a status, the nested category and
 * a feedback total. Apart from equals it is a plain holder, and equality rests only on the id
 * inherited from the base type.
 */
package com.zalvidex.fingertv.model;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 训练套响应信息
 */
public class TrainingSetResponse extends TrainingSetBaseResponse implements Serializable {

    /**
     * 描述
     */
    private String description;

    /**
     * 图片
     */
    private String relativePicPath;

    /**
     * 周期描述
     */
    private String cycleDescription;

    /**
     * 难度状态描述
     */
    private String difficultLevelDescription;

    /**
     * 目标描述
     */
    private List<String> targetDescriptions;

    /**
     * 训练套状态
     */
    private Integer setStatus;

    /**
     * 训练分类
     */
    private TrainingCategoryResponse trainingCategory;

    /**
     * 反馈总数
     */
    private long feedBackTotalCount;


    /**
     * {@link #description}
     */
    public String getDescription() {
        return description;
    }


    /**
     * {@link #description}
     */
    public void setDescription(String description) {
        this.description = description;
    }


    public String getRelativePicPath() {
        return relativePicPath;
    }


    public void setRelativePicPath(String relativePicPath) {
        this.relativePicPath = relativePicPath;
    }


    public String getCycleDescription() {
        return cycleDescription;
    }


    public void setCycleDescription(String cycleDescription) {
        this.cycleDescription = cycleDescription;
    }


    public String getDifficultLevelDescription() {
        return difficultLevelDescription;
    }


    public void setDifficultLevelDescription(String difficultLevelDescription) {
        this.difficultLevelDescription = difficultLevelDescription;
    }


    /**
     * Stores the list reference as given; a null list stays null.
     */
    public List<String> getTargetDescriptions() {
        return targetDescriptions;
    }


    public void setTargetDescriptions(List<String> targetDescriptions) {
        this.targetDescriptions = targetDescriptions;
    }


    public Integer getSetStatus() {
        return setStatus;
    }


    public void setSetStatus(Integer setStatus) {
        this.setStatus = setStatus;
    }


    public TrainingCategoryResponse getTrainingCategory() {
        return trainingCategory;
    }


    public void setTrainingCategory(TrainingCategoryResponse trainingCategory) {
        this.trainingCategory = trainingCategory;
    }


    /**
     * Primitive long, so a missing total reads as 0.
     */
    public long getFeedBackTotalCount() {
        return feedBackTotalCount;
    }


    public void setFeedBackTotalCount(long feedBackTotalCount) {
        this.feedBackTotalCount = feedBackTotalCount;
    }


    /**
     * Compares only ids: two responses with id 7 are equal whatever their other fields, and the
     * result is false whenever either id is null or o is not a TrainingSetResponse (subclasses
     * pass the instanceof test).
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TrainingSetResponse && ((TrainingSetResponse) o).getId() != null
                && getId() != null) {
            // Long.compareTo compares values, so two distinct Long objects holding the same id
            // still match.
            return ((TrainingSetResponse) o).getId().compareTo(getId()) == 0;
        }
        return false;
    }
}
