/*
 * Shows a fixed list of three band models and sends the user on to pairing, either by picking a
 * model or by scanning a QR code. onCreate sets the title and turns the right-hand text button
 * into the scan trigger. initView then registers a finish receiver, fills the list, and wires item
 * clicks to SearchConnectActivity and the link text to a web page. A scan runs CaptureActivity for
 * a result, and onActivityResult shows a loading dialog and hands the scanned text to
 * BindDeviceManager. That manager's callback codes then update or close the dialog. The receiver
 * registered in initView is removed in onDestroy, so the two calls must stay paired.
 */
package com.galnelor.zeroner.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.adapter.SearchDeviceAdapter;
import com.galnelor.zeroner.common.ZeronerApplication;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.adapter.SearchDevice;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.widgets.Toast;
import com.galnelor.zeroner.widgets.dialog.LoadingDialog;
import com.galnelor.zeroner.zxing.BindDevice.BindDeviceManager;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceActivity extends BaseActivity {

    private Context mContext;
    private ListView mListView;

    private SearchDeviceAdapter mAdapter;
    private List<SearchDevice> mList;
    private TextView clickurl;
    private SearchDevice searchDevice;
    /**
     * The clicked position indexes mList directly, which works because the adapter is built on
     * that same list in the same order; the extra "model" carries "i7", "i5plus" or "v6".
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            Intent intent = new Intent(mContext, SearchConnectActivity.class);
            intent.putExtra("model", mList.get(position).getModel());
            startActivity(intent);
        }
    };
    private TextView bindText;
    private FinishBroadcastReceiver mReceiver;

    /**
     * Closes this screen when the finish action is broadcast, so another screen can end the
     * pairing flow.
     */
    private class FinishBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.kunekt.healthy.FINISH_ACTIVITY_BY_BROADCASTRECEIVER")) {
                finish();
            }
        }
    }

    /**
     * Ties the scan launched by the right-hand button to its case in onActivityResult.
     */
    private final int QRCODE_REQUEST = 100;
    /**
     * Created anew for each successful scan in onActivityResult; mBindDeviceResult uses it, so
     * callbacks are expected only after a scan result has created it.
     */
    private LoadingDialog bindDlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_device);
        mContext = this;
        setTitleText(R.string.title_device_list);
        setRightTextBtnVisible(true);
        setRightTextBtnText(getString(R.string.scan));
        // onClickListenerBtnRightText is a field initializer, so it already holds its listener
        // when onCreate runs.
        rightTextBtn.setOnClickListener(onClickListenerBtnRightText);
        initView();
    }

    private void initView() {
        mReceiver = new FinishBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kunekt.healthy.FINISH_ACTIVITY_BY_BROADCASTRECEIVER");
        // Registered through this activity; the matching unregisterReceiver in onDestroy must use
        // the same context and receiver.
        mContext.registerReceiver(mReceiver, filter);

        // The adapter keeps a reference to mList, so the items added below appear after
        // notifyDataSetChanged.
        mList = new ArrayList<>();
        mAdapter = new SearchDeviceAdapter(mContext, mList);
        bindText = (TextView) findViewById(R.id.bind_status);
        mListView = (ListView) findViewById(R.id.device_manager_list);

        bindText = (TextView) findViewById(R.id.bind_status);

        clickurl = (TextView) findViewById(R.id.but_url);
        // GONE frees the status line's space once an address is stored; with none (or the empty
        // one an unbind leaves) the not-bound status shows.
        if (!TextUtils.isEmpty(UserConfig.getInstance(mContext).getDerviceAddress())) {
            bindText.setVisibility(View.GONE);
        } else {
            bindText.setVisibility(View.VISIBLE);
        }
        mListView.setAdapter(mAdapter);
        //i7
        searchDevice = new SearchDevice();
        searchDevice.setDeviceName(getString(R.string.i7_name));
        searchDevice.setDeviceInfo(getString(R.string.i7_info_detial));
        searchDevice.setIcon(getResources().getDrawable(R.drawable.i7_list));
        searchDevice.setModel("i7");
        mList.add(searchDevice);

        //i5plus
        searchDevice = new SearchDevice();
        searchDevice.setDeviceName(getString(R.string.i5plus_name));
        searchDevice.setDeviceInfo(getString(R.string.i5plus_info_detial));
        searchDevice.setIcon(getResources().getDrawable(R.drawable.i5_plus_list));
        // Only the i5plus entry sets a background value; the other two leave it unset.
        searchDevice.setBackground("background");
        searchDevice.setModel("i5plus");
        mList.add(searchDevice);

        //v6
        searchDevice = new SearchDevice();
        searchDevice.setDeviceName(getString(R.string.v6_name));
        searchDevice.setDeviceInfo(getString(R.string.v6_info_detial));
        searchDevice.setIcon(getResources().getDrawable(R.drawable.v6_list));
        searchDevice.setModel("v6");
        mList.add(searchDevice);

        // The list is filled after setAdapter, so the adapter must be told to redraw.
        mAdapter.notifyDataSetChanged();

        mListView.setOnItemClickListener(listener);

        clickurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the fixed web address to whatever app handles the VIEW action for it.
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://store.example/search.htm");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mReceiver);
    }

    private View.OnClickListener onClickListenerBtnRightText = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // QRCode
            if (!ZeronerApplication.getInstance().isEnabledBluetooth(mContext)) {
                Toast.makeText(mContext, getResources().getString(R.string.qrcode_no_open_ble), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(intent, QRCODE_REQUEST);
            }

        }
    };

    /**
     * Result codes from the bind manager: 0 updates the progress text, 1 is success, 2 and 3 are
     * failures with different toasts, and any other value is ignored and leaves the dialog open.
     */
    private BindDeviceManager.BindDeviceResult mBindDeviceResult = new BindDeviceManager.BindDeviceResult() {
        @Override
        public void onResult(int result) {
            switch (result) {
                case 0:
                    bindDlg.setMessage(getResources().getString(R.string.qrcode_binding));

                    break;
                // The dialog is dismissed before bindSuccess runs with this activity, and finish
                // then closes the screen.
                case 1:
                    bindDlg.setMessage(getString(R.string.binding_successfully));
                    bindDlg.dismiss();
                    BindDeviceManager.bindSuccess(mContext, SearchDeviceActivity.this);
                    finish();
                    break;
                case 2:
                    bindDlg.dismiss();
                    Toast.makeText(mContext, getResources().getString(R.string.qrcode_scane_faile), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    bindDlg.dismiss();
                    Toast.makeText(mContext, getResources().getString(R.string.qrcode_bind_faile), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan returns without RESULT_OK, so no dialog is shown and no bind
        // starts.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case QRCODE_REQUEST: {
                    // The capture screen returns the scanned text in the "result" extra.
                    String result = data.getExtras().getString("result");
                    LogUtil.d("QRCODE", "result = " + result);
                    // The dialog must exist before the manager is built, since the manager reports
                    // through mBindDeviceResult, which writes to it.
                    bindDlg = new LoadingDialog(mContext);
                    bindDlg.show();
                    bindDlg.setMessage(getResources().getString(R.string.qrcode_scaning));
                    // Nothing else is called on the manager here; progress and outcome reach this
                    // screen only through mBindDeviceResult.
                    BindDeviceManager addDeviceManager = new BindDeviceManager(mContext, result, mBindDeviceResult);
                }
            }

        }
    }

}
