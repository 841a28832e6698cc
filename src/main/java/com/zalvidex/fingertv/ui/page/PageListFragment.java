/*
 * Base fragment for a paged horizontal grid. onAttach builds the query, the adapter and
 * dataCallback, then calls refresh. onViewCreated hooks the right key on the grid. When right is
 * pressed at the last column, the next page index goes into the query, the subclass's loadData
 * runs, and a loading dialog shows. Each page that loads is written into the adapter at its page
 * offset, and the grid's page total is updated from the reported item count.
 */
package com.zalvidex.fingertv.ui.page;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import androidx.leanback.widget.ArrayObjectAdapter;

import com.zalvidex.fingertv.dialog.ProgressDialog;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.model.common.BaseQuery;
import com.zalvidex.fingertv.model.common.Pagination;
import com.zalvidex.fingertv.model.common.PaginationResult;
import com.zalvidex.fingertv.ui.BaseActivity;
import com.zalvidex.fingertv.ui.GridFragment;
import com.zalvidex.fingertv.ui.selfWidget.Refreshable;
import com.zalvidex.fingertv.util.ActivityUtils;
import com.zalvidex.fingertv.util.CollectionUtils;

import java.util.ArrayList;

public abstract class PageListFragment<T> extends GridFragment implements Refreshable
{
    protected BaseQuery query;
    protected ApiCallback dataCallback;
    private ProgressDialog loadingDialog;

    protected ArrayObjectAdapter adapter;

    private Pagination pagination = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // initQuery and initAdapter run before initCallbacks, and refresh() runs last, so
        // dataCallback is already assigned when refresh() is called.
        initQuery();
        initAdapter();
        initCallbacks();

        refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // adapter must already be set by initAdapter, which runs in onAttach before onCreate.
        setGridAdapter(adapter);
    }

    private void initCallbacks() {
        dataCallback = new ApiCallback<PaginationResult<ArrayList<T>>>()
        {
            @Override
            public void onSuccess(PaginationResult<ArrayList<T>> data) {
                // A missing or empty page leaves pagination unchanged, so the next right press at
                // the end asks again for the same following page.
                if (data == null || CollectionUtils.isNullOrEmpty(data.getPageData())) {
                    return;
                }

                pagination = data.getPagination();
                onPageLoaded(data);
                // Page slots start at (pageIndex - 1) * pageSize: page 3 of size 20 lands at
                // position 40 and covers 40 to 59, replacing what that range held before.
                int pos = (pagination.getPageIndex() - 1) * pagination.getPageSize();
                adapter.removeItems(pos, pagination.getPageSize());
                adapter.addAll(pos, data.getPageData());
                adapter.notifyArrayItemRangeChanged(pos, data.getPageData().size());
            }
        };

        dataCallback.setErrorListener(new ApiCallback.ErrorListener() {
            @Override
            public void onError() {
                // A failure switches the host to fragment 0 only while the activity is still
                // alive, and the cast requires the host to be a BaseActivity.
                if (ActivityUtils.isActivityAlive(getActivity())) {
                    ((BaseActivity) getActivity()).switchFragment(0);
                }
            }
        });

        dataCallback.addAfterCallbackListener(new ApiCallback.AfterCallbackListener() {
            @Override
            public void onAfterCallback() {
                // Closes the dialog opened by the right-key handler; before any page has been
                // requested the dialog is null and nothing happens.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initKeyIntercept();
    }

    private void initKeyIntercept() {
        // The paging hooks need PageHorizontalView, so any other grid type throws here.
        if (!(gridView instanceof PageHorizontalView)) {
            throw new IllegalArgumentException(gridView.getClass().getSimpleName() + "不支持" + "分页");
        }

        ((PageHorizontalView) gridView)
                .setOnKeyInterceptListener(new PageHorizontalView.OnKeyInterceptListener()
                {
                    @Override
                    public boolean onKeyIntercept(KeyEvent keyEvent) {
                        boolean intercept = false;                       // 默认不拦截

                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            // isLastPageRow is true when fewer than rowsPerPage items follow the
                            // selection: with 40 loaded items and 2 rows, positions 38 and 39
                            // qualify. Nothing pages before the first page arrives.
                            if (pagination != null && ((PageHorizontalView) gridView).isLastPageRow(pagination.getCurrentTotalCount())) {
                                getQuery().pageIndex = pagination.getPageIndex() + 1;
                                loadData();
                                if (loadingDialog == null) {
                                    loadingDialog = new ProgressDialog(getActivity());
                                }
                                loadingDialog.show();
                                // Returning true consumes the key, so focus stays put while the
                                // next page loads.
                                intercept = true;  // 加载数据的时候是否拦截焦点
                            }
                        }

                        return intercept;
                    }
                });
    }

    private BaseQuery getQuery() {
        // Created on demand when initQuery left query null.
        if (query == null) {
            query = new BaseQuery();
        }
        return query;
    }

    protected abstract void initAdapter();

    protected void initQuery() {
    }

    /**
     * The page count is the total item count divided by the grid's row count, rounded up: 45 items
     * over 2 rows give 23.
     */
    protected void onPageLoaded(PaginationResult result) {
        ((PageHorizontalView) gridView)
                .setTotalPageInCount(result.getPagination().getTotalCount());
    }

    protected abstract void loadData();
}
