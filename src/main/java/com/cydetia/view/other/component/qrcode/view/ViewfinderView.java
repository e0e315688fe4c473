/*
 * Draws over the camera preview around CameraManager's framing rect: four dimmed bands outside it,
 * eight corner bars and a laser line that moves down 5 px per frame. Each draw schedules a redraw
 * of the frame area 30 ms later, so it animates while on screen. Nothing is drawn before
 * CameraManager.init has run.
 */
package com.cydetia.view.other.component.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.view.other.component.qrcode.camera.CameraManager;
import com.cydetia.view.yqbang.R;

/**
 * 扫码取景框：框外半透明遮罩，框四角和移动的扫描线
 */
public final class ViewfinderView extends View {

	/**
	 * Milliseconds between redraws, about 33 frames a second.
	 */
	private static final long ANIMATION_DELAY = 30L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final int maskColor;

	private final int frameColor;

	/**
	 * -1 is outside any frame, so the first draw starts the line at frame.top.
	 */
	private int laserTop = -1;

	public ViewfinderView(Context context) {
		this(context, null);
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.possible_result_points);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (CameraManager.get() == null) {
			return;
		}
		Rect frame = CameraManager.get().getFramingRect();
		int width = getWidth();
		int height = getHeight();
		paint.setColor(maskColor);
		// The four bands cover above, left of, right of and below the frame without overlapping.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(frameColor);
		// Example: a 675 px frame gives corner = 67 and thick = max(4, 11) = 11.
		int corner = frame.width() / 10;
		int thick = Math.max(4, corner / 6);
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

		// 扫描线
		if (laserTop < frame.top || laserTop > frame.bottom - thick) {
			// Wraps the line back to the top once it passes bottom minus thickness, or if the
			// frame has moved above it.
			laserTop = frame.top;
		}
		canvas.drawRect(frame.left + thick, laserTop, frame.right - thick, laserTop + 2, paint);
		laserTop += 5;
		// Invalidates only the frame area; the mask and corners outside it are repainted only by a
		// full redraw.
		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	public void drawViewfinder() {
		// Forces a full redraw, including the mask and corners outside the frame.
		invalidate();
	}
}
