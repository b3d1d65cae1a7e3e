/*
 * Shows a full-width panel pinned to the bottom of the screen with GPS, camera and cancel buttons,
 * and reports which of the first two was tapped. AbsCustomDialog takes the layout, size, gravity
 * and animation from the getters here. initView looks up the three buttons, and initListener
 * points them all at this dialog's onClick. A GPS or camera tap passes TYPE_FIND_GPS or
 * TYPE_PHONE_CAMERA to the listener if one is set, and every click onClick handles closes the
 * dialog.
 */
package com.galnelor.zeroner.view.v3;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.widgets.dialog.AbsCustomDialog;

public class Bottom_select_dialog extends AbsCustomDialog implements View.OnClickListener {
    /**
     * These values are passed to OnConfirm and name the choice made, not a view id.
     */
    public final static int TYPE_FIND_GPS =1;
    public final static int TYPE_PHONE_CAMERA =2;
    /**
     * The listener is optional; while it is null, the buttons only close the dialog.
     */
    private OnSelectBottomDialogListener listener;
    private Button gps;
    private Button camera;
    private Button btn_common_cancel;

    public Bottom_select_dialog(Context context) {
        super(context);
    }

    public OnSelectBottomDialogListener getListener() {
        return listener;
    }

    public void setListener(OnSelectBottomDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bottom_selecter_dialog_layout;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    @Override
    public int getWindowAnimationsResId() {
        return R.style.BottomDialogAnim;
    }

    @Override
    public void initView() {
         gps=(Button)findViewById(R.id.btn_gps);
         camera=(Button)findViewById(R.id.btn_camera);
        btn_common_cancel=(Button)findViewById(R.id.btn_cancel);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // This uses the fields that initView fills, so initView has to run first or these calls
        // hit null.
        gps.setOnClickListener(this);
        camera.setOnClickListener(this);
        btn_common_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_gps:
                if (listener != null) {
                    listener.OnConfirm(TYPE_FIND_GPS);
                }
                dismiss();
                break;
            case R.id.btn_camera:
                if (listener != null) {
                    listener.OnConfirm(TYPE_PHONE_CAMERA);
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            // Any other view routed here just closes the dialog without a callback.
            default:
                dismiss();
                break;


        }
    }


    /**
     * It receives TYPE_FIND_GPS or TYPE_PHONE_CAMERA, and cancel never calls it.
     */
    public interface OnSelectBottomDialogListener {
        /**
         * callback method
         *
         * @param type choose type
         */
        public void OnConfirm(int type);
    }

}
