package com.galnelor.zeroner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.UserConfig;

import java.util.Locale;

/**
 * Sleep share: shows what NewSleepActivity hands over ("start" and "end" as minutes of day,
 * "score", "sleepComments", "sleepScoreExplain", "text"), and the title bar's text button opens
 * the share card (NewSleepShareActivity) that sends the picture.
 */
public class ShareActivity extends BaseActivity {
    private String score;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_sleep);
        setTitleText(R.string.share_title);
        Intent intent = getIntent();
        int start = intent.getIntExtra("start", -1);
        int end = intent.getIntExtra("end", -1);
        score = intent.getStringExtra("score");
        text = intent.getStringExtra("text");
        // Opened without extras (UI.startShare) there is no sleep span to show.
        if (start >= 0 && end >= 0) {
            ((TextView) findViewById(R.id.share_sleep_time)).setText(getString(R.string.share_sleep_time,
                    minuteOfDay(start), minuteOfDay(end)));
        }
        ((TextView) findViewById(R.id.share_sleep_score)).setText(score);
        ((TextView) findViewById(R.id.share_sleep_comments)).setText(intent.getStringExtra("sleepComments"));
        ((TextView) findViewById(R.id.share_sleep_explain)).setText(intent.getStringExtra("sleepScoreExplain"));
        ((TextView) findViewById(R.id.share_sleep_text)).setText(text);

        setRightTextBtnVisible(true);
        setRightTextBtnText(R.string.share_title);
        rightTextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card shows "step" as its score and "cal" as the calories burned today.
                Intent share = new Intent(ShareActivity.this, NewSleepShareActivity.class);
                String cal = UserConfig.getInstance(ShareActivity.this).getDailycalory();
                share.putExtra("step", score);
                share.putExtra("cal", cal == null ? "0" : cal);
                share.putExtra("text", text);
                startActivity(share);
            }
        });
    }

    /**
     * 75 -> "01:15"; minutes past midnight wrap into the next day.
     */
    private static String minuteOfDay(int minutes) {
        return String.format(Locale.ENGLISH, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }
}
