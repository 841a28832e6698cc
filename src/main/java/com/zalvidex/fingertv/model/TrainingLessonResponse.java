/*
 * Holds one lesson from the chapter media JSON: its id, its length in milliseconds and the
 * resources it plays in order.
 */
package com.zalvidex.fingertv.model;

import java.util.ArrayList;

/**
 * <p>
 * 训练课时
 */
public class TrainingLessonResponse {

    /**
     * 课时ID
     */
    private Long id;

    /**
     * 课时总时长（毫秒）
     */
    private Long totalTime;

    /**
     * 可播放资源，按播放顺序
     */
    private ArrayList<TrainingResource> playableResourceResponseList;


    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public Long getTotalTime() {
        return totalTime;
    }


    public void setTotalTime(Long totalTime) {
        this.totalTime = totalTime;
    }


    /**
     * The stored list itself, not a copy, and null when the JSON lacks it.
     */
    public ArrayList<TrainingResource> getPlayableResourceResponseList() {
        return playableResourceResponseList;
    }


    public void setPlayableResourceResponseList(ArrayList<TrainingResource> playableResourceResponseList) {
        this.playableResourceResponseList = playableResourceResponseList;
    }

}
