/*
 * LinearLayout that treats its children as one focus group. When the container itself gains focus,
 * it hands focus to the child at currentFocusedIndex, and a D-pad press can hand focus out of the
 * group in the direction stored as focusOrientation. Handing focus out makes the container and its
 * children unfocusable, so the group is re-entered only through requestFocusAt,
 * requestCurrentFocus or setComponentFocused(true). Child focus listeners are rebound on each
 * layout. They mark the focused child selected, notify any ChildFocusListener registered for it,
 * and record its index when rememberFocusChild is on.
 */
package com.zalvidex.fingertv.ui.selfWidget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;

public class LinearFocusContainer extends LinearLayout
{
    /**
     * This is the child index restored when the container gains focus; with rememberFocusChild off
     * it stays at 0 unless set directly.
     */
    private int currentFocusedIndex = 0;                // 当前获得焦点的子View的index

    private boolean componentFocused = false;           // 组件本身是否获取焦点

    private boolean rememberFocusChild = false;         // 是否记录要获得焦点的子View的index

    /**
     * Direction dispatchKeyEvent uses to leave the group; left at 0 it matches none of the
     * View.FOCUS_ directions, so no hand-off happens.
     */
    private int focusOrientation;                       // 该组件获得焦点后自动调用该orientation

    /**
     * Keyed by child view; registering the same child again replaces its listener.
     */
    private HashMap<View, ChildFocusListener> childFocusListeners = new HashMap<>();

    public LinearFocusContainer(Context context) {
        super(context);
        initFocusListener();
    }

    public LinearFocusContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFocusListener();
    }

    public LinearFocusContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocusListener();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinearFocusContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initFocusListener();
    }

    /**
     * 注意：本方法只在该类构造方法中初始化
     */
    private void initFocusListener() {
        setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forwards focus from the container to a child. This needs at least one child,
                // since requestFocusAt throws on an out-of-range index.
                if (hasFocus) {
                    requestCurrentFocus();
                }
            }
        });
    }

    /**
     * 子View获得焦点时的事件回调
     */
    public interface ChildFocusListener
    {
        void onFocusChanged(View view, boolean hasFocus);            // 当获取焦点的子View改变后回调
    }

    /**
     * 请求获得当前组件的焦点
     */
    public boolean requestCurrentFocus() {
        return requestFocusAt(currentFocusedIndex);
    }

    /**
     * 请求获得指定组件的焦点
     */
    public boolean requestFocusAt(int index) {
        // Unlike setCurrentFocusedIndex, this checks the index, and with no children every index
        // is out of range.
        if (index < 0 || index >= getChildCount()) {
            throw new IllegalArgumentException("视图索引超出范围");
        }

        // Children are made focusable before the request, since a non-focusable child would refuse
        // it.
        setComponentFocused(true);
        this.currentFocusedIndex = index;
        return getChildAt(currentFocusedIndex).requestFocus();
    }

    /******************************************************************************
     *     	                              set/get                                 *
     ******************************************************************************/
    public boolean isComponentFocused() {
        return componentFocused;
    }

    /**
     * 设置组件的焦点是否可用
     */
    public void setComponentFocused(boolean componentFocused) {
        // Covers the container and its direct children only; deeper descendants keep their own
        // focusability.
        setChildrenFocusable(componentFocused);
        this.componentFocused = componentFocused;
    }

    /**
     * 设置子View的焦点是否可用
     */
    public void setChildrenFocusable(boolean focusable) {
        setFocusable(focusable);
        for (int i = 0, len = getChildCount(); i < len; i++) {
            getChildAt(i).setFocusable(focusable);
        }
    }

    public int getCurrentFocusedIndex() {
        return currentFocusedIndex;
    }

    /**
     * Not range-checked here; a bad index throws later at requestCurrentFocus.
     */
    public void setCurrentFocusedIndex(int currentFocusedIndex) {
        this.currentFocusedIndex = currentFocusedIndex;
    }

    public boolean isRememberFocusChild() {
        return rememberFocusChild;
    }

    public void setRememberFocusChild(boolean rememberFocusChild) {
        this.rememberFocusChild = rememberFocusChild;
    }

    public int getFocusOrientation() {
        return focusOrientation;
    }

    public void setFocusOrientation(int focusOrientation) {
        this.focusOrientation = focusOrientation;
    }

    /*************************************************************
     *    					   一些操作                              *
     ************************************************************/
    /**
     * 初始化onLayout的钩子方法
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebinding after every layout reaches children added since the last pass, and replaces
        // any OnFocusChangeListener set on a child elsewhere.
        bindChildFocusListeners();
    }

    /**
     * 初始化为每个子View设置获得焦点的事件回调
     */
    private void bindChildFocusListeners() {
        for (int i = 0, len = getChildCount(); i < len; i++) {
            getChildAt(i).setOnFocusChangeListener(new OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // A child that is already selected or is losing focus is ignored, so
                    // refocusing the selected child neither notifies its listener nor updates the
                    // remembered index.
                    if (v.isSelected() || !hasFocus) {
                        return;
                    }

                    // Selection changes only for children with a registered ChildFocusListener;
                    // other children take focus without becoming selected.
                    if (childFocusListeners.get(v) != null) {
                        setChildSelected(v.getId());
                        childFocusListeners.get(v).onFocusChanged(v, hasFocus);
                    }

                    if (isRememberFocusChild()) {
                        setCurrentFocusedIndex(((ViewGroup) v.getParent()).indexOfChild(v));
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handle = true;
        // Key-up events skip the hand-off logic; every other action goes through the switch and
        // then falls back to the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            handle = super.dispatchKeyEvent(event);
        } else {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (getOrientation() == VERTICAL) {
                        int childIndex = indexOfChild(getFocusedChild());
                        if (childIndex != 0 || event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP
                                || childIndex != getChildCount() - 1 || event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN) {
                            break;
                        }
                    }

                    // Either up or down searches in focusOrientation, so with FOCUS_DOWN an up
                    // press also moves downward. A successful move makes the group unfocusable and
                    // consumes the key.
                    if (getFocusOrientation() == View.FOCUS_DOWN || getFocusOrientation() == View.FOCUS_UP) {
                        View focusedView = focusSearch(focusOrientation);
                        if (focusedView != null && focusedView.requestFocus()) {
                            setComponentFocused(false);
                            return handle;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The same hand-off applies to left and right when focusOrientation is
                    // horizontal.
                    if (getFocusOrientation() == View.FOCUS_LEFT || getFocusOrientation() == View.FOCUS_RIGHT) {
                        View focusedView = focusSearch(focusOrientation);
                        if (focusedView != null && focusedView.requestFocus()) {
                            setComponentFocused(false);
                            return handle;
                        }
                    }
                    break;
            }
            handle = super.dispatchKeyEvent(event);
        }
        return handle;
    }

    /**
     * 设置选中自己，未选中其它child
     */
    public void setChildSelected(int selfId) {
        for (int i = 0, len = getChildCount(); i < len; i++) {
            // Children are matched by id, so children that share an id, including several that
            // have none, are selected together.
            getChildAt(i).setSelected(getChildAt(i) != null && selfId == getChildAt(i).getId());
        }
    }

    /**
     * 为子View设置获得焦点时调用该方法，注意，是为子View设置焦点事件改变监听器
     */
    public void setChildFocusListener(View child, ChildFocusListener listener) {
        // The child focus listeners bound in onLayout look this up at focus time, so it can be
        // registered before or after layout.
        this.childFocusListeners.put(child, listener);
    }
}
