/*
 * Shows the dialog_camera layout as a full-width bottom sheet with take-photo, album and cancel
 * views. Each tap closes the dialog first. Take and album then report to the listener set through
 * setOnCameraConfirmListener, while cancel only closes.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.galnelor.zeroner.R;

/**
 * Bottom sheet to pick where the head photo comes from: the camera or the album.
 */
public class CameraDialog extends AbsCustomDialog implements View.OnClickListener {

    private OnCameraConfirmListener onConfirmListener;

    public CameraDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_camera;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // All three views share this dialog's onClick, which tells them apart by id.
        findViewById(R.id.camera_dialog_take).setOnClickListener(this);
        findViewById(R.id.camera_dialog_album).setOnClickListener(this);
        findViewById(R.id.camera_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Without a listener, a tap just closes the dialog.
        if (onConfirmListener == null) {
            return;
        }
        // Any other id, such as cancel, gets no callback after the dismiss.
        if (v.getId() == R.id.camera_dialog_take) {
            onConfirmListener.OnConfirm(true);
        } else if (v.getId() == R.id.camera_dialog_album) {
            onConfirmListener.OnConfirm(false);
        }
    }

    @Override
    public int getWidth() {
        return LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getWindowAnimationsResId() {
        return R.style.BottomDialogAnim;
    }

    /**
     * The field is read at tap time, so the listener can be set any time before the user taps.
     */
    public void setOnCameraConfirmListener(OnCameraConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * true for the camera, false for the album.
     */
    public interface OnCameraConfirmListener {
        void OnConfirm(boolean isCamera);
    }
}
