/*
 * Models an unlock slider track as an ordered list of points whose coordinates are expressions,
 * plus a base offset taken from the x and y attributes. parsePath collects Position tags until the
 * closing tag and marks the track vertical when its endpoints differ more in y than in x. update
 * maps a drag distance along that dominant axis to a point on the polyline. It finds the segment
 * containing the first point's coordinate plus the distance and interpolates the other coordinate
 * there. Past an end it clamps to that endpoint unless overFlow extends the end segment. getX and
 * getY return the result plus the base offset.
 */
package com.zk.adengine.lk_unlock;

import com.zk.adengine.lk_expression.Expression;
import com.zk.adengine.lk_sdk.EngineUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解锁滑动轨道
 */
public class UnlockSlidePath
{
	/**
	 * xValue and yValue hold the last position computed by update, already including the base
	 * offset; they stay 0 until update runs.
	 */
	private float xValue;
	private Expression yExpression; // 初始坐标计算公式
	/**
	 * Set by parsePath; chooses which axis update follows.
	 */
	private boolean vertical;
	private float yValue;
	private Expression xExpression; // 初始坐标计算公式
	private EngineUtil context;
	private ArrayList<PathPoint> points; // 路径点列表

	public UnlockSlidePath(EngineUtil context)
	{
		this.context = context;
		points = new ArrayList<PathPoint>();
	}
	
	// 按y向更新x,y坐标
	private void updateAlongY(float move, boolean overFlow)
	{
		// The target y is the first point's y plus the drag distance, e.g. first y=200 and
		// move=-50 give 150.
		float value = points.get(0).yExpr.evaluate() + move;
		PathPoint p0 = points.get(0);
		float minY = p0.yExpr.evaluate();
		PathPoint p1 = points.get(points.size() - 1);
		float maxY = p1.yExpr.evaluate();

		// When the path runs from larger to smaller y, the endpoints are swapped so that p0 and
		// minY always name the smaller end for clamping.
		boolean reversed = minY > maxY;
		if (reversed)
		{
			PathPoint tmp = p1;
			p1 = p0;
			p0 = tmp;
			float tmpY = maxY;
			maxY = minY;
			minY = tmpY;
		}
		
		// Without overFlow, a value past either end clamps to that endpoint.
		if (value <= minY && !overFlow)
		{
			this.xValue = p0.xExpr.evaluate() + xExpression.evaluate();
			yValue = p0.yExpr.evaluate() + yExpression.evaluate();
		}
		else if (value >= maxY && !overFlow)
		{
			this.xValue = p1.xExpr.evaluate() + xExpression.evaluate();
			yValue = p1.yExpr.evaluate() + yExpression.evaluate();
		}
		else
		{
			// With overFlow, a value beyond an end reuses the outermost segment on that side, so
			// the position is extrapolated past it; this needs at least two points.
			if (value <= minY && overFlow)
			{
				// The segment at the smaller end: the last one on a reversed path.
				p0 = points.get(reversed ? points.size() - 2 : 0);
				p1 = points.get(reversed ? points.size() - 1 : 1);
			}
			else if (value >= maxY && overFlow)
			{
				p0 = points.get(reversed ? 0 : points.size() - 2);
				p1 = points.get(reversed ? 1 : points.size() - 1);
			}
			else
			{
				// Picks the first segment whose y range holds value. The product of the distances
				// to its two ends is zero or negative only when value lies between them or on one.
				for (int index = 0; index < points.size() - 1; index++)
				{
					p0 = points.get(index);
					p1 = points.get(index + 1);
					if ((value - p0.yExpr.evaluate()) * (value - p1.yExpr.evaluate()) <= 0)
						break;
				}
			}
			// Interpolates x linearly on the chosen segment, e.g. segment (0,0)-(50,100) with
			// value 40 gives pathX = 0 + 40/100*50 = 20.
			float offsetY = p1.yExpr.evaluate() - p0.yExpr.evaluate();
			float offsetX = p1.xExpr.evaluate() - p0.xExpr.evaluate();
			float pathX = p0.xExpr.evaluate() + (value - p0.yExpr.evaluate()) / offsetY * offsetX;
			
			this.xValue = pathX + xExpression.evaluate();
			yValue = value + yExpression.evaluate();
		}
	}
	
