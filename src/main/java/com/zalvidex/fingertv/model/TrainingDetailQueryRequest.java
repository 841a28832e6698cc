/*
 * Query options for loading a training set detail: four optional sections, each off by default so
 * only the ones a caller turns on are requested, plus the id of the set.
 */
package com.zalvidex.fingertv.model;

/**
 * <p>
 * 训练详情查询用条件
 */
public class TrainingDetailQueryRequest {

    /**
     * 是否查询设备绑定情况
     */
    private Boolean isQueryDevice = false;

    /**
     * 是否查询预览
     */
    private Boolean isQueryPreview = false;

    /**
     * 是否查询音符
     */
    private Boolean isQueryMusicNote = false;

    /**
     * 是否查询用户反馈
     */
    private Boolean isQueryFeedback = false;

    /**
     * 训练套ID
     */
    private long setId;


    public Boolean getIsQueryDevice() {
        return isQueryDevice;
    }


    /**
     * Boxed and initialised to false; a null appears only if a caller passes one in.
     */
    public void setIsQueryDevice(Boolean isQueryDevice) {
        this.isQueryDevice = isQueryDevice;
    }


    public Boolean getIsQueryPreview() {
        return isQueryPreview;
    }


    public void setIsQueryPreview(Boolean isQueryPreview) {
        this.isQueryPreview = isQueryPreview;
    }


    public Boolean getIsQueryMusicNote() {
        return isQueryMusicNote;
    }


    public void setIsQueryMusicNote(Boolean isQueryMusicNote) {
        this.isQueryMusicNote = isQueryMusicNote;
    }


    public Boolean getIsQueryFeedback() {
        return isQueryFeedback;
    }


    public void setIsQueryFeedback(Boolean isQueryFeedback) {
        this.isQueryFeedback = isQueryFeedback;
    }


    /**
     * Primitive long, so it reads 0 until setSetId is called.
     */
    public long getSetId() {
        return setId;
    }


    public void setSetId(long setId) {
        this.setId = setId;
    }
}
