/*
 * Shows a profile header and four achievement cards (calories, active days, ranking, score).
 * onCreate sets the layout, then initView looks up every widget, then initData fills them. Each
 * card is a RelativeLayout whose children reuse the same ids (frist_tv, second_tv, three_image,
 * four_tv, five_tv), so each child is found through its own card. The card texts are fixed
 * strings. The header comes from the user info string in UserConfig, parsed by Util.getInfo, and
 * from a stored photo string decoded into a Bitmap.
 */
package com.galnelor.zeroner.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.view.RoundImageView;

public class PersonalAchievementActivity extends Activity
{
    /**
     * 用户头像
     */
    private RoundImageView personPhoto;
    /**
     * 用户昵称
     */
    private TextView nickName;
    /**
     * 用户身高
     */
    private TextView achievementHeight;
    /**
     * 用户年龄
     */
    private TextView achievementAge;
    /**
     * 返回
     */
    private Button achievementBackBtn;
    /**
     * The four card containers; the per-card lookups in initView search inside these because every
     * card uses the same child ids.
     */
    private RelativeLayout kcalRl;
    private RelativeLayout dayRl;
    private RelativeLayout rankingRl;
    private RelativeLayout scoreRl;

    /**
     * The middle slot of each card is an image, set to a card-specific drawable in initData.
     */
    private ImageView kcalThreeImg;
    private ImageView dayThreeImg;
    private ImageView rankingThreeImg;
    private ImageView scoreThreeImg;

    /**
     * Text slots one, two, four and five of the calorie card; slot three is kcalThreeImg.
     */
    private TextView kcalFirstTv;
    private TextView kcalSecondTv;
    private TextView kcalFourTv;
    private TextView kcalFiveTv;
    /**
     * 上下文
     */
    private Context mContext;

    private TextView dayFirstTv;
    private TextView daySecondTv;
    private TextView dayFourTv;
    private TextView dayFiveTv;

    private TextView rankingFirstTv;
    private TextView rankingSecondTv;
    private TextView rankingFourTv;
    private TextView rankingFiveTv;

