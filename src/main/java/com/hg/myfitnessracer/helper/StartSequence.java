/*
 * Plays a countdown of three, two, one and go images centered on the entity's position, each
 * fading out from full opacity before the next one appears. A caller starts it with startSequence
 * and then calls drawSequence every frame with the frame time, since onDraw draws nothing.
 * Progress is held in four phase flags that are checked in order, plus one shared fade value and
 * one shared Paint whose alpha is reset between phases. setPaused freezes the fade while the image
 * keeps being drawn, and stop halts the run and marks the three countdown phases done.
 */
package com.hg.myfitnessracer.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.hg.myfitnessracer.framework.Entity;
import com.hg.myfitnessracer.framework.GraphicsLoader;
import com.hg.myfitnessracer.mainMenu.MainMenuActivity;

/**
 * 
 * Handles the visual start of the run.
 * Start sequence, 3, 2, 1, Go!
 * 
 *
 */
public class StartSequence extends Entity {
    
    /**
     * Holds the fade value for the current image; it is kept as a double but truncated to a whole
     * number on each step, runs from 255 toward zero, and is reset to 255 between phases.
     */
    private double newAlpha = 255;
    
    /**
     * Read once when the instance is created, so it decides which image set the constructor loads.
     */
    private boolean isMoto = MainMenuActivity.isMoto();
    
    private Bitmap three;
    private Bitmap two;
    private Bitmap one;
    private Bitmap go;
    
    /**
     * True before any run and after stop, false from startSequence until the go image first
     * appears; it does not wait for go to finish fading.
     */
    private boolean startFinished;
    private boolean threeFinished;
    private boolean twoFinished;
    private boolean oneFinished;
    private boolean goFinished;
    
    private boolean running;
    
    private boolean paused;
    
    /**
     * Shared by all four images: its alpha is what the canvas actually uses, while newAlpha holds
     * the next value to apply.
     */
    private Paint transparent;

    public StartSequence(Vector2D pos) {
        super(pos);
        
        // decide which bitmaps of start to use
        if (!isMoto) {
            three = GraphicsLoader.getBitmapWithName("start_three");
            two = GraphicsLoader.getBitmapWithName("start_two");    
            one = GraphicsLoader.getBitmapWithName("start_one");
            go = GraphicsLoader.getBitmapWithName("start_go");
        } else {
            three = GraphicsLoader.getBitmapWithName("start_three_moto");
            two = GraphicsLoader.getBitmapWithName("start_two_moto");    
            one = GraphicsLoader.getBitmapWithName("start_one_moto");
            go = GraphicsLoader.getBitmapWithName("go_moto");     
        }
        
        startFinished = true;
        threeFinished = false;
        twoFinished = false;
        oneFinished = false;
        goFinished = false;
        
        running = false;
        
        paused = false;
        
        transparent = new Paint();
        transparent.setAlpha(255);
    }

    @Override
    public void onDraw(Canvas canvas, Paint p) {
    }

    /**
     * Call once per frame with the elapsed frame time. Only the first unfinished phase is drawn;
     * each frame draws with the current alpha, then lowers the fade value by 6 * delta. With delta
     * 1 the values run 255, 249, 243 and so on, so after 42 unpaused frames the value is 3, which
     * is at most 6, and the next image starts at 255.
     */
    public void drawSequence(Canvas canvas, Paint p, double delta) {
        
        // draw bitmaps until they are finished, then draw the next one
        if (running) {
            if (!threeFinished) {
                // Subtracting half the bitmap size centers the image on the position instead of
                // placing its top-left corner there.
                canvas.drawBitmap(three, getPosition().getX()-three.getWidth()/2, getPosition().getY()-three.getHeight()/2, transparent);           
                if (!paused) {
                    if (newAlpha >= 0) {
                        transparent.setAlpha((int)newAlpha);
                        // alpha is relative to frame time -> same effect on all phones
                        newAlpha = (int) (transparent.getAlpha() - (6 * delta));
                    } 
                }            
                // The end test compares against the step size rather than zero, and it also runs
                // while paused, so a phase ends once one more step would reach or pass zero.
                if (newAlpha <= (6*delta)) {
                    threeFinished = true;
                    newAlpha = 255;
                    transparent.setAlpha(255);
                }
                
            } else if(threeFinished && !twoFinished) {
                canvas.drawBitmap(two, getPosition().getX()-two.getWidth()/2, getPosition().getY()-two.getHeight()/2, transparent);           
                if (!paused) {
                    if (newAlpha >= 0) {
                        transparent.setAlpha((int)newAlpha);
                        newAlpha = (int) (transparent.getAlpha() - (6 * delta));
                    } 
                }            
                if (newAlpha <= (6*delta)) {
                    twoFinished = true;
                    newAlpha = 255;
                    transparent.setAlpha(255);
                }
            } else if(twoFinished && !oneFinished) {
                canvas.drawBitmap(one, getPosition().getX()-one.getWidth()/2, getPosition().getY()-one.getHeight()/2, transparent);           
                if (!paused) {
                    if (newAlpha >= 0) {
                        transparent.setAlpha((int)newAlpha);
                        newAlpha = (int) (transparent.getAlpha() - (6 * delta));
                    } 
                }
                if (newAlpha <= (6*delta)) {
                    oneFinished = true;
                    newAlpha = 255;
                    transparent.setAlpha(255);
                }
            } else if(oneFinished && !goFinished) {
                // Finished is reported as soon as go appears, so callers can react while go is
                // still fading.
                startFinished = true;
                canvas.drawBitmap(go, getPosition().getX()-go.getWidth()/2, getPosition().getY()-go.getHeight()/2, transparent);           
                if (!paused) {
                    if (newAlpha >= 0) {
                        transparent.setAlpha((int)newAlpha);
                        newAlpha = (int) (transparent.getAlpha() - (6 * delta));
                    } 
                }
                
                // Unlike the earlier phases, alpha is not reset here, and clearing running makes
                // later calls draw nothing until startSequence runs again.
                if (newAlpha <= (6*delta)) {                      
                    goFinished = true;
                    running = false;
                }
            }
        }
    }
    
    /**
     * Resets image alpha and starts the sequence.
     */
    public void startSequence() {
        // Every flag is reset, including goFinished, so the sequence replays from three after an
        // earlier run or a stop.
        transparent.setAlpha(255);
        newAlpha = 255;
        oneFinished = false;
        twoFinished = false;
        threeFinished = false;
        startFinished = false;
        goFinished = false;
        running = true;
    }
    
    /**
     * goFinished keeps its value, while the three countdown phases are marked done.
     */
    public void stop() {
        running = false;
        transparent.setAlpha(255);
        newAlpha = 255;
        startFinished = true;
        threeFinished = true;
        twoFinished = true;
        oneFinished = true;
    }
    
    /**
     * @return Whether the start sequence is running.
     */
    public boolean isRunning(){
    	return running;
    }
    
    /**
     * Only threeFinished is cleared; the other phase flags, the alpha and the finished flag keep
     * their values. Passing true after stop therefore fades three again and then jumps straight to
     * go, unless go had already finished.
     */
    public void setRunning(boolean r) {
        running = r;
        threeFinished = false;
    }
    
    public boolean isFinished() {
        return startFinished;
    }

    public void setFinished(boolean finished) {
        this.startFinished = finished;
    }
    
    /**
     * Returns the same value as isRunning.
     */
    public boolean running() {
        return running;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Pausing stops only the fade; the current image is still drawn every frame.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
