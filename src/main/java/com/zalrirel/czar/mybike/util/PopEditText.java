/*
 * Text field that reserves extra height above its input for a rounded, shadowed bubble that holds
 * a hint string (ruleText) with a small pointer triangle beneath it. initPopPaint() sizes the
 * bubble from the text metrics, onMeasure() adds that height to the normal measured height, and
 * onDraw() paints the bubble before letting EditText draw its text at the bottom. Gaining focus
 * starts a thread that fades the bubble and text in, and losing focus starts one that fades them
 * out. Both threads change the alpha fields and call postInvalidate() from outside the UI thread.
 */
package com.zalrirel.czar.mybike.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

public class PopEditText extends EditText {
    private RectF popRectF;
    private Paint popPaint;
    private int popWidth;
    private int popHeight;
    private int blankWidth;
    private int blankHeight;
    /**
     * Alpha starts at 255, so the bubble is fully visible before the field first gains or loses
     * focus.
     */
    private int popPaintAlpha=255;
    private int ruleTextPaintAlpha=255;
    private String ruleText="";
    private float ruleTextSize;
    private int ruleTextColor;
    private int popColor;
    private Paint ruleTextPaint=new Paint();
    private Context context;
    /**
     * Left offset used for the x coordinates of the triangle.
     */
    private final int PADDINTLEFT=50;

    public PopEditText(Context context) {
        super(context);
        this.context=context;
        popPaint = new Paint();
        init();
    }

