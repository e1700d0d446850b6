package com.bridemex.autoescuelamovilfree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * A plain line chart: one dot per GraphPoint, from left to right, joined by lines. The vertical
 * axis runs from minValue up to the largest value (at least minValue + 1).
 */
public class GraphView extends View
{
	/**
	 * GraphPoint items, one per dot.
	 */
	public ArrayList points;
	String title;
	int minValue;
	boolean drawTitle;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * minValue is the value at the bottom of the vertical axis; drawTitle says whether the title
	 * is drawn above the chart.
	 */
	public GraphView(Context context, ArrayList points, String title, int minValue, boolean drawTitle)
	{
		super(context);
		this.points = points;
		this.title = title;
		this.minValue = minValue;
		this.drawTitle = drawTitle;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float dp = getResources().getDisplayMetrics().density;
		float left = 32 * dp, right = getWidth() - 16 * dp;
		float top = (drawTitle ? 40 : 16) * dp, bottom = getHeight() - 16 * dp;
		float maxValue = minValue + 1;
		for (int i = 0; i < points.size(); i++)
			maxValue = Math.max(maxValue, ((GraphPoint) points.get(i)).value);

		paint.setColor(Color.DKGRAY);
		paint.setTextSize(14 * dp);
		paint.setStrokeWidth(dp);
		if (drawTitle)
			canvas.drawText(title, left, 24 * dp, paint);
		canvas.drawText(String.valueOf((int) maxValue), 4 * dp, top + 5 * dp, paint);
		canvas.drawText(String.valueOf(minValue), 4 * dp, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(2 * dp);
		float step = points.size() > 1 ? (right - left) / (points.size() - 1) : 0;
		float lastX = 0, lastY = 0;
		for (int i = 0; i < points.size(); i++)
		{
			float value = ((GraphPoint) points.get(i)).value;
			float x = left + i * step;
			float y = bottom - (value - minValue) / (maxValue - minValue) * (bottom - top);
			if (i > 0)
				canvas.drawLine(lastX, lastY, x, y, paint);
			canvas.drawCircle(x, y, 4 * dp, paint);
			lastX = x;
			lastY = y;
		}
	}
}
