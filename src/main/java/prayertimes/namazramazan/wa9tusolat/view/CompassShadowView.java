/*
 * Paints a radial shade that is black at the centre and fades to the white_93 colour at the edge
 * of a circle sized to the shorter side. onMeasure records the size, and onDraw builds a new
 * gradient from it on every draw.
 */
package prayertimes.namazramazan.wa9tusolat.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import prayertimes.namazramazan.wa9tusolat.R;

public class CompassShadowView extends View {
  private float width, height;
  private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public CompassShadowView(Context context) {
    super(context);
  }

  public CompassShadowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public CompassShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The shorter side sets the circle; for a 300x200 view the gradient gets radius 100 (integer
    // halving) and is centred at (150,100).
    int radius = (int) Math.min(height,width);
    // Width and height stay zero until onMeasure runs, and RadialGradient rejects a non-positive
    // radius, so nothing is drawn then.
    if (radius > 0) {
      Shader shader =
          new RadialGradient(width / 2f, height / 2f, radius/2, // Radius of the whole thing.
              new int[] {
                  0xFF000000, getResources().getColor(R.color.white_93)
              }, // colors
              new float[] {
                  0f, 1f
              }, // positions
              Shader.TileMode.CLAMP);

      shadowPaint.setDither(true);
      shadowPaint.setShader(shader);

      // CLAMP repeats the edge colour beyond the circle, so the corners of this full-size
      // rectangle take the outer colour.
      canvas.drawRect(0, 0, getWidth(), getHeight(),shadowPaint);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    width = MeasureSpec.getSize(widthMeasureSpec);
    height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension((int) width, (int) height);
  }
}
