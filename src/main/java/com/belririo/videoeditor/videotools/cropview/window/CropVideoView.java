/*
 * A FrameLayout that stacks two full-size children: a TextureView, which onMeasure and onLayout
 * shrink to the fitted picture, and an overlay that paints the crop window. crop_window is the
 * state that touch handling, drawing and getCropRect share. Each screen position is converted with
 * PictureScale and the two offsets, so the window stays in video pixels whatever size the view
 * has. Callers attach the player and then call initBounds with the video size and rotation. Until
 * then PictureScale returns 0, so touches are refused and nothing is drawn.
 */
package com.belririo.videoeditor.videotools.cropview.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Shows the player's video fitted and centred in the view, with a crop window drawn on top. The
 * window is kept in video pixels of the picture as displayed (rotation applied), so it can be read
 * with getCropRect() before the view is laid out. It can be moved by dragging inside it and resized
 * from its corners, always inside the picture and, while fixed, at the chosen aspect ratio.
 */
public class CropVideoView extends FrameLayout {

    /**
     * ACTION_DOWN picks a drag mode with FindDragMode and keeps it until the touch ends; the four
     * corner modes resize and DRAG_MOVE translates.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_LEFT_TOP = 2;
    private static final int DRAG_RIGHT_TOP = 3;
    private static final int DRAG_LEFT_BOTTOM = 4;
    private static final int DRAG_RIGHT_BOTTOM = 5;

    private TextureView texture_view;
    private CropOverlayView overlay_view;

    // Picture size in video pixels, after rotation
    private int picture_width = 0, picture_height = 0;
    /**
     * Stays all zero until initBounds sets it to the whole picture.
     */
    private final RectF crop_window = new RectF();
    private boolean is_fixed_aspect_ratio = false;
    /**
     * The ratio is read as width over height, that is aspect_ratio_x / aspect_ratio_y.
     */
    private int aspect_ratio_x = 1, aspect_ratio_y = 1;

    private int drag_mode = DRAG_NONE;
    private float last_touch_x, last_touch_y;
    /**
     * The corner hit distance in screen pixels; onTouchEvent divides it by the scale so the hit
     * zone keeps the same size on screen.
     */
    private float touch_radius;

