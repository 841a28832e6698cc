/*
 * Describes what one chapter plays, as read from JSON: its ids and name, the total length, the
 * lessons in play order (each with its own resources) and one closing video. Getters return the
 * stored objects themselves, so changing a returned list changes this response.
 */
package com.zalvidex.fingertv.model;

import java.util.ArrayList;

/**
 * <p>
 * 训练章节视频信息
 */
public class TrainingChapterMediaResponse {

    /**
     * 章节ID
     */
    private Long chapterId;

    /**
     * 章节名称
     */
    private String name;

    /**
     * 训练分类ID
     */
    private Long categoryId;

    /**
     * 课程ID
     */
    private Long courseId;

    /**
     * 总时长（毫秒）
     */
    private Long totalTime;

    /**
     * 课时列表，按播放顺序
     */
    private ArrayList<TrainingLessonResponse> trainingLessonTvResponseList;

    /**
     * 片尾视频
     */
    private TrainingResource endCorporateResponse;


    public Long getChapterId() {
        return chapterId;
    }


    public void setChapterId(Long chapterId) {
        this.chapterId = chapterId;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public Long getCategoryId() {
        return categoryId;
    }


    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }


    public Long getCourseId() {
        return courseId;
    }


    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }


    /**
     * Milliseconds as a boxed Long: null when absent, and unboxing it then throws.
     */
    public Long getTotalTime() {
        return totalTime;
    }


    public void setTotalTime(Long totalTime) {
        this.totalTime = totalTime;
    }


    /**
     * Null when the JSON has no list, since nothing here gives it a default.
     */
    public ArrayList<TrainingLessonResponse> getTrainingLessonTvResponseList() {
        return trainingLessonTvResponseList;
    }


    public void setTrainingLessonTvResponseList(ArrayList<TrainingLessonResponse> trainingLessonTvResponseList) {
        this.trainingLessonTvResponseList = trainingLessonTvResponseList;
    }


    /**
     * A single TrainingResource kept apart from the lesson list.
     */
    public TrainingResource getEndCorporateResponse() {
        return endCorporateResponse;
    }


    public void setEndCorporateResponse(TrainingResource endCorporateResponse) {
        this.endCorporateResponse = endCorporateResponse;
    }

}
