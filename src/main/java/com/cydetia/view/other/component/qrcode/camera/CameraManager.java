/*
 * Wraps the legacy Camera API for scanning as one shared instance. init() must run before get()
 * returns anything but null. openDriver opens the default camera onto the given surface, rotated
 * for portrait. start and stop preview track a flag, so repeated calls do nothing, and frame and
 * focus requests act only while previewing, replying through the caller's Handler. getFramingRect
 * computes the scan square once from the display metrics.
 */
package com.cydetia.view.other.component.qrcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的摄像头：打开、预览、取预览帧、自动对焦
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	/**
	 * Milliseconds between a focus completing and the next focus message, so focus repeats every
	 * 1.5 s.
	 */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	private static CameraManager cameraManager;

	private final Context context;

	private Camera camera;

	private Rect framingRect;

	private boolean previewing;

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Later calls keep the first context.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			// Camera.open() returns null when the device has no back-facing camera.
			if (camera == null) {
				throw new IOException("没有可用的摄像头");
			}
			camera.setPreviewDisplay(holder);
			// Rotates only what is displayed; the preview frame bytes keep the sensor's
			// orientation.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// Stops the preview first so the previewing flag is reset before the camera is
			// released.
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears any pending one-shot callback so no frame is delivered after the preview
			// stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 取一帧预览数据，以message(width, height, data)发给handler
	 */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			// A one-shot callback delivers at most one frame, so the caller must ask again for
			// each frame.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Camera.Size size = camera.getParameters().getPreviewSize();
					if (handler != null) {
						// Message layout is arg1 = width, arg2 = height, obj = raw frame bytes.
						handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * 对焦完成后过一会儿再发message，以便循环对焦
	 */
	public void requestAutoFocus(final Handler handler, final int message) {
		if (camera != null && previewing) {
			try {
				// autoFocus can throw RuntimeException; it is swallowed, so the focus loop simply
				// stops.
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						if (handler != null) {
							handler.sendEmptyMessageDelayed(message, AUTO_FOCUS_INTERVAL);
						}
					}
				});
			} catch (RuntimeException e) {
				// 不支持自动对焦
			}
		}
	}

	/**
	 * 屏幕中间的取景框
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Example on a 1080x1920 screen: size = 1080*5/8 = 675, left = (1080-675)/2 = 202, top
			// = (1920-675)/3 = 415, so the square sits above centre.
			int size = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
			int left = (dm.widthPixels - size) / 2;
			int top = (dm.heightPixels - size) / 3;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}

	/**
	 * 预览帧（YUV）转为可识别的亮度数据
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Uses the whole frame rather than cropping to the framing rect; false means no horizontal
		// flip.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
