/*
 * Draws the slot as a translucent dark rounded rectangle with a dashed white border, scaling its
 * size, corner radius and opacity together from nothing to full over 300 ms once AnimateAppear
 * stamps the start time. Draw takes the caller's frame time instead of reading the clock, and its
 * return value tells the caller to keep redrawing.
 */
package com.brinotro.pinochleclassic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A card-sized slot outlined on a CardsCanvas where the player drops a card to pass to the
 * partner. It grows in when AnimateAppear is called; card holds the card dropped in it, or null.
 */
public class CardsCanvasPassingBaseView {

    private static final long appearDuration = 300;

    public float CenterX;
    public float CenterY;
    public Card card;
    public CardsCanvas ParentCardsCanvas;

    private float Width;
    private float Height;
    private float DipScalar;
    private long appearStartTime;


    // constructor
    //------------

    public CardsCanvasPassingBaseView(Context context, float width, float height, float left, float top)
    {
        // Pixels per dp, scaling the corner radius, stroke and dashes.
        DipScalar = context.getResources().getDisplayMetrics().density;
        Width = width;
        Height = height;
        CenterX = left + 0.5f * width;
        CenterY = top + 0.5f * height;
        // far in the past: shown at full size until AnimateAppear
        appearStartTime = -appearDuration;
    }


    // AnimateAppear
    //--------------
    public void AnimateAppear()
    {
        appearStartTime = System.currentTimeMillis();
        if (ParentCardsCanvas != null)
            ParentCardsCanvas.invalidate();
    }


    // Draw
    //-----
    // returns true while growing in
    public boolean Draw(Canvas canvas, Paint paint, long CurrentTime)
    {
        boolean animating = false;
        float ratio = 1f;
        // A frame time earlier than the appear time draws nothing yet but still asks for more
        // frames.
        if (CurrentTime < appearStartTime)
        {
            return true;
        }
        else if (CurrentTime < appearStartTime + appearDuration)
        {
            // At 150 ms the eased ratio is 0.5, so the slot is half size with fill alpha 35 and
            // border alpha 100.
            ratio = CardView.accelerateDecelerateInterpolator.getInterpolation(
                    (float) (CurrentTime - appearStartTime) / appearDuration);
            animating = true;
        }

        float halfWidth = 0.5f * Width * ratio;
        float halfHeight = 0.5f * Height * ratio;
        float cornerRadius = 6 * DipScalar * ratio;
        RectF rect = new RectF(CenterX - halfWidth, CenterY - halfHeight, CenterX + halfWidth, CenterY + halfHeight);

        // darkened inside
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAlpha((int) (70 * ratio));
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        // dashed white outline
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * DipScalar);
        paint.setColor(Color.WHITE);
        paint.setAlpha((int) (200 * ratio));
        // Dashes 8 dp long with 5 dp gaps.
        paint.setPathEffect(new DashPathEffect(new float[] { 8 * DipScalar, 5 * DipScalar }, 0));
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // Cleared at once so the shared paint does not dash later drawing; style and alpha are
        // restored just below.
        paint.setPathEffect(null);

        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(255);

        return animating;
    }
}
