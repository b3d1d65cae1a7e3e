/*
 * Shows and edits the email or phone binding passed in by the caller, then returns it as an
 * activity result. The intent extras choose the mode (Type 1 means email, anything else phone) and
 * give the current value. initView picks between an "already bound" panel with a rebind button and
 * an input form. againBinding switches from the panel to the form, toReset copies non-empty input
 * into bindingContent, and backTo sends that field back with result code 120, so the caller gets
 * whatever value was last accepted.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.widgets.Toast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BindingEmailActivity extends BaseActivity {
    /**
     * Shadows BaseActivity's backTo field; onBackPressed passes this injected copy along.
     */
    @ViewInject(R.id.button_back_menu)
    private Button backTo;
    private Context mContext;
    private String bindingContent;
    /**
     * 1---email
     * 2---phone
     */
    private int type;
    @ViewInject(R.id.binding_email_layout)
    private LinearLayout bindingEmailLinearLayout;
    @ViewInject(R.id.binding_phone_layout)
    private LinearLayout bindingPhoneLinearLayout;
    @ViewInject(R.id.already_binding_layout)
    private LinearLayout alreadyBindingLinearLayout;
    @ViewInject(R.id.binding_email_edittext)
    private EditText bindingEmailEt;
    @ViewInject(R.id.binding_phone_edittext)
    private EditText bindingPhoneEt;
    @ViewInject(R.id.binding_button)
    private Button bindingBtn;
    @ViewInject(R.id.again_binding_button)
    private Button againBindingBtn;
    @ViewInject(R.id.already_binding_textview)
    private TextView alreadyBindingTextView;
    /**
     * Holds the last text read by toReset, even when it was empty and rejected.
     */
    private String input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.bindingemail);
        // Injects again because BaseActivity injected before this layout was added, when these
        // annotated views were not yet in the tree.
        ViewUtils.inject(this);
        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the intent has no extras, so callers must supply both "Type"
        // and "content"; a missing content makes the equals checks in initView throw.
        type = bundle.getInt("Type");
        bindingContent = bundle.getString("content");
        initView();
    }

    private void initView() {
        if (type == 1) {
            setTitleText(R.string.binding_eamil);
            // Any value other than the localized no_binding string counts as already bound; the
            // value is then shown inside the already_binding_email message, next to the rebind
            // button.
            if (!bindingContent.equals(getString(R.string.no_binding))) {
                bindingEmailLinearLayout.setVisibility(View.GONE);
                bindingPhoneLinearLayout.setVisibility(View.GONE);
                alreadyBindingLinearLayout.setVisibility(View.VISIBLE);
                bindingBtn.setVisibility(View.GONE);
                againBindingBtn.setVisibility(View.VISIBLE);
                alreadyBindingTextView.setText(this.getString(R.string.already_binding_email, bindingContent));
            } else {
                bindingEmailLinearLayout.setVisibility(View.VISIBLE);
                bindingPhoneLinearLayout.setVisibility(View.GONE);
                alreadyBindingLinearLayout.setVisibility(View.GONE);
                bindingBtn.setVisibility(View.VISIBLE);
                againBindingBtn.setVisibility(View.GONE);
            }
        } else {
            // Every type other than 1 is handled as phone.
            setTitleText(R.string.binding_phone);
            if (!bindingContent.equals(getString(R.string.no_binding))) {
                bindingEmailLinearLayout.setVisibility(View.GONE);
                bindingPhoneLinearLayout.setVisibility(View.GONE);
                alreadyBindingLinearLayout.setVisibility(View.VISIBLE);
                bindingBtn.setVisibility(View.GONE);
                againBindingBtn.setVisibility(View.VISIBLE);
                alreadyBindingTextView.setText(this.getString(R.string.already_binding_phone, bindingContent));
            } else {
                bindingEmailLinearLayout.setVisibility(View.GONE);
                bindingPhoneLinearLayout.setVisibility(View.VISIBLE);
                alreadyBindingLinearLayout.setVisibility(View.GONE);
                bindingBtn.setVisibility(View.VISIBLE);
                againBindingBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener set by this injection replaces BaseActivity's default back listener, which only
     * calls finish(). The system back key goes the same way.
     */
    @OnClick(R.id.button_back_menu)
    public void backTo(View v) {
        Intent intent = new Intent();
        intent.putExtra("bindingcontent", bindingContent);
        intent.putExtra("bindingtype", type);
        // The caller reads the extras "bindingcontent" and "bindingtype"; both the back arrow and
        // the back key report result 120.
        setResult(120, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        backTo(backTo);
    }

    @OnClick(R.id.again_binding_button)
    public void againBinding(View v) {
        // Shows the same input form that initView shows when nothing is bound, for the current
        // type.
        if (type == 1) {
            bindingEmailLinearLayout.setVisibility(View.VISIBLE);
            bindingPhoneLinearLayout.setVisibility(View.GONE);
            alreadyBindingLinearLayout.setVisibility(View.GONE);
            bindingBtn.setVisibility(View.VISIBLE);
            againBindingBtn.setVisibility(View.GONE);
        } else {
            bindingEmailLinearLayout.setVisibility(View.GONE);
            bindingPhoneLinearLayout.setVisibility(View.VISIBLE);
            alreadyBindingLinearLayout.setVisibility(View.GONE);
            bindingBtn.setVisibility(View.VISIBLE);
            againBindingBtn.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.binding_button)
    public void toReset(View v) {
        // Only emptiness is checked; on empty input a toast appears and bindingContent keeps its
        // previous value.
        if (type == 1) {
            input = bindingEmailEt.getText().toString();
            if (TextUtils.isEmpty(input)) {
                Toast.makeText(mContext, R.string.binding_email_null, Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            input = bindingPhoneEt.getText().toString();
            if (TextUtils.isEmpty(input)) {
                Toast.makeText(mContext, R.string.binding_phone_null, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The accepted text is only stored here; it reaches the caller when the screen is left
        // through backTo.
        bindingContent = input;
    }


}
