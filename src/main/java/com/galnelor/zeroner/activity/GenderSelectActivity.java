/*
 * Asks the user to pick a gender during setup and moves on to InitialHeadNickName. Both buttons
 * build the same intent, differing only in the "male" or "female" value under GENDER_SELECT. Each
 * forwards the enterType received at launch, sets the intent as this activity's result with
 * GENDER_SELECT_RESULT, starts the next screen and finishes.
 */
package com.galnelor.zeroner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galnelor.zeroner.R;

public class GenderSelectActivity extends BaseActivity {
	public static final String GENDER_SELECT = "genderselect";
	public static final int GENDER_SELECT_RESULT = 1030;
	private Context mContext;

	// 进入的流程，传给下一个界面
	private int enterType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gender_select);
		setTitleText(R.string.gender_select_set);
		mContext = this;
		// Hides the inherited title-bar back button, so this step offers no back action there.
		backTo.setVisibility(View.GONE);

		// Defaults to 0 when the launching intent carries no enterType.
		enterType = getIntent().getIntExtra("enterType", 0);

		findViewById(R.id.btnFrogMale).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InitialHeadNickName.class);
				intent.putExtra(GENDER_SELECT, "male");
				intent.putExtra("enterType", enterType);
				// The result is set before finish, so a caller waiting for a result gets the same
				// intent the next screen receives.
				GenderSelectActivity.this.setResult(GENDER_SELECT_RESULT, intent);
				startActivity(intent);
				finish();
			}
		});

		findViewById(R.id.btnFrogFemale).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, InitialHeadNickName.class);
				intent.putExtra(GENDER_SELECT, "female");
				intent.putExtra("enterType", enterType);
				GenderSelectActivity.this.setResult(GENDER_SELECT_RESULT, intent);
				startActivity(intent);
				finish();
			}
		});
	}
}
