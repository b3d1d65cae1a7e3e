/*
 * Shows five card types as a multiple-choice list and ticks each one whose TB_AddRecord row for
 * this user has its flag set. lists holds the type ids in display order and mirrors the ticks as
 * the user taps. Confirm writes every type back: existing rows get their flag updated, and missing
 * rows are created only for ticked types. It then sets result 70 and finishes.
 */
package com.galnelor.zeroner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_AddRecord;
import com.galnelor.zeroner.biz.RecordBiz.ChangeTypeRecordBiz;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.adapter.CheckboxModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加记录面板: chooses which cards the home screen shows. Confirm stores the choice in
 * TB_AddRecord and returns result code 70, on which the home screen rebuilds its list.
 */
public class SelectSuportActivity extends BaseActivity {

	private ListView listView;
	private ArrayList<CheckboxModel> lists = new ArrayList<CheckboxModel>();
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_suport);
		setTitleText(R.string.select_suport_title);
		setRightText(R.string.common_cormfir);
		uid = UserConfig.getInstance(this).getNewUID() + "";

		// record ids as the home screen reads them: 0 sport, 1 sleep, 3 weight, 4 heart rate, 2 schedule
		lists.add(new CheckboxModel(false, getString(R.string.select_sport), 0));
		lists.add(new CheckboxModel(false, getString(R.string.select_sleep), 1));
		lists.add(new CheckboxModel(false, getString(R.string.activity_title_weight), 3));
		lists.add(new CheckboxModel(false, getString(R.string.select_heratrate), 4));
		lists.add(new CheckboxModel(false, getString(R.string.select_car), 2));
		List<TB_AddRecord> records = ChangeTypeRecordBiz.getInstance().queryAllRecord(uid);
		List<String> names = new ArrayList<String>();
		for (CheckboxModel model : lists) {
			// A type with no row starts unticked.
			TB_AddRecord record = findRecord(records, model.getTypeId());
			model.setCheck(record != null && record.isFlag());
			names.add(model.getType());
		}

		listView = (ListView) findViewById(R.id.select_suport_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		for (int i = 0; i < lists.size(); i++) {
			// ListView positions follow the order of lists, so index i ticks the same type.
			listView.setItemChecked(i, lists.get(i).isCheck());
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tick state is read after the tap, so lists follows what the ListView shows.
				lists.get(position).setCheck(listView.isItemChecked(position));
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRecords();
				setResult(70);
				finish();
			}
		});
	}

	private void saveRecords() {
		List<TB_AddRecord> records = ChangeTypeRecordBiz.getInstance().queryAllRecord(uid);
		for (CheckboxModel model : lists) {
			if (findRecord(records, model.getTypeId()) != null) {
				// Existing rows are updated whether ticked or not, so unticking changes the row's
				// flag instead of deleting it.
				ChangeTypeRecordBiz.getInstance().updateExistsRecord(uid, model.getTypeId(), model.isCheck());
			} else if (model.isCheck()) {
				TB_AddRecord record = new TB_AddRecord();
				record.setRecordId(model.getTypeId());
				record.setUid(uid);
				record.setFlag(true);
				// same order as the first-run records: the record id plus one
				record.setSort(model.getTypeId() + 1);
				record.save();
			}
		}
	}

	private TB_AddRecord findRecord(List<TB_AddRecord> records, int recordId) {
		for (TB_AddRecord record : records) {
			if (record.getRecordId() == recordId) {
				return record;
			}
		}
		// null means the user has no row for that type yet.
		return null;
	}
}
