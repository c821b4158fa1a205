/*
 * Draws a yellow rectangular outline over the camera view as a framing guide. Both constructors
 * run init, which records a full-LCD rectangle from MainActivity's size constants and prepares the
 * paints. Callers size the guide with setViewSize, can then move it with setPosition while keeping
 * that size, and read it back through the getters. onDraw strokes whatever mRect currently holds.
 */
package kr.co.zalvovex.realestate.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kr.co.zalvovex.realestate.MainActivity;

/**
 * 카메라 뷰 윈도우 가이드를 위한 뷰
 */
public class HighlightView extends View {
    private RectF mLCDRect = null;
    private RectF mRect = new RectF();
    private RectF mDefaultRect = new RectF();
    private Paint mRectPaint = new Paint();
    private Paint mRectAlphaPaint = new Paint();
    private int mWidth;
    private int mHeight;

    public HighlightView(Context context) {
        super(context);
        init();
    }

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initRect();
        initPaint();
    }

    /**
     * LCD rect 를 설정한다.
     */
    private void initRect() {
        setmLCDRect(new RectF(0, 0, MainActivity.LCD_WIDTH, MainActivity.LCD_HEIGHT));
        // After this mRect and mDefaultRect are the same object, so later setViewSize and
        // setPosition calls also change mDefaultRect.
        mRect = mDefaultRect;
    }

    /**
     * Paint objects
     */
    private void initPaint() {
        mRectPaint.setAntiAlias(true);
        // The 8-pixel stroke is centred on the rectangle's edges, so about 4 pixels fall outside
        // mRect.
        mRectPaint.setStrokeWidth(8);
        mRectPaint.setStyle(Style.STROKE);
        mRectPaint.setColor(Color.YELLOW);

        mRectAlphaPaint.setAlpha(200);
        mRectAlphaPaint.setStyle(Style.FILL);
        mRectAlphaPaint.setColor(Color.BLACK);
    }

    /**
     * 카메라뷰 사이즈를 설정한다.
     */
    public void setViewSize(float left, float top, float right, float bottom) {
        // Width and height are truncated to int and reused by setPosition; setViewSize(10.5f, 0,
        // 110.9f, 50) gives mWidth 100.
        mWidth = (int) (right - left);
        mHeight = (int) (bottom - top);

        mRect.set(left, top, right, bottom);
    }

    public void setRectColor(int color) {
        mRectPaint.setColor(color);
    }

    public void setPosition(float left, float top) {
        // The size comes from the last setViewSize. After setViewSize(10, 20, 110, 70),
        // setPosition(30, 40) gives (30, 40, 130, 90).
        mRect.set(left, top, left + mWidth, top + mHeight);
    }

    public float getLeftSize() {
        return mRect.left;
    }

    public float getTopSize() {
        return mRect.top;
    }

    public float getRightSize() {
        return mRect.right;
    }

    public float getBottomSize() {
        return mRect.bottom;
    }

    public RectF getRectSize() {
        // Returns the live rectangle, so edits made through it change what onDraw outlines.
        return mRect;
    }

    public int getViewWidth() {
        return mWidth;
    }

    public int getViewHeight() {
        return mHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(mRect, mRectPaint);
    }

    public RectF getmLCDRect() {
        return mLCDRect;
    }

    public void setmLCDRect(RectF mLCDRect) {
        this.mLCDRect = mLCDRect;
    }
}
