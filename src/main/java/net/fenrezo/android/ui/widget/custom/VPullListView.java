/*
 * Extends ListView with a pull-down refresh header and a load-more footer, each driven by its own
 * small state machine. Touch events flow from onTouchEvent into doActionDown, doActionMove and
 * doActionUp. These turn the vertical drag into the header's top padding and move DListViewState
 * from normal to pull, then release, then loading, and releasing past the header height calls the
 * listener's onRefresh. Scroll callbacks record the first visible index that allows pulling, and
 * an idle stop on the last row or a click on the footer calls onLoadMore. The caller ends each
 * cycle with onRefreshComplete or onLoadMoreComplete, and the load-more lock decides whether the
 * footer returns to normal or stays over.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.tools.NetworkUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.ui.R;

/**
 * 自定义ListView
 */
@SuppressLint("ShowToast")
public class VPullListView extends ListView implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Rotates the arrow from 0 to -180 degrees when the pull passes the release threshold;
     * reverseAnimation turns it back when the drag backs off.
     */
    private Animation animation;

    private TextView headStatusView;
    private Animation reverseAnimation;
    /**
     * Finger travel is divided by this before it moves the header, so a 300 px drag shifts the
     * header by 100 px.
     */
    private static final int RATIO = 3;

    // 刷新视图
    private View mHeadView;
    private TextView mLoadMoreTextView;
    private View mLoadMoreView;

    // 加载更多
    private View mFootView;
    private View mLoadingView;
    private TextView loadingTextView;
    private ProgressBar loadingProgressBar;

    /**
     * Measured header height in pixels; a top padding of its negative hides the header, and a pull
     * offset beyond it switches to release-to-refresh.
     */
    private int mHeadViewHeight;
    private ImageView mArrowImageView;
    // 上一次滚动时第一个可见item的位置
    private int lastVisibleItemPosition;
    private int visibleItemCount;
    // listview的第一个item的Index
    private int mFirstItemIndex = -1;
    // 记录是否已记录下拉的起始位置
    private boolean mIsRecord = false;
    // 记录MoveEvent时的屏幕位置
    private int mMoveY;
    // 记录ActionDown时的屏幕位置
    private int mStartY;
    // 上一次触摸事件的纵坐标
    private float mMotionY;
    // 表示箭头是否需要反向旋转
    private boolean mBack = false;
    // 试图状态
    private DListViewState mlistViewState = DListViewState.LV_NORMAL;
    // 加载更多状态
    private DListViewLoadingMore loadingMoreState = DListViewLoadingMore.LV_NORMAL;

    private ListHideTitleListener hideTitleListener;

    /**
     * When false, onTouchEvent stops passing events to ListView, so the list does not scroll;
     * doActionUp sets it back to true at the end of each gesture.
     */
    private boolean isScroller = true;

    private int mDeltaY;

    /**
     * Checked first in onTouchEvent; while true, every touch goes straight to ListView and the
     * header never moves.
     */
    private boolean isRefreshLocked = false;//是否锁定刷新(不可以向下拉动刷新)

    /**
     * Decides the footer state after a refresh ends or onResume runs: LV_OVER when true, LV_NORMAL
     * otherwise.
     */
    private boolean isLoadMoreLocked = false;//是否锁定加载更多(是否已经加载全部)

    /**
     * True only during a fling, set in onScrollStateChanged; onScroll uses it to choose between
     * the title callbacks and the footer check.
     */
    private boolean scrollFlag = false;// 标记是否滑动

    /**
     * xLast and yLast hold the position of the latest ACTION_DOWN; onInterceptTouchEvent measures
     * move distances from there.
     */
    private int xDistance, yDistance, xLast, yLast;

    /**
     * How far the header was pulled past its full height when release state was entered;
     * doActionUp animates the padding from this value down to 0.
     */
    private int moveOffset = 0;

    private ListViewScrollListener listener;

    private int curX;

    private int curY;

    private ProgressBar mHeadProgressBar;

    private Context context;

    /**
     * Header state; LV_LOADING stops further pulling until onRefreshComplete or onResume brings it
     * back to LV_NORMAL.
     */
    private static enum DListViewState {
        LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH, LV_LOADING, LV_LOCING
    }

    /**
     * Footer state. Only LV_NORMAL lets a load-more start, LV_LOADING shows the progress row, and
     * both LV_NORMAL and LV_OVER hide the footer view.
     */
    private static enum DListViewLoadingMore {
        LV_NORMAL, LV_LOADING, LV_OVER
    }

    /**
     * Both constructors build the header and footer before storing context, so the init methods
     * use only their parameter; both also set a transparent cache hint and turn off over-scroll.
     */
    public VPullListView(Context context) {
        super(context, null);
        initDragListView(context);
        this.context = context;

        setCacheColorHint(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);// 去掉listview阴影
        }
    }

    public VPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragListView(context);
        this.context = context;

        setCacheColorHint(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);// 去掉listview阴影
        }
    }


    /**
     * Stores the latest touch Y; onTouchEvent calls it on down and after each move, so mDeltaY is
     * the change since the previous event.
     */
    private void action_down(float y) {
        mMotionY = y;
    }

    /**
     * 前头翻转动画
     */
    private void initAnimation() {
        // Both rotations pivot on the arrow's centre and fill after, so the arrow keeps its
        // rotated position until clearAnimation runs.
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);
        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(250);
        reverseAnimation.setFillAfter(true);
    }

    /**
     * 初始化ListView
     *
     * @param context
     */
    private void initDragListView(Context context) {
        // Registers the list as its own scroll listener so onScroll feeds mFirstItemIndex;
        // changeFooter(false) starts the footer in LV_OVER, which hides it.
        initHeadView(context);
        initLoadMoreView(context);
        setOnScrollListener(this);
        changeFooter(false);
    }

    /**
     * 初始化下拉刷新试图
     *
     * @param context
     */
    private void initHeadView(Context context) {
        mHeadView = LayoutInflater.from(context).inflate(R.layout.view_pulllist_header, null);
        mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
        headStatusView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
        mArrowImageView.setMinimumWidth(60);
        mHeadProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
        // The header is measured before it is attached so its height is known; a negative top
        // padding of that height then hides it while it stays in the list as a non-selectable row.
        measureView(mHeadView);
        mHeadViewHeight = mHeadView.getMeasuredHeight();
        // 初始化headView
        addHeaderView(mHeadView, null, false);
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        initAnimation();
    }

    /**
     * 初始化下拉加载更多试图
     *
     * @param context
     */
    private void initLoadMoreView(Context context) {
        mFootView = LayoutInflater.from(context).inflate(R.layout.view_pulllist_footer, null);
        mLoadMoreView = mFootView.findViewById(R.id.load_more_view);
        mLoadMoreTextView = (TextView) mFootView.findViewById(R.id.load_more_tv);
        mLoadingView = mFootView.findViewById(R.id.loading_layout);
        loadingTextView = (TextView) mFootView.findViewById(R.id.loading_text);
        loadingProgressBar = (ProgressBar) mFootView.findViewById(R.id.loading_progressbar);
        // Clicks on the load-more row reach onClick, which starts a load only in the same states
        // that loadMore accepts.
        mLoadMoreView.setOnClickListener(this);
        addFooterView(mFootView, null, false);
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // The height spec is EXACTLY the layout height when one is set, and UNSPECIFIED otherwise
        // so the view reports its natural height; missing LayoutParams count as match-parent width
        // and wrap-content height.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void onRefresh() {
        // A refresh starts only when a listener is set and no load-more is in progress; the header
        // switches to LV_LOADING before the callback runs.
        if (onRefreshLoadingMoreListener != null && loadingMoreState != DListViewLoadingMore.LV_LOADING) {
            switchViewState(DListViewState.LV_LOADING);
            onRefreshLoadingMoreListener.onRefresh();
        }
    }

    /**
     * Animates the header's top padding from 'from' to destHeight over 200 ms. With isComplete
     * set, the last frame resets the header to LV_NORMAL and the footer to LV_NORMAL or LV_OVER,
     * depending on the load-more lock.
     */
    private void smoothScrollTo(int from, final int destHeight, final boolean isComplete) {
        ValueAnimator animator = ValueAnimator.ofInt(from, destHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                LogManager.e("", "animatedValue----->" + value);
                mHeadView.setPadding(0, value, 0, 0);
                if (value == destHeight && isComplete) {
                    switchViewState(DListViewState.LV_NORMAL);
                    if (!isLoadMoreLocked) {
                        updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
                    } else {
                        updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * 切换视图状态
     *
     * @param state
     */
    private void switchViewState(DListViewState state) {
        switch (state) {
            case LV_NORMAL:
                mArrowImageView.clearAnimation();
                mArrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
                headStatusView.setText(R.string.pull_to_refresh_pull_label);
                break;
            case LV_PULL_REFRESH:
                mHeadProgressBar.setVisibility(View.GONE);
                mArrowImageView.setVisibility(View.VISIBLE);
                mArrowImageView.clearAnimation();
                // mBack is set when the drag falls back from release, so the arrow plays the
                // reverse rotation once and the flag is cleared.
                if (mBack) {
                    mBack = false;
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(reverseAnimation);
                }
                headStatusView.setText(R.string.pull_to_refresh_pull_label);
                break;
            case LV_RELEASE_REFRESH:
                mHeadProgressBar.setVisibility(View.GONE);
                mArrowImageView.setVisibility(View.VISIBLE);
                mArrowImageView.clearAnimation();
                mArrowImageView.startAnimation(animation);
                headStatusView.setText(R.string.pull_to_refresh_release_label);
                break;
            case LV_LOADING:
                mHeadProgressBar.setVisibility(View.VISIBLE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.GONE);
                // Loading shows the header again, since onResume may have set it to GONE.
                mHeadView.setVisibility(View.VISIBLE);
                headStatusView.setText(R.string.pull_to_refresh_refreshing_label);
                break;

            case LV_LOCING:
                mHeadProgressBar.setVisibility(View.VISIBLE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.GONE);
                break;
        }
        mlistViewState = state;
        LogManager.d("", "loadingMoreState--2-->" + loadingMoreState);
    }

    /**
     * 切换加载更多布局
     *
     * @param state
     */
    private void updateLoadMoreViewState(DListViewLoadingMore state) {
        switch (state) {
            // LV_NORMAL and LV_OVER both hide the whole footer; the difference is that only
            // LV_NORMAL lets loadMore, onClick and the idle scroll check start a load.
            case LV_NORMAL:
                mFootView.setVisibility(View.GONE);
                mLoadMoreView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mLoadMoreTextView.setVisibility(View.GONE);
                break;
            case LV_LOADING:
                mFootView.setVisibility(View.VISIBLE);
                mLoadMoreView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setVisibility(View.GONE);
                mLoadMoreView.setVisibility(View.VISIBLE);
                loadingTextView.setVisibility(View.VISIBLE);
                loadingProgressBar.setVisibility(View.VISIBLE);
                break;
            case LV_OVER:
                mFootView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mLoadMoreView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setVisibility(View.GONE);
                break;
        }
        loadingMoreState = state;
    }

    /**
     * 更新footer布局
     *
     * @param hasMore
     */
    public void changeFooter(boolean hasMore) {
        // true leaves the footer ready for another load; false marks it over, so no further
        // onLoadMore is requested until the state is reset.
        if (hasMore) {
            updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
        } else {
            updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);
        }
    }

    /**
     * 按下处理
     *
     * @param ev
     */
    void doActionDown(MotionEvent ev) {
        // The start point is taken only when the top row is the first visible item, and only once
        // per gesture, until doActionUp clears mIsRecord.
        if (!mIsRecord && mFirstItemIndex == 0) {
            mStartY = (int) ev.getY();
            mIsRecord = true;
        }
    }

    /**
     * 移动处理
     *
     * @param ev
     */
    void doActionMove(MotionEvent ev) {
        mMoveY = (int) ev.getY();
        // If the list reaches the top in the middle of a drag, the start point is taken here
        // instead, so the pull is measured from that moment.
        if (!mIsRecord && mFirstItemIndex == 0) {
            mStartY = (int) ev.getY();
            mIsRecord = true;
        }
        if (mIsRecord && mlistViewState != DListViewState.LV_LOADING) {
            // Example with a header height of 150 px: once the listview_offset_y threshold is
            // passed, a 300 px drag gives offset 100, padding -50 and pull state, while a 600 px
            // drag gives offset 200, padding 50 and release state.
            int offset = (mMoveY - mStartY) / RATIO;
            // Drags shorter than the listview_offset_y dimension do not start a pull.
            if (mlistViewState != DListViewState.LV_NORMAL || offset >= (int) context.getResources().getDimension(R.dimen.listview_offset_y)) {
                switch (mlistViewState) {
                    case LV_NORMAL:
                        if (offset > 0) {
                            // The header is made visible here because onResume leaves it GONE.
                            mHeadView.setVisibility(View.VISIBLE);
                            mHeadView.setPadding(0, offset - mHeadViewHeight, 0, 0);
                            switchViewState(DListViewState.LV_PULL_REFRESH);
                        } else {
                            switchViewState(DListViewState.LV_NORMAL);
                        }
                        break;
                    case LV_PULL_REFRESH:
                        mHeadView.setPadding(0, offset - mHeadViewHeight, 0, 0);
                        if (offset < 0) {
                            // Dragging back above the start point stops forwarding events to
                            // ListView for the rest of the gesture.
                            isScroller = false;
                            switchViewState(DListViewState.LV_NORMAL);
                        } else if (offset > mHeadViewHeight) {
                            moveOffset = offset - mHeadViewHeight;
                            switchViewState(DListViewState.LV_RELEASE_REFRESH);
                        }
                        break;
                    case LV_RELEASE_REFRESH:
                        mHeadView.setPadding(0, offset - mHeadViewHeight, 0, 0);
                        // Coming back within the header height returns to pull state and queues
                        // the reverse arrow rotation; going above the start point drops straight
                        // to normal.
                        if (offset >= 0 && offset <= mHeadViewHeight) {
                            mBack = true;
                            switchViewState(DListViewState.LV_PULL_REFRESH);
                        } else if (offset < 0) {
                            switchViewState(DListViewState.LV_NORMAL);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void doActionUp(MotionEvent ev) {
        // Clears the per-gesture flags so the next gesture records a fresh start point and
        // forwards touches to ListView again.
        mIsRecord = false;
        isScroller = true;
        mBack = false;
        if (mlistViewState != DListViewState.LV_LOADING) {
            switch (mlistViewState) {
                case LV_NORMAL:
                    break;
                case LV_PULL_REFRESH:
                    // Released before the threshold: the header snaps back to hidden without
                    // animation.
                    mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
                    switchViewState(DListViewState.LV_NORMAL);
                    break;
                case LV_RELEASE_REFRESH:
                    // loadingMoreState is set directly, without touching the footer views, so it
                    // is not LV_LOADING when onRefresh checks its guard.
                    if (!isLoadMoreLocked) {
                        loadingMoreState = DListViewLoadingMore.LV_NORMAL;
                    } else {
                        loadingMoreState = DListViewLoadingMore.LV_OVER;
                    }
                    // The header slides from its overshoot to padding 0, fully shown, while the
                    // refresh runs.
                    smoothScrollTo(moveOffset, 0, false);
                    moveOffset = 0;
                    switchViewState(DListViewState.LV_LOADING);
                    onRefresh();
                    break;
                case LV_LOCING:
                    break;
                case LV_LOADING:
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 返回顶部
     */
    public void goTop() {
        // Setting stackFromBottom on and back off makes ListView lay out anchored at the top
        // again, which jumps to the first row without a scroll.
        if (!isStackFromBottom()) {
            setStackFromBottom(true);
        }
        setStackFromBottom(false);
    }

    /**
     * 加载下一页
     */
    public void loadMore() {
        // Without a connection, a toast is shown and onLoadMoreComplete(false) puts the footer
        // back to LV_NORMAL, or to LV_OVER if load-more is locked.
        if (NetworkUtil.isConnect(context)) {
            if (onRefreshLoadingMoreListener != null && loadingMoreState == DListViewLoadingMore.LV_NORMAL && mlistViewState == DListViewState.LV_NORMAL) {
                updateLoadMoreViewState(DListViewLoadingMore.LV_LOADING);
                onRefreshLoadingMoreListener.onLoadMore();
            }
        } else {
            ToastUtil.taostOnUiThread(context, "请检查网络连接~");
            onLoadMoreComplete(false);
        }
    }

    /**
     * 锁定加载更多
     */
    public void lockLoadMore() {
        // Locking also hides the footer at once; it stays LV_OVER through later refreshes and
        // onResume until unLockLoadMore runs.
        isLoadMoreLocked = true;
        updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);
    }

    /**
     * 锁定刷新
     */
    public void lockRefresh() {
        // While locked, onTouchEvent passes every event straight to ListView, so no pull is
        // tracked.
        isRefreshLocked = true;
    }

    /**
     * OnClickListener回调 用来加载更多使用
     */
    @Override
    public void onClick(View view) {
        if (onRefreshLoadingMoreListener != null && loadingMoreState == DListViewLoadingMore.LV_NORMAL && mlistViewState == DListViewState.LV_NORMAL) {
            updateLoadMoreViewState(DListViewLoadingMore.LV_LOADING);
            onRefreshLoadingMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Distances are measured from the last ACTION_DOWN; a move that is more horizontal than
        // vertical is not intercepted, which leaves it to the touched child view.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                xLast = (int) event.getX();
                yLast = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                curX = (int) event.getX();
                curY = (int) event.getY();
                xDistance = Math.abs(curX - xLast);
                yDistance = Math.abs(curY - yLast);
                if (xDistance > yDistance) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 加载更多完成
     */
    public void onLoadMoreComplete(boolean moreData) {
        // The lock takes precedence. Otherwise, false puts the footer back to LV_NORMAL so another
        // load can start, and true sets LV_OVER.
        if (isLoadMoreLocked) {
            updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);
        } else {
            if (!moreData) {
                updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
            } else {
                updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);
            }
        }
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // Slides the header from padding 0 to minus its height; the final frame returns the header
        // to normal and the footer to normal, or to over when locked.
        smoothScrollTo(0, -1 * mHeadViewHeight, true);
    }

    /**
     * 刷新下拉刷新视图
     */
    public void onResume() {
        // Hides the header both by padding and by GONE; the next pull or a switch to LV_LOADING
        // shows it again.
        mHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        mHeadView.setVisibility(View.GONE);
        switchViewState(DListViewState.LV_NORMAL);
        if (!isLoadMoreLocked) {
            updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
        } else {
            updateLoadMoreViewState(DListViewLoadingMore.LV_OVER);
        }
    }

    /**
     * onScroll回调
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleitemCount, int totalitemCount) {
        this.mFirstItemIndex = firstVisibleItem;
        this.visibleItemCount = visibleitemCount;
        // 判断顶部标题栏是否显示的事件
        if (scrollFlag) {
            if (firstVisibleItem > lastVisibleItemPosition) {
                if (hideTitleListener != null) {
                    hideTitleListener.onTtileHide();
                }
            }
            if (firstVisibleItem < lastVisibleItemPosition) {
                if (hideTitleListener != null) {
                    hideTitleListener.onTtileVisibile();
                }
            }

        } else {
            // Outside a fling, if the attached child views reach 1.5 times the adapter count
            // (header and footer included), the footer is marked over.
            if (getChildCount() >= getCount() * 1.5) {
                onLoadMoreComplete(true);
            }
        }

        if (firstVisibleItem != lastVisibleItemPosition) {
            lastVisibleItemPosition = firstVisibleItem;
        }

    }

    /**
     * onScrollStateChanged回调
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Stopping on the last position, which is the footer row, triggers a load with the
            // same guards as loadMore.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                if (NetworkUtil.isConnect(context)) {
                    if (onRefreshLoadingMoreListener != null && loadingMoreState == DListViewLoadingMore.LV_NORMAL && mlistViewState == DListViewState.LV_NORMAL) {
                        updateLoadMoreViewState(DListViewLoadingMore.LV_LOADING);
                        onRefreshLoadingMoreListener.onLoadMore();
                    }
                } else {
                    ToastUtil.taostOnUiThread(context, "请检查网络连接~");
                    onLoadMoreComplete(false);
                }
            }
            if (listener != null) {
                // Reports whether the list is far enough down to offer a jump to the top. With 10
                // visible rows, first index 19 gives 29 >= 29, so true; index 18 gives false.
                if (mFirstItemIndex + visibleItemCount >= visibleItemCount * 3 - 1) {
                    listener.OnGoTop(true);
                } else {
                    listener.OnGoTop(false);
                }
            }
            scrollFlag = false;
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
            scrollFlag = true;
        }
    }

    /**
     * 对ontouch事件处理 onTouch事件回调
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener both locks are set, and they stay set after a listener is added until
        // unLockRefresh or unLockLoadMore runs.
        if (onRefreshLoadingMoreListener == null) {
            isRefreshLocked = true;
            isLoadMoreLocked = true;
        }
        float y = event.getY();
        boolean isChange = true;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (isRefreshLocked) {
            isChange = super.onTouchEvent(event);
        } else {
            // 正处在lv_loading状态时，不做处理
            if (loadingMoreState == DListViewLoadingMore.LV_LOADING) {
                return super.onTouchEvent(event);
            } else {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        doActionDown(event);
                        action_down(y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        doActionMove(event);
                        mDeltaY = (int) (y - mMotionY);
                        action_down(y);
                        break;
                    case MotionEvent.ACTION_UP:
                        doActionUp(event);
                        break;
                }
                // isScroller is false only after a pull was dragged back above its start point;
                // the event is then consumed without scrolling the list.
                if (isScroller) {
                    isChange = super.onTouchEvent(event);
                }
            }
        }
        return isChange;
    }

    /**
     * 显示下拉刷新视图 做手动刷新用
     */
    public void refresh() {
        if (!NetworkUtil.isConnect(context)) {
            ToastUtil.taostOnUiThread(context, "请检查网络连接~");
        } else {
            // Opens the header to full height, then onRefresh switches it to loading and calls the
            // listener.
            mHeadView.setPadding(0, 0, 0, 0);
            onRefresh();
        }
    }

    public void setHideTitleListener(ListHideTitleListener hideTitleListener) {
        this.hideTitleListener = hideTitleListener;
    }

    /**
     * 刷新/加载更多监听接口
     */
    private OnRefreshLoadingMoreListener onRefreshLoadingMoreListener;

    public void setOnRefreshListener(OnRefreshLoadingMoreListener listening) {
        onRefreshLoadingMoreListener = listening;
    }

    /**
     * onRefresh fires when a pull is released or refresh() runs. onLoadMore fires on a footer
     * click, on a loadMore call, or when scrolling stops on the last row.
     */
    public interface OnRefreshLoadingMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 表头事件监听接口
     */
    public interface ListHideTitleListener {
        void onTtileHide();

        void onTtileVisibile();
    }

    /**
     * OnGoTop receives the result of the idle-scroll depth check in onScrollStateChanged.
     */
    public interface ListViewScrollListener {
        void OnGoTop(boolean top);
    }

    public void setOnSorllListener(ListViewScrollListener listener) {
        this.listener = listener;
    }


    /**
     * Also resets the footer to LV_NORMAL, so the next bottom scroll or click can start a load.
     */
    public void unLockLoadMore() {
        isLoadMoreLocked = false;
        updateLoadMoreViewState(DListViewLoadingMore.LV_NORMAL);
    }

    /*解锁刷新*/
    public void unLockRefresh() {
        isRefreshLocked = false;
    }

}
