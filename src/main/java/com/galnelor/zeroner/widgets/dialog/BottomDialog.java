/*
 * Its setters only store the title, message, button texts and listeners. initView applies them
 * when the dialog is first created, so calls made after that change the fields but not what is on
 * screen. The window spans the full width, sits at the bottom and uses the BottomDialogAnim style.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.galnelor.zeroner.R;

/**
 * Bottom sheet with a title, a message and one or two buttons. Each button closes the dialog and
 * then runs its own click listener, if one was given.
 */
public class BottomDialog extends AbsCustomDialog {

    /**
     * Title and message default to empty text. Button texts default to null, which hides those
     * buttons.
     */
    private CharSequence title = "";
    private String message = "";
    private String button1Text;
    private String button2Text;
    private View.OnClickListener button1Listener;
    private View.OnClickListener button2Listener;

    public BottomDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setButton1(String text) {
        // A button given no listener still closes the dialog when tapped.
        setButton1(text, null);
    }

    public void setButton1(String text, View.OnClickListener listener) {
        button1Text = text;
        button1Listener = listener;
    }

    public void setButton2(String text, View.OnClickListener listener) {
        button2Text = text;
        button2Listener = listener;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_bottom;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.bottom_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.bottom_dialog_message)).setText(message);
        initButton((Button) findViewById(R.id.bottom_dialog_button1), button1Text, button1Listener);
        initButton((Button) findViewById(R.id.bottom_dialog_button2), button2Text, button2Listener);
    }

    /**
     * A button without text stays hidden.
     */
    private void initButton(Button button, String text, final View.OnClickListener listener) {
        // Only a null text hides the button. GONE also frees the button's space in the layout.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the listener, so a listener that opens another dialog does
                // so after this one has been asked to close.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * Nothing to load here; the button listeners are already wired in initView.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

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
}
