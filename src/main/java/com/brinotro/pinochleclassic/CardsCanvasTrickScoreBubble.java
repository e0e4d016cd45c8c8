/*
 * Draws the animated score bubble for a won trick. The bubble is a filled circle with a drop
 * shadow and a white outline, holding a bold "+points" line above a small label. The constructor
 * fixes the phase timings from the disappearTiming mode, picks the fill colour by partnership and
 * works out the slide-off vector toward the winner's screen edge. Draw runs each frame with the
 * current time and picks a phase: grow from zero radius, hold at full size, then slide away while
 * fading. In mode 0 the hold lasts until SlideUpAfterPause is called; in the other modes the
 * phases follow the clock alone, and IsReadyToRemoveFromView is set once the slide ends.
 */
package com.brinotro.pinochleclassic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

// The floating circle with score shown on the trick winner's side
public class CardsCanvasTrickScoreBubble {

    /**
     * Kept so SlideUpAfterPause can invalidate the view, which makes the frame loop call Draw
     * again and start the slide.
     */
    private CardsCanvas cardsCanvas;
    /**
     * Pixels per dp; every size below is written in dp and multiplied by this.
     */
    private float DipScalar;

    /**
     * Default for modes 0 and 1; mode 2 shortens it to 150.
     */
    private long AppearDuration = 300;  // appear animation duration
    /**
     * Stays 0 for a disappearTiming other than 0, 1 or 2, so such a bubble slides off as soon as
     * it has grown.
     */
    private long PauseDuration;         // pause duration before slide-off
    private long SlideUpDuration = 1000;// slide-off animation duration

    /**
     * Full diameter of the circle; every drawCircle call uses half of it as the radius.
     */
    private float Width;
    /**
     * Start of the grow phase, in the same time base as the CurrentTime values passed to Draw.
     */
    private long BeginTime;
    /**
     * Resting centre of the bubble; the grow and hold phases draw here.
     */
    private float X;
    private float Y;
    /**
     * Offsets from (X, Y), not absolute end points; Draw adds them scaled by the interpolated
     * ratio.
     */
    private float SlideOffEndX;
    private float SlideOffEndY;
    private float upperTextSize;
    private float upperTextOffsetY;
    private float lowerTextSize;
    private float lowerTextOffsetY;
    /**
     * Shadow is shifted right and down by the same amount, 10 dp, the size of the label text.
     */
    private float shadowOffset;
    private int fillColor;
    private String pointsText;
    private String labelText;

    /**
     * Only mode 0 sets this; it makes Draw hold at full size until SlideUpAfterPause is called.
     */
    private boolean isPausing;
    private boolean isResumed;
    /**
     * Start of the slide in pausing mode, taken from System.currentTimeMillis.
     */
    private long resumeBeginTime;

    private boolean IsNorthSouth;

    /**
     * Public flag the owner polls; once true, Draw draws nothing more for this bubble.
     */
    public boolean IsReadyToRemoveFromView;


    // constructor
    //------------

