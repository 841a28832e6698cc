/*
 * Holds paging parameters, page 1 of 20 by default, plus an optional business id and its string
 * form.
 */
package com.zalvidex.fingertv.model.common;

import com.zalvidex.fingertv.util.NumberUtils;

public class BaseQuery {
    public int pageIndex = 1;
    public int pageSize = 20;
    public Long bizId;

    public String getStrBizId() {
        return NumberUtils.formatOrEmpty(bizId);
    }
}
