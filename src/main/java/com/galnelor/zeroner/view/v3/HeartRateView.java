/*
 * Draws a row of rounded heart-rate bars with a text label under each, and reports taps on a bar.
 * Each bar is filled with a vertical colour gradient built from five zone counts, and the chart
 * adds two horizontal guide lines, a dashed marker and value labels. setBottomTextList supplies
 * the labels and measures their text. setDataList stores the values, the per-bar zone flags and
 * the maximum, turns each value into a target fraction and starts the animator, which steps
 * percentList toward those targets every 20 ms and redraws. onDraw rebuilds the touch rectangles
 * in locs from percentList, and onTouchEvent hands the value of a touched rectangle to the
 * listener.
 */
package com.galnelor.zeroner.view.v3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnelor.zeroner.moldel.version_3.HeartrateColorFlag;
import com.galnelor.zeroner.util.Util;
import com.galnelor.zeroner.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bar diagram
 *
 */
public class HeartRateView extends View {
    /**
     * Touch rectangles for hit-testing. onDraw refills this list each frame, and setDataList
     * empties it.
     */
    private ArrayList<Loc> locs = new ArrayList<>();
    /**
     * The listener receives the value of the bar whose touch rectangle contains an ACTION_DOWN
     * point.
     */
    public void setOnBarClickListener(OnBarClickListener l) {
        listener = l;
    }

    private boolean autoSetWidth = true; // auto set the width of per bar
    private ArrayList<String> bottomTextList; // display the text at the bottom of the bar like 1990,1991,1992,etc.
    private int textColor = Color.parseColor("#9B9A9B"); //the color of bottom text
    private Paint textPaint; // Paint for draw the text at the bottom
    private Paint bgPaint; // Paint for background
    private Paint fgPaint; // Paint for forgeground
    private int backgroundColor = Color.parseColor("#F6F6F6"); // background color
    private int foregroundColor = Color.parseColor("#FC496D"); // forgeground color
    private int topMargin; // top margin of the bars
    private Rect rect;
    private ArrayList<Float> targetPercentList; // target percentage of data
    /**
     * Each entry holds 1 - value/max, the share of the height left empty above that bar's top: 0
     * for a bar at max and 1 for an empty bar. The animator moves these entries toward
     * targetPercentList.
     */
    private ArrayList<Float> percentList; // every bar's percentage of the maximum
    /**
     * onDraw overwrites this every frame so that seven bar slots are centred in the view width.
     */
    private int MARGIN_START;
    private int bottomTextHeight; // height of bottom text (if no line break)
    private int bottomTextDescent; // the distance between text's basebase and its bottom
    /**
     * This starts at 22 dp and setBottomTextList resets it to MINI_BAR_WIDTH. It spaces the bars
     * and markers, while the drawn bar width is rectWid in onDraw.
     */
    private int barWidth; // Width of each Bar
    private final int MINI_BAR_WIDTH; // minimum Width of each Bar
    private final int BAR_SIDE_MARGIN; // distance between each bar
    private final int TEXT_TOP_MARGIN; // distance between text at bottom and bar
    /**
     * There is one colour per zone, in the same order in which onDraw checks the five
     * HeartrateColorFlag counts.
     */
    List<Integer> colorsList=new ArrayList<>();
    private ArrayList<Integer> dataList;
    /**
     * After setDataList this is never 0, and it scales both the target fractions and the drawn bar
     * heights.
     */
    private int max;
    /**
     * Holds one HeartrateColorFlag per bar, indexed like dataList.
     */
    ArrayList<HeartrateColorFlag> flags=new ArrayList<>();
    private float circleStrokeWidth;
    PathEffect effects;
    Paint linePaint;
    private OnBarClickListener listener;

    public HeartRateView(Context context) {
        this(context, null);
    }

