/*
 * Callback that receives one result object and a completion notice.
 */
package com.zalvidex.fingertv.ui.selfWidget;

public interface ResultListener
{
    void onResult(Object obj);
    void onComplete();
}
