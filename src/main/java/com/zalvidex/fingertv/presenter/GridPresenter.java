/*
 * Presents an ObjectAdapter as one horizontal leanback grid per row item. onCreateViewHolder
 * builds the grid through the overridable createGridView and attaches a fresh ItemBridgeAdapter.
 * It then runs initializeGridViewHolder, which sets the row count, shadow, focus highlighting and
 * the selection callback. onBindViewHolder feeds the bound ObjectAdapter into that bridge. The
 * shadow helper is built once for the first holder and shared afterwards, and row count and
 * margins are read only when a holder is created.
 */
package com.zalvidex.fingertv.presenter;

import android.content.Context;
import androidx.leanback.system.Settings;
import androidx.leanback.transition.TransitionHelper;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ShadowOverlayHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidex.fingertv.R;

/**
 * 基于 leanback 的 grid presenter
 */
public class GridPresenter extends Presenter {

    /**
     * -1 means not set; initializeGridViewHolder throws until setNumRows supplies a value.
     */
    private int numRows = -1;
    /**
     * Passed to FocusHighlightHelper as the zoom factor. The two-argument constructor and
     * setZoomFactor replace it, but a change after a holder is created does not reach that holder.
     */
    private int zoomFactor = 4;
    private int verticalMargin = 0;
    private int horizontalMargin = 0;
    private int itemSpacing = 0;
    private boolean overlayEnabled = true;
    private boolean shadowEnabled = true;
    private boolean roundedCorners = false;
    private boolean useFocusDimmer;
    /**
     * Created by the first initializeGridViewHolder and reused afterwards, so shadow,
     * rounded-corner and dimmer settings changed later do not affect it.
     */
    private ShadowOverlayHelper focusHelper;
    /**
     * Stays null when the helper needs no wrapper, and that null is then handed to setWrapper for
     * every holder.
     */
    private ItemBridgeAdapter.Wrapper bridgeAdapter;
    private OnItemViewSelectedListener itemSelectedListener;
    private OnItemViewClickedListener itemClickedListener;

    public GridPresenter() {
    }

