/*
 * Bundles a training set summary with the list of its special chapters, so one serializable
 * response carries both.
 */
package com.zalvidex.fingertv.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainingSetDetailMiniResponse implements Serializable {

    private TrainingSetResponse trainingMiniSetResponse;

    private ArrayList<TrainingSpecialChapterResponse> trainingSpecialChapterResponseList;

    public TrainingSetResponse getTrainingMiniSetResponse() {
        return trainingMiniSetResponse;
    }

    public void setTrainingMiniSetResponse(TrainingSetResponse trainingMiniSetResponse) {
        this.trainingMiniSetResponse = trainingMiniSetResponse;
    }

    public ArrayList<TrainingSpecialChapterResponse> getTrainingSpecialChapterResponseList() {
        return trainingSpecialChapterResponseList;
    }

    /**
     * Keeps the given ArrayList itself, so later changes by the caller are visible through the
     * getter; null means no list was set.
     */
    public void setTrainingSpecialChapterResponseList(ArrayList<TrainingSpecialChapterResponse> trainingSpecialChapterResponseList) {
        this.trainingSpecialChapterResponseList = trainingSpecialChapterResponseList;
    }
}
