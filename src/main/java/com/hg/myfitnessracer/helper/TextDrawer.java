/*
 * Draws text on a canvas, optionally outlined by drawing the same string twice: first with a
 * stroke paint, then with a fill paint on top. The three Paint objects are reconfigured on each
 * call, so the size, colour and stroke width set by one call stay in place until another call
 * changes them. Text is centered unless an Align overload switches alignment for a single call,
 * and a separate left-aligned paint handles left text without an outline. changeFont applies one
 * typeface to all three paints.
 */
package com.hg.myfitnessracer.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;

/**
 * Helper class for text drawing, outlining and laying out.
 * 
 *
 */
public class TextDrawer {
    
    private Paint strokePaint;
    private Paint fillPaint;
    private Paint customCenterPaint;
    private Typeface tf;
    private Context context;
    private final static int MAX_LINES = 6;
    private float y;
    /**
     * This starting array is replaced by the split result on each multi-line draw, so the number
     * of lines is not limited by MAX_LINES.
     */
    private String[] lines = new String[MAX_LINES];

    public TextDrawer(Context context) {
        strokePaint = new Paint();
        fillPaint = new Paint();
        customCenterPaint = new Paint();
        this.context = context;
        initializePaints();
    }
    
    /**
     * Sets the defaults the draw methods rely on; later calls overwrite size, colour and stroke
     * width but never anti-aliasing, filtering or style.
     */
    public void initializePaints() {
        strokePaint.setTextAlign(Align.CENTER);
        strokePaint.setTextSize(20);
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);

        fillPaint.setTextAlign(Align.CENTER);
        fillPaint.setTextSize(20);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        
        customCenterPaint.setTextAlign(Align.LEFT);
        customCenterPaint.setTextSize(20);
        customCenterPaint.setAntiAlias(true);
        customCenterPaint.setFilterBitmap(true);
        customCenterPaint.setStyle(Style.FILL);
        customCenterPaint.setColor(Color.WHITE);

        strokePaint.setStyle(Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(Color.BLACK);

        fillPaint.setStyle(Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }
    
    public void drawText(String text, float x, float y, float size, int color, Canvas canvas) {
        strokePaint.setTextSize(size);
        // Stroke width and colour are set again on each call because the custom-stroke overloads
        // leave their own values on the shared paint.
        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(Color.BLACK);
        fillPaint.setTextSize(size);
        fillPaint.setColor(color);
        
        // The stroke is drawn first and the fill covers its inner half, so the visible outline is
        // about half the stroke width.
        canvas.drawText(text, x, y, strokePaint);
        canvas.drawText(text, x, y, fillPaint);
    }
    
    public void changeFont(String fontName) {
        // fontName is the file name as stored under the assets fonts folder, extension included.
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        fillPaint.setTypeface(tf);
        strokePaint.setTypeface(tf);
        customCenterPaint.setTypeface(tf);
    }
    
    public void drawTextCustomStrokeSize(String text, float x, float y, float size, int color, int outlineSize, Canvas canvas) {
        // The outline colour defaults to black.
        drawTextCustomStrokeSize(text, x, y, size, color, outlineSize, Color.BLACK, canvas);
    }
    
    public void drawTextCustomStrokeSize(String text, float x, float y, float size, int color, int outlineSize, int outlineColor, Canvas canvas) {
        strokePaint.setTextSize(size);
        strokePaint.setStrokeWidth(outlineSize);
        strokePaint.setColor(outlineColor);
        
        fillPaint.setTextSize(size);
        fillPaint.setColor(color);
        
        canvas.drawText(text, x, y, strokePaint);
        canvas.drawText(text, x, y, fillPaint);
    }
    
    public void drawTextCustomStrokeSize(String text, float x, float y, float size, int color, int outlineSize, int outlineColor, Align align, Canvas canvas) {
        
        // Alignment changes only for this call and is then set back to CENTER, not to whatever was
        // set before.
        strokePaint.setTextAlign(align);
        fillPaint.setTextAlign(align);
        
        drawTextCustomStrokeSize(text, x, y, size, color, outlineSize, outlineColor, canvas);
        
        fillPaint.setTextAlign(Align.CENTER);
        strokePaint.setTextAlign(Align.CENTER);
    }
    
    public void drawTextWithoutOutline(String text, float x, float y, float size, int color, Canvas canvas) {
        fillPaint.setTextSize(size);
        fillPaint.setColor(color);
        canvas.drawText(text, x, y, fillPaint);
    }
    
    /**
     * Uses the left-aligned paint, so x is the left edge of the text rather than its center.
     */
    public void drawTextWithoutOutlineLeftCenter(String text, float x, float y, float size, int color, Canvas canvas) {
        customCenterPaint.setTextSize(size);
        customCenterPaint.setColor(color);
        canvas.drawText(text, x, y, customCenterPaint);
    }
    
    public void drawMultiLinedText(String text, float x, float y, float lineHeight, int fontColor, int outlineWidth, int outlineColor, Align align, float lineGap, Canvas canvas) {
        // y is the baseline of the first line. Splitting on newline drops trailing empty strings,
        // so "a\n\n" draws a single line.
        this.y = y;
        
        // split the text into its lines
        lines = text.split("\n");
        
        // draw all the lines in the text
        for(int i = 0; i < lines.length; i++) {
            drawTextCustomStrokeSize(lines[i], x, this.y, lineHeight, fontColor, outlineWidth, outlineColor, align, canvas);
            // lineHeight has just become the text size, and ascent is negative, so -ascent +
            // descent is the full line height; for example, ascent -18 and descent 5 with lineGap
            // 1.2 move y down by 27.6.
            this.y += (-fillPaint.ascent() + fillPaint.descent()) * lineGap;
        }
    }
}
