/*
 * Reads camera preview frames and looks in each for an EAN-13 barcode; a code starting 978 or 979
 * opens BookDetailsActivity with it and closes this screen. onCreate limits the reader to EAN-13
 * and listens for the preview surface. onResume opens the camera and starts the frames, and
 * onPause stops and releases it, so the camera is held only while the screen is in front.
 * surfaceCreated attaches the surface to the camera only if a camera is already open.
 */
package com.renlator.barcode.capture;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.renlator.bookprice.R;
import com.renlator.bookprice.activity.BookDetailsActivity;
import com.renlator.bookprice.activity.MyActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 条码扫描: decodes the camera's preview frames; an ISBN (EAN-13) opens the book's details.
 */
public class CaptureActivity extends MyActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * One reader serves every frame; its hints are set once in onCreate and its state is cleared
	 * after each frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capture);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// With EAN-13 as the only format, the reader doesn't try every other barcode type on each
		// frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.EAN_13));
		reader.setHints(hints);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is removed before release, so no more frames are delivered to this screen.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The crop covers the whole frame: offset 0,0 and the full preview width and height, not
		// mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// decodeWithState reuses the hints set in onCreate rather than taking new ones.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			String isbn = result.getText();
			// Any other EAN-13 code is ignored, and the next frame is tried.
			if (isbn.startsWith("978") || isbn.startsWith("979")) {
				Intent intent = new Intent(this, BookDetailsActivity.class);
				intent.putExtra("isbn", isbn);
				startActivity(intent);
				finish();
			}
		} catch (ReaderException e) {
			// no barcode in this frame: wait for the next one
		} finally {
			// Runs after every frame, found or not, so no state carries over from one frame to the
			// next.
			reader.reset();
		}
	}
}