    private TextView scoreFirstTv;
    private TextView scoreSecondTv;
    private TextView scoreFourTv;
    private TextView scoreFiveTv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_achievement);

        // Kept so initData can pass the activity to UserConfig.getInstance.
        mContext = this;

        // initView must run before initData, which writes into the fields found here; in the
        // reverse order those fields would still be null.
        initView();

        initData();
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        // The cards are found first because the lookups below are made on them rather than on the
        // activity.
        dayRl = (RelativeLayout) findViewById(R.id.achievement_day);
        kcalRl = (RelativeLayout) findViewById(R.id.achievement_kcal);
        rankingRl = (RelativeLayout) findViewById(R.id.achievement_ranking);
        scoreRl = (RelativeLayout) findViewById(R.id.achievement_score);


        // Searching from kcalRl returns this card's frist_tv; an activity-level findViewById on a
        // shared id would return only the first match in the layout tree.
        kcalFirstTv = (TextView) kcalRl.findViewById(R.id.frist_tv);
        kcalSecondTv = (TextView) kcalRl.findViewById(R.id.second_tv);
        kcalThreeImg = (ImageView) kcalRl.findViewById(R.id.three_image);
        kcalFourTv = (TextView) kcalRl.findViewById(R.id.four_tv);
        kcalFiveTv = (TextView) kcalRl.findViewById(R.id.five_tv);

        dayFirstTv = (TextView) dayRl.findViewById(R.id.frist_tv);
        daySecondTv = (TextView) dayRl.findViewById(R.id.second_tv);
        dayThreeImg = (ImageView) dayRl.findViewById(R.id.three_image);
        dayFourTv = (TextView) dayRl.findViewById(R.id.four_tv);
        dayFiveTv = (TextView) dayRl.findViewById(R.id.five_tv);

        rankingFirstTv = (TextView) rankingRl.findViewById(R.id.frist_tv);
        rankingSecondTv = (TextView) rankingRl.findViewById(R.id.second_tv);
        rankingThreeImg = (ImageView) rankingRl.findViewById(R.id.three_image);
        rankingFourTv = (TextView) rankingRl.findViewById(R.id.four_tv);
        rankingFiveTv = (TextView) rankingRl.findViewById(R.id.five_tv);

        scoreFirstTv = (TextView) scoreRl.findViewById(R.id.frist_tv);
        scoreSecondTv = (TextView) scoreRl.findViewById(R.id.second_tv);
        scoreThreeImg = (ImageView) scoreRl.findViewById(R.id.three_image);
        scoreFourTv = (TextView) scoreRl.findViewById(R.id.four_tv);
        scoreFiveTv = (TextView) scoreRl.findViewById(R.id.five_tv);

        // The header widgets have unique ids, so they are looked up on the activity directly.
        personPhoto = (RoundImageView) findViewById(R.id.person_photo);
        nickName = (TextView) findViewById(R.id.user_name);
        achievementHeight = (TextView) findViewById(R.id.achievement_height);
        achievementAge = (TextView) findViewById(R.id.achievement_age);
        achievementBackBtn = (Button) findViewById(R.id.achievement_back_btn);
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        kcalThreeImg.setImageResource(R.drawable.achievement_kcal);
        dayThreeImg.setImageResource(R.drawable.achievement_day);
        rankingThreeImg.setImageResource(R.drawable.achievement_ranking);
        scoreThreeImg.setImageResource(R.drawable.achievement_score);

        // These card values are literals and do not come from stored user data.
        scoreFirstTv.setText("最高积分");
        scoreSecondTv.setText("5000分");
        scoreFourTv.setText("20");
        scoreFiveTv.setText("剩余积分");

        rankingFirstTv.setText("最高排名");
        rankingSecondTv.setText("1名");
        rankingFiveTv.setText("当前排名");
        rankingFourTv.setText("22");

        dayFirstTv.setText("活跃天数");
        daySecondTv.setText("28天");
        dayFourTv.setText("20");
        dayFiveTv.setText("累计达标");

        kcalFirstTv.setText("累计消耗");
        kcalSecondTv.setText("500kcal");
        kcalFourTv.setText("500");
        kcalFiveTv.setText("累计摄入");

        // A null string means no stored profile, so the header keeps the layout's defaults; the
        // back button below is still wired because it sits outside this block.
        String personInfo = UserConfig.getInstance(mContext).getUserInfo();
        if (personInfo != null)
        {
            // An empty nickname leaves the layout's own text in place.
            PersonInfo info = Util.getInfo(personInfo);
            if (!TextUtils.isEmpty(info.getNickName()))
                nickName.setText(info.getNickName());
            if (UserConfig.getInstance(mContext).getGender() != null
                    && UserConfig.getInstance(mContext).getGender().equals("male"))
            {
            }
            // The age label shows whatever getBirthday returns, after the fixed prefix.
            achievementAge.setText("年龄" + info.getBirthday());
            // English units convert with Utils.cmToFt and add "Ft"; otherwise the stored height is
            // shown as is, e.g. 170 becomes "身高170cm".
            if (UserConfig.getInstance(mContext).isEnglishUnit())
                achievementHeight.setText("身高" + Utils.cmToFt(info.getHeight()) + "Ft");
            else
                achievementHeight.setText("身高" + info.getHeight() + "cm");
            // The photo is stored as a string; if stringtoBitmap returns null the default image
            // stays.
            if (UserConfig.getInstance(mContext).getBitmap() != null)
            {
                Bitmap bm = Util.stringtoBitmap(UserConfig.getInstance(mContext).getBitmap());
                if (bm != null)
                    personPhoto.setImageBitmap(bm);
            }
        }

        // Back closes this screen and returns to the one that opened it.
        achievementBackBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }
}
