/*
 * Draws a yellow line chart of float values inside a fixed plot area, marks the last value with a
 * dot, and can pin a grade-detail bubble beside that dot. setData only stores the values and user
 * info. fresh then re-runs init, which rebuilds the paint and, through getDataRoords, the point
 * coordinates and bubble offset, and then asks for layout and a redraw. dispatchDraw reads
 * mDataCoords and showDetails reads viewPointX/viewPointY, so both rely on fresh having run after
 * setData.
 */
package com.peldevo.interconnectedmanufacturing.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldevo.interconnectedmanufacturing.R;
import com.peldevo.interconnectedmanufacturing.model.UserVipInfo;
import com.cysara.andbrickslib.utils.StringUtils;

import java.util.ArrayList;

public class ChartView extends FrameLayout {

    /**
     * One value per point, spaced evenly along x. init swaps a null array for an empty one, so the
     * later length checks need no null test.
     */
    private float[] data;//所有坐标点数据 高度坐标点
    /**
     * Screen coordinates built from data by getDataRoords; the draw methods read only these, never
     * data directly.
     */
    private ArrayList<DataPoint> mDataCoords = new ArrayList<>();//所有坐标点

    private Paint mDataLinePaint;

    private float xLength;//坐标x方向轴总长度
    private float yLength;//坐标y方向轴总长度

    /**
     * Top-left offset of the bubble, taken from the last point in getDataRoords and used as
     * margins in showDetails.
     */
    private int viewPointX;//气泡view x坐标
    private int viewPointY;//气泡view y坐标

    private float startPointX;//坐标原点x值
    private float startPointY;//坐标原点Y值

    private Context mContext;
    private TextView tv_grade;
    private TextView tv_values;
    private TextView tv_next;
    private PopupWindow mPopWin;
    private UserVipInfo userVipInfo;

