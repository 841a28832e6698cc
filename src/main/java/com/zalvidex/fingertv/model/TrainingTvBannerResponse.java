/*
 * Wraps the list of TV banners from one answer; each entry carries its own type, so one list
 * covers every screen.
 */
package com.zalvidex.fingertv.model;

import java.util.ArrayList;

/**
 * <p>
 * TV banner列表
 */
public class TrainingTvBannerResponse {

    /**
     * banner，type 1 启动页、2 分类页、3 课程页
     */
    private ArrayList<CommonTvBannerResponse> commonTvBannerResponseList;


    /**
     * Null when the JSON has no list.
     */
    public ArrayList<CommonTvBannerResponse> getCommonTvBannerResponseList() {
        return commonTvBannerResponseList;
    }


    public void setCommonTvBannerResponseList(ArrayList<CommonTvBannerResponse> commonTvBannerResponseList) {
        this.commonTvBannerResponseList = commonTvBannerResponseList;
    }

}
