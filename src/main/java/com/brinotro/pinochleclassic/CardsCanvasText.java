/*
 * Each effect is kept as a start time and a duration in ms, and Draw, given the caller's frame
 * time, combines them: appearing or disappearing sets the alpha (and, while appearing, the scale),
 * a pending or running text change picks which text and size show, and the translation sets the
 * anchor. Appearing and disappearing exclude each other and are switched by isAppearing. Every
 * setter invalidates an attached canvas, and the caller keeps drawing while Draw returns true.
 */
package com.brinotro.pinochleclassic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A white text with a drop shadow drawn on a CardsCanvas (player names, round scores, prompts).
 * It fades and grows in from its start time, can move (AnimateTranslation), swap its text with a
 * short pop (ChangeText) and fade out (AnimateDisappear). Lines split at "\n". Draw returns true
 * while any of this is running or waiting to start.
 */
public class CardsCanvasText {

    /**
     * Length in ms of the pop after a text change.
     */
    private static final long changeAnimationDuration = 300;

    /**
     * The text shown; ChangeText sets it at once, though it only appears from the change time.
     */
    public String Text;
    public float TextSize;

    /**
     * Anchor of the first line's baseline, where the text ends up once its translation is over.
     */
    public float X;
    public float Y;
    /**
     * Passed to setTextAlign, so X is the left end, centre or right end of each line.
     */
    public Paint.Align alignment = Paint.Align.LEFT;
    /**
     * Starts at 0, which draws the shadow right under the text, until ChangeText or a caller sets
     * it.
     */
    public float shadowOffset;
    public CardsCanvas ParentCardsCanvas;

    /**
     * True while the text is shown (or fading in); AnimateDisappear clears it, and setting it again
     * (CardsCanvas.AddMessage does) brings the text back at once.
     */
    public boolean isAppearing;

    /**
     * The appear timing comes from the constructor and is never changed afterwards.
     */
    private long appearStartTime;
    private long appearDuration;
    private long disappearStartTime;
    private long disappearDuration;

    /**
     * Translation timing starts at 0, so CurrentX and CurrentY return the anchor until
     * AnimateTranslation runs.
     */
    private float translationFromX;
    private float translationFromY;
    private long translationStartTime;
    private long translationDuration;

    // ChangeText: the old text is drawn until changeTime, then the new one pops from popTextSize
    private String previousText;
    private float previousTextSize;
    private float popTextSize;
    private long changeTime;


    // constructor
    //------------

    public CardsCanvasText(String text, float x, float y, float textSize, long start, long duration)
    {
        Text = text;
        TextSize = textSize;
        X = translationFromX = x;
        Y = translationFromY = y;
        appearStartTime = start;
        appearDuration = duration;
        isAppearing = true;
        // Previous text and sizes start equal to the current ones, so nothing differs until
        // ChangeText runs.
        previousText = text;
        previousTextSize = textSize;
        popTextSize = textSize;
        // far in the past, so no change is pending
        changeTime = -changeAnimationDuration;
    }


    // AnimateTranslation
    //-------------------
    // moves the anchor to (x, y) over duration ms from start
    public void AnimateTranslation(long start, long duration, float x, float y)
    {
        // Reading the position at the later of now and start lets a text retargeted mid-move
        // continue from where it is.
        long from = Math.max(System.currentTimeMillis(), start);
        translationFromX = CurrentX(from);
        translationFromY = CurrentY(from);
        X = x;
        Y = y;
        translationStartTime = start;
        translationDuration = duration;
        Invalidate();
    }


    // AnimateDisappear
    //-----------------
    // fades the text out over duration ms from start; it is not drawn afterwards
    public void AnimateDisappear(long start, long duration)
    {
        // Clearing isAppearing sends Draw into its fade branch from the next frame.
        isAppearing = false;
        disappearStartTime = start;
        disappearDuration = duration;
        Invalidate();
    }


    // ChangeText
    //-----------
    /**
     * From time on, shows newText at textSize; it pops in at popTextSize and settles over 300 ms.
     * The shadow is set to 2 dp (scaleFactor is the dip scalar).
     */
    public void ChangeText(String newText, float textSize, float paramPopTextSize, float scaleFactor, long time)
    {
        long now = System.currentTimeMillis();
        // a change still waiting keeps the text shown before it
        if (now >= changeTime)
        {
            // Example: with A shown, a change to B at a later time and then, before that time, a
            // change to C keeps A as the previous text, so A stays until C's time and B never
            // shows.
            previousText = Text;
            previousTextSize = TextSize;
        }
        Text = newText;
        TextSize = textSize;
        popTextSize = paramPopTextSize;
        changeTime = time;
        // Two dp of shadow offset, e.g. 6 px with scaleFactor 3.
        shadowOffset = 2 * scaleFactor;
        Invalidate();
    }


