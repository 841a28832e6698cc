/*
 * Turns a raw response body into a TuoResult, in place of ApiCallback's fastjson parsing.
 */
package com.zalvidex.fingertv.data;

import com.zalvidex.fingertv.model.common.TuoResult;

public interface ResponseParser {

    public TuoResult parseResult(String responseContent);
}
