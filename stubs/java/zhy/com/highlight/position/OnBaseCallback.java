/* Stand-in for Highlight (zhy.com.highlight): places a tip beside its highlighted view. */
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public abstract class OnBaseCallback {
    /**
     * rectF is the highlighted view within the overlay; rightMargin and bottomMargin are its distances from the
     * overlay's right and bottom edges. Sets the tip's margins in marginInfo: a right or bottom margin anchors the
     * tip to that edge instead of the left or top one.
     */
    public abstract void getPosition(float rightMargin, float bottomMargin, RectF rectF,
                                     HighLight.MarginInfo marginInfo);
}
