/*
 * Keeps a left and a right value within 0..max_value and maps them to x positions on a track inset
 * by one thumb radius at each end. A touch down selects the nearer thumb; each move turns the x
 * back into a value, limits it by the other thumb and the minimum gap, and reports both values to
 * the listener. Setting a progress from code also clamps, redraws and notifies, so the listener
 * hears programmatic changes too. The play marker is drawn from the first videoPlayingProgress
 * call until removeVideoStatusThumb.
 */
package com.belririo.videoeditor.videotools.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal range bar over 0..max milliseconds with a left and a right thumb, used to pick the
 * part of a video to keep. A thin marker can show the play position inside the range.
 */
public class VideoSliceSeekBarH extends View {

    public static final int SELECT_THUMB_NONE = 0;
    public static final int SELECT_THUMB_LEFT = 1;
    public static final int SELECT_THUMB_RIGHT = 2;

    /**
     * Zero until setMaxValue; at zero every value clamps to 0, both thumbs sit at the track start
     * and touches are ignored.
     */
    private long max_value = 0;
    private long left_progress = 0;
    private long right_progress = 0;
    /**
     * Minimum distance between the thumbs, enforced only while dragging; the setters do not apply
     * it.
     */
    private long progress_min_diff = 0;
    private long playing_progress = 0;
    private boolean is_play_marker_shown = false;
    private boolean is_slice_blocked = false;
    private int selected_thumb = SELECT_THUMB_NONE;

    private final Paint track_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint range_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumb_radius;
    private float track_height;

