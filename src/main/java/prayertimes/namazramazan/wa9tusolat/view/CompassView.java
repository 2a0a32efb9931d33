/*
 * Draws the fixed compass card: a short tick and a letter label for each of north, east, south and
 * west, with north in the accent colour and medium typeface. onMeasure sizes both paints to the
 * view width and measures each label, and onDraw uses those widths to centre the labels. The same
 * tick and label position at the top is drawn four times, with the canvas turned a quarter turn
 * about the centre before each of the last three.
 */
package prayertimes.namazramazan.wa9tusolat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.FontStyle;
import prayertimes.namazramazan.wa9tusolat.utils.TypefaceUtils;

public class CompassView extends View {

  // Member Variables

  // Integers
  int northTextWidth, southTextWidth, eastTextWidth, westTextWidth;

  // Strings
  private String northLabel, southLabel, eastLabel, westLabel;

  // Paints
  private Paint accentPaint, textPaint;

  // View Dimensions
  private float viewHeight, viewWidth;

  // Constructors

  public CompassView(Context context) {
    super(context);
    initialize();
  }

  public CompassView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initialize();
  }

  // Custom Methods
  public void initialize() {
    // Labels come from string resources, so their widths can vary by locale and are measured in
    // onMeasure rather than fixed.
    northLabel = getResources().getString(R.string.north_abbreviation);
    southLabel = getResources().getString(R.string.south_abbreviation);
    eastLabel = getResources().getString(R.string.east_abbreviation);
    westLabel = getResources().getString(R.string.west_abbreviation);

    accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    accentPaint.setColor(ContextCompat.getColor(getContext(), R.color.accent));
    accentPaint.setStyle(Paint.Style.FILL);
    // This text size holds only until onMeasure replaces it with 14% of the view width.
    accentPaint.setTextSize(50);
    accentPaint.setTypeface(TypefaceUtils.loadTypeface(getContext(), FontStyle.MEDIUM));

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(ContextCompat.getColor(getContext(), R.color.black_87));
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setTextSize(50);
    textPaint.setTypeface(TypefaceUtils.loadTypeface(getContext(), FontStyle.LIGHT));
  }

  // Overridden Methods
  @Override
  public void onDraw(Canvas canvas) {
    // Each tick spans 49% to 51% of the width and 2.9% to 9.5% of the height; for a 400x400 view
    // that is x 196 to 204 and y 11.6 to 38.
    super.onDraw(canvas);
    // Draw North line
    canvas.drawRect(viewWidth * .49f, viewHeight * .029f, viewWidth * .51f, viewHeight * .095f,
        textPaint);
    // Place North Text
    canvas.drawText(northLabel, (viewWidth - northTextWidth) * .5f, viewHeight * .25f, accentPaint);
    // Rotate and create East Line
    canvas.rotate(90f, viewWidth / 2, viewHeight / 2);
    // Rotations accumulate: after each 90° clockwise turn, the same top-centre rectangle and
    // baseline land on the next point, first east, then south, then west.
    canvas.drawRect(viewWidth * .49f, viewHeight * .029f, viewWidth * .51f, viewHeight * .095f,
        textPaint);
    // Place East Text
    canvas.drawText(eastLabel, (viewWidth - eastTextWidth) * .5f, viewHeight * .25f, textPaint);
    // Rotate and create South Line
    canvas.rotate(90f, viewWidth / 2, viewHeight / 2);
    canvas.drawRect(viewWidth * .49f, viewHeight * .029f, viewWidth * .51f, viewHeight * .095f,
        textPaint);
    // Place South Text
    canvas.drawText(southLabel, (viewWidth - southTextWidth) * .5f, viewHeight * .25f, textPaint);
    // Rotate and create West Line
    canvas.rotate(90f, viewWidth / 2, viewHeight / 2);
    // After the third quarter turn, the top position maps to the left side, which places the west
    // mark.
    canvas.drawRect(viewWidth * .49f, viewHeight * .029f, viewWidth * .51f, viewHeight * .095f,
        textPaint);
    // Place West Text
    canvas.drawText(westLabel, (viewWidth - westTextWidth) * .5f, viewHeight * .25f, textPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension((int) viewWidth, (int) viewHeight);
    // Both paints use 14% of the width, so the labels scale with the view; a width of 400 gives 56
    // px text.
    accentPaint.setTextSize(viewWidth * .14f);
    textPaint.setTextSize(viewWidth * .14f);

    Rect northBounds = new Rect(), southBounds = new Rect(), eastBounds = new Rect(), westBounds = new Rect();
    // North is measured with accentPaint because onDraw draws it with that paint, whose medium
    // typeface gives different glyph widths from the light one.
    accentPaint.getTextBounds(northLabel, 0, northLabel.length(), northBounds);
    textPaint.getTextBounds(southLabel, 0, southLabel.length(), southBounds);
    textPaint.getTextBounds(eastLabel, 0, eastLabel.length(), eastBounds);
    textPaint.getTextBounds(westLabel, 0, westLabel.length(), westBounds);

    // onDraw centres each label at (viewWidth - textWidth) / 2; for width 400 and a 40 px label, x
    // is 180.
    northTextWidth = northBounds.width();
    southTextWidth = southBounds.width();
    eastTextWidth = eastBounds.width();
    westTextWidth = westBounds.width();
  }
}
