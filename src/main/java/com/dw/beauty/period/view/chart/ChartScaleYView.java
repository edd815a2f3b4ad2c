/*
 * Draws the labels of a chart's Y axis. setDotValueList turns dot values into an ordered list of
 * label strings spread evenly around the middle of their range, and onDraw writes them from the
 * bottom up, centred in the left strip offsetHor wide. Sizes, label count, step and colour come
 * from the ChartView styleable attributes. bottomY is only set in onMeasure, and setDotValueList
 * derives intervalY from it, so the spacing depends on a measure pass having run first.
 */
package com.dw.beauty.period.view.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.dw.beauty.period.R;
import com.dw.core.utils.ScreenUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ChartScaleYView extends View {



	private double maxValue;// 最大值
	private double minValue;// 最小值
	private float bottomY;// 图表底部的距离
	private int measuredWidth;// 总宽
	private int measuredHeight;// 总高
	private float intervalY;// Y轴间隔
	private float offsetHor;// 左右的偏移量
	private float offsetVer;// 上下的偏移量


	private Paint paint;
	private List<String> labels = new ArrayList<>();
	private boolean calibrationIsInt; //标定是否为整数
	private int calibrationNum; //标定数
	private int calibrationStep; //标定步长

	@ColorInt
	private int flagColor;

	public ChartScaleYView(Context context) {
		this(context, null);
	}

	public ChartScaleYView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChartScaleYView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChartView, defStyleAttr, 0);
		intervalY = ta.getDimension(R.styleable.ChartView_chartIntervalY, ScreenUtils.dp2px(context, 40));
		offsetHor = ta.getDimension(R.styleable.ChartView_chartOffsetHor, ScreenUtils.dp2px(context, 50));
		offsetVer = ta.getDimension(R.styleable.ChartView_chartOffsetVer, ScreenUtils.dp2px(context, 50));
		calibrationIsInt = ta.getBoolean(R.styleable.ChartView_chartCalibrationIsInt, false);
		calibrationNum = ta.getInteger(R.styleable.ChartView_chartCalibrationNum, 5);
		calibrationStep = ta.getInteger(R.styleable.ChartView_chartCalibrationStep, 1);
		flagColor = ta.getColor(R.styleable.ChartView_chartFlagColor, 0xffffffff);
		//回收TypedArray
		ta.recycle();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(flagColor);
	}

	// 测量宽高
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
		bottomY = measuredHeight - offsetVer;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画左边刻度
		drawScale(canvas);
	}

	// 画左刻度
	private void drawScale(Canvas canvas) {
		paint.setTextSize(ScreenUtils.sp2px(getContext(), 14));
		paint.setColor(flagColor);
		if(labels == null)
			return;
		// calibrationStep must be at least 1. A step of 2 skips labels, but each drawn label keeps
		// the height of its own index, so every other band stays empty.
		for (int i = 0; i < labels.size(); i+=calibrationStep) {
			String text = labels.get(i);
			// The int cast applies to the difference before the halving, so the text is centred in
			// offsetHor using integer division.
			int x = (int) (offsetHor - paint.measureText(text)) / 2;
			// Label i sits in the middle of the i-th band above bottomY, then the text metrics
			// shift it to centre vertically. With bottomY 500, intervalY 60 and i 2, the base is
			// 500 - 120 - 30 = 350.
			int y = (int) (bottomY - i * intervalY - intervalY / 2
					+ (paint.ascent() + paint.descent()) / 4 + paint
					.getTextSize() / 2);
			canvas.drawText(text, x, y, paint);
		}
	}

	public void setDotValueList(List<ChartView.ChartDotData> dotList) {
		// Splits bottomY plus half of offsetVer into calibrationNum+1 bands. With bottomY 400,
		// offsetVer 100 and calibrationNum 5, that is 450 / 6 = 75. This runs even when dotList is
		// null.
		intervalY = (bottomY + offsetVer / 2) / (calibrationNum+1);
		if (dotList == null)
			return;
		labels.clear();
		maxValue = 0;
		minValue = Double.MAX_VALUE;
		for (int i = 0; i < dotList.size(); i++) {
			// Zero values count as empty, so they widen neither end of the range.
			if(dotList.get(i).dotValue!=0){
				if (dotList.get(i).dotValue > maxValue)
					maxValue = dotList.get(i).dotValue;

				if (dotList.get(i).dotValue < minValue) {
					minValue =  dotList.get(i).dotValue;
				}
			}
		}
		// If every value was zero, or the list was empty, both ends become 0.
		if(minValue == Double.MAX_VALUE){
			minValue = 0;
		}

		if(calibrationIsInt){
			//整数标定，标定数为奇数，保证有中间值
			if(maxValue == minValue){
				maxValue+=2;
				minValue-=2;
			}

			maxValue = Math.ceil(maxValue);
			minValue = Math.floor(minValue);
			int MID = (int) ((maxValue+ minValue)/2);
			// calibrationNum must exceed 1 here. For values 3 and 9 with calibrationNum 5: MID is
			// 6, Y is ceil(6/4) = 2, SHOW_NUM is 3, and the labels come out as 2, 4, 6, 8, 10.
			int Y = (int) Math.ceil((maxValue-minValue)/(calibrationNum-1));
			// This yields 2*SHOW_NUM-1 labels, which equals calibrationNum only when it is odd. A
			// calibrationNum of 4 gives 3 labels.
			int SHOW_NUM = (calibrationNum+1)/2;
			labels.add(String.valueOf(MID)); //中间值
			for (int i = 1; i < SHOW_NUM; i++) {
				labels.add(0,String.valueOf(MID-Y*i)); //下标
				labels.add(String.valueOf(MID+Y*i)); //上标
			}
		}else{
			if(maxValue == minValue){
				maxValue+=0.2;
				minValue-=0.2;
			}
			double Y = BigDecimal.valueOf((maxValue-minValue)/(calibrationNum-1)).setScale(1, RoundingMode.HALF_UP).doubleValue();
			// The extra 0.1 lets the outer labels reach past the data after rounding. For 36.2 and
			// 37.0 with calibrationNum 5, the step 0.2 becomes 0.3 and the middle is 36.6, giving
			// 36.0, 36.3, 36.6, 36.9, 37.2.
			Y+=0.1;
			double MID = BigDecimal.valueOf((maxValue+ minValue)/2).setScale(1, RoundingMode.HALF_UP).doubleValue(); //中间值
			int SHOW_NUM = (calibrationNum+1)/2;
			labels.add(String.valueOf(MID));
			for (int i = 1; i < SHOW_NUM; i++) {
				BigDecimal bdMin = BigDecimal.valueOf(MID - Y*i); //下标
				BigDecimal bdMax = BigDecimal.valueOf(MID + Y*i); //上标
				double dMin = bdMin.setScale(1, RoundingMode.HALF_UP).doubleValue();
				double dMax = bdMax.setScale(1, RoundingMode.HALF_UP).doubleValue();
				labels.add(0,String.valueOf(dMin));
				labels.add(String.valueOf(dMax));
				// On the last pass the ends become the outermost labels, so in this branch
				// maxValue and minValue track the label range, while the integer branch keeps the
				// ceiled and floored data ends.
				if(SHOW_NUM-1 == i){
					maxValue = dMax;
					minValue = dMin;
				}
			}
		}
		requestLayout();
		// A layout that keeps the size does not redraw, so the new labels need their own invalidate.
		invalidate();
	}
}
