/*
 * Shows a two-column grid of banners loaded for the type and space id passed in the launching
 * intent. getBannerStore moves the loading indicator through loading, then error, empty or
 * success, and hands a non-empty result to setData. setData takes the first banner out as the
 * adapter's header, then builds the grid on the first load or refills the existing adapter on
 * later loads. Tapping a grid item opens BannerDetailActivity with that banner and the last loaded
 * wrapper's itg number. A detail result either reloads the list or closes this screen too.
 * DividerDecoration adds spacing and draws a soft shadow around each visible item.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.BannerStoreAdapter;
import net.fenrezo.space.model.re.RE_BannerStore;
import net.fenrezo.space.util.Api;

/**
 * Implementing LoadingIndicatorView.IListener lets the indicator call onErrorReLoadData to retry a
 * failed load.
 */
public class BannerMallActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    private LoadingIndicatorView mIndicatorView;

    /**
     * Read from the intent in initParams, then passed unchanged to the banner request and to the
     * detail screen.
     */
    private String mStype;
    private String mSpaceId;

    /**
     * Null until the first non-empty load. setData creates it once and reuses it on every later
     * load.
     */
    private BannerStoreAdapter mStoreAdapter;

    public static final String PARAM_STYPE = "param_stype";
    public static final String PARAM_SPACEID = "param_spaceid";

    private RecyclerView mRecyclerView;

    /**
     * Both values go into the intent as extras; initParams reads them back under the same keys.
     */
    public static void show(@NonNull Context context, @NonNull String stype, @NonNull String spaceId) {
        Intent intent = new Intent(context, BannerMallActivity.class);
        intent.putExtra(PARAM_STYPE, stype);
        intent.putExtra(PARAM_SPACEID, spaceId);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        getBannerStore();
    }

    /**
     * Assigned at the end of every setData, so the item click listener always reads the itg number
     * of the most recent load.
     */
    private RE_BannerStore.WrapperBean mBannerBean;

    /**
     * bindDatas, onErrorReLoadData and a reload-type detail result all come through here. The
     * indicator is set to loading before each request.
     */
    private void getBannerStore() {
        mIndicatorView.loading();
        Api.ready.getBannerStore(mStype, mSpaceId).request(new ReqCallBack<RE_BannerStore>() {
            @Override
            public void onReqFailed(String errorMsg) {
                mIndicatorView.error(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_BannerStore result) {
                // The wrapper is checked before its banner list, and the list must hold at least
                // one item. That guarantees the remove(0) in setData has an element to take.
                if (result.getWrapper() == null || CommonUtil.isEmpty(result.getWrapper().getBanners())) {
                    mIndicatorView.empty();
                    return;
                }
                mIndicatorView.success();
                setData(result.getWrapper());
            }
        });
    }

    private void setData(@NonNull RE_BannerStore.WrapperBean bannerStoreBean) {
        // This removes the first banner from the response list itself, so that list, now shorter,
        // is what the adapter shows. For example, 5 banners become 1 header plus 4 grid items.
        RE_BannerStore.WrapperBean.BannersBean headerBanner = bannerStoreBean.getBanners().remove(0);

        if (mStoreAdapter == null) {
            // The adapter receives the trimmed list directly.
            mStoreAdapter = new BannerStoreAdapter(bannerStoreBean.getBanners(), this);
            mStoreAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<RE_BannerStore.WrapperBean.BannersBean>() {
                @Override
                public void onItemClick(EfficientAdapter<RE_BannerStore.WrapperBean.BannersBean> adapter, View view, RE_BannerStore.WrapperBean.BannersBean bannersBean, int position) {
                    BannerDetailActivity.show(BannerMallActivity.this, bannersBean, mBannerBean.getItgNum(), mStype, mSpaceId);
                }
            });
            // The animator, decoration and layout manager are set only on the first load. Adding
            // the decoration again on each reload would stack another set of offsets and shadows.
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.addItemDecoration(new DividerDecoration());
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            mRecyclerView.setAdapter(mStoreAdapter);
        } else {
            // On later loads the existing adapter is emptied and refilled with the trimmed list
            // instead of being replaced.
            mStoreAdapter.clear();
            mStoreAdapter.addAll(bannerStoreBean.getBanners());
        }
        // The header is updated on every load, after the grid items are replaced.
        mStoreAdapter.updateHeaderBanner(headerBanner);
        mBannerBean = bannerStoreBean;
    }

    /**
     * Gives each item a fixed gap below it and a side gap chosen by its adapter position. It also
     * paints a shadow around every visible child before the children are drawn.
     */
    private static class DividerDecoration extends RecyclerView.ItemDecoration {
        final int bottomOffset = DisplayUtil.dip2px(15);
        final int hOffset = DisplayUtil.dip2px(7);
        final ShadowHelper mShadowHelper = new ShadowHelper();

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item, including position 0, gets a 15dp bottom gap.
            outRect.bottom = bottomOffset;

            // Position 0 gets no side offset. After that, odd positions get a 7dp right offset and
            // even positions a 7dp left offset: 1 gets right, 2 gets left, 3 gets right, and so
            // on.
            int itemPos = parent.getChildAdapterPosition(view);
            if (itemPos != 0) {
                if (itemPos % 2 == 0) {
                    outRect.left = hOffset;
                } else {
                    outRect.right = hOffset;
                }
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutManager layoutManager = null;

            int firstVisiblePosition = 0;
            int lastVisiblePosition = 0;
            // GridLayoutManager is a subclass of LinearLayoutManager, so it has to be tested
            // first. Otherwise the second branch would catch grids as well.
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
                firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                // The manager is kept only when a valid first visible position exists. If it stays
                // null, no shadows are drawn in this pass.
                if (firstVisiblePosition != RecyclerView.NO_POSITION
                    && lastVisiblePosition != RecyclerView.NO_ID) {
                    layoutManager = gridLayoutManager;
                }
            } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
                firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                if (firstVisiblePosition != RecyclerView.NO_POSITION
                    && lastVisiblePosition != RecyclerView.NO_ID) {
                    layoutManager = linearLayoutManager;
                }

            }

            if (layoutManager != null) {
                // The range is inclusive, so both the first and last visible items get a shadow.
                for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                    final View child = layoutManager.findViewByPosition(i);

                    mShadowHelper.drawShadow(c, child);
                }
            }
        }

        /**
         * Builds one top-left corner path and two gradient paints once. drawShadow then reuses
         * them for every child and every corner by translating and rotating the canvas.
         */
        private static class ShadowHelper {
            /**
             * Black at a higher alpha fading to almost transparent black. Both gradients use these
             * as their start and end colors.
             */
            final int shadowStartColor = 0x37000000;
            final int shadowEndColor = 0x03000000;
            final int cornerRadius = (int) (DisplayUtil.dip2px(6) + 0.5f);
            final int shadowSize = DisplayUtil.dip2px(5);
            /**
             * A reused scratch rectangle, so drawing a shadow allocates nothing per child.
             */
            final Rect tmpRect = new Rect();

            Paint cornerShadowPaint;
            Path cornerShadowPath;
            Paint edgeShadowPaint;

            ShadowHelper() {
                cornerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                cornerShadowPaint.setStyle(Paint.Style.FILL);
                // The edge paint copies the corner paint's flags and fill style, then turns
                // anti-aliasing off for its rectangular strips.
                edgeShadowPaint = new Paint(cornerShadowPaint);
                edgeShadowPaint.setAntiAlias(false);


                // The path is a quarter ring in the top-left quadrant around the origin, between
                // radius cornerRadius and cornerRadius + shadowSize. It starts at (-r, 0), runs
                // out to (-r - s, 0), follows the outer arc to (0, -r - s), follows the inner arc
                // back to (-r, 0), and closes.
                RectF innerBounds = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
                RectF outerBounds = new RectF(innerBounds);
                outerBounds.inset(-shadowSize, -shadowSize);
                cornerShadowPath = new Path();
                cornerShadowPath.setFillType(Path.FillType.EVEN_ODD);
                cornerShadowPath.moveTo(-cornerRadius, 0);
                cornerShadowPath.rLineTo(-shadowSize, 0);
                // outer arc
                cornerShadowPath.arcTo(outerBounds, 180f, 90f, false);
                // inner arc
                cornerShadowPath.arcTo(innerBounds, 270f, -90f, false);
                cornerShadowPath.close();

                // The radial gradient is centred on the ring's origin with radius r + s. It holds
                // the start color up to 60% of that radius, then fades to the end color. With r =
                // 12 px and s = 10 px, the fade runs from 13.2 px to 22 px.
                cornerShadowPaint.setShader(new RadialGradient(0, 0, cornerRadius + shadowSize,
                        new int[]{shadowStartColor, shadowStartColor, shadowEndColor},
                        new float[]{0f, .6f, 1f}, Shader.TileMode.CLAMP));

                // The vertical gradient runs from y = -r + s up to y = -r - s and keeps the start
                // color for the first half, which ends at y = -r. Across the strip from -r to -r -
                // s it therefore fades outward, matching the corner ring.
                edgeShadowPaint.setShader(new LinearGradient(0, -cornerRadius + shadowSize,
                        0, -cornerRadius - shadowSize,
                        new int[]{shadowStartColor, shadowStartColor, shadowEndColor},
                        new float[]{0f, .5f, 1f}, Shader.TileMode.CLAMP));

            }

            /**
             * For each corner, the canvas is moved to a point inset from that corner and rotated
             * so the top-left path faces outward there. The corner ring is drawn, then a strip
             * along the next edge. save and restoreToCount keep each transform from leaking into
             * the next corner or back to the caller.
             */
            private void drawShadow(Canvas canvas, View child) {
                final float edgeShadowTop = -cornerRadius - shadowSize;
                // shadowSize / 2 uses integer division. With r = 12 px and s = 10 px, inset is 17
                // px and edgeShadowTop is -22.
                final float inset = cornerRadius + shadowSize / 2;

                tmpRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                // draw top-left corner
                int saved = canvas.save();
                canvas.translate(tmpRect.left + inset, tmpRect.top + inset);
                canvas.drawPath(cornerShadowPath, cornerShadowPaint);
                // The top strip runs from this corner's origin to the top-right corner's origin, a
                // length of width - 2 * inset. It lies between y = -r - s and y = -r.
                canvas.drawRect(0, edgeShadowTop,
                        tmpRect.width() - 2 * inset, -cornerRadius, edgeShadowPaint);
                canvas.restoreToCount(saved);
                // draw bottom-right corner
                saved = canvas.save();
                canvas.translate(tmpRect.right - inset, tmpRect.bottom - inset);
                canvas.rotate(180f);
                canvas.drawPath(cornerShadowPath, cornerShadowPaint);
                // After the 180° turn, this strip lies along the bottom edge. Its inner bound is
                // -r + s rather than -r, so it reaches s pixels further toward the child than the
                // other three strips.
                canvas.drawRect(0, edgeShadowTop,
                        tmpRect.width() - 2 * inset, -cornerRadius + shadowSize, edgeShadowPaint);
                canvas.restoreToCount(saved);

                // draw bottom-left corner
                saved = canvas.save();
                canvas.translate(tmpRect.left + inset, tmpRect.bottom - inset);
                // At 270° the path's x axis points up the left edge, so the strip length comes
                // from the child's height.
                canvas.rotate(270f);
                canvas.drawPath(cornerShadowPath, cornerShadowPaint);
                canvas.drawRect(0, edgeShadowTop,
                        tmpRect.height() - 2 * inset, -cornerRadius, edgeShadowPaint);
                canvas.restoreToCount(saved);

                // draw top-right
                saved = canvas.save();
                canvas.translate(tmpRect.right - inset, tmpRect.top + inset);
                // At 90° the strip runs down the right edge, again sized from the height.
                canvas.rotate(90f);
                canvas.drawPath(cornerShadowPath, cornerShadowPaint);
                canvas.drawRect(0, edgeShadowTop,
                        tmpRect.height() - 2 * inset, -cornerRadius, edgeShadowPaint);
                canvas.restoreToCount(saved);
            }

        }
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // The values are null if the activity was started without these extras rather than through
        // show.
        mStype = intent.getStringExtra(PARAM_STYPE);
        mSpaceId = intent.getStringExtra(PARAM_SPACEID);
    }

    @Override
    protected void initViews() {
        // Registers the back arrow so its clicks reach onClick.
        bindViewWithClick(R.id.title_left_image);
        mRecyclerView = (RecyclerView) bindView(R.id.rv_banner);
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // Ties the indicator to this listener and to the list view.
        mIndicatorView.readyForWork(this, mRecyclerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the detail screen's request code with RESULT_OK is handled here. A "result_close"
        // extra closes this screen as well; otherwise the banner list is reloaded. Everything else
        // goes to super.
        if (requestCode == BannerDetailActivity.RC_DETAIL && resultCode == RESULT_OK) {
            if (data == null || data.getExtras() == null || !data.getExtras().containsKey("result_close")) {
                bindDatas();
            } else {
                finish();
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_mall);
        StatusBarUtil.setTransparent(this, new View[]{bindView(R.id.action_bar_banner_mall_title)});
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