    public PopEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        popPaint=new Paint();
        init();
    }

    public PopEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        popPaint = new Paint();
        init();
    }

    private Path sanJiaoPath=new Path();
    // Small triangle under the bubble, pointing down to the input line
    private void initSanJiaoPath()
    {
        // With PADDINTLEFT at 50 the points are (95, popHeight-10), (140, popHeight-10) and (55,
        // popHeight+10), so the tip ends 20 pixels below the bubble's bottom edge at popHeight-10.
        sanJiaoPath.moveTo(PADDINTLEFT+45, popHeight-10);
        sanJiaoPath.lineTo(PADDINTLEFT+90, popHeight-10);
        sanJiaoPath.lineTo(PADDINTLEFT+5, popHeight+10);
        sanJiaoPath.close();
    }
    private void initRuleTextPaint()
    {
        ruleTextPaint.setColor(ruleTextColor);
        ruleTextPaint.setAlpha(ruleTextPaintAlpha);
        ruleTextPaint.setTextSize(ruleTextSize);
        ruleTextPaint.setAntiAlias(true);

    }
    private void initPopPaint()
    {
        popPaint.setColor(popColor);
        popPaint.setAlpha(popPaintAlpha);
        popPaint.setAntiAlias(true);

        // The bubble is 50 pixels wider than the text on each side and 50 taller than the font's
        // ascent-to-descent height. For example, text 200 wide with a 30-pixel font height gives
        // popWidth 300 and popHeight 80; with an empty ruleText, popWidth is 100.
        popWidth=getStringWidth(ruleTextPaint,ruleText)+50*2;
        popHeight=getStringHeigh(ruleTextPaint,ruleText)+50;
    }
    private void init() {
        // Bottom gravity keeps the typed text in the original area, below the extra popHeight that
        // onMeasure adds.
        this.setGravity(Gravity.BOTTOM);
        // software layer so the shadow layer is drawn
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        ruleTextColor=0xFF000000;
        popColor=0xFFFFFFFF;
        initRuleTextPaint();
        initPopPaint();
        initPopRectF();
        popPaint.setShadowLayer(20, 0, 0, Color.GRAY);
    }
    private void initPopRectF() {
        // getWidth() and getHeight() are zero before layout, but onDraw resets these bounds on
        // every draw anyway.
        popRectF = new RectF(0,0,getWidth(),getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        initSanJiaoPath();
        // With popWidth 300 and popHeight 80, the rectangle spans x from 55 to 340 and y from 25
        // to 70.
        popRectF.set(55,25, popWidth-10+50, popHeight-10);
        canvas.drawRoundRect(popRectF,40,40,popPaint);
        canvas.drawPath(sanJiaoPath,popPaint);
        // The baseline sits 25 pixels plus the font's ascent-to-top gap above popHeight, which
        // puts the text inside the bubble.
        canvas.drawText(ruleText,100,popHeight-getStringBlank(ruleTextPaint,ruleText)-25,ruleTextPaint);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        blankWidth = getMeasuredWidth();
        blankHeight = getMeasuredHeight();
        // Adds popHeight to the height EditText measured, making room for the bubble above the
        // text; the width is unchanged.
        setMeasuredDimension(blankWidth,blankHeight + popHeight);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if(focused) {
            if (popPaintAlpha <= 255) {
                new Thread(new ShowPop()).start();
            }
        } else {
            if (popPaintAlpha >= 0) {
                new Thread(new DissMissPop()).start();
            }
        }
    }

    public int getStringWidth(Paint paint, String str) {
        return (int) paint.measureText(str);
    }

    public int getStringHeigh(Paint paint,String str){
        Paint.FontMetrics fr=paint.getFontMetrics();

        return (int)Math.ceil(fr.descent-fr.ascent);
    }
    /**
     * Ascent minus top is the extra room above the ascent line, which onDraw subtracts when it
     * places the baseline.
     */
    public int getStringBlank(Paint paint,String str){
        Paint.FontMetrics fr=paint.getFontMetrics();
        return (int)Math.ceil(fr.ascent-fr.top);
    }

    public float getRuleTextSize() {
        return ruleTextSize;
    }

    /**
     * Text size changes the bubble size, so this recomputes popWidth and popHeight and requests a
     * new layout, since onMeasure depends on popHeight.
     */
    public void setRuleTextSize(float ruleTextSize) {
        this.ruleTextSize = ruleTextSize;
        initRuleTextPaint();
        initPopPaint();
        requestLayout();
        invalidate();
    }

    public int getRuleTextColor() {
        return ruleTextColor;
    }

    /**
     * Color does not change the size, so only a redraw is needed.
     */
    public void setRuleTextColor(int ruleTextColor) {
        this.ruleTextColor = ruleTextColor;
        initRuleTextPaint();
        invalidate();
    }

    public String getRuleText() {
        return ruleText;
    }

    public void setRuleText(String ruleText) {
        this.ruleText = ruleText;
        initRuleTextPaint();
        initPopPaint();
        requestLayout();
        invalidate();
    }

    public int getPopColor() {
        return popColor;
    }

    public void setPopColor(int popColor) {
        this.popColor = popColor;
        initPopPaint();
        invalidate();
    }

    class DissMissPop implements  Runnable{

        @Override
        public void run() {
            // From 255, fifty-one steps of 5 reach exactly 0, and the > 0 checks stop there. At
            // about 5 ms per step, the fade takes roughly a quarter of a second.
            for(int i=0;i<51;i++) {

                try {
                    if(popPaintAlpha>0)
                    popPaintAlpha = popPaintAlpha - 5;
                    if(ruleTextPaintAlpha>0)
                    ruleTextPaintAlpha = ruleTextPaintAlpha - 5;
                    // Reapplies the new alphas to both paints; postInvalidate is used because this
                    // runs on a worker thread.
                    initPopPaint();
                    initRuleTextPaint();
                    postInvalidate();
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class ShowPop implements Runnable{

        @Override
        public void run() {
            // Mirror of the fade-out: from 0, the 51 increments reach exactly 255, and the < 255
            // checks hold it there.
            for(int i=0;i<51;i++) {

                try {

                    if(popPaintAlpha<255) {
                        popPaintAlpha = popPaintAlpha + 5;
                    }
                    if(ruleTextPaintAlpha<255)
                    ruleTextPaintAlpha = ruleTextPaintAlpha + 5;
                    initPopPaint();
                    initRuleTextPaint();
                    postInvalidate();
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
