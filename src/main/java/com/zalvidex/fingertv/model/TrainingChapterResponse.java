/*
 * Carries one chapter's id, name, cover and levels as read from JSON. It implements Serializable,
 * so a whole instance can be put into an Intent or Bundle extra; its fields are String, Long and
 * Integer, which serialize as well.
 */
package com.zalvidex.fingertv.model;

import java.io.Serializable;

/**
 * <p>
 * 训练章节
 */
public class TrainingChapterResponse implements Serializable {

    /**
     * 章节ID
     */
    private Long id;

    /**
     * 章节名称
     */
    private String name;

    /**
     * 封面图
     */
    private String coursePic;

    /**
     * 难度
     */
    private Integer difficultLevel;

    /**
     * 满级水平
     */
    private Integer fullSkillLevel;

    /**
     * 最高水平
     */
    private Integer maxSkillLevel;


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


    public String getCoursePic() {
        return coursePic;
    }


    public void setCoursePic(String coursePic) {
        this.coursePic = coursePic;
    }


    /**
     * Boxed level, null when the JSON omits it, so check before using it in arithmetic.
     */
    public Integer getDifficultLevel() {
        return difficultLevel;
    }


    public void setDifficultLevel(Integer difficultLevel) {
        this.difficultLevel = difficultLevel;
    }


    /**
     * Like maxSkillLevel below, boxed and null when absent.
     */
    public Integer getFullSkillLevel() {
        return fullSkillLevel;
    }


    public void setFullSkillLevel(Integer fullSkillLevel) {
        this.fullSkillLevel = fullSkillLevel;
    }


    public Integer getMaxSkillLevel() {
        return maxSkillLevel;
    }


    public void setMaxSkillLevel(Integer maxSkillLevel) {
        this.maxSkillLevel = maxSkillLevel;
    }

}
