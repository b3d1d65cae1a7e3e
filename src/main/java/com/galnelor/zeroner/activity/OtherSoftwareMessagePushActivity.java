/*
 * Lists the apps chosen for message push, which are stored as TB_PUSH_SOFT rows through LitePal,
 * and lets each be removed with a swipe menu. onResume reloads the rows every time the screen
 * shows. Rows added in PackageAllpushActivity therefore appear on return, and rows without a
 * package name are skipped. The apps list is shared by the adapter and the delete handler: a
 * delete removes the database rows for that package and the list entry, then refreshes the
 * adapter.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_PUSH_SOFT;
import com.galnelor.zeroner.adapter.AppinfoAdapter;
import com.galnelor.zeroner.moldel.AppInfo;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.widgets.iosStyle.SwipeMenu;
import com.galnelor.zeroner.widgets.iosStyle.SwipeMenuCreator;
import com.galnelor.zeroner.widgets.iosStyle.SwipeMenuItem;
import com.galnelor.zeroner.widgets.iosStyle.SwipeMenuListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class OtherSoftwareMessagePushActivity extends BaseActivity {

	@ViewInject(R.id.button_back_menu)
	private Button backtoMenu;
	@ViewInject(R.id.add_ohter_message_push)
	private Button addSoftware;
	@ViewInject(R.id.listView_swipeMenu)
	private SwipeMenuListView listView;
	private Context mContext;
	private ArrayList<AppInfo> apps=new ArrayList<>();
	private AppinfoAdapter adapter;
	/**
	 * Rows from the last onResume that have a package name, kept in database order.
	 */
	List<TB_PUSH_SOFT> packlist=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othermessagepush);
		mContext=this;
		ViewUtils.inject(this);
		setTitleText(R.string.activity_message_text);
		// The adapter holds the same apps list that onResume refills, so notifyDataSetChanged
		// shows changes without creating a new adapter. It is built before initView attaches it.
		adapter = new AppinfoAdapter(mContext,apps);
		initView();
	}

	@OnClick(R.id.add_ohter_message_push)
	public void addSoftware(View view){
		Intent intent = new Intent(mContext,PackageAllpushActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<TB_PUSH_SOFT> list = DataSupport.findAll(TB_PUSH_SOFT.class);
		packlist.clear();
		for(TB_PUSH_SOFT ob:list){
			if(ob.getPackageName()!=null)
			packlist.add(ob);
		}
		apps.clear();
		if(packlist!=null&&packlist.size()!=0){
			for(int i=0;i<packlist.size();i++){
				AppInfo app=new AppInfo();
				// If the app is no longer installed the icon lookup throws, and the entry is still
				// listed with its stored name but no icon.
				try {
					Drawable drawable = getPackageManager().getApplicationIcon(packlist.get(i).getPackageName());
					app.setAppIcon(drawable);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				app.setAppName(packlist.get(i).getAppName());
				app.setPackageName(packlist.get(i).getPackageName());
				apps.add(app);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void initView(){
		listView.setAdapter(adapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						mContext.getApplicationContext());
				// Red background (249, 63, 37) and a 90 dp width converted to pixels for the
				// current screen.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				deleteItem.setWidth(Utils.dip2px(mContext,90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);

		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				AppInfo item = apps.get(position);
				// Index 0 is the only menu item the creator adds, the delete button.
				switch (index) {
					case 0:
						// Deletes every row with this package name, so duplicate entries for one
						// app go together; the list drops only this item.
						DataSupport.deleteAll(TB_PUSH_SOFT.class," packageName=? ",item.getPackageName());
						apps.remove(item);
						adapter.notifyDataSetChanged();
						break;
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {

				// Returning false leaves the long press unconsumed.
				return false;
			}

		});
		listView.setOnOpenOrCloseListener(new SwipeMenuListView.OpenOrCloseListener() {
			@Override
			public void isOpen(boolean isOpen) {

			}
		});
	}

	@OnClick(R.id.button_back_menu)
	public void backTomenu(View view){
		finish();
	}
}