	// 按x向更新x,y坐标
	private void updateAlongX(float move, boolean overFlow)
	{
		// Same scheme as updateAlongY with the axes exchanged.
		float value = points.get(0).xExpr.evaluate() + move;
		PathPoint p0 = points.get(0);
		float minX = p0.xExpr.evaluate();
		PathPoint p1 = points.get(points.size() - 1);
		float maxX = p1.xExpr.evaluate();

		boolean reversed = minX > maxX;
		if (reversed)
		{
			PathPoint tmp = p1;
			p1 = p0;
			p0 = tmp;
			float tmpX = maxX;
			maxX = minX;
			minX = tmpX;
		}
		
		if (value <= minX && !overFlow)
		{
			this.xValue = p0.xExpr.evaluate() + xExpression.evaluate();
			yValue = p0.yExpr.evaluate() + yExpression.evaluate();
		}
		else if (value >= maxX && !overFlow)
		{
			this.xValue = p1.xExpr.evaluate() + xExpression.evaluate();
			yValue = p1.yExpr.evaluate() + yExpression.evaluate();
		}
		else
		{
			if (value <= minX && overFlow)
			{
				// The segment at the smaller end: the last one on a reversed path.
				p0 = points.get(reversed ? points.size() - 2 : 0);
				p1 = points.get(reversed ? points.size() - 1 : 1);
			}
			else if (value >= maxX && overFlow)
			{
				p0 = points.get(reversed ? 0 : points.size() - 2);
				p1 = points.get(reversed ? 1 : points.size() - 1);
			}
			else
			{
				for (int i = 0; i < points.size() - 1; i++)
				{
					p0 = points.get(i);
					p1 = points.get(i + 1);
					if ((value - p0.xExpr.evaluate()) * (value - p1.xExpr.evaluate()) <= 0)
						break;
				}
			}
			
			float offsetX = p1.xExpr.evaluate() - p0.xExpr.evaluate();
			float offsetY = p1.yExpr.evaluate() - p0.yExpr.evaluate();
			
			// E.g. points (0,0) and (100,50) with move 40: pathY = 0 + 40/100*50 = 20.
			float pathY = p0.yExpr.evaluate() + (value - p0.xExpr.evaluate()) / offsetX * offsetY;
			
			// Unlike the y variant, x follows value directly and y is the interpolated coordinate.
			this.xValue = value + xExpression.evaluate();
			yValue = pathY + yExpression.evaluate();
		}
	}
	
	/**
	 * 获取X坐标
	 */
	public float getX()
	{
		return xValue;
	}

	/**
	 * 更新X,Y坐标
	 */
	public void update(float move, float otherMove, boolean overFlow)
	{
		// A horizontal track follows move and ignores otherMove; a vertical one follows otherMove.
		if (!vertical)
			updateAlongX(move, overFlow);
		else
			updateAlongY(otherMove, overFlow);

	}
	
	/**
	 * 解析slidePath
	 */
	public boolean parsePath(XmlPullParser parser, String tag)
	{
		try
		{
			// The x and y attributes give the base offset added to every computed position.
			String attribute = parser.getAttributeValue(null, "x");
			xExpression = new Expression(context, null, attribute, 0, null, true);
			attribute = parser.getAttributeValue(null, "y");
			yExpression = new Expression(context, null, attribute, 0, null, true);
			
			int eventType = parser.next();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						// Only Position tags add points, in document order; any other start tag is
						// ignored.
						if (parser.getName().equals("Position"))
						{
							PathPoint p = new PathPoint(new Expression(context, null,
								parser.getAttributeValue(null, "x"), 0, null, true),
								new Expression(context, null, parser.getAttributeValue(null, "y"),
									0, null, true));
							points.add(p);
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals(tag))
						{
							// At the closing tag the first and last points decide the axis. For
							// example, (0,0) to (30,200) differs more in y, so the track is
							// vertical, while equal differences leave it horizontal. This reads
							// points.get(0), so the track needs at least one Position.
							PathPoint p0 = points.get(0);
							PathPoint p1 = points.get(points.size() - 1);
							if (Math.abs(p0.xExpr.evaluate() - p1.xExpr.evaluate()) < Math
								.abs(p0.yExpr.evaluate() - p1.yExpr.evaluate()))
								vertical = true;
							return true;
						}
						break;
				}
				eventType = parser.next();
			}
			// Reaching the end of the document before the closing tag returns false. A parse or
			// I/O error is printed and also returns false.
			return false;

		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public float getY()
	{
		return yValue;
	}
	
	

	/**
	 * 路径点
	 */
	private static class PathPoint
	{
		/**
		 * Both coordinates are re-evaluated on every update call rather than cached.
		 */
		Expression xExpr;
		Expression yExpr;

		public PathPoint(Expression x, Expression y)
		{
			xExpr = x;
			yExpr = y;
		}
	}
}
