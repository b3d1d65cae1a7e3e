/*
 * Shows one heart-rate row: a coloured strip plus minutes, type and calorie texts. The constructor
 * inflates layout_view_heart into this LinearLayout, finds the four TextViews and fills them from
 * XML attributes. The setters then replace each value at runtime.
 */
package com.galnelor.zeroner.view.v3;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnelor.zeroner.R;

//心率封装类
    public class HeartrateDataView extends LinearLayout{
    private TextView lineColor;
    private TextView text_heart_min;
    private TextView text_heart_type;
    private TextView text_heart_calorie;
    /**
     * These fields hold the XML attribute values; the setters change the views but not these
     * fields.
     */
    private String min;
    private int color;
    private String type;
    private String calorie;

    public HeartrateDataView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout and finds the TextViews, which every setter depends on. Without
     * attributes the colour is gray and the texts are empty.
     */
    public HeartrateDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_view_heart,this);
        lineColor = (TextView) findViewById(R.id.line_heart);
        text_heart_min = (TextView) findViewById(R.id.heart_min);
        text_heart_type = (TextView) findViewById(R.id.heart_type);
        text_heart_calorie = (TextView) findViewById(R.id.heart_calorie);
        // Indices 0 to 3 follow the attribute order in R.styleable.heartrate_view, so reordering
        // those attributes would mix up the values read here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.heartrate_view);
        color = a.getColor(0,getResources().getColor(R.color.gray));
        min = a.getString(1);
        type = a.getString(2);
        calorie = a.getString(3);
        lineColor.setBackgroundColor(color);
        text_heart_min.setText(min);
        text_heart_type.setText(type);
        text_heart_calorie.setText(calorie);
        // The TypedArray is recycled only after every value has been read from it.
        a.recycle();
    }
        /**
         * Takes a colour int rather than a resource id and applies it as the strip's background.
         */
        public void setbgCalor(int color){
            lineColor.setBackgroundColor(color);
        }
        public void setTotalMin(String text){
            text_heart_min.setText(text);
        }
        public void setType(String type){
            text_heart_type.setText(type);
        }
          public void setCalorie(String calorie){
              text_heart_calorie.setText(calorie);

          }




}
