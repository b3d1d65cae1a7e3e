/*
 * Shows one sport record passed in as a serialized TB_v3_sport_data. Icon, start and end time,
 * calories and completion come from the record itself, while steps, active time, distance and
 * count come from its detail JSON parsed into Detail_data. If parsing returns null, an empty
 * Detail_data takes its place, so the detail fields show that object's default values.
 */
package com.galnelor.zeroner.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.SQLiteTable.TB_v3_sport_data;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.moldel.version_3.Detail_data;
import com.galnelor.zeroner.moldel.version_3.Result;
import com.galnelor.zeroner.util.TimeUtil;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.view.SelectinfoView;
import com.galnelor.zeroner.widgets.SportCircleProgress;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 运动详情: one sport record of today's list, handed over by NewSportActivity as the "list"
 * extra (type, start and end minutes, calories, completion and the detail JSON).
 */
public class NewSportPageActivity extends BaseActivity {

	/**
	 * Locale.ENGLISH fixes the decimal separator, so 2.5 shows as 2.50 even where the device
	 * locale uses a comma.
	 */
	private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_sport_page);
		setTitleText(R.string.health_sport);

		TB_v3_sport_data sport = (TB_v3_sport_data) getIntent().getSerializableExtra("list");
		Detail_data detail = Result.parse(sport.getDetail_data(), Detail_data.class);
		if (detail == null) {
			detail = new Detail_data();
		}

		((ImageView) findViewById(R.id.sport_page_icon)).setImageResource(Utils.getSporyImgOrName(1, sport.getSport_type()));
		((TextView) findViewById(R.id.sport_page_time)).setText(TimeUtil.getFormatedHM(sport.getStart_time()) + " - "
				+ TimeUtil.getFormatedHM(sport.getEnd_time()));
		SportCircleProgress progress = (SportCircleProgress) findViewById(R.id.sport_page_progress);
		progress.setColor(sport.getSport_type());
		// A negative completion value is shown as 0.
		progress.setProgress(Math.max(sport.getComplete_progress(), 0));
		((TextView) findViewById(R.id.sport_page_cal)).setText(getString(R.string.kcal, df.format(sport.getCalorie())));
		((TextView) findViewById(R.id.sport_page_step)).setText(getString(R.string.step_number, String.valueOf(detail.getStep())));
		((SelectinfoView) findViewById(R.id.sport_page_activity)).setMessageText(TimeUtil.getFormatedHM(detail.getActivity()));
		// distance is in km, as the list shows it
		String distance;
		if (UserConfig.getInstance(this).isEnglishUnit()) {
			// Converted to miles only for display; the record's value isn't changed.
			distance = getString(R.string.distance_miles, df.format(Utils.kmToMile(detail.getDistance())));
		} else {
			distance = getString(R.string.distance_m, df.format(detail.getDistance()));
		}
		((SelectinfoView) findViewById(R.id.sport_page_distance)).setMessageText(distance);
		((SelectinfoView) findViewById(R.id.sport_page_count)).setMessageText(String.valueOf(detail.getCount()));
	}
}
