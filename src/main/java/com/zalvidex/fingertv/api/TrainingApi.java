/*
 * Wraps the server's training endpoints as asynchronous calls. Each method builds a URL with
 * StringUtils.buildServerUrl from a string resource and its query values. It then passes that URL
 * to OkHttpManager.sendRequestWithoutUserTag with the HTTP verb, an optional body, the caller's
 * callback and a TypeReferences constant that matches the callback's result type. The methods keep
 * no state and return nothing, so results arrive only through the callback. Progress upload and
 * feedback read the logged-in user id from TuoApplication.instance, so they need that application
 * object to exist.
 */
package com.zalvidex.fingertv.api;

import android.content.Context;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.data.OkHttpManager;
import com.zalvidex.fingertv.data.constants.TypeReferences;
import com.zalvidex.fingertv.model.TrainingCategoryResponse;
import com.zalvidex.fingertv.model.TrainingChapterMediaResponse;
import com.zalvidex.fingertv.model.TrainingFeedBackRequest;
import com.zalvidex.fingertv.model.TrainingFeedBackResponse;
import com.zalvidex.fingertv.model.TrainingInfoSyncRequest;
import com.zalvidex.fingertv.model.TrainingSetBaseResponse;
import com.zalvidex.fingertv.model.TrainingSetDetailMiniResponse;
import com.zalvidex.fingertv.model.TrainingSpecialChapterResponse;
import com.zalvidex.fingertv.model.TrainingTvBannerResponse;
import com.zalvidex.fingertv.model.common.CourseBaseQuery;
import com.zalvidex.fingertv.model.common.PaginationResult;
import com.zalvidex.fingertv.ui.BaseActivity;
import com.zalvidex.fingertv.util.AppUtils;
import com.zalvidex.fingertv.util.StringUtils;

import java.util.ArrayList;

/**
 * 训练相关api
 */
public class TrainingApi {

    /**
     * Holds the lazily created instance; it is volatile so a write made under the class lock is
     * seen by the unlocked read in getInstance.
     */
    private volatile static TrainingApi instance;

    private TrainingApi() {
    }

    /**
     * Reads the field once into a local. When that read is null, it enters the class lock, creates
     * a new instance, stores it in the field and returns it.
     */
    public static TrainingApi getInstance() {
        TrainingApi api = instance;
        if (api == null) {
            synchronized (TrainingApi.class) {
                if (api == null) {
                    instance = api = new TrainingApi();
                }
            }
        }
        return api;
    }

    /**
     * 获取TV训练项目的课类等数据
     */
    public void loadCategories(Context context, ApiCallback<ArrayList<TrainingCategoryResponse>> callback) {

        // The context is cast to BaseActivity to read the channel name, so callers must pass an
        // activity of that type or a ClassCastException is thrown before any request is made.
        String url = StringUtils.buildServerUrl(R.string.queryTrainingCategory, AppUtils.getChannelName((BaseActivity) context)).toString();
        OkHttpManager.getInstance().sendRequestWithoutUserTag(context,
                "get",
                url,
                null,
                callback,
                context,
                TypeReferences.TUO_CATEGORY_LIST_RESULT_TYPE);

    }

    /**
     * 获取系统课库列表
     */
    public void loadSystemLessons(Context context, CourseBaseQuery courseBaseQuery, ApiCallback<PaginationResult<ArrayList<TrainingSetBaseResponse>>> callback) {
        // Values reach buildServerUrl as categoryId, pageIndex, pageSize, then the biz id string;
        // loadSpecialTraining and searchSpecialCourses use other orders, so each method's order
        // must follow its own resource template.
        String url = StringUtils.buildServerUrl(R.string.querySystemLesson, courseBaseQuery.categoryId, courseBaseQuery.pageIndex, courseBaseQuery.pageSize, courseBaseQuery.getStrBizId()).toString();
        OkHttpManager.getInstance().sendRequestWithoutUserTag(context,
                "get",
                url,
                null,
                callback,
                context,
                TypeReferences.TUO_TRAINING_SET_PAGE_RESULT_TYPE);

    }

    /**
     * 查询训练的详情
     */
    public void loadSetDetail(Context context, CourseBaseQuery courseBaseQuery, ApiCallback<TrainingSetDetailMiniResponse> callback) {
        String url = StringUtils.buildServerUrl(R.string.querySetDetailBySetId, courseBaseQuery.categoryId, courseBaseQuery.getStrBizId()).toString();
        OkHttpManager.getInstance().sendRequestWithoutUserTag(context,
                "get",
                url,
                null,
                callback,
                context,
                TypeReferences.TUO_TRAINING_SET_DETAIL_RESULT_TYPE);
    }


