package indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The line under the selected tab, as wide as its title (mode 0) or as its text (mode 1), 3dp
 * high at the bottom.
 */
public class LineIndicator extends View {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private View target;

    public LineIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * The line takes the first colour.
     */
    public void setColors(int... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    /**
     * Places the line under the given title view.
     */
    public void setTarget(View target) {
        this.target = target;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target == null) return;
        float left = target.getLeft();
        float right = target.getRight();
        if (mode == MODE_WRAP_CONTENT && target instanceof android.widget.TextView) {
            android.widget.TextView text = (android.widget.TextView) target;
            float width = text.getPaint().measureText(String.valueOf(text.getText()));
            float center = (left + right) / 2f;
            left = center - width / 2f;
            right = center + width / 2f;
        }
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - height, right, getHeight(), paint);
    }
}
