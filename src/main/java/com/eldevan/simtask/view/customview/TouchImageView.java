package com.eldevan.simtask.view.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView zoomed by a pinch, up to MAX_SCALE, and dragged with one finger while zoomed. At
 * scale 1 the image is drawn with the scale type of the layout.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private ScaleType baseScaleType;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Read after the super constructor has applied the layout attributes, so a scale type set
        // in XML is the one restored at scale 1.
        baseScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to the range 1 to MAX_SCALE. Example: at scale 3 a pinch factor of 2
                // gives min(6, 4) = 4.
                float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                // At either bound the factor changes nothing, so the matrix is left alone.
                if (newScale == scale) {
                    return true;
                }
                if (scale == 1f) {
                    // Zooming starts from the matrix the layout's scale type drew the image with
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Scales by the ratio of new to current scale around the pinch focus. Example:
                // going from 2 to 3 posts 1.5.
                zoomMatrix.postScale(newScale / scale, newScale / scale, detector.getFocusX(), detector.getFocusY());
                scale = newScale;
                // Exact float equality works here because max(1f, ...) yields exactly 1. The
                // layout scale type then takes over, and the next zoom reloads zoomMatrix from
                // getImageMatrix.
                if (scale == 1f) {
                    setScaleType(baseScaleType);
                } else {
                    setImageMatrix(zoomMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While zoomed or pinched, the parent (the pager) must not take the drag
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && scale > 1f) {
            zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(zoomMatrix);
        }
        // When the first finger lifts, the drag goes on from the finger that stays
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(index);
        lastY = event.getY(index);
        // The event is always consumed, so this view keeps getting the rest of each gesture.
        return true;
    }
}
