/*
 * Carries the summary of one training set as listed in a page result: id, titles, two images,
 * difficulty and number of participants. Serializable, so an instance can travel in an Intent or
 * Bundle extra; every field type serializes as well.
 */
package com.zalvidex.fingertv.model;

import java.io.Serializable;

/**
 * <p>
 * 训练套基本信息
 */
public class TrainingSetBaseResponse implements Serializable {

    /**
     * 训练套ID
     */
    private Long id;

    /**
     * 名称
     */
    private String name;

    /**
     * 副标题
     */
    private String subTitle;

    /**
     * 封面图
     */
    private String pic;

    /**
     * 提醒图（封面水印）
     */
    private String reminderPic;

    /**
     * 难度
     */
    private Integer difficultLevel;

    /**
     * 参与人数
     */
    private Long participateUsers;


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


    public String getSubTitle() {
        return subTitle;
    }


    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }


    public String getPic() {
        return pic;
    }


    public void setPic(String pic) {
        this.pic = pic;
    }


    /**
     * A second image kept apart from pic; null when the JSON has none.
     */
    public String getReminderPic() {
        return reminderPic;
    }


    public void setReminderPic(String reminderPic) {
        this.reminderPic = reminderPic;
    }


    public Integer getDifficultLevel() {
        return difficultLevel;
    }


    public void setDifficultLevel(Integer difficultLevel) {
        this.difficultLevel = difficultLevel;
    }


    /**
     * A Long, so counts beyond the int range still parse; null when absent.
     */
    public Long getParticipateUsers() {
        return participateUsers;
    }


    public void setParticipateUsers(Long participateUsers) {
        this.participateUsers = participateUsers;
    }

}