    public CardsCanvasTrickScoreBubble(
            CardsCanvas paramCardsCanvas,
            PlayerPosition trickTakerPosition,
            int points,
            long CurrentTime,
            int disappearTiming,
            float bubbleX,
            float bubbleY,
            float paramDipScalar,
            float screenWidth,
            float screenHeight)
    {
        cardsCanvas = paramCardsCanvas;
        DipScalar = paramDipScalar;

        // Example timelines: mode 1 takes 300 ms to grow, holds 800 ms and slides for 1000 ms,
        // 2100 ms in all; mode 2 takes 150 + 1150 + 200 = 1500 ms. In mode 0 PauseDuration is not
        // used, because the hold ends on SlideUpAfterPause.
        switch (disappearTiming)
        {
            case 0: // pause before sliding off
                isPausing = true;
                isResumed = false;
                SlideUpDuration = 1000;
                PauseDuration = 800;
                break;
            case 1: // not-pause before sliding off
                PauseDuration = 800;
                SlideUpDuration = 1000;
                break;
            case 2: // fast apprear then sliding off
                AppearDuration = 150;
                PauseDuration = 1150;
                SlideUpDuration = 200;
                break;
        }

        // With DipScalar 2 the bubble is 130 px wide (radius 65 px), the points text is 60 px and
        // the label 20 px.
        Width = 65 * paramDipScalar;
        upperTextSize = 30 * paramDipScalar;
        upperTextOffsetY = 5 * paramDipScalar;
        lowerTextSize = 10 * paramDipScalar;
        lowerTextOffsetY = 18 * paramDipScalar;
        shadowOffset = lowerTextSize;

        IsReadyToRemoveFromView = false;
        BeginTime = CurrentTime;
        X = bubbleX;
        Y = bubbleY;

        // calculate IsNorthSouth and fillColor
        IsNorthSouth = (trickTakerPosition == PlayerPosition.North || trickTakerPosition == PlayerPosition.South);
        // North and South share a colour (blue) and East and West share another (red), so the
        // bubble shows which partnership took the trick.
        if (IsNorthSouth)
            fillColor = Color.argb(255, 0, 0, 200);
        else
            fillColor = Color.argb(255, 220, 0, 0);

        // calculate SildeOffEndX & Y
        switch (trickTakerPosition)
        {
            // SlideOff values are offsets from (X, Y), not end points, so X + SlideOffEndX lands
            // on the target. Example: with screenWidth 1080 and X 540, SlideOffEndX is 0. The
            // bubble ends 100 dp past the player's edge, centred on that side.
            case North:
                SlideOffEndX = 0.5f * screenWidth - X;
                SlideOffEndY = -100 * paramDipScalar - Y;
                break;
            case West:
                SlideOffEndX = -100 * paramDipScalar - X;
                SlideOffEndY = 0.5f * screenHeight - Y;
                break;
            case South:
                SlideOffEndX = 0.5f * screenWidth - X;
                SlideOffEndY = screenHeight + 100 * paramDipScalar - Y;
                break;
            case East:
                SlideOffEndX = screenWidth + 100 * paramDipScalar - X;
                SlideOffEndY = 0.5f * screenHeight - Y;
                break;
        }

        // For points 25 this gives "+25"; a negative value would show as "+-5".
        pointsText = String.format("+%d", points);
        labelText = "Counters";

    } // constructor



    // SlideUpAfterPause
    //------------------
    public void SlideUpAfterPause()
    {
        // Draw compares this against the CurrentTime it is given, so callers must pass times from
        // the same clock for the slide to begin at once.
        resumeBeginTime = System.currentTimeMillis();
        // Only read by the pausing branch of Draw; in modes 1 and 2 the call just triggers a
        // redraw.
        isResumed = true;
        cardsCanvas.invalidate();
    }



