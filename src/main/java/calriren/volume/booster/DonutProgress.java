/*
 * Paints a gauge in a square centred on the view, re-deriving every size from the shorter side on
 * each draw; setProgress only stores the value and invalidates, and onDraw reads it back.
 */
package calriren.volume.booster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring gauge: a grey ring, an arc from the top that sweeps progress/100 of the circle (full from
 * 100 on, since a donut can pass 100) and the whole percentage in the middle.
 */
public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Not clamped: values over 100 keep the arc full but the label shows the real number, e.g. 150
     * draws 360° and prints 150%.
     */
    private float progress = 0;

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(getResources().getColor(R.color.colorPrimary));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        ringPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        textPaint.setTextSize(size / 5);
        // Insets by half a stroke so the stroke stays inside the view; a 200×300 view gives size
        // 200, stroke 20, box 10..190, and the offset then shifts it down 50 to centre it.
        bounds.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        bounds.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawOval(bounds, ringPaint);
        // −90° starts the sweep at twelve o'clock; progress 43 sweeps 154.8° clockwise.
        canvas.drawArc(bounds, -90, 360 * Math.min(progress, 100) / 100, false, arcPaint);
        // ascent is negative, so subtracting half of ascent+descent lowers the baseline until the
        // middle of the text sits on the centre.
        canvas.drawText(Math.round(progress) + "%", bounds.centerX(),
                bounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