    public HeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(backgroundColor);
        fgPaint = new Paint(bgPaint);
        fgPaint.setColor(foregroundColor);
        rect = new Rect();
        topMargin = 0;
        final int TEXT_SIZE = Util.sp2px(context, 12);
        barWidth = Util.dip2px(context, 22);
        MINI_BAR_WIDTH = Util.dip2px(context, 18);
        BAR_SIDE_MARGIN = Util.dip2px(context, 22);
        TEXT_TOP_MARGIN = Util.dip2px(context, 5);
        MARGIN_START = Util.dip2px(context, 20);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        percentList=new ArrayList<>();
        circleStrokeWidth = dip2px(getContext(), 25f);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xffffffff);
        linePaint.setStrokeWidth(2f);
        // The dash pattern is 5 px on and 5 px off, used for the vertical marker in onDraw.
        effects = new DashPathEffect(new float[]{5, 5, 5, 5},1);
        linePaint.setAntiAlias(true);
        linePaint.setPathEffect(effects);
        // Positions 0 to 4 must match the order of the zone checks in onDraw, because colours are
        // picked by the same index.
        colorsList.add(0, Color.parseColor("#c0f2ad"));
        colorsList.add(1,Color.parseColor("#fce198"));
        colorsList.add(2,Color.parseColor("#dab8fa"));
        colorsList.add(3,Color.parseColor("#b1d9fb"));
        colorsList.add(4,Color.parseColor("#fb9d93"));
    }
    /**
     * what to display in the bottom text
     *
     * @param bottomStringList
     */
    public void setBottomTextList(ArrayList<String> bottomStringList) {
        // onDraw reads this list's size without a null check, so the list has to be set before the
        // view first draws.
        bottomTextList = bottomStringList;

        // get bottom text's height & length

        Rect r = new Rect();
        bottomTextDescent = 0;
        // Because of this reset, the constructor's 22 dp only lasts until labels are given.
        barWidth = MINI_BAR_WIDTH;
        for (String s : bottomTextList) {
            textPaint.getTextBounds(s, 0, s.length(), r);
            // bottomTextHeight is not reset first, so it keeps the tallest label seen across all
            // calls.
            if (bottomTextHeight < r.height()) {//字符高度
                bottomTextHeight = r.height();
            }
            if (autoSetWidth && barWidth < r.width() ) {
            }

            // getTextBounds measures from the baseline, so r.bottom is how far the text reaches
            // below it. The largest such value lifts the labels' baseline off the view's bottom
            // edge.
            if (bottomTextDescent < Math.abs(r.bottom)) {//bottom 指字符下部的边缘线
                bottomTextDescent = Math.abs(r.bottom);
            }
        }
        this.setMinimumWidth(2);
        postInvalidate();
    }

    /**
     * list and flags are kept by reference, and they need at least as many entries as there are
     * bars because onDraw indexes both by bar.
     */
    public void setDataList(ArrayList<Integer> list,ArrayList<HeartrateColorFlag>flags,int max) {
        locs.clear();
        this.dataList=list;
        this.flags=flags;
        targetPercentList = new ArrayList<>();
        // A max of 0 becomes 1, also in the field, so neither this nor onDraw divides by zero.
        if(max==0){
            max=1;
        }
        this.max=max;
        for (Integer i : list) {
            // For example, a value of 60 with max 120 gives 0.5, so the bar top sits halfway down.
            // A value equal to max gives 0, and a value of 0 gives 1.
            targetPercentList.add(1 - (float) i / max);

        }

        // percentList is resized to the new count while existing bars keep their current
        // fractions, so they animate on from where they are. Extra entries are cut from the end.
        if (!percentList.isEmpty() && percentList.size() >= targetPercentList.size()) {
            if (percentList.size() > targetPercentList.size()) {
                int temp = percentList.size() - targetPercentList.size();
                for (int i = 0; i < temp; i++) {
                    percentList.remove(percentList.size() - 1);
                }
            }
        } else {
            int temp = targetPercentList.size() - percentList.size();
            for (int i = 0; i < temp; i++) {
                // New bars start at 1, which means empty, and grow toward their target.
                percentList.add(1f);
            }
        }

            setMinimumWidth(1);
        // Any pending frame is removed first so that only one animator chain runs.
        removeCallbacks(animator);
        post(animator);
    }

    /**
     * Each frame moves every fraction 0.02 toward its target and snaps it once it is within 0.02,
     * then reposts itself every 20 ms while anything moved. For example, going from 1 to 0.5 takes
     * 25 steps, about half a second.
     */
    private Runnable animator = new Runnable() {
        public void run() {
            boolean needNewFrame = false;
            for (int i = 0; i < targetPercentList.size(); i++) {
                if (percentList.get(i) < targetPercentList.get(i)) {//小于 ，百分比不可能大于1
                    percentList.set(i, percentList.get(i) + 0.02f);//float值 当前值为百分比，小则自动累加
                    needNewFrame = true;
                } else if (percentList.get(i) > targetPercentList.get(i)) {
                    percentList.set(i, percentList.get(i) - 0.02f);//大，则减去 0.02
                    needNewFrame = true;
                }
                if (Math.abs(targetPercentList.get(i) - percentList.get(i)) < 0.02f) {//相等
                    percentList.set(i, targetPercentList.get(i));//保持百分比
                }
            }
            if (needNewFrame) {
                // A frame in which nothing changed ends the chain, though invalidate still runs
                // that once.
                postDelayed(this, 20);
            }
            invalidate();//更新
        }
    };

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        // This 18 dp width is used for both the drawn bar and its touch rectangle, centred on each
        // bar position.
        int rectWid=Utils.dip2px(getContext(),18);
        locs.clear();
        // Centres seven slots of barWidth with eight BAR_SIDE_MARGIN gaps. For example, width
        // 1080, barWidth 54 and gap 66 give (1080 - 378 - 528) / 2 = 87.
        MARGIN_START = (getWidth() - barWidth * 7 - BAR_SIDE_MARGIN * 8) / 2;
        int i = 1;
        Path path=new Path();
        textPaint.setStrokeWidth(1);
        // rect.bottom here is whatever the last rect.set left: the onMeasure value on the first
        // frame, then the previous frame's last bar bottom. The guide lines sit at one and two
        // thirds of it and run to 1.2 barWidth past the last label's position.
        canvas.drawLine(MARGIN_START,rect.bottom/3*2,MARGIN_START+BAR_SIDE_MARGIN*bottomTextList.size()+barWidth*(bottomTextList.size()-1)+1.2f*barWidth,rect.bottom/3*2,textPaint);
        canvas.drawLine(MARGIN_START,rect.bottom/3,MARGIN_START+BAR_SIDE_MARGIN*bottomTextList.size()+barWidth*(bottomTextList.size()-1)+1.2f*barWidth,rect.bottom/3,textPaint);
        // The dashed marker stands barWidth to the right of the last bar position and runs from
        // rect.bottom up to 0.8 barWidth, with the "min" caption drawn at its top.
        path.moveTo(MARGIN_START+BAR_SIDE_MARGIN*bottomTextList.size()+barWidth*(bottomTextList.size()-1)+barWidth,rect.bottom);
        path.lineTo(MARGIN_START+BAR_SIDE_MARGIN*bottomTextList.size()+barWidth*(bottomTextList.size()-1)+barWidth,0+0.8f*barWidth);
        canvas.drawPath(path,linePaint);
        canvas.drawText("min",MARGIN_START+BAR_SIDE_MARGIN*bottomTextList.size()+barWidth*(bottomTextList.size()-1)+barWidth,0.8f*barWidth,textPaint);
        if (percentList != null && !percentList.isEmpty()) {
            for (Float f : percentList) {
                // Bar i, counted from 1, sits at MARGIN_START plus i gaps plus i - 1 bar widths,
                // and the same formula places the bottom labels.
                final int barLeft = MARGIN_START + BAR_SIDE_MARGIN * i + barWidth
                        * (i - 1);
                // The top follows the animated fraction: 0 puts it at topMargin and 1 at the
                // view's bottom edge.
                int top = topMargin
                        + (int) ((getHeight() - topMargin) * (percentList.get(i - 1)));
                // The touch rectangle spans the drawn bar, rectWid wide and centred on barLeft.
                int right = barLeft + rectWid / 2;
                // The bottom stops above the label text and its TEXT_TOP_MARGIN.
                int bottom = getHeight() - bottomTextHeight - TEXT_TOP_MARGIN;
                // dataList and flags use this bar's index, so they must be at least as long as
                // percentList.
                float data = dataList.get(i - 1);
                Loc loc = new Loc(barLeft - rectWid / 2, top, right, bottom, data);
                locs.add(loc);
                // Only rect.left and rect.bottom are read below, as the gradient axis and the base
                // of the drawn bar.
                rect.set(MARGIN_START + BAR_SIDE_MARGIN*i+barWidth*(i-1),topMargin+(int) ((getHeight()-1.5*barWidth - topMargin) * (percentList.get(i - 1))),(BAR_SIDE_MARGIN + barWidth) * i, getHeight() - bottomTextHeight - TEXT_TOP_MARGIN);
                fgPaint.setStrokeCap(Paint.Cap.ROUND);
                fgPaint.setStrokeWidth(barWidth);
                fgPaint.setStyle(Paint.Style.FILL);
                boolean[]boolFlag={false,false,false,false,false};
                ArrayList<Float> flagFloat=new ArrayList<>();
                List<Integer>color=new ArrayList<>();
                flagFloat.clear();
                color.clear();
                // Each non-zero zone count adds its share of getTotal to flagFloat and, in the
                // loop below, its colour to color. Zero zones are flagged and skipped, so the two
                // lists stay aligned.
                HeartrateColorFlag colorsFlag= flags.get(i - 1);
                if(colorsFlag.getYouyang()==0){
                    boolFlag[0]=true;
                }else{
                    flagFloat.add(colorsFlag.getYouyang()*1.0f/colorsFlag.getTotal());
                }
                if(colorsFlag.getWuyang()==0){
                    boolFlag[1]=true;
                }else{
                    flagFloat.add(colorsFlag.getWuyang()*1.0f/colorsFlag.getTotal());
                }
                if(colorsFlag.getXingfei()==0){
                    boolFlag[2]=true;
                }else{
                    flagFloat.add(colorsFlag.getXingfei()*1.0f/colorsFlag.getTotal());
                }
                if(colorsFlag.getZhifang()==0){
                    boolFlag[3]=true;
                }else{
                    flagFloat.add(colorsFlag.getZhifang()*1.0f/colorsFlag.getTotal());
                }
                if(colorsFlag.getXinglv()==0){
                    boolFlag[4]=true;
                }else{
                    flagFloat.add(colorsFlag.getXinglv()*1.0f/colorsFlag.getTotal());
                }
                int index=0;
                for ( index = 0; index < boolFlag.length; index++) {
                    if(!boolFlag[index]){
                        color.add(colorsList.get(index));
                    }


                }

                // Colour stops start at 0 and end at 1, and each middle stop adds the previous
                // zone's share. For example, shares 0.2, 0.3 and 0.5 give stops 0, 0.2 and 1.
                int[]colorArray=new int[color.size()];
                float[]position=new float[color.size()];
                 if(color.size()>0){
                    position[0]=0;
                     position[position.length-1]=1;
                 }
                for (int i1 = 0; i1 < color.size(); i1++) {
                    colorArray[i1]=color.get(i1);
                    if(i1!=0&&i1!=color.size()-1){
                        position[i1]=position[i1-1]+flagFloat.get(i1-1);
                    }
                }

                // The drawn height is total/max of rect.bottom, measured up from rect.bottom, and
                // is kept at least 10 px; it does not use percentList. For example, rect.bottom
                // 600, total 50 and max 100 give tops 300.
                float tops=(rect.bottom-((colorsFlag.getTotal()*rect.bottom/max)));
                if(tops>rect.bottom-10){
                    tops=rect.bottom-10;
                }
                LinearGradient linearGradient;
                  // A bar whose value is 0, or which has no non-zero zone, is not drawn, though
                  // its touch rectangle was already added.
                  if(dataList.get(i-1)!=0){
                      if(colorArray.length>0) {
                          if (colorArray.length >= 2) {
                              // The gradient runs from the bar's base up to its top, so the first
                              // zone colour is at the bottom.
                              linearGradient = new LinearGradient(rect.left, rect.bottom, rect.left, tops, colorArray, position, Shader.TileMode.CLAMP);
                          } else {
                              // LinearGradient needs at least two colours, so a single zone's
                              // colour is doubled, which paints the bar in that one colour.
                              int[] array = {colorArray[0], colorArray[0]};
                              float[] position1 = {position[0], position[0]};
                              linearGradient = new LinearGradient(rect.left, rect.bottom, rect.left, tops, array, position1, Shader.TileMode.CLAMP);
                          }
                          fgPaint.setShader(linearGradient);
                          RectF rectFroundRect = new RectF(rect.left-rectWid/2, tops, rect.left+rectWid/2, rect.bottom);

                          canvas.drawRoundRect(rectFroundRect, 30f, 30f, fgPaint);
                      }
                  }


                i++;
            }
        }

        // Labels are centred on each bar position, and their baseline is raised by the largest
        // descent.
        if (bottomTextList != null && !bottomTextList.isEmpty()) {
            i = 1;
            for (String s : bottomTextList) {
                canvas.drawText(s, MARGIN_START + BAR_SIDE_MARGIN * i + barWidth * (i - 1),
                        getHeight() - bottomTextDescent, textPaint);
                i++;
            }

        }
        // textPaint keeps this white colour and 5 px stroke afterwards, so later frames draw the
        // guide lines and labels with it too.
        textPaint.setStrokeWidth(5);
        textPaint.setColor(0xffffffff);
        // These integer labels mark the guide lines, with max/3*2 beside the upper line and max/3
        // beside the lower one. For example, max 100 gives 66 and 33.
        canvas.drawText((max/3*2)+"",MARGIN_START+BAR_SIDE_MARGIN*bottomTextList.size()+barWidth*(bottomTextList.size()-1)+1.8f*barWidth,rect.bottom/3,textPaint);
        canvas.drawText((max/3)+"",MARGIN_START+BAR_SIDE_MARGIN*bottomTextList.size()+barWidth*(bottomTextList.size()-1)+1.8f*barWidth,rect.bottom/3*2,textPaint);
        // Draws a full-width baseline along rect.bottom.
        canvas.drawLine(0,rect.bottom,getWidth(),rect.bottom,textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mViewWidth = measureWidth(widthMeasureSpec);
        int mViewHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mViewWidth, mViewHeight);
        // Gives rect its first values: a box as wide as the view is tall, centred horizontally,
        // reaching from 2 barWidth down to barWidth above the bottom. onDraw's guide lines read it
        // before the first bar replaces it.
        rect.set(mViewWidth/2-mViewHeight/2,barWidth*2,mViewWidth/2+mViewHeight/2,mViewHeight-barWidth);
    }

    private int measureWidth(int measureSpec) {
        int preferred = 0;
        if (bottomTextList != null) {
            // The preferred width gives each label one bar and one gap.
            preferred = bottomTextList.size() * (barWidth + BAR_SIDE_MARGIN);//多少根柱状图
        }
        return getMeasurement(measureSpec, preferred);
    }

    private int measureHeight(int measureSpec) {
        // The preferred height is 350 px, not scaled by density.
        int preferred = 350;
        return getMeasurement(measureSpec, preferred);
    }

    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;

        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                // This means the width of this view has been given.
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // Take the minimum of the preferred size and what we were told to be.
                measurement = Math.min(preferred, specSize);
                break;
            default:
                // For UNSPECIFIED, the preferred size is used as is.
                measurement = preferred;
                break;
        }

        return measurement;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point p = new Point();
        p.x = (int) event.getX();
        p.y = (int) event.getY();
        // Only ACTION_DOWN is checked, and the first rectangle that strictly contains the point
        // wins.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (Loc loc : locs) {
                if (p.x > loc.left && p.x < loc.right && p.y > loc.top && p.y < loc.bottom) {
                    if (listener != null) {
                        listener.onBarClick(loc.data);
                    }
                    break;
                }
            }
        }
        // Returning true for every event keeps the whole gesture coming to this view.
        return true;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        // This only stores the value; textPaint is not updated here.
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Also sets the view's own background.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        super.setBackgroundColor(backgroundColor);
        this.backgroundColor = backgroundColor;
        bgPaint.setColor(backgroundColor);
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
        fgPaint.setColor(foregroundColor);
    }
 /**
  * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 25 dp at density 2.75
  * is 68.75, which becomes 69.
  */
 public static int  dip2px(Context context, float  dipValue)  {
            final  float  scale = context.getResources().getDisplayMetrics().density;
             return  ( int ) (dipValue  * scale + 0.5f );
           }
    /**
     * onTouchEvent calls this with the tapped bar's value from dataList.
     */
    public interface OnBarClickListener {
        void onBarClick(float data);
    }

    /**
     * Holds a bar's touch rectangle in view pixels, together with the value reported on tap.
     */
    class Loc {
        int left;
        int top;
        int right;
        int bottom;
        float data;
        public Loc(int left, int top, int right, int bottom, float data) {
            super();
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.data = data;
        }

    }
}
