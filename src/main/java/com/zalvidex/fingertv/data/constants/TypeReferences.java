/*
 * Holds one reusable fastjson TypeReference per JSON shape the app reads. Each is an empty
 * anonymous subclass, which keeps the full generic type, nested ones included, at run time, so
 * parsing builds the real element classes and not plain JSON maps. Most wrap a server answer in
 * TuoResult, some with a PaginationResult page inside; the last two describe values kept in
 * PreferenceStore. The type passed with a request must match what the code reading its result
 * casts to.
 */
package com.zalvidex.fingertv.data.constants;

import com.alibaba.fastjson.TypeReference;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.TVClientResopnse;
import com.zalvidex.fingertv.model.TrainingCategoryResponse;
import com.zalvidex.fingertv.model.TrainingChapterMediaResponse;
import com.zalvidex.fingertv.model.TrainingFeedBackResponse;
import com.zalvidex.fingertv.model.TrainingInfoSyncRequest;
import com.zalvidex.fingertv.model.TrainingSetBaseResponse;
import com.zalvidex.fingertv.model.TrainingSetDetailMiniResponse;
import com.zalvidex.fingertv.model.TrainingSpecialChapterResponse;
import com.zalvidex.fingertv.model.TrainingTvBannerResponse;
import com.zalvidex.fingertv.model.common.PaginationResult;
import com.zalvidex.fingertv.model.common.TuoResult;

import java.util.ArrayList;

/**
 * JSON转换类型，每个与其回调或读取处期望的数据类型一致
 */
public class TypeReferences {

    public static final TypeReference<TuoResult<ArrayList<TrainingCategoryResponse>>> TUO_CATEGORY_LIST_RESULT_TYPE =
            new TypeReference<TuoResult<ArrayList<TrainingCategoryResponse>>>() {
            };

    /**
     * Three levels: TuoResult.res is a PaginationResult, whose pageData is an ArrayList of
     * TrainingSetBaseResponse and whose pagination holds the paging numbers.
     */
    public static final TypeReference<TuoResult<PaginationResult<ArrayList<TrainingSetBaseResponse>>>> TUO_TRAINING_SET_PAGE_RESULT_TYPE =
            new TypeReference<TuoResult<PaginationResult<ArrayList<TrainingSetBaseResponse>>>>() {
            };

    public static final TypeReference<TuoResult<TrainingSetDetailMiniResponse>> TUO_TRAINING_SET_DETAIL_RESULT_TYPE =
            new TypeReference<TuoResult<TrainingSetDetailMiniResponse>>() {
            };

    public static final TypeReference<TuoResult<TrainingChapterMediaResponse>> TUO_CHAPTER_MEDIA_RESULT_TYPE =
            new TypeReference<TuoResult<TrainingChapterMediaResponse>>() {
            };

    /**
     * For answers whose res is a single number, read as a Long.
     */
    public static final TypeReference<TuoResult<Long>> TUO_LONG_RESULT_TYPE =
            new TypeReference<TuoResult<Long>>() {
            };

    public static final TypeReference<TuoResult<TrainingFeedBackResponse>> TUO_FEEDBACK_RESULT_TYPE =
            new TypeReference<TuoResult<TrainingFeedBackResponse>>() {
            };

    public static final TypeReference<TuoResult<TrainingTvBannerResponse>> TUO_TV_BANNER_RESULT_TYPE =
            new TypeReference<TuoResult<TrainingTvBannerResponse>>() {
            };

    /**
     * Same nesting as the training set page, with TrainingSpecialChapterResponse elements.
     */
    public static final TypeReference<TuoResult<PaginationResult<ArrayList<TrainingSpecialChapterResponse>>>> TUO_SPECIAL_CHAPTER_PAGE_RESULT_TYPE =
            new TypeReference<TuoResult<PaginationResult<ArrayList<TrainingSpecialChapterResponse>>>>() {
            };

    public static final TypeReference<TuoResult<ArrayList<String>>> TUO_STRING_LIST_RESULT_TYPE =
            new TypeReference<TuoResult<ArrayList<String>>>() {
            };

    public static final TypeReference<TuoResult<TVClientResopnse>> TUO_CLIENT_RESULT_TYPE =
            new TypeReference<TuoResult<TVClientResopnse>>() {
            };

    public static final TypeReference<TuoResult<OAuthTVResponse>> TUO_OAUTH_RESULT_TYPE =
            new TypeReference<TuoResult<OAuthTVResponse>>() {
            };

    /**
     * Void gives res no data type, so only status, msg and error carry meaning for these answers.
     */
    public static final TypeReference<TuoResult<Void>> TUO_VOID_RESULT_TYPE =
            new TypeReference<TuoResult<Void>>() {
            };

    /**
     * PreferenceStore 中保存的登录信息
     */
    public static final TypeReference<OAuthTVResponse> OAUTH_TV_RESPONSE_TYPE =
            new TypeReference<OAuthTVResponse>() {
            };

    /**
     * PreferenceStore 中保存的未上传训练进度
     */
    public static final TypeReference<ArrayList<TrainingInfoSyncRequest>> TRAINING_INFO_SYNC_LIST_TYPE =
            new TypeReference<ArrayList<TrainingInfoSyncRequest>>() {
            };
}
