/*
 * An ImageView that fits its drawable to the view and then supports pinch zoom, one-finger
 * panning, taps and long presses. All of it goes through one Matrix set as the image matrix.
 * onMeasure fits and centres the image, and records the fitted size in origWidth/origHeight. The
 * scale listener multiplies currentZoom and clamps it to minZoom..maxZoom. The touch listener pans
 * by the finger's movement, and fixTranslation then pulls the translation back so the content
 * can't leave the view. `mode` is shared between the touch listener and the scale listener so that
 * panning stops once a pinch starts.
 */
package com.jalritec.westairport.android.ui.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    /**
     * Last non-zero measured size, compared in onMeasure to detect a size change such as rotation.
     */
    int prevHeight;

    int prevWidth;

    Matrix matrix;

    /**
     * Scratch buffer for reading the matrix's translation without allocating.
     */
    float[] matrixValues;

    ScaleGestureDetector scaleDetector;

    float minZoom = 1.f;

    float maxZoom = 3.f;

    Context context;

    /**
     * 0 = idle, 1 = one-finger drag, 2 = pinch; only mode 1 pans, and only ACTION_DOWN returns to
     * 1.
     */
    int mode = 0;

    PointF lastPoint = new PointF();

    PointF startPoint = new PointF();

    int viewHeight, viewWidth;

    /**
     * Multiple of the fitted size; after onScale it always lies between minZoom and maxZoom.
     */
    float currentZoom = 1.f;

    private Runnable longPressRunnable;

    private float startX, startY;

    private boolean moved;

    private boolean longPressed = false;

    /**
     * Set during a zoomed drag when the translation overshoots its allowed range before being
     * clamped.
     */
    private boolean atLeftEdge = false, atRightEdge = false;

    /**
     * On-screen size of the image at zoom 1 after fitting; content size is this times currentZoom.
     */
    protected float origWidth, origHeight;

    public boolean isScaleAndNotAtSide(){
        // True only while zoomed and the latest drag did not push past either horizontal edge.
        return currentZoom != 1.f && !atLeftEdge && !atRightEdge;
    }

    public TouchImageView(Context context) {
        super(context);
        initialize(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        this.setImageMatrix(matrix);
        this.setScaleType(ScaleType.MATRIX);

        // Posted on ACTION_DOWN with the system long-press timeout and cancelled by a 20 px move,
        // up or cancel; when it fires, longPressed stops the following up from also clicking.
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                longPressed = true;
                performLongClick();
            }
        };

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector first, so a pinch is recognised whatever the
                // mode.
                scaleDetector.onTouchEvent(event);
                PointF curr = new PointF(event.getX(), event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastPoint.set(curr);
                        startPoint.set(lastPoint);

                        mode = 1;
                        atLeftEdge = false;
                        atRightEdge = false;

                        startX = event.getX();
                        startY = event.getY();
                        moved = false;

                        longPressed = false;
                        postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (mode == 1) {
                            float deltaX = curr.x - lastPoint.x;
                            float deltaY = curr.y - lastPoint.y;

                            // Movement along an axis is dropped while the content fits inside the
                            // view on that axis.
                            float fixTransX = getFixDragTranslation(deltaX, viewWidth, origWidth * currentZoom);
                            float fixTransY = getFixDragTranslation(deltaY, viewHeight, origHeight * currentZoom);
                            matrix.postTranslate(fixTransX, fixTransY);

                            if(currentZoom>1.f){
                                matrix.getValues(matrixValues);

                                float currentX = matrixValues[Matrix.MTRANS_X];

                                // Allowed translation is viewWidth − content .. 0; with a 1080 px
                                // view and 2160 px content that is −1080..0, so X = 30 sets left
                                // and X = −1100 sets right.
                                if(currentX>0){
                                    atLeftEdge = true;
                                }
                                else {
                                    atLeftEdge = false;
                                }

                                if(currentX<(viewWidth-origWidth*currentZoom)){
                                    atRightEdge = true;
                                }
                                else {
                                    atRightEdge = false;
                                }
                            }
                            else {
                                atLeftEdge = atRightEdge = false;
                            }

                            // Clamps the overshoot that set the edge flags.
                            fixTranslation();
                            lastPoint.set(curr.x, curr.y);
                        }

                        if(!moved){
                            // Once the finger strays more than 20 px from the down point it counts
                            // as moved and the long press is cancelled; the flag is not rechecked
                            // until the next down.
                            moved = Math.abs(startX - curr.x)> 20 || Math.abs(startY - curr.y) > 20;
                            if(moved){
                                longPressed = false;
                                removeCallbacks(longPressRunnable);
                            }
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        mode = 0;
                        int xDiff = (int) Math.abs(curr.x - startPoint.x);
                        int yDiff = (int) Math.abs(curr.y - startPoint.y);
                        // A tap needs the up within 3 px of the down point on both axes and no
                        // long press already fired.
                        if (xDiff < 3 && yDiff < 3) {
                            if(!longPressed) {
                                performClick();
                            }
                        }
                        longPressed = false;
                        removeCallbacks(longPressRunnable);

                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one finger of a pinch stops panning, so the remaining finger
                        // does not drag the image.
                        mode = 0;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        longPressed = false;
                        removeCallbacks(longPressRunnable);
                        break;
                }

                // The matrix is reapplied after every event, since the listener and fixTranslation
                // change it in place.
                setImageMatrix(matrix);
                invalidate();
                return true; // indicate event was handled
            }

        });
    }

    public void setMaxZoom(float x) {
        maxZoom = x;
    }

    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = currentZoom;
            // Zoom is clamped and the factor is recomputed to match; e.g. zoom 2.5 × 1.4 = 3.5
            // exceeds 3, so zoom becomes 3 and the factor 3 / 2.5 = 1.2.
            currentZoom *= mScaleFactor;
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                mScaleFactor = maxZoom / origScale;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                mScaleFactor = minZoom / origScale;
            }

            // Scaling pivots on the view centre while either dimension still fits, and on the
            // fingers' focus once both overflow.
            if (origWidth * currentZoom <= viewWidth
                    || origHeight * currentZoom <= viewHeight)
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2,
                        viewHeight / 2);
            else
                matrix.postScale(mScaleFactor, mScaleFactor,
                        detector.getFocusX(), detector.getFocusY());

            fixTranslation();
            return true;

        }
    }

    /**
     * Applies the correction from getFixTranslation to both axes; it runs after pans, scales and
     * remeasures.
     */
    void fixTranslation() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = getFixTranslation(transX, viewWidth, origWidth * currentZoom);
        float fixTransY = getFixTranslation(transY, viewHeight, origHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }

    /**
     * Returns the shift that brings trans back inside the allowed range, or 0. Content wider than
     * the view may slide from view − content to 0; narrower content stays within 0..view −
     * content. E.g. view 1080, content 2160: trans 50 gives −50, trans −1200 gives 120.
     */
    float getFixTranslation(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;

        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    float getFixDragTranslation(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view size is stored on every pass, so later clamping uses the latest size even when
        // no refit happens.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;

        // Rescales image on rotation
        if ((prevWidth != width || prevHeight != height) && width != 0 && height != 0) {
            prevHeight = height;
            prevWidth = width;

            // Only an unzoomed image is refitted; a zoomed one keeps its matrix and is just
            // reclamped.
            if (currentZoom == 1.f) {
                Drawable drawable = getDrawable();
                if (drawable == null || drawable.getIntrinsicWidth() == 0
                        || drawable.getIntrinsicHeight() == 0)
                    return;
                int bmWidth = drawable.getIntrinsicWidth();
                int bmHeight = drawable.getIntrinsicHeight();

                Log.d("bmSize", "bmWidth: " + bmWidth + " bmHeight : "
                        + bmHeight);

                float scaleX = (float) width / (float) bmWidth;
                float scaleY = (float) this.viewHeight / (float) bmHeight;
                // Fit-inside scale, e.g. view 1080×1920 and drawable 500×1000 give min(2.16, 1.92)
                // = 1.92.
                float scale = Math.min(scaleX, scaleY);
                matrix.setScale(scale, scale);

                // Center the image
                float redundantYSpace = (float) viewHeight - (scale * (float) bmHeight);
                float redundantXSpace = (float) width - (scale * (float) bmWidth);
                float vertical = redundantYSpace / (float) 2;
                float horizontal = redundantXSpace / (float) 2;
                matrix.postTranslate(horizontal, vertical);
                // With the example above, the image is 960×1920, offset 60 px horizontally, so
                // origWidth 960 and origHeight 1920.
                origWidth = width - 2 * horizontal;
                origHeight = viewHeight - 2 * vertical;
                setImageMatrix(matrix);
            }

            fixTranslation();
        }
    }
}
