/*
 * Draws a filled, upward-pointing arrowhead in the primary colour, scaled to the size the view is
 * given. onMeasure rebuilds the shape from the measured size and onDraw only fills it, so a
 * measure pass must come before drawing.
 */
package prayertimes.namazramazan.wa9tusolat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import prayertimes.namazramazan.wa9tusolat.R;

public class CompassArrowView extends View {

  // Member Variables

  // Paints and Path
  Paint fillPaint;
  Path arrowPath;

  // Constructors
  public CompassArrowView(Context context) {
    super(context);
    initPaint();
  }

  public CompassArrowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public CompassArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint();
  }

  private void initPaint() {
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.primary));
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // arrowPath is created only in onMeasure, so drawing relies on the view having been measured
    // first.
    canvas.drawPath(arrowPath, fillPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float w = MeasureSpec.getSize(widthMeasureSpec);
    float h = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension((int) w, (int) h);

    arrowPath = new Path();
    // Points are fractions of the size; for 100x100 the path runs from (34,66) up to the tip at
    // (50,17), down to (66,66), then in to a notch at (50,55).
    arrowPath.moveTo(w * .34f, h * .66f);
    arrowPath.lineTo(w * .50f, h * .17f);
    arrowPath.lineTo(w * .66f, h * .66f);
    arrowPath.lineTo(w * .50f, h * .55f);
    arrowPath.close();
  }
}
