/*
 * Draws triangular arrows, optionally over a solid bar, with all sizes, colors and flags taken
 * from the arrowStyle attributes. onDraw paints the bar first when barHeight is positive, then the
 * arrows, so the arrows sit on top. Normally the bar hugs the top edge and the arrows point down
 * from offsetY. When inverted, the bar hugs the bottom and the arrows point up from bottomMargin
 * above the bottom edge. With repeated set, triangles tile from x=0 across the width instead of a
 * single arrow at offsetX.
 */
package com.drabera.silfalite.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.drabera.silfalite.R;

public class ArrowView extends View {
    private int arrowWidth, arrowHeight;
    private int offsetX;
    private int offsetY;
    private int bottomMargin;
    private boolean outlined, repeated, inverted;
    private int barHeight;
    private int backgroundColor = Color.TRANSPARENT;
    private int foregroundColor = Color.TRANSPARENT;

    /**
     * Built from code, every dimension is 0 and both colors are transparent, so nothing visible is
     * drawn.
     */
    public ArrowView(Context context) {
        super(context);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by styleable index; unset dimensions default to 0 and unset colors
        // to transparent.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.arrowStyle);
        if (arr != null) {
            arrowWidth = arr.getDimensionPixelOffset(0, 0);
            arrowHeight = arr.getDimensionPixelOffset(1, 0);
            offsetX = arr.getDimensionPixelOffset(5, 0);
            offsetY = arr.getDimensionPixelOffset(3, 0);
            bottomMargin = arr.getDimensionPixelOffset(4, 0);
            outlined = arr.getBoolean(10, false);
            repeated = arr.getBoolean(8, false);
            inverted = arr.getBoolean(9, false);
            barHeight = arr.getDimensionPixelOffset(6, 0);
            backgroundColor = arr.getColor(7, Color.TRANSPARENT);
            foregroundColor = arr.getColor(2, Color.TRANSPARENT);

            arr.recycle();
        }
    }
    
    private void drawBar(Canvas canvas) {
        final int height = this.getHeight();
        final int width  = this.getWidth();
        Paint paint = new Paint();
        Path path = new Path();
        paint.setColor(this.backgroundColor);
        paint.setAntiAlias(true);
        
        // Not inverted: a rectangle barHeight tall across the top. Inverted: the same rectangle
        // against the bottom edge.
        if (!this.inverted) {
            path.moveTo(0, 0);
            path.lineTo(0, barHeight);
            path.lineTo(width, barHeight);
            path.lineTo(width, 0);
            canvas.drawPath(path, paint);
            path.close();

        } else {
            path.moveTo(0, height);
            path.lineTo(width, height);
            path.lineTo(width, height - barHeight);
            path.lineTo(0, this.getHeight() - barHeight);
            canvas.drawPath(path, paint);
            path.close();
        }
    }
    
    private void drawArrows(Canvas canvas) {
        final int height = this.getHeight();
        final int width  = this.getWidth();
        Paint paint = new Paint();
        paint.setColor(this.foregroundColor);
        // Outlined arrows are stroked 4 px wide instead of filled.
        if (outlined) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
        }
        paint.setAntiAlias(true);
        
        if (!this.inverted) {
            if (!repeated) {
                // One arrow is 2 * arrowWidth wide with its tip at the midpoint. offsetX=10,
                // arrowWidth=8, offsetY=0 and arrowHeight=6 give a base from (10,0) to (26,0) and
                // a tip at (18,6), pointing down.
                int startX = offsetX;
                int endX = offsetX + arrowWidth * 2;
                int triangleY = offsetY + arrowHeight;
                int triangleX = endX - arrowWidth;
                Path path = new Path();
                path.moveTo(startX, offsetY);
                path.lineTo(endX, offsetY);
                path.lineTo(triangleX, triangleY);
                path.lineTo(startX, offsetY);
                canvas.drawPath(path, paint);
                path.close();

            } else {
                // Integer division runs before Math.round, so the count is floor(width /
                // arrowWidth), and arrowWidth must be above 0 or ArithmeticException is thrown.
                // Each triangle spans 2 * arrowWidth: width=100 and arrowWidth=10 give 10
                // triangles covering x=0 to 200.
                int nTriangles = Math.round(width / arrowWidth);
                for (int i = 1; i <= nTriangles; i++) {
                    int startX = arrowWidth * 2 * (i-1);
                    int endX = arrowWidth * 2 * i;
                    int triangleY = offsetY + arrowHeight;
                    int triangleX = endX - arrowWidth;
                    Path path = new Path();
                    path.moveTo(startX, offsetY);
                    path.lineTo(endX, offsetY);
                    path.lineTo(triangleX, triangleY);
                    path.lineTo(startX, offsetY);
                    canvas.drawPath(path, paint);
                    path.close();
                }
            }
        } else {
            if (!repeated) {
                int startX = offsetX;
                int endX = offsetX + arrowWidth * 2;
                // The base sits bottomMargin above the bottom and the tip arrowHeight higher, so
                // the arrow points up. height=50, bottomMargin=4 and arrowHeight=6 give a base at
                // y=46 and a tip at y=40.
                int startY = height - bottomMargin;
                int triangleY = height - arrowHeight - bottomMargin;
                int triangleX = endX - arrowWidth;
                Path path = new Path();
                path.moveTo(startX, startY);
                path.lineTo(triangleX, triangleY);
                path.lineTo(endX, startY);
                path.lineTo(startX, startY);
                canvas.drawPath(path, paint);
                path.close();

            } else {
                // Same count and tiling as the downward repeated case, using the upward shape.
                int nTriangles = Math.round(width / arrowWidth);
                for (int i = 1; i <= nTriangles; i++) {
                    int startX = arrowWidth * 2 * (i-1);
                    int endX = arrowWidth * 2 * i;
                    int startY = height - bottomMargin;
                    int triangleY = height - arrowHeight - bottomMargin;
                    int triangleX = endX - arrowWidth;
                    Path path = new Path();
                    path.moveTo(startX, startY);
                    path.lineTo(triangleX, triangleY);
                    path.lineTo(endX, startY);
                    path.lineTo(startX, startY);
                    canvas.drawPath(path, paint);
                    path.close();
                }
            }
       }

    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A barHeight of 0 skips the bar.
        if (this.barHeight > 0) this.drawBar(canvas);
        this.drawArrows(canvas);
    }
}