    // GetTextWidth
    //-------------
    // width in pixels of text drawn at this view's text size
    public float GetTextWidth(String text)
    {
        // Measures with the bold typeface Draw uses, at the final TextSize, so appear scaling and
        // the pop are not included.
        Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        measurePaint.setTypeface(Typeface.DEFAULT_BOLD);
        measurePaint.setTextSize(TextSize);
        return measurePaint.measureText(text);
    }


    // Draw
    //-----
    // returns true while appearing, moving, changing or disappearing
    public boolean Draw(Canvas canvas, Paint paint, long CurrentTime)
    {
        boolean animating = false;
        float alphaRatio;
        float scale = 1f;

        if (isAppearing)
        {
            if (CurrentTime < appearStartTime)
                return true; // not shown yet
            if (CurrentTime < appearStartTime + appearDuration)
            {
                // Alpha rises linearly while the scale eases from 0.5 to 1: at the midpoint the
                // alpha is 0.5 and the scale 0.75.
                float ratio = (float) (CurrentTime - appearStartTime) / appearDuration;
                alphaRatio = ratio;
                scale = 0.5f + 0.5f * CardView.accelerateDecelerateInterpolator.getInterpolation(ratio);
                animating = true;
            }
            else
            {
                alphaRatio = 1f;
            }
        }
        else
        {
            // Once the fade is over nothing is drawn and Draw reports that it is done; before the
            // fade starts the text stays fully opaque.
            if (CurrentTime >= disappearStartTime + disappearDuration)
                return false; // gone
            if (CurrentTime > disappearStartTime)
                alphaRatio = 1f - (float) (CurrentTime - disappearStartTime) / disappearDuration;
            else
                alphaRatio = 1f;
            // The wait before the fade and the fade itself both keep frames coming.
            animating = true;
        }

        String text;
        float textSize;
        // Until the change time the earlier text shows at its earlier size.
        if (CurrentTime < changeTime)
        {
            text = previousText;
            textSize = previousTextSize;
            animating = true;
        }
        else if (CurrentTime < changeTime + changeAnimationDuration)
        {
            float ratio = (float) (CurrentTime - changeTime) / changeAnimationDuration;
            text = Text;
            // With popTextSize 40 and TextSize 30, the size is 35 at 150 ms and settles at 30 at
            // 300 ms.
            textSize = popTextSize + (TextSize - popTextSize) * CardView.accelerateDecelerateInterpolator.getInterpolation(ratio);
            animating = true;
        }
        else
        {
            text = Text;
            textSize = TextSize;
        }

        // A running or pending translation also keeps frames coming.
        if (CurrentTime < translationStartTime + translationDuration)
            animating = true;

        // An empty or null text draws nothing but still reports whether anything is running.
        if (text == null || text.length() == 0)
            return animating;

        float x = CurrentX(CurrentTime);
        float y = CurrentY(CurrentTime);
        int alpha = (int) (255 * alphaRatio);

        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(alignment);
        paint.setTextSize(textSize * scale);
        // Lines are stacked downward from the first baseline at 1.2 times the drawn size.
        float lineHeight = 1.2f * textSize * scale;

        // E.g. "Score\n120" is drawn as two lines.
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++)
        {
            float lineY = y + i * lineHeight;

            // shadow first, at half the text's alpha
            paint.setColor(Color.BLACK);
            // The shadow is drawn first at half the text's alpha, so the white text covers it.
            paint.setAlpha(alpha / 2);
            canvas.drawText(lines[i], x + shadowOffset, lineY + shadowOffset, paint);

            paint.setColor(Color.WHITE);
            paint.setAlpha(alpha);
            canvas.drawText(lines[i], x, lineY, paint);
        }

        // Typeface and alpha are reset on the shared paint; alignment and text size stay as set
        // here.
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAlpha(255);

        return animating;
    }


    // current position
    //-----------------

    private float CurrentX(long time)
    {
        return translationFromX + (X - translationFromX) * TranslationRatio(time);
    }

    private float CurrentY(long time)
    {
        return translationFromY + (Y - translationFromY) * TranslationRatio(time);
    }

    private float TranslationRatio(long time)
    {
        // The end test comes first, so a zero duration never reaches the division.
        if (time >= translationStartTime + translationDuration)
            return 1f;
        if (time <= translationStartTime)
            return 0f;
        float ratio = (float) (time - translationStartTime) / translationDuration;
        // Text movement is always eased in and out; CardView takes its interpolator from the
        // caller instead.
        return CardView.accelerateDecelerateInterpolator.getInterpolation(ratio);
    }

    private void Invalidate()
    {
        if (ParentCardsCanvas != null)
            ParentCardsCanvas.invalidate();
    }
}