    /**
     * At construction data is still empty, so init only loads dimensions and the paint and
     * computes no points.
     */
    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    //初始化相关绘图参数
    private void init() {
        if (data == null) {
            data = new float[0];
        }
        // x runs for xLength to the right of startPointX, and values rise upward from the baseline
        // startPointY by at most yLength.
        xLength = getResources().getDimension(R.dimen.x236);
        yLength = getResources().getDimension(R.dimen.x200);
        startPointX = getResources().getDimension(R.dimen.x74);
        startPointY = getResources().getDimension(R.dimen.x210);
        // A new Paint is made on every init, including through fresh. Its stroke width and cap are
        // set only in initParams during measure, and fresh's requestLayout is what triggers that
        // measure.
        mDataLinePaint = new Paint();
        mDataLinePaint.setAntiAlias(true);
        mDataLinePaint.setColor(getResources().getColor(R.color.yellow_line));
        getDataRoords();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //初始化相关参数
        initParams();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // dispatchDraw runs even when a ViewGroup skips onDraw. Because it comes after super, the
        // line and dot are painted over child views such as the bubble.
        super.dispatchDraw(canvas);
        // With empty data nothing is drawn, which also keeps drawDataPoints from reading an empty
        // list.
        if (data.length == 0) {
            return;
        }
        drawDataLines(canvas);
        drawDataPoints(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    //绘制数据点之间的连线
    private void drawDataLines(Canvas canvas) {
        // Joins neighbouring points, so n points give n-1 segments and a single point gives none.
        for (int i = 0; i < mDataCoords.size() - 1; i++) {
            canvas.drawLine(mDataCoords.get(i).x, mDataCoords.get(i).y,
                    mDataCoords.get(i + 1).x, mDataCoords.get(i + 1).y, mDataLinePaint);
        }
    }

    //绘制最后一个数据点
    private void drawDataPoints(Canvas canvas) {
        // Marks only the last point, with a filled circle of radius x4.
        canvas.drawCircle(mDataCoords.get(mDataCoords.size() - 1).x, mDataCoords.get(mDataCoords.size() - 1).y, getResources().getDimension(R.dimen.x4), mDataLinePaint);
    }

    //初始化相关参数
    private void initParams() {
        // Applied here rather than in init so the Paint that fresh recreates gets its width and
        // round caps when fresh's requestLayout causes a measure.
        mDataLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.x2));
        mDataLinePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Each point's y is the baseline minus the value's share of a full scale, times yLength. The
     * full scale is picked from the last value alone: 1000 when it is at most 1000, 2000 up to
     * 2000, and 3500 above that.
     */
    private void getDataRoords() {
        if (data.length == 0) {
            return;
        }
        // Example: data {0, 500, 1000} gives a gap of xLength/2 and a scale of 1000, so the middle
        // point lands at startPointX + xLength/2 and startPointY - yLength/2.
        float pointsGap = xLength / (data.length - 1);
        float point_x;
        float point_y;
        // Clearing comes after the empty check, so empty data leaves the old coordinates in place;
        // dispatchDraw skips them anyway.
        mDataCoords.clear();
        if (data[data.length - 1] <= 1000) {
            for (int i = 0; i < data.length; i++) {
                DataPoint dataPoint = new DataPoint();
                point_x = startPointX + i * pointsGap;
                point_y = (float) (startPointY - data[i] / 1000.0 * yLength);
                dataPoint.x = point_x;
                dataPoint.y = point_y;
                mDataCoords.add(dataPoint);
            }

        } else if (data[data.length - 1] > 1000 && data[data.length - 1] <= 2000) {
            for (int i = 0; i < data.length; i++) {
                DataPoint dataPoint = new DataPoint();
                point_x = startPointX + i * pointsGap;
                point_y = (float) (startPointY - data[i] / 2000.0 * yLength);
                dataPoint.x = point_x;
                dataPoint.y = point_y;
                mDataCoords.add(dataPoint);
            }

        } else if (data[data.length - 1] > 2000) {
            for (int i = 0; i < data.length; i++) {
                DataPoint dataPoint = new DataPoint();
                point_x = startPointX + i * pointsGap;
                // In the top range, values above 2700 are not measured from the baseline. Their y
                // is (20000 - value)/20000 of the x60 dimension from the view top, so 11000 gives
                // 0.45 × x60.
                if (data[i] > 2700) {
                    point_y = (float) ((20000 - data[i]) / 20000.0 * getResources().getDimension(R.dimen.x60));
                } else {
                    point_y = (float) (startPointY - data[i] / 3500.0 * yLength);
                }
                dataPoint.x = point_x;
                dataPoint.y = point_y;
                mDataCoords.add(dataPoint);
            }
        }

        //显示气泡view
        viewPointX = (int) mDataCoords.get(mDataCoords.size() - 1).x - (int) getResources().getDimension(R.dimen.x120);
        viewPointY = (int) mDataCoords.get(mDataCoords.size() - 1).y - (int) getResources().getDimension((int) getResources().getDimension(R.dimen.x2) + 2131100143);
    }

    //设置图表数据
    public void setData(float[] data, UserVipInfo userVipInfo) {
        // Stores references only; nothing is recomputed or redrawn until fresh is called.
        this.data = data;
        this.userVipInfo = userVipInfo;
    }

    public void fresh() {
        init();
        requestLayout();
        postInvalidate();
    }

    class DataPoint {
        public float x;
        public float y;
    }

    /**
     * 显示气泡详情
     */
    public void showDetails() {
        // Each call inflates a new bubble and adds it as an x120 by x80 child at
        // viewPointX/viewPointY; bubbles from earlier calls are not removed here.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.pop_in_chart, null);
        tv_grade = rootView.findViewById(R.id.tv_grade);
        tv_values = rootView.findViewById(R.id.tv_values);
        tv_next = rootView.findViewById(R.id.tv_next);

        // Without user info, the bubble keeps the texts from its layout.
        if (userVipInfo != null) {
            // An empty grade name falls back to the beginner label.
            if (StringUtils.isEmpty(userVipInfo.getGradeName())) {
                tv_grade.setText("等级：新手上路");
            } else {
                tv_grade.setText("等级：" + userVipInfo.getGradeName());
            }
            tv_values.setText("互联值：" + userVipInfo.getIntegral());
            tv_next.setText("距离下一等级：" + userVipInfo.getNextGradeIntegral());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.x120), (int) mContext.getResources().getDimension(R.dimen.x80));
        params.topMargin = viewPointY;
        params.leftMargin = viewPointX;
        addView(rootView, params);
    }

}
