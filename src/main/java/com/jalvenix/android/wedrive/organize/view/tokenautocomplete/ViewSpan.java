package com.jalvenix.android.wedrive.organize.view.tokenautocomplete;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

/**
 * A replacement span that holds and displays a view.  This
 * allows any arbitrary android view to be displayed with text
 * as one item styled by this class. The view is measured up to
 * the given width and drawn vertically centered in the line.
 */
public class ViewSpan extends ReplacementSpan {

    //~ Constructors ..........................................................................................................................

    public ViewSpan(View view, int width) {
        this.width = width;
        this.view = view;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    //~ Private Methods .......................................................................................................................

    private void measureAndLayout() {
        // The width is capped at the given width, and the height is left to the view.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }


    //~ Public Methods ........................................................................................................................

    /** {@inheritDoc} */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // Measured again on every draw and size call, so changes to the view's content show up.
        measureAndLayout();

        // Save and restore keep the translation from shifting later drawing.
        canvas.save();
        // Centres the view in the line. With top 0, bottom 60 and a view height of 40, transY is
        // 10 and the view is drawn at y 10.
        int transY = (bottom - top - view.getBottom()) / 2;
        canvas.translate(x, bottom - view.getBottom() - transY);
        view.draw(canvas);
        canvas.restore();
    }

    /** {@inheritDoc} */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        measureAndLayout();

        if (fm != null) {
            // Grows the font metrics only when the view is taller than the text. A view of 60 with
            // ascent -30 and descent 10 gives minHeight 20, so ascent becomes -40 and descent 20.
            int minHeight = view.getMeasuredHeight() - (fm.descent - fm.ascent);
            if (minHeight > 0) {
                int descent = minHeight / 2;
                int ascent = minHeight - descent;

                fm.descent += ascent;
                fm.ascent -= descent;
                fm.bottom += ascent;
                fm.top -= descent;
            }
        }

        // The view was laid out at x 0, so its right edge equals its measured width.
        return view.getRight();
    }


    //~ Fields ................................................................................................................................

    protected View view;

    private int width;
}
