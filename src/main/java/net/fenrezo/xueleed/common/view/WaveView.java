/*
 * Draws two translucent white sine-wave bands on a transparent SurfaceView placed above the
 * window, and animates them from a timer. Each onMeasure calls init, which rebuilds the wave list
 * from the measured size and registers this view as the surface callback. surfaceCreated hands
 * TimerHelper a NextFrameAction with arguments 0 and 10, and surfaceDestroyed stops it. Each
 * nextFrame locks the canvas, clears it, has every DrawWapper advance its phase and draw its path,
 * then posts the canvas. Replacing the wave list and drawing a frame both lock on this view.
 */
package net.fenrezo.xueleed.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xueleed.common.util.TimerHelper;

/**
 * 波形动画 View
 */

public class WaveView extends SurfaceView implements SurfaceHolder.Callback {
    private TimerHelper mTimerHelper = new TimerHelper();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private List<DrawWapper> mWaveArray;
    private SurfaceHolder mSurfaceHolder;


    private void init() {

        // The baseline sits at half the measured height, so a 200 px tall view puts it at y=100.
        // Because init runs on every measure pass, the waves are rebuilt and their phase restarts
        // at 0.
        int superPosition = (int) (getMeasuredHeight() * 0.5);
        int standardSuperPosition = superPosition;

        List<DrawWapper> waveArray = new ArrayList<WaveView.DrawWapper>();

        // Both waves share a 7 dp amplitude and a waveSize of 2. They differ only in speed, 3
        // versus 6 px per frame, so they slide apart over time.
        waveArray.add(new DrawWapper(DisplayUtil.dip2px(7), 2, 3, standardSuperPosition, 0));
        waveArray.add(new DrawWapper(DisplayUtil.dip2px(7), 2, 6, standardSuperPosition, 0));
        // The list is swapped under the same lock that nextFrame holds, so the timer thread never
        // iterates a list while it is being replaced.
        synchronized (this) {
            mWaveArray = waveArray;
        }
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
    }

    /**
     * One wave band. It keeps its own phase in mWaveStandardPositionX, which each getPath call
     * advances by waveSpeed. As an inner class it reads the view's measured size and padding when
     * it is built.
     */
    public class DrawWapper {

        private int waveHeight = 20;
        private int waveSpeed = 3;
        private int waveSize = 2;
        private int waveWidth = 200;
        private int offsetPositionX;
        private int hightPostion;
        private int mWaveStandardPositionX = 0;

        private Paint wavePaint;

        private RectF drawRectF;
        private Path wavePath;


        public DrawWapper(int waveHeight, int waveSize, int waveSpeed, int hightPostion, int offsetPositionX) {
            this.waveHeight = waveHeight;
            this.waveSize = waveSize;
            this.waveSpeed = waveSpeed;
            this.hightPostion = hightPostion;
            this.offsetPositionX = offsetPositionX;
            initDrawWapper();
        }

        private void initDrawWapper() {
            // getPath uses only the width of this rectangle.
            drawRectF = new RectF(getPaddingLeft(), getPaddingTop(),
                    getMeasuredWidth()
                            - getPaddingRight(), getMeasuredWidth()
                    - getPaddingBottom());
            initpaint();
            // waveWidth is half a sine period, because sin(x / waveWidth · π) repeats every
            // 2·waveWidth. With waveSize 2 and a 720 px view, waveWidth is 360, so exactly one
            // full cycle spans the view.
            waveWidth = getMeasuredWidth() / waveSize;
            wavePath = new Path();
        }


        private Path getPath() {
            wavePath.reset();
            mWaveStandardPositionX = mWaveStandardPositionX + waveSpeed;
            // The wrap keeps the int phase bounded. With waveSize 2 and no padding, twice the
            // width is two whole periods, so resetting to 0 lands at nearly the same phase.
            if (mWaveStandardPositionX >= drawRectF.width() * 2) {
                mWaveStandardPositionX = 0;
            }
            // The curve is sampled every 5 px. For example, with x=0, phase 360, offset 0 and
            // waveWidth 360, sin(π)=0, so y equals the baseline.
            for (int x = 0; x < drawRectF.width(); x += 5) {
                float y = (float) (hightPostion + waveHeight
                        * Math.sin(((float) x + mWaveStandardPositionX + offsetPositionX) / waveWidth * Math.PI));
                if (x == 0) {
                    wavePath.moveTo(0, y);
                } else {
                    wavePath.lineTo(x, y);
                }
            }
            // The shape closes at baseline plus 4× amplitude, below the lowest trough (baseline
            // plus amplitude), so the fill is a solid band under the curve.
            wavePath.lineTo(getMeasuredWidth(), hightPostion + waveHeight * 4);
            wavePath.lineTo(0, hightPostion + waveHeight * 4);
            wavePath.close();
            return wavePath;
        }

        private void initpaint() {
            wavePaint = new Paint();
            wavePaint.setAntiAlias(true);
            // Alpha 0x33 is about 20% white, so the area where the two bands overlap renders
            // brighter.
            wavePaint.setColor(0x33FFFFFF);
            wavePaint.setStyle(Paint.Style.FILL);
            wavePaint.setStrokeWidth(1);
        }


        public void drawPath(Canvas canvas) {
            canvas.drawPath(getPath(), wavePaint);
        }

    }

    /**
     * lockCanvas can return null when no surface is available; that frame is then skipped.
     */
    public synchronized void nextFrame() {
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if (canvas != null) {
            //清屏操作
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            for (DrawWapper wapper : mWaveArray) {
                wapper.drawPath(canvas);
            }
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        init();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mTimerHelper.startTimer(new NextFrameAction(), 0, 10);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stopping the timer here keeps nextFrame from running against a destroyed surface.
        mTimerHelper.stopTimer();
    }

    protected class NextFrameAction extends TimerTask {
        @Override
        public void run() {
            nextFrame();
        }
    }

}