    // Draw
    //-----
    // returns false once fully shown while waiting to be resumed
    public boolean Draw(Canvas canvas, Paint paint, long CurrentTime)
    {
        float currentAnimRatio;
        float cX, cY, cR;
        // Stays true except on a pausing bubble held at full size, where false tells the caller
        // the bubble has stopped animating.
        boolean result = true;

        if (isPausing) {
            if (isResumed) {
                // Past the end of the slide nothing is drawn; the flag is set and the caller can
                // drop the bubble.
                if (CurrentTime > resumeBeginTime + SlideUpDuration) {
                    IsReadyToRemoveFromView = true;
                } else if (CurrentTime > resumeBeginTime) {
                    // Example: 500 ms after resuming with a 1000 ms slide gives a ratio of 0.5.
                    currentAnimRatio = (float) (CurrentTime - resumeBeginTime) / SlideUpDuration;
                    if (currentAnimRatio > 1f) {
                        currentAnimRatio = 1f;
                    }
                    // One interpolated value drives both the position and the fade, so the bubble
                    // reaches full transparency exactly at its end point.
                    float interpolatedRatio = CardView.accelerateInterpolator.getInterpolation(currentAnimRatio);
                    // Example: an interpolated ratio of 0.25 gives an alpha of 191; at 1 the
                    // bubble is invisible.
                    int currentColorAlpha = (int) (255 * (1f - interpolatedRatio));
                    paint.setAlpha(currentColorAlpha);

                    float currentX = X + SlideOffEndX*interpolatedRatio;
                    float currentY = Y + SlideOffEndY*interpolatedRatio;

                    // draw circle shadow
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.BLACK);
                    // setColor also replaces the alpha, so the alpha is set again after each
                    // colour change; the shadow fades at half the bubble's opacity.
                    paint.setAlpha((int)(currentColorAlpha*0.5f));
                    canvas.drawCircle(currentX + shadowOffset, currentY + shadowOffset, 0.5f * Width, paint);

                    // draw circle
                    paint.setColor(fillColor);
                    // Same reason as above: the fill colour's opaque alpha must be replaced with
                    // the fading one.
                    paint.setAlpha(currentColorAlpha);
                    canvas.drawCircle(currentX, currentY, 0.5f * Width, paint);

                    // draw circle stroke
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(DipScalar * 1.0f);
                    paint.setColor(Color.WHITE);
                    paint.setAlpha(currentColorAlpha);
                    canvas.drawCircle(currentX, currentY, 0.5f * Width, paint);

                    // draw text
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(upperTextSize);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    canvas.drawText(pointsText, currentX, currentY + upperTextOffsetY, paint);

                    paint.setTypeface(Typeface.DEFAULT);
                    paint.setTextSize(lowerTextSize);
                    canvas.drawText(labelText, currentX, currentY + lowerTextOffsetY, paint);
                }
            } else { // waiting to be resumed
                // Held at full size with no time limit until SlideUpAfterPause sets isResumed.
                if (CurrentTime > BeginTime + AppearDuration) {
                    // full scale
                    cX = X;
                    cY = Y;

                    // draw circle shadow
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.BLACK);
                    paint.setAlpha(127);
                    canvas.drawCircle(cX + shadowOffset, cY + shadowOffset, 0.5f * Width, paint);

                    // draw circle
                    paint.setAlpha(255);
                    paint.setColor(fillColor);
                    canvas.drawCircle(cX, cY, 0.5f * Width, paint);

                    // draw circle stroke
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(DipScalar * 1.0f);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(cX, cY, 0.5f * Width, paint);

                    // draw text
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.WHITE);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(upperTextSize);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    // X and Y equal cX and cY in this phase, so the text stays centred in the
                    // circle.
                    canvas.drawText(pointsText, X, Y + upperTextOffsetY, paint);

                    paint.setTypeface(Typeface.DEFAULT);
                    paint.setTextSize(lowerTextSize);
                    canvas.drawText(labelText, X, Y + lowerTextOffsetY, paint);

                    // condition to Draw return false
                    result = false;
                } else if (CurrentTime > BeginTime) {
                    // Example: 150 ms into a 300 ms grow gives 0.5, so the radius is a quarter of
                    // Width.
                    currentAnimRatio = (float) (CurrentTime - BeginTime) / AppearDuration;
                    if (currentAnimRatio > 1f) {
                        currentAnimRatio = 1f;
                    }

                    // current scale
                    cX = X;
                    cY = Y;
                    cR = 0.5f * Width * currentAnimRatio;

                    // draw circle shadow
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.BLACK);
                    paint.setAlpha(127);
                    canvas.drawCircle(cX + shadowOffset, cY + shadowOffset, cR, paint);

                    // draw circle
                    paint.setAlpha(255);
                    paint.setColor(fillColor);
                    canvas.drawCircle(cX, cY, cR, paint);

                    // draw circle stroke
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(DipScalar * 1.0f);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(cX, cY, cR, paint);

