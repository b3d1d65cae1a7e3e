package com.galnelor.zeroner.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.UserConfig;

/**
 * Nutrition card's screen. The app records no food, so it shows today's burned calories against
 * the daily calorie target.
 */
public class NutritionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nutrition);
        setTitleText(R.string.nutrition_title);
        UserConfig config = UserConfig.getInstance(this);
        String burned = config.getDailycalory() == null ? "0" : config.getDailycalory();
        ((TextView) findViewById(R.id.nutrition_burned)).setText(getString(R.string.share_sport_cal, burned));
        ((TextView) findViewById(R.id.nutrition_target)).setText(getString(R.string.nutrition_target,
                String.valueOf((int) config.getTotalCal())));
    }
}
