// Stand-in for the CircularProgressIndicator library's view: a grey ring with an arc for progress.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a grey circle ring and, over it, an arc from the top going clockwise that covers
 * current / max of the circle.
 */
public class CircularProgressIndicator extends View {

    private static final float STROKE_WIDTH_DP = 8f;
    private static final int RING_COLOR = Color.LTGRAY;
    private static final int PROGRESS_COLOR = 0xFF3F51B5;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    private double maxProgress = 100;
    private double currentProgress = 0;

    public CircularProgressIndicator(Context context) {
        super(context);
        initPaints(context);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute set reaches only View: the library view reads its own XML attributes, such
        // as its colours, but this stub keeps the fixed colours and 8dp stroke that initPaints
        // sets.
        initPaints(context);
    }

    private void initPaints(Context context) {
        float strokeWidth = STROKE_WIDTH_DP * context.getResources().getDisplayMetrics().density;

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(RING_COLOR);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(PROGRESS_COLOR);
    }

    /** Sets the value that fills the whole circle and redraws. */
    public void setMaxProgress(double maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /** Sets the current value and redraws. */
    public void setCurrentProgress(double currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float inset = ringPaint.getStrokeWidth() / 2f;
        float diameter = Math.min(width, height) - 2f * inset;
        if (diameter <= 0f) {
            return;
        }
        float centerX = left + width / 2f;
        float centerY = top + height / 2f;
        float radius = diameter / 2f;
        circleBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // This stub draws only the ring and the arc, while the library view also draws a progress
        // text in the middle.
        canvas.drawOval(circleBounds, ringPaint);

        if (maxProgress > 0 && currentProgress > 0) {
            double fraction = Math.min(currentProgress, maxProgress) / maxProgress;
            canvas.drawArc(circleBounds, -90f, (float) (360.0 * fraction), false, progressPaint);
        }
    }
}
