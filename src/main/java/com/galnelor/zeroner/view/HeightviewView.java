/*
 * Shows a looping wheel picker for a height under a title. Rows are built in whole centimeters
 * from 100 to 250, or, when UserConfig reports English units, in feet from 3.28 to 8.18 in 0.05
 * steps. The wheel starts on currHeight, which is 170 cm by default. Each time a fling ends, the
 * chosen row's number without its two-letter unit is copied into both currHeight and resultHeight,
 * and getResultHeight returns it.
 */
package com.galnelor.zeroner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;
import com.galnelor.zeroner.moldel.UserConfig;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Registers as the wheel's fling-end listener so the result updates only once scrolling stops.
 */
public class HeightviewView extends LinearLayout implements TosGallery.OnEndFlingListener {
	
	/**
	 * Field initializers run before this call from the constructors, so currHeight and the row
	 * list already exist. The views must be inflated before the title, listener and adapter are
	 * set. WEIGHT has no case here, so it leaves the layout's own title.
	 */
	private void init() {
		setData(getCurrHeight());
		LayoutInflater.from(getContext()).inflate(
				R.layout.view_height_picker, this);
		mHeightWheel = ((WheelView) findViewById(R.id.picker_one));
		mTitleTV = (TextView) findViewById(R.id.picker_title_tv);
		mHeightWheel.setOnEndFlingListener(this);
		mHeightWheel.setScrollCycle(true);
		mHeightWheel.setUnselectedAlpha(0.3f);
		switch (type) {
		case HEGHT:
			mTitleTV.setText(R.string.activity_personcenter_height);
			break;

		}
		initData();
	}

	public enum TypeHeight {
		HEGHT,WEIGHT;
	}
	
	/**
	 * A null type falls back to HEGHT. Only the title follows the type; the rows stay.
	 */
	public void setType(TypeHeight t){
		this.type=t==null?TypeHeight.HEGHT:t;
		if (type == TypeHeight.HEGHT) {
			mTitleTV.setText(R.string.activity_personcenter_height);
		}
	}
	
	TypeHeight type=TypeHeight.HEGHT;
	
	public HeightviewView(Context context) {
		super(context);
		init();
	}

	public HeightviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	ArrayList<TextInfo> mHeight = new ArrayList<TextInfo>();
	private WheelView mHeightWheel;
	private TextView mTitleTV;
	private int minHeight = 100;
	private int maxHeight = 251;
	/**
	 * English bounds are in hundredths of a foot; the lower bounds are inclusive and the upper
	 * bounds exclusive.
	 */
	private int minHeightEnglish = 328;
	private int maxHeightEnglish = 820;
	private String resultHeight;
	private String currHeight = "170";

	public void initData() {
		mHeightWheel.setAdapter(new WheelTextAdapter(getContext()));
		prepareData();
	}

	private void prepareData() {
		if (UserConfig.getInstance(getContext()).isEnglishUnit()) {
			for (int i = minHeightEnglish; i < maxHeightEnglish; i += 5) {
				// Rounding i / 100.0 to two places gives exact text, so 558 becomes "5.58Ft".
				mHeight.add(new TextInfo(i, String.format("%sFt",
						new BigDecimal(i/100.0).setScale(2, BigDecimal.ROUND_HALF_UP).toString()), true));
			}
			((WheelTextAdapter) mHeightWheel.getAdapter()).setData(mHeight);
			// currHeight is in cm: "170" is 558 hundredths of a foot, row (558 - 328) / 5 = 46,
			// whose feet are also the result until a fling.
			int row = (Math.round(Integer.parseInt(getCurrHeight()) / 0.3048f) - minHeightEnglish) / 5;
			mHeightWheel.setSelection(row);
			setData(mHeight.get(row).mText.substring(0, mHeight.get(row).mText.length() - 2));
			
		} else {
			for (int i = minHeight; i < maxHeight; i++) {
				mHeight.add(new TextInfo(i, String.format("%dcm", i), true));
			}
			((WheelTextAdapter) mHeightWheel.getAdapter()).setData(mHeight);
			// A centimeter value maps straight to its row, so 170 selects row 70.
			mHeightWheel.setSelection(Integer.parseInt(getCurrHeight()) - minHeight);
		}
		
	}

	public String getResultHeight() {
		return resultHeight;
	}

	@Override
	public void onEndFling(TosGallery v) {
		int position = v.getSelectedItemPosition();
		switch (v.getId()) {
		case R.id.picker_one:
			setCurrHeight(mHeight
					.get(position).mText.substring(0,  mHeight
							.get(position).mText.length() -2));
			setData(getCurrHeight());
			break;
		}

	}

	protected class WheelTextAdapter extends BaseAdapter {
		ArrayList<TextInfo> mData = null;
		int mWidth = LayoutParams.MATCH_PARENT;
		/**
		 * This mHeight is the row height, in dp until the constructor converts it to pixels; it
		 * hides the outer row list.
		 */
		int mHeight = 50;
		Context mContext = null;

		public WheelTextAdapter(Context context) {
			mContext = context;
			mHeight = (int) dip2px(context, mHeight);
		}

		public void setData(ArrayList<TextInfo> data) {
			mData = data;
			notifyDataSetChanged();
		}

		public void setItemSize(int width, int height) {
			mWidth = width;
			mHeight = (int) dip2px(mContext, height);
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		private float dip2px(Context context, float val) {

			float density = context.getResources().getDisplayMetrics().density;
			return val * density;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			// Only newly created rows get layout params, centering and size; reused rows keep
			// theirs and are just rebound below.
			if (convertView == null) {
				convertView = new TextView(mContext);
				convertView.setLayoutParams(new TosGallery.LayoutParams(mWidth,
						mHeight));
				textView = (TextView) convertView;
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				textView.setTextColor(Color.BLACK);
			}

			if (textView == null) {
				textView = (TextView) convertView;
			}
			TextInfo info = mData.get(position);
			textView.setText(info.mText);
			textView.setTextColor(info.mColor);
			return convertView;
		}

	}

	/**
	 * mIndex keeps the row's raw value, either centimeters or hundredths of a foot; both
	 * constructor paths leave the color black.
	 */
	protected class TextInfo {
		public TextInfo(int index, String text, boolean isSelected) {
			mIndex = index;
			mText = text;
			mIsSelected = isSelected;
			if (mIsSelected) {
				mColor = Color.BLACK;
			}
		}

		public int mIndex = 0;
		public String mText;
		public boolean mIsSelected = false;
		public int mColor = Color.BLACK;
	}

	/**
	 * Only resultHeight changes; currHeight is left as it was.
	 */
	public void setData(String currheight) {
		resultHeight = currheight;
	}

	public String getCurrHeight() {
		return currHeight;
	}

	public void setCurrHeight(String currHeight) {
		this.currHeight = currHeight;
	}

}