                    // draw text
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.WHITE);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // Text size and its vertical offset grow with the circle, so the text scales
                    // about the centre rather than drifting.
                    paint.setTextSize(upperTextSize * currentAnimRatio);
                    paint.setTypeface(Typeface.DEFAULT_BOLD);
                    canvas.drawText(pointsText, X, Y + upperTextOffsetY * currentAnimRatio, paint);

                    paint.setTypeface(Typeface.DEFAULT);
                    paint.setTextSize(lowerTextSize * currentAnimRatio);
                    canvas.drawText(labelText, X, Y + lowerTextOffsetY * currentAnimRatio, paint);
                }
            }
        } else { // not isPausing
            // Example for mode 1 with BeginTime 0: grows from 0 to 300 ms, holds until 1100 ms,
            // slides until 2100 ms, and after that is ready for removal.
            if (CurrentTime > BeginTime + AppearDuration + PauseDuration + SlideUpDuration) {
                IsReadyToRemoveFromView = true;
            } else if (CurrentTime > BeginTime + AppearDuration + PauseDuration) {
                // Time into the slide phase alone; for example 1600 ms in mode 1 gives (1600 - 300
                // - 800) / 1000 = 0.5.
                currentAnimRatio = (float) (CurrentTime - BeginTime - AppearDuration - PauseDuration) / SlideUpDuration;
                if (currentAnimRatio > 1f) {
                    currentAnimRatio = 1f;
                }
                float interpolatedRatio = CardView.accelerateInterpolator.getInterpolation(currentAnimRatio);
                int currentColorAlpha = (int) (255 * (1f - interpolatedRatio));
                paint.setAlpha(currentColorAlpha);

                float currentX = X + SlideOffEndX*interpolatedRatio;
                float currentY = Y + SlideOffEndY*interpolatedRatio;

                // draw circle shadow
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                // Half the fading alpha, after setColor reset it to opaque black.
                paint.setAlpha((int)(currentColorAlpha*0.5f));
                canvas.drawCircle(currentX + shadowOffset, currentY + shadowOffset, 0.5f * Width, paint);

                // draw circle
                paint.setColor(fillColor);
                paint.setAlpha(currentColorAlpha);
                canvas.drawCircle(currentX, currentY, 0.5f * Width, paint);

                // draw circle stroke
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(DipScalar * 1.0f);
                paint.setColor(Color.WHITE);
                // Same fading alpha on the outline; the text drawn next keeps this white colour
                // and alpha.
                paint.setAlpha(currentColorAlpha);
                canvas.drawCircle(currentX, currentY, 0.5f * Width, paint);

                // draw text
                paint.setStyle(Paint.Style.FILL);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(upperTextSize);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                canvas.drawText(pointsText, currentX, currentY + upperTextOffsetY, paint);

                paint.setTypeface(Typeface.DEFAULT);
                paint.setTextSize(lowerTextSize);
                canvas.drawText(labelText, currentX, currentY + lowerTextOffsetY, paint);
            } else if (CurrentTime > BeginTime + AppearDuration) {
                // full scale
                cX = X;
                cY = Y;

                // draw circle shadow
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                paint.setAlpha(127);
                canvas.drawCircle(cX + shadowOffset, cY + shadowOffset, 0.5f * Width, paint);

                // draw circle
                paint.setAlpha(255);
                paint.setColor(fillColor);
                canvas.drawCircle(cX, cY, 0.5f * Width, paint);

                // draw circle stroke
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(DipScalar * 1.0f);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cX, cY, 0.5f * Width, paint);

                // draw text
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(upperTextSize);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                canvas.drawText(pointsText, X, Y + upperTextOffsetY, paint);

                paint.setTypeface(Typeface.DEFAULT);
                paint.setTextSize(lowerTextSize);
                canvas.drawText(labelText, X, Y + lowerTextOffsetY, paint);
            } else if (CurrentTime > BeginTime) {
                // Same grow ratio as the pausing branch; no interpolation, so the circle grows at
                // a constant rate.
                currentAnimRatio = (float) (CurrentTime - BeginTime) / AppearDuration;
                if (currentAnimRatio > 1f) {
                    currentAnimRatio = 1f;
                }

                // current scale
                cX = X;
                cY = Y;
                cR = 0.5f * Width * currentAnimRatio;

                // draw circle shadow
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                paint.setAlpha(127);
                canvas.drawCircle(cX + shadowOffset, cY + shadowOffset, cR, paint);

                // draw circle
                paint.setAlpha(255);
                paint.setColor(fillColor);
                canvas.drawCircle(cX, cY, cR, paint);

                // draw circle stroke
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(DipScalar * 1.0f);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cX, cY, cR, paint);

                // draw text
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTextSize(upperTextSize * currentAnimRatio);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                canvas.drawText(pointsText, X, Y + upperTextOffsetY * currentAnimRatio, paint);

                paint.setTypeface(Typeface.DEFAULT);
                paint.setTextSize(lowerTextSize * currentAnimRatio);
                canvas.drawText(labelText, X, Y + lowerTextOffsetY * currentAnimRatio, paint);
            }
        }

        // The Paint is passed in by the caller, so style, colour, typeface and alpha are put back
        // on every path; text size, alignment and stroke width keep the last values set.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAlpha(255);

        // False only for a pausing bubble held at full size; true in every other case, including
        // frames that draw nothing.
        return result;
    }

}
