/*
 * Holds the x ranges of one strip of road and paints it as flat rectangles onto an Android Canvas:
 * green verge on both sides, a grey road between the outer lines, white edge and divider lines,
 * then lane stripes. The constructor only stores the ranges, the strip top and its height, and
 * derives nothing from them. The verge, road and lane colours depend on the dark flag, which
 * onDraw reads again on every call, so a setDark made after construction shows on the next draw.
 * Callers move the strip vertically through setTop and reshape it in place through the x setters.
 */
package com.hg.myfitnessracer.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Drawable;

/**
 * One horizontal strip of road and verge, drawn from top down to top + segmentHeight. The line
 * fields are x ranges of the white edge and divider lines, and the lane fields are x ranges of the
 * lane stripes.
 */
public class Segment implements Drawable {
	
	
	
	private int line1Left;	
	private int line1Right;	
	private int line2Left;	
	private int line2Right;
	private int line3Left;	
	private int line3Right;
	private int line4Left;	
	private int line4Right;
	
	private int lane1Left;	
	private int lane1Right;	
	private int lane2Left;	
	private int lane2Right;
	private int lane3Left;	
	private int lane3Right;

	private int segmentHeight;
	
	/**
	 * Top y of the strip. Every rectangle in onDraw spans top to top + segmentHeight.
	 */
	private int top;
	
	private int deltaY;

	private int actualMoveX, actualDelta;

	
	private Paint green = new Paint();
	private Paint red = new Paint();
	private Paint grey = new Paint();
	private Paint white = new Paint();
	private Paint lane = new Paint();
	private boolean dark;
	
	private float[] hsvGreen = new float[3];
	private float[] hsvGray = new float[3];
	private float[] hsvLane = new float[3];
	
	/**
	 * Each x pair is taken as given left and right pixel bounds; nothing here checks that left
	 * lies below right or that the pairs are ordered across the strip.
	 */
	public Segment(int line1Left, int line1Right, int line2Left, int line2Right, int line3Left, int line3Right, int line4Left, int line4Right, 
			       int lane1Left, int lane1Right, int lane2Left, int lane2Right, int lane3Left, int lane3Right,
						int top, int segmentHeight, int actualMoveX) {

		// dark is cleared before the colour choice below, so a new strip always starts with the
		// light palette.
		setDark(false);
		setLine1Left(line1Left);
		setLine2Left(line2Left);
		
		setLine1Right(line1Right);
		setLine2Right(line2Right);

		setLine3Left(line3Left);
		setLine3Right(line3Right);
		setLine4Left(line4Left);
		setLine4Right(line4Right);
		
		setLane1Left(lane1Left);
		setLane1Right(lane1Right);
		setLane2Left(lane2Left);
		setLane2Right(lane2Right);
		setLane3Left(lane3Left);
		setLane3Right(lane3Right);

		this.segmentHeight = segmentHeight;
		this.top = top;
		this.actualMoveX = actualMoveX;
		// White is fixed for the edge and divider lines; only the green, grey and lane paints
		// change with dark.
		white.setColor(Color.rgb(255, 255, 255));
		
		if (dark == false) {
		green.setColor(Color.rgb(154, 199, 93));
		grey.setColor(Color.rgb(146, 146, 146));
		lane.setColor(Color.WHITE);
		}
		else {
			green.setColor(Color.rgb(169, 215, 109));
			grey.setColor(Color.rgb(162, 162, 162));
			lane.setColor(Color.rgb(162, 162, 162));		
		}
		

	}
	
	/**
	 * Draws back to front, so each later rectangle covers the earlier ones where they overlap;
	 * reordering the calls changes which colour shows.
	 */
	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		
		
		
		// The palette is chosen again here on every frame, so toggling setDark between frames
		// recolours the strip without rebuilding it.
		if (dark == false) {
			green.setColor(Color.rgb(154, 199, 93));
			grey.setColor(Color.rgb(146, 146, 146));
			lane.setColor(Color.WHITE);
			
			} else {
				green.setColor(Color.rgb(169, 215, 109));
				grey.setColor(Color.rgb(162, 162, 162));
				
				
				
				lane.setColor(Color.rgb(162, 162, 162));		
			}
		

		// The left verge starts left of x 0, so the column at the canvas edge is covered.
		canvas.drawRect(-10, top, getLine1Left(), top + segmentHeight, green);

