/*
 * Serializable data holder for one training category as returned to the app: display texts such as
 * motto, preface, warning and introduction, image and sound references, participation figures and
 * total training time. Each field has a plain getter and setter with no validation or derived
 * values, and TrainingSetResponse nests one of these. All fields are boxed types or String, so any
 * value the source omits stays null.
 */
package com.zalvidex.fingertv.model;

import java.io.Serializable;

/**
 * <p>
 * 训练分类
 */
public class TrainingCategoryResponse implements Serializable {

    /**
     * 格言
     */
    private String motto;

    /**
     * 前言
     */
    private String preface;

    /**
     * 声明
     */
    private String warning;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 训练分类ID
     */
    private Long id;

    /**
     * 训练分类名称
     */
    private String name;

    /**
     * 缩略图
     */
    private String pic;

    /**
     * logo图
     */
    private String logo;

    /**
     * 介绍
     */
    private String introduction;

    /**
     * 提示音
     */
    private String sound;

    /**
     * 参与人数
     */
    private Long participateCount;

    /**
     * 是否参与
     */
    private Boolean isParticipate;

    /**
     * 训练总时间
     */
    private Long trainingTime;

    /**
     * 正在参加该训练分类人数
     */
    private Long beingTrainingCount;

    /**
     * 背景图
     */
    private String backgroundPic;

    /**
     * 提醒组件预览图
     */
    private String reminderMiniPic;

    /**
     * 提醒组件出现时的全屏高分辨率页面展示图
     */
    private String reminderPic;

    /**
     * 背景预览图
     */
    private String backgroundMiniPic;


    public String getMotto() {
        return motto;
    }


    public void setMotto(String motto) {
        this.motto = motto;
    }


    public String getPreface() {
        return preface;
    }


    public void setPreface(String preface) {
        this.preface = preface;
    }


    public String getWarning() {
        return warning;
    }


    public void setWarning(String warning) {
        this.warning = warning;
    }


    /**
     * Boxed Integer; unboxing a null status throws NullPointerException, so check it before
     * comparing to an int.
     */
    public Integer getStatus() {
        return status;
    }


    public void setStatus(Integer status) {
        this.status = status;
    }


    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    /**
     * pic is the thumbnail, while logo, backgroundPic and the two reminder images are separate
     * references; none is derived from another.
     */
    public String getPic() {
        return pic;
    }


    public void setPic(String pic) {
        this.pic = pic;
    }


    public String getLogo() {
        return logo;
    }


    public void setLogo(String logo) {
        this.logo = logo;
    }


    public String getIntroduction() {
        return introduction;
    }


    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }


    public String getSound() {
        return sound;
    }


    public void setSound(String sound) {
        this.sound = sound;
    }


    /**
     * participateCount is the total of participants, unlike beingTrainingCount, which counts those
     * training in the category now; the two are set independently and nothing keeps one at or
     * above the other.
     */
    public Long getParticipateCount() {
        return participateCount;
    }


    public void setParticipateCount(Long participateCount) {
        this.participateCount = participateCount;
    }


    /**
     * Boxed Boolean: a null here is neither true nor false, so test it explicitly rather than
     * unboxing it in a condition.
     */
    public Boolean getIsParticipate() {
        return isParticipate;
    }


    public void setIsParticipate(Boolean isParticipate) {
        this.isParticipate = isParticipate;
    }


    /**
     * Total training time is stored as given; the unit is not fixed by this class.
     */
    public Long getTrainingTime() {
        return trainingTime;
    }


    public void setTrainingTime(Long trainingTime) {
        this.trainingTime = trainingTime;
    }


    public Long getBeingTrainingCount() {
        return beingTrainingCount;
    }


    public void setBeingTrainingCount(Long beingTrainingCount) {
        this.beingTrainingCount = beingTrainingCount;
    }


    public String getBackgroundPic() {
        return backgroundPic;
    }


    public void setBackgroundPic(String backgroundPic) {
        this.backgroundPic = backgroundPic;
    }


    /**
     * The reminder pair mirrors the background pair: a mini preview image plus a full-size one,
     * each set on its own.
     */
    public String getReminderMiniPic() {
        return reminderMiniPic;
    }


    public void setReminderMiniPic(String reminderMiniPic) {
        this.reminderMiniPic = reminderMiniPic;
    }


    public String getReminderPic() {
        return reminderPic;
    }


    public void setReminderPic(String reminderPic) {
        this.reminderPic = reminderPic;
    }


    public String getBackgroundMiniPic() {
        return backgroundMiniPic;
    }


    public void setBackgroundMiniPic(String backgroundMiniPic) {
        this.backgroundMiniPic = backgroundMiniPic;
    }
}
