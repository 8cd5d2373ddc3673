/* Stand-in for Highlight (zhy.com.highlight): an oval hole around a highlighted view, grown by dx and dy, with edges
   blurred by blurRadius. */
package zhy.com.highlight.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class OvalLightShape {
    private final float mDx;
    private final float mDy;
    private final float mBlurRadius;

    public OvalLightShape(float dx, float dy, float blurRadius) {
        mDx = dx;
        mDy = dy;
        mBlurRadius = blurRadius;
    }

    public void draw(Canvas canvas, RectF rect, Paint paint) {
        paint.setMaskFilter(mBlurRadius > 0 ? new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.SOLID) : null);
        canvas.drawOval(new RectF(rect.left - mDx, rect.top - mDy, rect.right + mDx, rect.bottom + mDy), paint);
    }
}
