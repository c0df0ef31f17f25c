/*
 * Text view that paints a speech-bubble background behind its text: a filled rounded rectangle
 * with a downward triangle centered on its bottom edge. Radius, arrow size and color come from XML
 * attributes or from the setters, and each setter redraws the view. Zero values are replaced with
 * fixed pixel defaults at draw time.
 */
package com.lanrolix.exam.Global.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 绘制聊天的气泡
 */
public class ArrowTextView extends AppCompatTextView {
	//矩形的弧度
	private float radius;
	//箭头的宽度
	private float arrowWidth;
	//箭头的高度
	private float arrowHeight;
	//矩形的边框、填充颜色
	private int bgColor;

	/**
	 * Built without attributes, every size and the color stay zero, so onDraw falls back to its
	 * defaults.
	 */
	public ArrowTextView(Context context) {
		super(context);
	}

	public ArrowTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public ArrowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs);
	}

	/**
	 * 初始化XML中的相关属性
	 *
	 * @param context
	 * @param attrs
	 */
	private void initAttributes(Context context, AttributeSet attrs) {
		// Indexes 0 to 3 are positions in the ArrowTextView styleable array, read as radius, arrow
		// width, arrow height and color.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, com.lanrolix.exam.R.styleable.ArrowTextView);
		radius = typedArray.getDimension(0, 0);
		arrowWidth = typedArray.getDimension(1, 0);
		arrowHeight = typedArray.getDimension(2, 0);
		bgColor = typedArray.getColor(3, Color.RED);
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Paint paint = new Paint();
		// A color of 0 (fully transparent) is treated as unset and drawn red.
		paint.setColor(bgColor == 0 ? Color.RED : bgColor);
		paint.setAntiAlias(true);

		// COMPLEX_UNIT_PX returns the value unchanged, so the defaults are 5, 20 and 15 raw pixels
		// on every screen density. They are written back to the fields, so later draws skip this
		// step.
		if (radius == 0) {
			radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 5, getResources().getDisplayMetrics());
		}
		if (arrowWidth == 0) {
			arrowWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics());
		}
		if (arrowHeight == 0) {
			arrowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 15, getResources().getDisplayMetrics());
		}
		int width = getWidth();
		// The rectangle stops arrowHeight above the bottom, leaving that strip for the arrow.
		// Example: a 100 px tall view with the 15 px default arrow gets an 85 px rectangle.
		Float height = getHeight() - arrowHeight;

		RectF rectF = new RectF(0, 0, getWidth(), height);

		// 绘制矩形
		canvas.drawRoundRect(rectF, radius, radius, paint);
		// 绘制箭头
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		//三个节点: (width / 2, height + arrowHeight) (width / 2 - arrowWidth/2, height )(width / 2 + arrowWidth / 2, height)
		float leftX = width / 2 - arrowWidth / 2;
		float rightX = width / 2 + arrowWidth / 2;
		float circleY = (height + arrowHeight);
		path.moveTo(width / 2, circleY);
		// The base sits one pixel inside the rectangle, so the triangle overlaps it and no seam
		// shows between them.
		path.lineTo(leftX, height - 1);
		path.lineTo(rightX, height - 1);
		path.lineTo(width / 2, circleY);
		path.close();//封闭

		canvas.drawPath(path, paint);

		// Calling super last draws the text on top of the bubble.
		super.onDraw(canvas);

	}

	/**
	 * 设置箭头高度
	 *
	 * @param height
	 */
	public void setArrowHeight(float height) {
		this.arrowHeight = height;
		invalidate();
	}

	/**
	 * 设置箭头宽度
	 *
	 * @param arrowWidth
	 */
	public void setArrowWidth(float arrowWidth) {
		this.arrowWidth = arrowWidth;
		invalidate();
	}

	/**
	 * 设置填充背景色
	 *
	 * @param bgColor
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		invalidate();
	}

	/**
	 * 设置圆角半径
	 *
	 * @param radius
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		invalidate();
	}

}
