/*
 * A main-thread state machine that runs the scan loop with a separate decode thread. The
 * constructor builds the reader, starts the thread and preview, and requests the first frame. Each
 * frame is sent to decodeHandler as DECODE and decoded there, and the result is posted back here.
 * A failure asks for the next frame; a success pauses in SUCCESS and hands the result to the
 * activity, which calls restartPreviewAndDecode to scan again. Focus repeats only in PREVIEW, and
 * quitSynchronously stops everything.
 */
package com.cydetia.view.other.component.qrcode.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cydetia.view.other.component.qrcode.camera.CameraManager;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.qrcode.utils.DecodeFormatManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码流程：取预览帧交给解码线程，失败再取下一帧，成功交给扫码界面
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * DECODE and QUIT go to the decode thread's handler; the other codes arrive on this
	 * main-thread handler.
	 */
	private static final int AUTO_FOCUS = 1;
	private static final int DECODE = 2;
	private static final int DECODE_SUCCEEDED = 3;
	private static final int DECODE_FAILED = 4;
	private static final int RESTART_PREVIEW = 5;
	private static final int QUIT = 6;

	/**
	 * PREVIEW means frames are being decoded, SUCCESS means paused after a result, DONE means
	 * shutting down.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final QrcodeScanActivity activity;

	private final HandlerThread decodeThread;

	private final Handler decodeHandler;

	private State state;

	public CaptureActivityHandler(QrcodeScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		final MultiFormatReader reader = new MultiFormatReader();
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		// A null or empty list defaults to the 1D, QR and Data Matrix groups combined.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("QrcodeDecode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == QUIT) {
					// Ends the decode looper so the join in quitSynchronously can return.
					Looper.myLooper().quit();
				}
			}
		};
		// Must be SUCCESS because restartPreviewAndDecode acts only from that state; without it
		// the first frame would never be requested.
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	/**
	 * 在解码线程中解一帧
	 */
	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		// Runs on the decode thread, the only thread that uses the reader, and posts its outcome
		// to this main-thread handler.
		Result rawResult = null;
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					CameraManager.get().buildLuminanceSource(data, width, height)));
			rawResult = reader.decodeWithState(bitmap);
		} catch (ReaderException re) {
			// 这一帧没有码
		} catch (RuntimeException e) {
			// 数据不完整
		} finally {
			// Resets the reader after every frame, found or not, so no decode state carries into
			// the next frame.
			reader.reset();
		}
		if (rawResult != null) {
			obtainMessage(DECODE_SUCCEEDED, rawResult).sendToTarget();
		} else {
			sendEmptyMessage(DECODE_FAILED);
		}
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// Re-arms focus only while scanning, so the focus loop ends after a success or a quit.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case RESTART_PREVIEW:
			restartPreviewAndDecode();
			break;
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, null);
			break;
		case DECODE_FAILED:
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 退出时停止预览并等解码线程结束
	 */
	public void quitSynchronously() {
		// Setting DONE first makes pending AUTO_FOCUS handling and restartPreviewAndDecode do
		// nothing from now on.
		state = State.DONE;
		CameraManager.get().stopPreview();
		decodeHandler.sendEmptyMessage(QUIT);
		try {
			// Waits at most 500 ms for the decode thread, then goes on.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续退出
		}
		// Drops results already queued by the decode thread so none reach the activity after
		// shutdown.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
	}

	/**
	 * 扫到码后（如对话框取消）继续扫
	 */
	public void restartPreviewAndDecode() {
		// Acts only from SUCCESS, so a second call cannot queue a second frame request while
		// scanning.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}
}
