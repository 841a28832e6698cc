/*
 * Adds a category id and a keyword filter to the paged base query.
 */
package com.zalvidex.fingertv.model.common;

public class CourseBaseQuery extends BaseQuery {
    public Long categoryId;
    public String keyWords;
}
