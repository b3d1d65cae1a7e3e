/*
 * Runs a QR decode loop on camera preview frames. onResume opens the camera and asks for a single
 * frame through setOneShotPreviewCallback; onPreviewFrame either decodes it and finishes, or asks
 * for one more frame when decoding fails. The camera (opened in onResume, released in onPause) and
 * the surface (reported by the SurfaceHolder callbacks) can arrive in either order, so the preview
 * starts from whichever comes second. One QRCodeReader is reused for every frame and reset after
 * each failed decode.
 */
package com.galnelor.zeroner.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.widgets.Toast;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * QR scan for binding a band: decodes the camera's preview frames one at a time until a QR code
 * is read, then finishes with RESULT_OK and the text under the "result" extra (SearchDeviceActivity
 * and SearchConnectActivity read it in onActivityResult).
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    private Camera camera;
    private SurfaceHolder holder;
    private boolean hasSurface;
    /**
     * Shared by every frame, which is why it is reset after a failed decode.
     */
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_qr);
        setTitleText(R.string.scan);
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "camera open failed: " + e);
        }
        if (camera == null) {
            Toast.makeText(this, R.string.camera_no_camera, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (hasSurface) {
            startPreview();
        }
        // Asks for exactly one frame; the loop goes on only because onPreviewFrame asks again. The
        // request can be made before the surface exists; the frame then comes once surfaceCreated
        // has started the preview.
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Drops any frame request still pending, so no frame reaches onPreviewFrame after the
            // camera is released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtil.e(TAG, "preview failed: " + e);
        }
    }

    /**
     * A preview frame in the camera's default NV21 format: its first width*height bytes are the
     * luminance the decoder needs. No code in the frame asks for the next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // The size comes from the camera that delivered the frame. For example, 640x480 means the
        // first 307200 bytes are luminance, out of a 460800-byte NV21 frame.
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            // The crop 0, 0, width, height covers the whole frame, and false means the image isn't
            // mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            // decode throws a ReaderException when the frame holds no readable code; only that
            // case asks for another frame.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            LogUtil.d(TAG, "decoded " + result.getText());
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            // Clears anything the reader kept from the failed attempt before the next frame is
            // tried.
            reader.reset();
            // camera is null after onPause, so no request is made then; onResume makes a new one.
            if (camera != null) {
                camera.setOneShotPreviewCallback(this);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }
}