		// Grey spans the whole road from the left edge of line1 to the right edge of line4, so the
		// white lines must be drawn after it to stay visible.
		canvas.drawRect(getLine1Left(), top, getLine4Right(), top + segmentHeight, grey);

		canvas.drawRect(getLine1Left(), top, getLine1Right(), top + segmentHeight, white);
		
		canvas.drawRect(getLine2Left(), top, getLine2Right(), top + segmentHeight, white);
		
		canvas.drawRect(getLine4Left(), top, getLine4Right(), top + segmentHeight, white);
		
		canvas.drawRect(getLine3Left(), top, getLine3Right(), top + segmentHeight, white);
		
		
		// The right verge ends at the fixed x 330; anything to the right of that is not painted by
		// this strip.
		canvas.drawRect(getLine4Right(), top, 330, top + segmentHeight, green);
		
		
		// Lane stripes come last so they sit on top of the road; in the dark palette their paint
		// is rgb 162,162,162, the same as the road grey.
		canvas.drawRect(getLane1Left(), top, getLane1Right(), top + segmentHeight, lane);
		
		canvas.drawRect(getLane2Left(), top, getLane2Right(), top + segmentHeight, lane);

		
		canvas.drawRect(getLane3Left(), top, getLane3Right(), top + segmentHeight, lane);
	}
	
	
	
	
	public int getLine1Left() {
		return line1Left;
	}

	public void setLine1Left(int line1Left) {
		this.line1Left = line1Left;
	}

	public int getLine1Right() {
		return line1Right;
	}

	public void setLine1Right(int line1Right) {
		this.line1Right = line1Right;
	}

	public int getLine2Left() {
		return line2Left;
	}

	public void setLine2Left(int line2Left) {
		this.line2Left = line2Left;
	}

	public int getLine2Right() {
		return line2Right;
	}

	public void setLine2Right(int line2Right) {
		this.line2Right = line2Right;
	}

	public void setDark(boolean dark) {
		this.dark = dark;
	}

	public boolean isDark() {
		return dark;
	}

	


	public int getLine3Left() {
		return line3Left;
	}



	public void setLine3Left(int line3Left) {
		this.line3Left = line3Left;
	}



	public int getLine3Right() {
		return line3Right;
	}



	public void setLine3Right(int line3Right) {
		this.line3Right = line3Right;
	}



	public int getLane1Left() {
		return lane1Left;
	}



	public void setLane1Left(int lane1Left) {
		this.lane1Left = lane1Left;
	}



	public int getLane1Right() {
		return lane1Right;
	}



	public void setLane1Right(int lane1Right) {
		this.lane1Right = lane1Right;
	}



	public int getLane2Left() {
		return lane2Left;
	}



	public void setLane2Left(int lane2Left) {
		this.lane2Left = lane2Left;
	}



	public int getLane2Right() {
		return lane2Right;
	}



	public void setLane2Right(int lane2Right) {
		this.lane2Right = lane2Right;
	}



	public int getLane3Right() {
		return lane3Right;
	}



	public void setLane3Right(int lane3Right) {
		this.lane3Right = lane3Right;
	}



	public int getLane3Left() {
		return lane3Left;
	}



	public void setLane3Left(int lane3Left) {
		this.lane3Left = lane3Left;
	}



	public int getLine4Left() {
		return line4Left;
	}



	public void setLine4Left(int line4Left) {
		this.line4Left = line4Left;
	}



	public int getLine4Right() {
		return line4Right;
	}



	public void setLine4Right(int line4Right) {
		this.line4Right = line4Right;
	}



	public int getActualMoveX() {
		return actualMoveX;
	}



	public void setActualMoveX(int actualMoveX) {
		this.actualMoveX = actualMoveX;
	}

	
	
	public int getActualDelta() {
		return actualDelta;
	}

	public void setActualDelta(int actualDeltaX) {
		this.actualDelta = actualDeltaX;
	}

	/**
	 * Moves the strip vertically only; the x ranges are left as they are.
	 */
	public void setTop(int top) {
		this.top = top;
	}

	public int getDeltaY() {
		return deltaY;
	}

	public void setDeltaY(int deltaY) {
		this.deltaY = deltaY;
	}

	/**
	 * Returns the int top widened to double.
	 */
	public double getTop() {
		return this.top;
	}
	
}
