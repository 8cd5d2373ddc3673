/*
 * ViewPager that lets a zoomed PDFView take horizontal drags until the page has been scrolled to
 * its edge, and only then lets the pager turn. canScroll delegates to shouldScroll, which walks
 * the children under the touch point, topmost first, and reports the drag as taken by a child when
 * a PDFView there can still move in that direction or a nested child can scroll.
 */
package com.branoro.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.github.barteksc.pdfviewer.PDFView;

public class PdfViewPager extends ViewPager {
    public PdfViewPager(@NonNull Context context) {
        super(context);
    }

    public PdfViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return shouldScroll(v,checkV,dx,x,y);
    }

    // 参数dx取值范围：负数是向右滑，正数是向左滑

    /**
     * @param dx 维度水平偏移
     */
    private boolean shouldScroll(View view, boolean checkV, int dx, int x, int y) {
        //在pdf放大时，设置viewpager拦截事件
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Adding the group's scroll offsets turns the touch point into the coordinates used by
            // the child bounds checks.
            int childX = x + view.getScrollX();
            int childY = y + view.getScrollY();
            // 倒序循环，先找到touch位置的top-view，使得top-view优先消费滑动事件
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                View child = viewGroup.getChildAt(i);
                shouldScroll(child, checkV, dx, x, y);
                // 计算位置
                if (childX >= child.getLeft() && childX < child.getRight() &&
                        childY >= child.getTop() && childY < child.getBottom()) {
                    // The nested canScroll call goes back through the override into shouldScroll;
                    // true tells the pager a child will take the drag, so the pager does not.
                    if (child instanceof PDFView && isNotHorizontalBounds((PDFView) child, dx)
                            || canScroll(child, true, dx, childX - child.getLeft(), childY - child.getTop()))
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * 水平滑出边界
     */
    private boolean isNotHorizontalBounds(PDFView pdf, int dx) {
        // The page's right edge on screen is width × zoom plus xOffset; for width 1000, zoom 2 and
        // xOffset -1000 that is 1000, which on a 1080-wide screen counts as fully scrolled right,
        // so a drag with dx < 0 goes to the pager.
        float zoomValue = pdf.getZoom();
        float xOffset = pdf.getCurrentXOffset();
        float wScale = pdf.getWidth() * zoomValue;
        float distance = wScale + xOffset;

        // 视图最右边缘
        int screenWidth = getWidthScreen();

        //pdf_Page已滚动到最右边，允许向右滚动
        if (distance <= screenWidth + 1 && dx < 0) {
            return false;
        }

        //pdf_Page已滚动到最左边，允许向左滚动
        if (xOffset >= -1 && dx > 0) {
            // An xOffset of -1 or more counts as the left edge, the same one-pixel tolerance used
            // on the right.
            return false;
        }

        return true;
    }


    /**
     * 获取屏幕宽度
     */
    private int getWidthScreen() {
        // Measures the whole display, not this view, so the right-edge test assumes the PDF spans
        // the screen width.
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        return point.x;
    }

}