    private SeekBarChangeListener seek_bar_change_listener;

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp scaled by density, e.g. at density 2.0 the thumb radius is 20 px and the
        // track 8 px high.
        thumb_radius = 10 * density;
        track_height = 4 * density;
        track_paint.setColor(Color.parseColor("#80FFFFFF"));
        range_paint.setColor(Color.parseColor("#FF4081"));
        thumb_paint.setColor(Color.WHITE);
        marker_paint.setColor(Color.YELLOW);
        marker_paint.setStrokeWidth(2 * density);
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.seek_bar_change_listener = listener;
    }

    public void setMaxValue(long maxValue) {
        // Lowering the max does not re-clamp the current left, right or marker values; they keep
        // their numbers until set again.
        max_value = Math.max(0, maxValue);
        invalidate();
    }

    public void setLeftProgress(long progress) {
        // Clamp uses the current max_value, so setMaxValue must come first; before it, every value
        // becomes 0.
        left_progress = Clamp(progress);
        NotifyValueChanged();
    }

    public long getLeftProgress() {
        return left_progress;
    }

    public void setRightProgress(long progress) {
        right_progress = Clamp(progress);
        NotifyValueChanged();
    }

    public long getRightProgress() {
        return right_progress;
    }

    public void setProgressMinDiff(long minDiff) {
        // Negative gaps become 0, which lets the thumbs meet.
        progress_min_diff = Math.max(0, minDiff);
    }

    /**
     * 1 while the left thumb is dragged, 2 for the right thumb, 0 otherwise.
     */
    public int getSelectedThumb() {
        return selected_thumb;
    }

    public void videoPlayingProgress(long progress) {
        // Clamped to the whole 0..max range, not to the selected range, so the marker can sit
        // outside the thumbs.
        playing_progress = Clamp(progress);
        is_play_marker_shown = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        is_play_marker_shown = false;
        invalidate();
    }

    /**
     * While blocked the thumbs ignore touches.
     */
    public void setSliceBlocked(boolean isBlocked) {
        is_slice_blocked = isBlocked;
        if (isBlocked) {
            // Clearing the selection ends a drag in progress, so later move events cannot shift a
            // thumb.
            selected_thumb = SELECT_THUMB_NONE;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits one thumb diameter plus vertical padding; the width follows the parent's
        // spec.
        int desired_height = (int) (thumb_radius * 2 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desired_height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the padded area, on which track, range, marker and thumbs all line
        // up.
        float center_y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half_track = track_height / 2f;
        float left_x = ValueToX(left_progress);
        float right_x = ValueToX(right_progress);

        // Draw order puts the range over the track, the marker over the range and the thumbs on
        // top.
        canvas.drawRect(TrackStart(), center_y - half_track, TrackEnd(), center_y + half_track, track_paint);
        canvas.drawRect(left_x, center_y - half_track, right_x, center_y + half_track, range_paint);
        if (is_play_marker_shown) {
            float marker_x = ValueToX(playing_progress);
            canvas.drawLine(marker_x, center_y - thumb_radius, marker_x, center_y + thumb_radius, marker_paint);
        }
        canvas.drawCircle(left_x, center_y, thumb_radius, thumb_paint);
        canvas.drawCircle(right_x, center_y, thumb_radius, thumb_paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent; since the down is not consumed, no
        // later events of that gesture arrive here.
        if (is_slice_blocked || max_value <= 0 || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Distances are in pixels from each thumb centre, e.g. with thumbs at x 100 and
                // 300 a touch at 180 selects the left thumb.
                float left_distance = Math.abs(x - ValueToX(left_progress));
                float right_distance = Math.abs(x - ValueToX(right_progress));
                if (left_distance < right_distance) {
                    selected_thumb = SELECT_THUMB_LEFT;
                } else if (right_distance < left_distance) {
                    selected_thumb = SELECT_THUMB_RIGHT;
                } else {
                    // Both thumbs on the same spot: the side of the touch decides.
                    selected_thumb = x < ValueToX(left_progress) ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                long value = XToValue(x);
                if (selected_thumb == SELECT_THUMB_LEFT) {
                    // The left thumb stays at least progress_min_diff below the right one and
                    // never below 0, e.g. right 5000, gap 1000, dragged to 4800 gives 4000.
                    left_progress = Math.max(0, Math.min(value, right_progress - progress_min_diff));
                    NotifyValueChanged();
                } else if (selected_thumb == SELECT_THUMB_RIGHT) {
                    // Mirror rule for the right thumb, capped at max_value, e.g. left 2000, gap
                    // 1000, dragged to 2500 gives 3000.
                    right_progress = Math.min(max_value, Math.max(value, left_progress + progress_min_diff));
                    NotifyValueChanged();
                }
                // Moves with no selected thumb are still consumed, so the parent does not receive
                // them.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected_thumb = SELECT_THUMB_NONE;
                if (getParent() != null) {
                    // Gives touch interception back to the parent once the drag ends or is
                    // cancelled.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void NotifyValueChanged() {
        invalidate();
        if (seek_bar_change_listener != null) {
            seek_bar_change_listener.seekBarValueChanged(left_progress, right_progress);
        }
    }

    private long Clamp(long value) {
        return Math.max(0, Math.min(value, max_value));
    }

    private float TrackStart() {
        return getPaddingLeft() + thumb_radius;
    }

    private float TrackEnd() {
        // Never less than the start, so a view narrower than two thumb radii gets a zero-width
        // track instead of a reversed one.
        return Math.max(TrackStart(), getWidth() - getPaddingRight() - thumb_radius);
    }

    private float ValueToX(long value) {
        if (max_value <= 0) {
            return TrackStart();
        }
        // Linear map, e.g. max 10000 and a track from 20 to 420 px puts value 2500 at 120 px.
        return TrackStart() + (TrackEnd() - TrackStart()) * value / (float) max_value;
    }

    private long XToValue(float x) {
        float track_width = TrackEnd() - TrackStart();
        if (track_width <= 0) {
            return 0;
        }
        // Touches beyond the ends clamp to 0 or 1, and the result is rounded to a whole value: on
        // the track above, x 220 gives 0.5 and so 5000.
        float fraction = Math.max(0f, Math.min(1f, (x - TrackStart()) / track_width));
        return Math.round(fraction * (double) max_value);
    }

    public interface SeekBarChangeListener {
        void seekBarValueChanged(long leftThumb, long rightThumb);
    }
}
