/*
 * Lists the given strings and reports the tapped one. Title and list are stored at construction
 * and bound in initView. The cancel button only dismisses, while an item tap dismisses and then
 * calls the listener.
 */
package com.galnelor.zeroner.widgets.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.zeroner.R;

import java.util.List;

/**
 * Bottom sheet with a title and a list of choices; tapping one hands its text to the listener
 * and closes the dialog.
 */
public class WorkTypeDialog extends AbsCustomDialog implements AdapterView.OnItemClickListener {

    private OnItemConfirmListener onConfirmListener;
    private String title;
    /**
     * The same list backs the adapter and the lookup in onItemClick, so a ListView position
     * indexes it directly.
     */
    private List<String> list;

    public WorkTypeDialog(Context context, String title, List<String> list) {
        super(context);
        this.title = title;
        this.list = list;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.dialog_work_type;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.work_type_title)).setText(title);
        ListView listView = (ListView) findViewById(R.id.work_type_list);
        // With this ArrayAdapter constructor, item_work_type must be a layout whose root is a
        // TextView, which shows each string's toString().
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_work_type, list));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes before the listener runs.
        dismiss();
        if (onConfirmListener != null) {
            // With a list of three strings, tapping the second row passes list.get(1).
            onConfirmListener.OnConfirm(list.get(position));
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

    public void setOnItemConfirmListener(OnItemConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnItemConfirmListener {
        void OnConfirm(String item);
    }
}