    /**
     * 获取视频训练信息
     */
    public void loadChapterMedia(Context context, Long chapterId, ApiCallback<TrainingChapterMediaResponse> callback) {
        // chapterId is a boxed Long and is not checked for null here.
        String url = StringUtils.buildServerUrl(R.string.getTrainingVideoInfo, chapterId).toString();
        OkHttpManager.getInstance().sendRequestWithoutUserTag(context,
                "get",
                url,
                null,
                callback,
                context,
                TypeReferences.TUO_CHAPTER_MEDIA_RESULT_TYPE);
    }

    /**
     * 上传训练进度
     */
    public void uploadTrainingProgress(Context context, ArrayList<TrainingInfoSyncRequest> requests, ApiCallback<Long> callback) {

        // The user id in the path comes from TuoApplication.getLoginUserId, which is null when no
        // login is cached; the list is sent as the POST body and the result is parsed as a Long.
        String url = StringUtils.buildServerUrl(R.string.uploadTrainingProgress, TuoApplication.instance.getLoginUserId()).toString();
        OkHttpManager.getInstance().sendRequestWithoutUserTag(context,
                "post",
                url,
                requests,
                callback,
                TuoApplication.instance,
                TypeReferences.TUO_LONG_RESULT_TYPE);

    }


    /**
     * 提交用户反馈
     */
    public void submitFeedBack(Context context, TrainingFeedBackRequest request, ApiCallback<TrainingFeedBackResponse> callback) {

        // Uses the same user-id lookup as uploadTrainingProgress; the request object is the POST
        // body.
        String url = StringUtils.buildServerUrl(R.string.trainingFeedBack, TuoApplication.instance.getLoginUserId()).toString();
        OkHttpManager.getInstance().sendRequestWithoutUserTag(context,
                "post",
                url,
                request,
                callback,
                null,
                TypeReferences.TUO_FEEDBACK_RESULT_TYPE);

    }


    /**
     * 获得banner图
     */
    public void loadBanner(Context context, ApiCallback<TrainingTvBannerResponse> callback) {

        // The banner query carries the app's version code rather than any user or category value.
        String url = StringUtils.buildServerUrl(R.string.getBannerPic, AppUtils.getVersionCode()).toString();
        OkHttpManager.getInstance().sendRequestWithoutUserTag(context,
                "get",
                url,
                null,
                callback,
                null,
                TypeReferences.TUO_TV_BANNER_RESULT_TYPE);

    }


    /**
     * 基于训练项目查询 特训人员和章节
     */
    public void loadSpecialTraining(Context context, CourseBaseQuery baseQuery, ApiCallback callback) {
        // callback is a raw ApiCallback, so nothing at compile time ties it to the paginated
        // special-chapter type the response is parsed with; searchSpecialCourses declares that
        // type explicitly for the same TypeReferences constant.
        String url = StringUtils.buildServerUrl(R.string.getSpecialTraining, baseQuery.pageIndex, baseQuery.pageSize, baseQuery.categoryId, baseQuery.getStrBizId()).toString();
        OkHttpManager.getInstance().sendRequestWithoutUserTag(context,
                "get",
                url,
                null,
                callback,
                null,
                TypeReferences.TUO_SPECIAL_CHAPTER_PAGE_RESULT_TYPE);

    }


    /**
     * 获得特训课程关键字
     */
    public void loadCourseKeywords(Context context, Long categoryId, ApiCallback<ArrayList<String>> callback) {

        // Only the category id goes into the URL; the result is parsed as a list of strings.
        String url = StringUtils.buildServerUrl(R.string.getCourseKeywords, categoryId).toString();

        OkHttpManager.getInstance().sendRequestWithoutUserTag(context,
                "get",
                url,
                null,
                callback,
                null,
                TypeReferences.TUO_STRING_LIST_RESULT_TYPE);
    }

    /**
     * 特训课程全项目搜索
     */
    public void searchSpecialCourses(Context context, CourseBaseQuery courseQuery, ApiCallback<PaginationResult<ArrayList<TrainingSpecialChapterResponse>>> callback) {

        // The order here is pageIndex, pageSize, biz id, keyword text, then categoryId, unlike
        // loadSpecialTraining, which puts categoryId before the biz id and sends no keywords.
        String url = StringUtils.buildServerUrl(R.string.specialCourseSearch, courseQuery.pageIndex, courseQuery.pageSize, courseQuery.getStrBizId(), courseQuery.keyWords, courseQuery.categoryId).toString();

        OkHttpManager.getInstance().sendRequestWithoutUserTag(context,
                "get",
                url,
                null,
                callback,
                null,
                TypeReferences.TUO_SPECIAL_CHAPTER_PAGE_RESULT_TYPE);

    }


}
