/*
 * Lists each app on the phone that has a launcher entry, leaving out this app itself and any
 * package already stored in TB_PUSH_SOFT. The list is built once in onCreate and shown through
 * AppinfoAdapter. The apps field is both the adapter's data and the list that contains() searches.
 * Tapping a row saves that app as a new TB_PUSH_SOFT row and closes the screen.
 */
package com.galnelor.zeroner.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_PUSH_SOFT;
import com.galnelor.zeroner.adapter.AppinfoAdapter;
import com.galnelor.zeroner.moldel.AppInfo;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * The phone's apps that are not pushed yet; tapping one adds it to TB_PUSH_SOFT and goes back to
 * OtherSoftwareMessagePushActivity, which lists it on resume.
 */
public class PackageAllpushActivity extends BaseActivity {

	private ArrayList<AppInfo> apps = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_allpush);
		setTitleText(R.string.package_all_push_title);

		PackageManager pm = getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
			String packageName = info.activityInfo.packageName;
			// There are three skips: this app, a package already added through an earlier launcher
			// activity, and a package that already has a pushed row. So an app with two launcher
			// entries yields one row.
			if (packageName.equals(getPackageName()) || contains(packageName)
					|| DataSupport.where(" packageName=? ", packageName).count(TB_PUSH_SOFT.class) > 0) {
				continue;
			}
			AppInfo app = new AppInfo();
			app.setAppName(info.loadLabel(pm).toString());
			app.setPackageName(packageName);
			app.setAppIcon(info.loadIcon(pm));
			apps.add(app);
		}

		ListView listView = (ListView) findViewById(R.id.package_allpush_list);
		listView.setAdapter(new AppinfoAdapter(this, apps));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TB_PUSH_SOFT soft = new TB_PUSH_SOFT();
				// position indexes apps directly, because the adapter shows that same list in the
				// same order.
				soft.setPackageName(apps.get(position).getPackageName());
				soft.setAppName(apps.get(position).getAppName());
				soft.save();
				finish();
			}
		});
	}

	// an app with several launcher activities is listed once
	private boolean contains(String packageName) {
		for (AppInfo app : apps) {
			if (app.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