    public GridPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        zoomFactor = focusZoomFactor;
        this.useFocusDimmer = useFocusDimmer;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createGridViewHolder(parent);
    }

    /**
     * Subclasses overriding initializeGridViewHolder must call super, since only that method sets
     * initialized; otherwise a RuntimeException is thrown here. Margins and vertical centering are
     * applied after initialization.
     */
    public GridViewHolder createGridViewHolder(ViewGroup parent) {
        GridViewHolder vh = createGridView(parent);
        vh.adapter = new GridItemAdapter();
        vh.initialized = false;
        initializeGridViewHolder(vh);
        if (!vh.initialized) {
            throw new RuntimeException("super.initializeGridViewHolder() must be called");
        }
        vh.getGridView().setVerticalMargin(verticalMargin);
        vh.getGridView().setHorizontalMargin(horizontalMargin);
        vh.getGridView().setGravity(Gravity.CENTER_VERTICAL);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        GridViewHolder vh = (GridViewHolder) viewHolder;
        // The row item must be an ObjectAdapter; the cast fails for any other type.
        vh.adapter.setAdapter((ObjectAdapter) item);
        vh.getGridView().setAdapter(vh.adapter);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        GridViewHolder vh = (GridViewHolder) viewHolder;
        // eras existing content for recycled view
        vh.adapter.setAdapter((ObjectAdapter) null);
        vh.getGridView().setAdapter(null);
    }

    protected GridViewHolder createGridView(ViewGroup parent) {
        HorizontalGridView gridView = (HorizontalGridView) LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_gridview_noheight, parent, false);
        return new GridViewHolder(gridView);
    }

    /**
     * Throws IllegalStateException when setNumRows was never called; zero is accepted, since
     * setNumRows rejects only negative values.
     */
    protected void initializeGridViewHolder(final GridViewHolder vh) {
        if (numRows == -1) {
            throw new IllegalStateException("Number of row must be set");
        }
        vh.getGridView().setNumRows(numRows);
        vh.initialized = true;
        Context context = vh.getGridView().getContext();
        if (focusHelper == null) {
            // The overlay is requested from useFocusDimmer, and z-order is preferred unless
            // leanback settings ask for static shadows.
            focusHelper = new ShadowOverlayHelper.Builder().needsOverlay(useFocusDimmer).needsShadow(shadowEnabled).needsRoundedCorner(roundedCorners).keepForegroundDrawable(false).preferZOrder(canUseFocusDimmer(context)).options(getFocusZoomMode()).build(context);
            if (focusHelper.needsWrapper()) {
                bridgeAdapter = new ItemBridgeAdapterShadowOverlayWrapper(focusHelper);
            }
        }
        vh.adapter.setWrapper(bridgeAdapter);
        focusHelper.prepareParentForShadow(vh.gridView);
        // With static shadows, the grid draws the focused child last so its shadow is not covered
        // by neighbouring cards.
        vh.gridView.setFocusDrawingOrderEnabled(focusHelper.getShadowType() == ShadowOverlayHelper.SHADOW_STATIC);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(vh.adapter, zoomFactor, useFocusDimmer);

        // 子项选中发生改变的 listener
        vh.getGridView().setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                notifyItemSelected(vh, view);
            }
        });
    }

    /**
     * A null view or a view without a holder reports all nulls; otherwise the presenter holder and
     * item are sent, and the row arguments are always null.
     */
    protected void notifyItemSelected(GridViewHolder vh, View view) {
        if (getItemSelectedListener() != null) {
            ItemBridgeAdapter.ViewHolder ibvh = view == null ? null : (ItemBridgeAdapter.ViewHolder) vh.getGridView()
                    .getChildViewHolder(view);
            if (ibvh == null) {
                getItemSelectedListener().onItemSelected(null, null, null, null);
            } else {
                getItemSelectedListener().onItemSelected(ibvh.getViewHolder(), ibvh.getItem(), null,
                        null);
            }
        }
    }

    protected ShadowOverlayHelper.Options getFocusZoomMode() {
        return ShadowOverlayHelper.Options.DEFAULT;
    }

    /**
     * initialized is reset before initializeGridViewHolder runs and checked after it, to detect a
     * missing super call.
     */
    public static class GridViewHolder extends ViewHolder {
        final HorizontalGridView gridView;
        ItemBridgeAdapter adapter;
        boolean initialized;

        public GridViewHolder(HorizontalGridView view) {
            super(view);
            this.gridView = view;
        }

        public HorizontalGridView getGridView() {
            return gridView;
        }
    }

    class GridItemAdapter extends ItemBridgeAdapter {

        GridItemAdapter() {
        }

        @Override
        protected void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
            // Marks the card as a transition group so leanback transitions move it as one unit.
            if (viewHolder.itemView instanceof ViewGroup) {
                TransitionHelper.setTransitionGroup(
                        (ViewGroup) viewHolder.itemView, true);
            }
            // Lets the shared helper add shadow and overlay to each new card view.
            if (focusHelper != null) {
                focusHelper.onViewCreated(viewHolder.itemView);
            }
        }

        @Override
        protected void onBind(final ItemBridgeAdapter.ViewHolder ibvh) {


            // A click handler is attached only if a click listener exists at bind time; the inner
            // check skips the call if the listener is cleared later.
            if (getItemClickedListener() != null) {
                View itemView = ibvh.getViewHolder().view;
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (getItemClickedListener() != null) {
                            getItemClickedListener().onItemClicked(
                                    ibvh.getViewHolder(),
                                    ibvh.getItem(), null, null);
                        }
                    }
                });
            }
        }

        @Override
        protected void onUnbind(ItemBridgeAdapter.ViewHolder ibvh) {
            if (getItemClickedListener() != null) {
                ibvh.getViewHolder().view.setOnClickListener(null);
            }
        }

        @Override
        protected void onAttachedToWindow(final ItemBridgeAdapter.ViewHolder ibvh) {
            // Every card is marked activated when it is attached to the window.
            ibvh.itemView.setActivated(true);
        }

    }

    public OnItemViewSelectedListener getItemSelectedListener() {
        return itemSelectedListener;
    }


    public void setItemSelectedListener(OnItemViewSelectedListener listener) {
        itemSelectedListener = listener;
    }


    public OnItemViewClickedListener getItemClickedListener() {
        return itemClickedListener;
    }


    public void setItemClickedListener(OnItemViewClickedListener listener) {
        itemClickedListener = listener;
    }

    public void setNumRows(int numRows) {
        if (numRows < 0) {
            throw new IllegalArgumentException("Invalid Number of Rows");
        }
        this.numRows = numRows;
    }

    /**
     * Hides or shows the grid's children for an entrance transition; false makes them invisible.
     */
    public void setEntranceTransitionState(GridViewHolder holder, boolean afterEntrance) {
        holder.gridView.setChildrenVisibility(afterEntrance ? View.VISIBLE : View.INVISIBLE);
    }

    public void setZoomFactor(int zoomFactor) {
        this.zoomFactor = zoomFactor;
    }


    /**
     * True unless leanback settings prefer static shadows.
     */
    public boolean canUseFocusDimmer(Context context) {
        return !Settings.getInstance(context).preferStaticShadows();
    }

    public void setOverlayEnabled(boolean enabled) {
        this.overlayEnabled = enabled;
    }


    public void setShadowEnabled(boolean enabled) {
        this.shadowEnabled = enabled;
    }


    public void setRoundedCorners(boolean enableRoundedCorners) {
        this.roundedCorners = enableRoundedCorners;
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    /**
     * Sets both margins used at holder creation, so the change applies only to holders created
     * afterwards.
     */
    public void setItemMargin(int itemMargin) {
        this.verticalMargin = itemMargin;
        this.horizontalMargin = itemMargin;
        this.itemSpacing = itemMargin;
    }
}
