/*
 * Keeps a camera open only while the screen is resumed and shows its preview on the SurfaceView.
 * The camera and the surface can become ready in either order, so onResume and surfaceCreated each
 * start the preview only when the other part is already there. Shutter presses from the on-screen
 * button and from the band broadcast both go to takePicture, where the isTaking flag allows one
 * capture at a time. Each JPEG goes to a new file named by the current time, and the preview is
 * restarted after every capture.
 */
package com.galnelor.zeroner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.widgets.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Remote camera. NewHealthFragment puts the band in selfie mode before opening it; each press of
 * the band's button arrives as ACTION_SELFIE_DATA (BluetoothDataParseBiz) and takes a picture,
 * as does the on-screen button. Pictures go to Zeroner/ on external storage.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "CameraActivity";
    private Context mContext;
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. onResume starts the preview at once
     * only when this is true; otherwise surfaceCreated starts it later.
     */
    private boolean hasSurface;
    /**
     * True from the takePicture call until its callback runs. onPause clears it too, since a
     * released camera may never deliver that callback and the flag would then block every later
     * picture.
     */
    private boolean isTaking;

    /**
     * The intent's contents are ignored: any broadcast that matches the filter counts as one
     * press.
     */
    private BroadcastReceiver selfieReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            takePicture();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_camera_selfie);
        setTitleText(R.string.camera_title);
        holder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
        holder.addCallback(this);
        findViewById(R.id.camera_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        // Registered here and unregistered in onDestroy, so presses still arrive while paused;
        // takePicture then returns early because camera is null.
        registerReceiver(selfieReceiver, new IntentFilter("com.kunekt.healthy.ACTION_SELFIE_DATA"));
        // NewHealthFragment turns the band's selfie mode off again on RESULT_OK.
        setResult(RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() throws RuntimeException when the camera is busy or can't be reached,
            // and returns null when there is no back camera; both cases end in the null check
            // below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "camera open failed: " + e);
        }
        if (camera == null) {
            Toast.makeText(mContext, R.string.camera_no_camera, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // When the surface isn't ready yet, surfaceCreated starts the preview later instead.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera here frees it while the screen is hidden; onResume opens it again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        isTaking = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(selfieReceiver);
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
     * One picture at a time: presses while one is being taken are dropped.
     */
    private void takePicture() {
        if (camera == null || isTaking) {
            return;
        }
        isTaking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // Cleared first, so the flag stops blocking as soon as the callback runs, even if
                // saving the file fails.
                isTaking = false;
                if (data != null) {
                    savePicture(data);
                }
                // The preview stops after each picture.
                if (camera != null) {
                    camera.startPreview();
                }
            }
        });
    }

    private void savePicture(byte[] data) {
        // mkdirs creates the folder on first use. Its result isn't checked, so a failure surfaces
        // as the IOException from FileOutputStream below.
        File dir = new File(Environment.getExternalStorageDirectory(), "Zeroner");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            LogUtil.i(TAG, "picture saved " + file.getPath());
            Toast.makeText(mContext, getString(R.string.camera_saved, file.getPath()), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            LogUtil.e(TAG, "picture not saved: " + e);
        } finally {
            // out stays null when the file couldn't be opened, so only a stream that was opened
            // gets closed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Covers a camera that onResume opened before the surface existed.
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