    public CropVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 24dp in pixels, for example 48 at a density of 2.
        touch_radius = 24 * getResources().getDisplayMetrics().density;
        texture_view = new TextureView(context);
        addView(texture_view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlay_view = new CropOverlayView(context);
        // The overlay is added after the texture, so it draws above the video.
        addView(overlay_view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(Player player) {
        // The player draws into the TextureView; onMeasure sets that view's size.
        player.setVideoTextureView(texture_view);
    }

    /**
     * Sets the video's size as stored in the file; for 90 and 270 degrees the picture shows it
     * turned, so width and height swap. The window starts over the whole picture.
     */
    public void initBounds(int width, int height, int rotationDegrees) {
        // Brings any angle into 0..359, for example -90 becomes (-90 + 360) % 360 = 270.
        int rotation = ((rotationDegrees % 360) + 360) % 360;
        // For example, a 1920x1080 file rotated 90 degrees gives a 1080x1920 picture.
        if (rotation == 90 || rotation == 270) {
            picture_width = height;
            picture_height = width;
        } else {
            picture_width = width;
            picture_height = height;
        }
        // Any earlier crop is lost here, because the window is reset to the new picture.
        crop_window.set(0, 0, picture_width, picture_height);
        if (is_fixed_aspect_ratio) {
            ApplyAspectRatio();
        }
        // The layout pass runs onMeasure again, which sizes the texture to the new picture shape.
        requestLayout();
        overlay_view.invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        is_fixed_aspect_ratio = fixedAspectRatio;
        // Turning the fixed ratio on recentres the window; turning it off leaves the current
        // window as it is.
        if (is_fixed_aspect_ratio) {
            ApplyAspectRatio();
        }
        overlay_view.invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspect_ratio_x = aspectRatioX;
        aspect_ratio_y = aspectRatioY;
        if (is_fixed_aspect_ratio) {
            ApplyAspectRatio();
        }
        overlay_view.invalidate();
    }

    /**
     * The window in video pixels as x, y, width, height: left and top hold the offset, right and
     * bottom hold the width and the height.
     */
    public Rect getCropRect() {
        // Rounding can push the edge past the picture, so the size is clamped: left 100.4 and
        // width 500.6 in a 600-wide picture give x = 100 and w = min(501, 500) = 500. Math.max
        // keeps the sizes at zero or above.
        int x = Math.round(crop_window.left);
        int y = Math.round(crop_window.top);
        int w = Math.min(Math.round(crop_window.width()), picture_width - x);
        int h = Math.min(Math.round(crop_window.height()), picture_height - y);
        return new Rect(x, y, Math.max(0, w), Math.max(0, h));
    }

    /** Largest window of the chosen ratio, centred in the picture. */
    private void ApplyAspectRatio() {
        // With no picture yet there is nothing to fit; initBounds calls this again once the size
        // is known.
        if (picture_width <= 0 || picture_height <= 0) {
            return;
        }
        // Example: a 1920x1080 picture at 1:1 first gives 1920x1920. That is too tall, so it
        // becomes 1080x1080 with left = 420 and top = 0.
        float ratio = aspect_ratio_x / (float) aspect_ratio_y;
        float width = picture_width;
        float height = picture_width / ratio;
        if (height > picture_height) {
            height = picture_height;
            width = picture_height * ratio;
        }
        float left = (picture_width - width) / 2f;
        float top = (picture_height - height) / 2f;
        crop_window.set(left, top, left + width, top + height);
    }

    // Scale and offset of the picture fitted and centred in the view
    private float PictureScale() {
        // 0 means nothing to show; onTouchEvent and onDraw both stop on it.
        if (picture_width <= 0 || picture_height <= 0 || getWidth() <= 0 || getHeight() <= 0) {
            return 0f;
        }
        // The picture fits inside the view: a 1000x1000 view and a 1920x1080 picture give
        // min(0.521, 0.926) = 0.521, so the picture shows at about 1000x563.
        return Math.min(getWidth() / (float) picture_width, getHeight() / (float) picture_height);
    }

    private float PictureOffsetX() {
        // This centres the scaled picture. Along the axis the picture fills, the offset is 0; in
        // the example above, offset y is about (1000 - 563) / 2 = 219.
        return (getWidth() - picture_width * PictureScale()) / 2f;
    }

    private float PictureOffsetY() {
        return (getHeight() - picture_height * PictureScale()) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int view_width = getMeasuredWidth();
        int view_height = getMeasuredHeight();
        // super.onMeasure sizes the texture to the whole view. It is measured again to the exact
        // fitted picture size so the video is not stretched to the view's shape.
        if (picture_width > 0 && picture_height > 0 && view_width > 0 && view_height > 0) {
            float scale = Math.min(view_width / (float) picture_width, view_height / (float) picture_height);
            texture_view.measure(MeasureSpec.makeMeasureSpec(Math.round(picture_width * scale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(picture_height * scale), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout places the texture at the top left first; it is then moved to the centre,
        // to the same place that PictureOffsetX and PictureOffsetY use, give or take integer
        // rounding.
        super.onLayout(changed, left, top, right, bottom);
        // The video surface covers only the fitted picture, centred in the view.
        int texture_left = (right - left - texture_view.getMeasuredWidth()) / 2;
        int texture_top = (bottom - top - texture_view.getMeasuredHeight()) / 2;
        texture_view.layout(texture_left, texture_top,
                texture_left + texture_view.getMeasuredWidth(), texture_top + texture_view.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = PictureScale();
        // The event is refused so the parent can handle it while there is no picture or view size,
        // or while the view is disabled.
        if (scale <= 0f || !isEnabled()) {
            return false;
        }
        // Touch position in video pixels
        float x = (event.getX() - PictureOffsetX()) / scale;
        float y = (event.getY() - PictureOffsetY()) / scale;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The radius is converted to video pixels so the hit zone stays 24dp on screen at
                // any scale.
                drag_mode = FindDragMode(x, y, touch_radius / scale);
                if (drag_mode == DRAG_NONE) {
                    // A down outside the window is refused, so the rest of that gesture does not
                    // come here.
                    return false;
                }
                last_touch_x = x;
                last_touch_y = y;
                if (getParent() != null) {
                    // Stops a parent, such as a scroll container, from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drag_mode == DRAG_MOVE) {
                    // Moving uses the change since the last event; resizing uses the absolute
                    // position because the corner follows the finger.
                    MoveWindow(x - last_touch_x, y - last_touch_y);
                } else if (drag_mode != DRAG_NONE) {
                    ResizeWindow(x, y);
                }
                // This is updated on every move, so each DRAG_MOVE delta counts only from the
                // previous event.
                last_touch_x = x;
                last_touch_y = y;
                overlay_view.invalidate();
                return drag_mode != DRAG_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drag_mode = DRAG_NONE;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Lets the parent intercept touches again.
                return true;
            default:
                return drag_mode != DRAG_NONE;
        }
    }

    private int FindDragMode(float x, float y, float radius) {
        // Corners are tested before the inside, so a touch near a corner resizes even inside the
        // window. When the window is smaller than the hit zone, the top-left corner wins.
        if (Near(x, y, crop_window.left, crop_window.top, radius)) return DRAG_LEFT_TOP;
        if (Near(x, y, crop_window.right, crop_window.top, radius)) return DRAG_RIGHT_TOP;
        if (Near(x, y, crop_window.left, crop_window.bottom, radius)) return DRAG_LEFT_BOTTOM;
        if (Near(x, y, crop_window.right, crop_window.bottom, radius)) return DRAG_RIGHT_BOTTOM;
        if (crop_window.contains(x, y)) return DRAG_MOVE;
        return DRAG_NONE;
    }

    private static boolean Near(float x, float y, float corner_x, float corner_y, float radius) {
        // The hit zone is a square: both axes must be within the radius.
        return Math.abs(x - corner_x) <= radius && Math.abs(y - corner_y) <= radius;
    }

    private void MoveWindow(float dx, float dy) {
        // The step is clamped so the window stays inside the picture: with left = 10, a dx of -30
        // becomes max(-10, -30) = -10.
        dx = Math.max(-crop_window.left, Math.min(dx, picture_width - crop_window.right));
        dy = Math.max(-crop_window.top, Math.min(dy, picture_height - crop_window.bottom));
        crop_window.offset(dx, dy);
    }

    /** The dragged corner follows the touch; the opposite corner stays where it is. */
    private void ResizeWindow(float x, float y) {
        boolean is_left = drag_mode == DRAG_LEFT_TOP || drag_mode == DRAG_LEFT_BOTTOM;
        boolean is_top = drag_mode == DRAG_LEFT_TOP || drag_mode == DRAG_RIGHT_TOP;
        // The anchor is the opposite corner, which stays fixed.
        float anchor_x = is_left ? crop_window.right : crop_window.left;
        float anchor_y = is_top ? crop_window.bottom : crop_window.top;
        // The maximum size is the room from the anchor to the picture edge on the dragged side.
        float max_width = is_left ? anchor_x : picture_width - anchor_x;
        float max_height = is_top ? anchor_y : picture_height - anchor_y;
        // The minimum size is a tenth of the shorter side, at least 16 but never more than that
        // side: 1920x1080 gives 108, 100x100 gives 16 and 10x10 gives 10.
        float min_size = Math.min(Math.max(16f, Math.min(picture_width, picture_height) / 10f),
                Math.min(picture_width, picture_height));

        // Absolute distances mean a finger dragged past the anchor does not flip the window; the
        // window stays on the dragged side.
        float width = Math.min(Math.abs(x - anchor_x), max_width);
        float height = Math.min(Math.abs(y - anchor_y), max_height);
        if (is_fixed_aspect_ratio) {
            float ratio = aspect_ratio_x / (float) aspect_ratio_y;
            // The larger of the two drags decides the size. Example at 16:9 with width 300 and
            // height 300: width = max(300, 533) = 533, which is under min(800, 711) when max_width
            // is 800 and max_height is 400, so the window is 533x300.
            width = Math.max(width, height * ratio);
            width = Math.min(width, Math.min(max_width, max_height * ratio));
            // This keeps the shorter side at least min_size: for a wide ratio the width is
            // min_size * ratio and the height comes out as min_size. The cap on the next line lets
            // the picture edge win over the minimum.
            float min_width = Math.max(min_size, min_size * ratio);
            width = Math.max(width, Math.min(min_width, Math.min(max_width, max_height * ratio)));
            height = width / ratio;
        } else {
            // Each side keeps its minimum on its own, unless there is less room than that before
            // the edge.
            width = Math.max(width, Math.min(min_size, max_width));
            height = Math.max(height, Math.min(min_size, max_height));
        }
        // The left and top are worked back from the anchor, so the anchored corner does not move.
        float left = is_left ? anchor_x - width : anchor_x;
        float top = is_top ? anchor_y - height : anchor_y;
        crop_window.set(left, top, left + width, top + height);
    }

    /** Draws the dimmed outside, the window's border, thirds and corner marks. */
    private class CropOverlayView extends View {

        /**
         * The paints are set up once here and reused by every draw.
         */
        private final Paint dim_paint = new Paint();
        private final Paint border_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint guide_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint corner_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float corner_length;

        CropOverlayView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            corner_length = 16 * density;
            dim_paint.setColor(Color.parseColor("#99000000"));
            border_paint.setColor(Color.WHITE);
            border_paint.setStyle(Paint.Style.STROKE);
            border_paint.setStrokeWidth(2 * density);
            guide_paint.setColor(Color.parseColor("#80FFFFFF"));
            guide_paint.setStrokeWidth(1 * density);
            corner_paint.setColor(Color.WHITE);
            corner_paint.setStrokeWidth(4 * density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float scale = PictureScale();
            // Nothing is drawn until both the picture size and the view size are known.
            if (scale <= 0f) {
                return;
            }
            float offset_x = PictureOffsetX();
            float offset_y = PictureOffsetY();
            // Video pixels map to the screen as offset + value * scale.
            float left = offset_x + crop_window.left * scale;
            float top = offset_y + crop_window.top * scale;
            float right = offset_x + crop_window.right * scale;
            float bottom = offset_y + crop_window.bottom * scale;
            float picture_right = offset_x + picture_width * scale;
            float picture_bottom = offset_y + picture_height * scale;

            // Full-width strips go above and below the window; the side strips span only from top
            // to bottom, so no area is dimmed twice.
            canvas.drawRect(offset_x, offset_y, picture_right, top, dim_paint);
            canvas.drawRect(offset_x, bottom, picture_right, picture_bottom, dim_paint);
            canvas.drawRect(offset_x, top, left, bottom, dim_paint);
            canvas.drawRect(right, top, picture_right, bottom, dim_paint);

            // Two lines each way, at one third and two thirds of the window.
            float third_w = (right - left) / 3f;
            float third_h = (bottom - top) / 3f;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(left + third_w * i, top, left + third_w * i, bottom, guide_paint);
                canvas.drawLine(left, top + third_h * i, right, top + third_h * i, guide_paint);
            }
            // The border is drawn after the guides, so it covers their ends.
            canvas.drawRect(left, top, right, bottom, border_paint);

            // The signs point each mark's two arms into the window from its corner.
            DrawCorner(canvas, left, top, 1, 1);
            DrawCorner(canvas, right, top, -1, 1);
            DrawCorner(canvas, left, bottom, 1, -1);
            DrawCorner(canvas, right, bottom, -1, -1);
        }

        private void DrawCorner(Canvas canvas, float x, float y, int dir_x, int dir_y) {
            canvas.drawLine(x, y, x + dir_x * corner_length, y, corner_paint);
            canvas.drawLine(x, y, x, y + dir_y * corner_length, corner_paint);
        }
    }
}
