package com.shinelw.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the ColorArcProgressBar library (not served here): an arc gauge that draws the
 * current value out of 100 as an arc and shows it as text with its unit after it.
 */
public class ColorArcProgressBar extends TextView {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float current;
  private String unit = "";

  public ColorArcProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(16);
    paint.setColor(Color.rgb(255, 87, 34));
    show();
  }

  public void setCurrentValues(float value) {
    current = value;
    show();
  }

  public void setUnit(String unit) {
    this.unit = unit;
    show();
  }

  private void show() {
    setText(Math.round(current) + unit);
  }

  @Override protected void onDraw(Canvas canvas) {
    float inset = paint.getStrokeWidth();
    RectF box = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
    canvas.drawArc(box, 135, 270 * current / 100, false, paint);
    super.onDraw(canvas);
  }
}
