/*
 * Extends TrainingChapterResponse with what a special chapter adds: how many users take part in
 * it, a reminder image, the skill level it suits and the id of its course. Only getters and
 * setters, with no checks.
 */
package com.zalvidex.fingertv.model;

/**
 * <p>
 * 训练特殊章节
 */
public class TrainingSpecialChapterResponse extends TrainingChapterResponse {

    /**
     * 参与本专题队员数
     */
    private Long participateChapterUsers;

    /**
     * 提醒图
     */
    private String reminderPic;

    /**
     * 适用水平
     */
    private Integer skillLevel;

    /**
     * Has no field comment of its own; it holds the course id and is null until set.
     */
    private Long courseId;

    /**
     * {@link #participateChapterUsers}
     */
    public Long getParticipateChapterUsers() {
        return participateChapterUsers;
    }


    /**
     * {@link #participateChapterUsers}
     */
    public void setParticipateChapterUsers(Long participateChapterUsers) {
        this.participateChapterUsers = participateChapterUsers;
    }


    /**
     * {@link #reminderPic}
     */
    public String getReminderPic() {
        return reminderPic;
    }


    /**
     * {@link #reminderPic}
     */
    public void setReminderPic(String reminderPic) {
        this.reminderPic = reminderPic;
    }


    /**
     * {@link #skillLevel}
     */
    public Integer getSkillLevel() {
        // Boxed Integer; the meaning of each level value is not defined in this class.
        return skillLevel;
    }


    /**
     * {@link #skillLevel}
     */
    public void setSkillLevel(Integer skillLevel) {
        this.skillLevel = skillLevel;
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


}
