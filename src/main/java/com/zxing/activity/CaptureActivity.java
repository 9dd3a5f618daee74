/*
 * Opens the camera while the screen is in front, shows its preview on the surface, and tries to
 * decode a code from each preview frame; the first success sets the result and finishes. The
 * camera and the surface can become ready in either order, so both onResume and surfaceCreated
 * call startPreview, which starts only once both exist. onPause releases the camera, and the
 * cancel button finishes without a result.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.gardevik.gmm.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码: decodes the camera's preview frames until one holds a code, and returns its text
 * in the extra "result". The text is read as ISO-8859-1, so a caller gets the code's bytes back
 * with getBytes("ISO-8859-1").
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	/**
	 * Opened on every resume and released in onPause, so it is non-null only while the activity is
	 * in front.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * One reader serves every frame; decodeWithState keeps state between calls, so it is reset
	 * after each frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
		reader.setHints(hints);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		((Button) findViewById(R.id.btn_cancel_scan)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with RESULT_CANCELED.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The callback is removed before the preview stops, so no frame arrives after release.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

	private void startPreview() {
		// Goes on only when both the camera from onResume and the surface from surfaceCreated
		// exist, whichever came last.
		if (camera != null && holder != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				// Without a display the preview can't run, so the screen closes.
				finish();
				return;
			}
			camera.startPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// A later startPreview then waits for a new surface.
		holder = null;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Preview frames default to NV21, whose first width*height bytes are the luminance plane;
		// the crop covers the whole frame, e.g. 640x480 from offset 0,0, not mirrored.
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			// HybridBinarizer turns the luminance into black and white; a ReaderException means
			// this frame held no readable code.
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
			finish();
		} catch (ReaderException e) {
			// No code in this frame: wait for the next one.
		} finally {
			// Resets the reader after every frame, decoded or not.
			reader.reset();
		}
	}
}
