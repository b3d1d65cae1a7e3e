/*
 * Builds a share card from the intent's cal, step and text extras, the stored user name, nickname
 * and photo, and a pager of seven built-in images. It lets the user send a screenshot of that
 * card. Views and both click handlers are wired by ViewUtils.inject, so they work only after
 * onCreate's inject call. Sharing captures the window's drawing cache minus the status bar, saves
 * it through Utils.saveMyBitmap and hands a file URI to the system chooser with ACTION_SEND.
 */
package com.galnelor.zeroner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.PersonInfo;
import com.galnelor.zeroner.moldel.UserConfig;
import com.galnelor.zeroner.util.LogUtil;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;
import com.galnelor.zeroner.view.RoundImageView;
import com.galnelor.zeroner.view.ShareView;
import com.galnelor.zeroner.view.SportShareCircleBar;
import com.galnelor.zeroner.view.v3.RotateTextView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewSleepShareActivity extends Activity {
    private Context mContext;
    @ViewInject(R.id.step_total)
    private ShareView stepTotal;
    @ViewInject(R.id.calory_total)
    private ShareView caloryTotal;
    @ViewInject(R.id.distance_total)
    private ShareView distanceTotal;
    @ViewInject(R.id.share_head)
    private RoundImageView personPhoto;
    @ViewInject(R.id.username)
    private TextView userNameTv;
    @ViewInject(R.id.sportshare_back_btn)
    private Button backBtn;
    @ViewInject(R.id.sport_share_text)
    private RotateTextView rotateText;//跑步文案
    @ViewInject(R.id.sport_share_circle)
    private SportShareCircleBar sportShareCircle;
    @ViewInject(R.id.share_cal)
    private TextView shareCalTv;
    @ViewInject(R.id.share_score)
    private TextView shareScoreTv;
    @ViewInject(R.id.newsportshare_viewpage)
    private ViewPager viewPage;

    /**
     * Read from intent extras in onCreate; each may be null when the sender omits it.
     */
    private String cal;
    private String step;
    private String sportName;
    private String sportText;
    /**
     * The pager's page count comes from this array and initView builds one ImageView per entry, so
     * the two always have the same length.
     */
    private int[]imageResIds;
    private List<ImageView>imageViews= new ArrayList<ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Must run after setContentView so the annotated fields and @OnClick handlers find their
        // views.
        ViewUtils.inject(this);
        mContext = this;
        cal = getIntent().getStringExtra("cal");
        step = getIntent().getStringExtra("step");
        sportName = getIntent().getStringExtra("sportname");
        sportText = getIntent().getStringExtra("text");
        LogUtil.i("text=" + sportText);
        imageResIds = new int[]{R.drawable.share_alalei,R.drawable.share_dabai1,R.drawable.share_dabai2,R.drawable.share_dabai3,R.drawable.share_jiqimao,R.drawable.share_jiqiren,R.drawable.share_mt};
        initView();
    }

    private void  initView(){
        sportShareCircle.setText("Grade");
        // A missing or empty text extra falls back to a fixed phrase.
        if(sportText!=null&&!"".equals(sportText))
            rotateText.setText(sportText);
        else
            rotateText.setText("Come on!");
        imageViews=new ArrayList<ImageView>();
        for(int i=0;i<imageResIds.length;i++){
            ImageView imageView=new ImageView(this);
            imageView.setImageResource(imageResIds[i]);
            // Padding is given in dp and converted for the screen density: 110 left, 40 top, 30
            // right, 0 bottom.
            imageView.setPadding(Utils.dip2px(mContext,110),Utils.dip2px(mContext,40),Utils.dip2px(mContext,30),0);
            imageViews.add(imageView);
        }
        viewPage.setAdapter(new MyAdapter());
        viewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The account user name is shown first. Whenever stored user info exists it is replaced by
        // the profile nickname, or by an empty string when Util.getInfo returns null.
        String userName= UserConfig.getInstance(mContext).getUserName();
        userNameTv.setText(userName);
        shareCalTv.setText(getResources().getString(R.string.share_sport_cal, cal));
        shareScoreTv.setText(step);
        String info=UserConfig.getInstance(this).getUserInfo();
        if(info!=null){
            PersonInfo entity = Util.getInfo(info);
            userNameTv.setText(entity == null ? "" : entity.getNickName());
            // The photo is replaced only when the stored string decodes to a bitmap; otherwise the
            // layout's image stays.
            if(UserConfig.getInstance(this).getBitmap()!=null) {
                Bitmap bm = Util.stringtoBitmap(UserConfig.getInstance(this).getBitmap());
                if (bm != null) {
                    personPhoto.setImageBitmap(bm);
                }
            }
        }
    }

    @OnClick(R.id.sportshare_back_btn)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-shown each time the screen resumes.
        backBtn.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.talk_toshare_sport)
    public void toshare(View v) {
        showShares(v);
    }

    private void showShares(View v) {

        shareSingleImage(v);
    }

    /**
     * Names the image after the app name plus the current time in milliseconds, so successive
     * shares get new files. It captures and saves the screen before building the share intent.
     */
    public void shareSingleImage(View v) {

        //生成图片名称
        String imageName = getString(R.string.app_name) + System.currentTimeMillis();
        //生成bitmap
        bitmap(imageName);
        //图片的本地路径
        String path = Environment.getExternalStorageDirectory() + File.separator
                + imageName + ".jpg";

        // The URI is built separately from the same name. It points at the saved image only if
        // Utils.saveMyBitmap writes to the external storage root with a .jpg suffix.
        Uri imageUri = Uri.fromFile(new File(path));
        Log.d("share", "uri:" + imageUri);

        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND); // 设置分享行为
        share_intent.setType("image/*"); // 设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        share_intent.putExtra(Intent.EXTRA_SUBJECT, "来自埃微");
        // Wrapping the intent in a chooser makes the system list the apps that accept an image
        // share instead of opening one directly.
        share_intent = Intent.createChooser(share_intent, "分享到");
        startActivity(share_intent);
    }


    private void bitmap(String pathName) {

        //1.获取当前界面的视图
        View dView = getWindow().getDecorView();
        //设置界面可以缓存
        dView.setDrawingCacheEnabled(true);
        //生成缓存
        dView.buildDrawingCache();
        //获取bitmap
        Bitmap bitmap = dView.getDrawingCache();

        // The visible frame's top edge is taken as the status bar height, which the crop below
        // removes.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        //获取屏幕长和高
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;  // 屏幕宽度（像素）
        int height = metric.heightPixels;  // 屏幕高度（像素）

        // heightDiff cancels out, so the crop height always equals the cached bitmap's height minus the
        // status bar. With a 1920 px screen, an 1800 px cache and a 72 px status bar, heightDiff is 120
        // and rows 72 to 1799 are kept (1728 rows). Bitmap.createBitmap throws if the screen width
        // exceeds the cache width.
        int heightDiff = height - bitmap.getHeight();
        //裁剪bitmap
        bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight - heightDiff);
        //销毁缓存信息
        dView.destroyDrawingCache();

        // The cropped bitmap is saved under pathName, which is the bare image name rather than the
        // full path.
        Utils.saveMyBitmap(bitmap, pathName);

    }

    /**
     * Each page is a prebuilt ImageView from imageViews, added on instantiate and used as its own
     * key. isViewFromObject therefore compares by identity, and destroyItem must remove the view
     * before the pager can add it again.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            return imageResIds.length;
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(imageViews.get(arg1));
            return imageViews.get(arg1);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView((View) object);//删除页卡

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            // No page state is saved, so the pager starts without restored state.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

    }
}
