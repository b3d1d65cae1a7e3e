/*
 * Shows the guide pages in a ViewPager with dot indicators and ends by opening sign-in or sign-up.
 * onCreate builds two dots and a list of two fragments, the first and third guide fragments, gives
 * the list to BaseFragmentAdapter and attaches the page-change listener. The listener hides the
 * dots on the last page and otherwise highlights the dot of the selected page. Callbacks handed to
 * the fragments move the pager or launch login or registration and finish this activity.
 */
package com.galnelor.zeroner.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.common.UI;
import com.galnelor.zeroner.fragment.GuideViwaFirstFragment;
import com.galnelor.zeroner.fragment.GuideViwaSecondFragment;
import com.galnelor.zeroner.fragment.GuideViwaThreeFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideViwaActivity extends FragmentActivity {

	private List<Fragment> listBaseFragment;
	private BaseFragmentAdapter mBaseFragmentAdapter;
	private ViewPager mGuideViewPager;
	private ImageView[] tipPoints;
	private GuideViwaFirstFragment firstFragment;
	private GuideViwaThreeFragment threeFragment;

	/**
	 * Asks the pager for item 2; ViewPager clamps an index past the end to the last page, so with
	 * two pages this lands on the final one.
	 */
	private GuideViwaFirstFragment.GuideFirstFragmentBtnSkip mGuideFirstFragmentBtnSkip = new GuideViwaFirstFragment.GuideFirstFragmentBtnSkip() {
		@Override
		public void onBtnSkip() {
			mGuideViewPager.setCurrentItem(2, true);
		}
	};

	private GuideViwaSecondFragment.GuideSecondFragmentBtnSkip mGuideSecondFragmentBtnSkip = new GuideViwaSecondFragment.GuideSecondFragmentBtnSkip() {
		@Override
		public void onBtnSkip() {
			mGuideViewPager.setCurrentItem(2, true);
		}
	};

	/**
	 * Both actions finish the guide after launching the next screen, so back does not return here.
	 */
	private GuideViwaThreeFragment.GuideThreeFragmentBtnResponse mGuideThreeFragmentBtnResponse = new GuideViwaThreeFragment.GuideThreeFragmentBtnResponse() {
		@Override
		public void onBtnLogin() {
			UI.startSignin(GuideViwaActivity.this);
			GuideViwaActivity.this.finish();
		}

		@Override
		public void onBtnRegister() {
			UI.startSignup(GuideViwaActivity.this);
			GuideViwaActivity.this.finish();
		}
	};

	private ViewGroup pointGroup;

	ViewPager.OnPageChangeListener changeListenerGuideViewPager = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// With two fragments, page 1 hides the dots, while page 0 shows them and highlights
			// dot 0.
			if (listBaseFragment.size() - 1 == arg0) {
				setTipPointsVisual(false);
			} else {
				setTipPointsVisual(true);
				setTipPoints(arg0);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide_viwa);
		pointGroup = (ViewGroup) findViewById(R.id.viewPointGroup);
		// Two dots, the first highlighted to match the pager's starting page 0.
		tipPoints = new ImageView[2];
		for (int i = 0; i < tipPoints.length; i++) {
			ImageView imageView = new ImageView(this);
			// These fixed layout params are replaced by lp in addView below, so the dot's size
			// comes from WRAP_CONTENT and its drawable; the margins are in pixels.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.guide_viwa_dian_night);
			} else {
				imageView.setBackgroundResource(R.drawable.guide_viwa_dian_nor);
			}
			tipPoints[i] = imageView;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 26;
			lp.rightMargin = 26;
			lp.bottomMargin = 148;
			pointGroup.addView(imageView, lp);
		}

		listBaseFragment = new ArrayList<Fragment>();
		firstFragment = new GuideViwaFirstFragment();
		threeFragment = new GuideViwaThreeFragment();
		firstFragment.setGuideFirstFragmentBtnSkip(mGuideFirstFragmentBtnSkip);
		threeFragment
				.setGuideThreeFragmentBtnResponse(mGuideThreeFragmentBtnResponse);
		listBaseFragment.add(firstFragment);
		listBaseFragment.add(threeFragment);
		mGuideViewPager = (ViewPager) findViewById(R.id.viewpagerGuide);
		mBaseFragmentAdapter = new BaseFragmentAdapter(
				getSupportFragmentManager(), listBaseFragment);
		mGuideViewPager.setAdapter(mBaseFragmentAdapter);
		// A limit of 2 keeps every page alive once created instead of rebuilding it on each swipe.
		mGuideViewPager.setOffscreenPageLimit(2);
		mGuideViewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so the starting dot state comes from
		// the loop above, not from onPageSelected.
		mGuideViewPager.setOnPageChangeListener(changeListenerGuideViewPager);
	}

	/**
	 * Highlights only the dot whose index equals selectItems; an index outside 0 to 1 leaves every
	 * dot plain.
	 */
	private void setTipPoints(int selectItems) {
		for (int i = 0; i < tipPoints.length; i++) {
			if (i == selectItems) {
				tipPoints[i]
						.setBackgroundResource(R.drawable.guide_viwa_dian_night);
			} else {
				tipPoints[i].setBackgroundResource(R.drawable.guide_viwa_dian_nor);
			}
		}
	}

	private void setTipPointsVisual(boolean isVisual) {
		if (isVisual) {
			pointGroup.setVisibility(View.VISIBLE);

		} else {
			pointGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Serves fragments straight from the list passed in, so the pager's pages and their order are
	 * exactly that list's contents.
	 */
	public class BaseFragmentAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> list;

		public BaseFragmentAdapter(FragmentManager fm) {
			super(fm);

		}

		public BaseFragmentAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
	}
}
