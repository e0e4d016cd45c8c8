/*
 * Keeps each card animation as a start value, a target, an absolute start time in ms and a
 * duration, and works out the drawn state from those at any instant through CurrentX, CurrentY,
 * CurrentRotation and CurrentRaiseAmount, which both Draw and IsTouchHit use. Each animation
 * setter first reads the current value at the later of now and its start, so a new animation picks
 * up from where a running one stands instead of snapping back. Every setter ends with Invalidate
 * so an attached canvas redraws, and the owner keeps calling Draw while it returns true. Size, dip
 * scale, back bitmap and interpolators are static and shared by every card.
 */
package com.brinotro.pinochleclassic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * One playing card drawn on a CardsCanvas: its face (rank and suit symbol in the suit's colour)
 * or its back, centred on (centerX, centerY). Moving, turning, flipping, raising, bumping and
 * flashing are timed animations, each worked out from System.currentTimeMillis(), so Draw can be
 * called once per frame and returns true while any of them is running or waiting to start.
 */
public class CardView {

    /**
     * Card size in pixels, shared by every card; MainActivity sets it from the screen density.
     */
    public static float Width;
    /**
     * Set together with Width in InitializeCardImages; the drawing rectangle, corner radius and
     * hit box of every card derive from the pair.
     */
    public static float Height;
    /**
     * Pixels per dp, scaling the outline stroke, shadow offset, bump height and glow stroke; it
     * stays 1 until InitializeCardImages runs.
     */
    public static float dipScalar = 1f;

    /**
     * The back drawn on every face-down card. MainActivity replaces it when the card colour
     * setting changes, so one assignment changes all cards.
     */
    public static Bitmap cardBackBitmap;

    public static Interpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * CurrentRotation always eases with this instance, and CardsCanvasText,
     * CardsCanvasPassingBaseView and GameOverAnimations reuse it.
     */
    public static Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Milliseconds a raise or a lower takes.
     */
    public static long raiseAnimationDuration = 100;

    /**
     * Fixed lengths in ms; the flash's two glow peaks fall at 150 and 450 ms of its 600.
     */
    private static final long flipAnimationDuration = 200;
    private static final long bumpAnimationDuration = 300;
    private static final long flashAnimationDuration = 600;
    // a raised card is drawn 10% larger, with a deeper shadow
    private static final float raisedScale = 1.1f;

    // unit-size suit symbols, built on first use
    private static Path[] suitPaths;

    /**
     * Set by the owner; while it is null, changes are only seen at the owner's next Draw.
     */
    public CardsCanvas ParentCardsCanvas;
    /**
     * GameOverAnimations sorts by this key to fix the order of its staggered starts.
     */
    public String cardID;

    /**
     * Where the card ends up once its current translation is over (where it is when none runs).
     */
    public float centerX;
    public float centerY;
    public boolean isHidden;
    public boolean isTouchActive;

    private Suit suit;
    private int rank;
    private boolean isShaded;

    // translation from (translationFromX, translationFromY) to (centerX, centerY)
    private float translationFromX;
    private float translationFromY;
    /**
     * Absolute times like System.currentTimeMillis(); a start of 0 with a duration of 0 means no
     * translation, which TranslationRatio reads as finished.
     */
    private long translationStartTime;
    private long translationDuration;
    private Interpolator translationInterpolator;

    // rotation in degrees, clockwise
    private float rotationFrom;
    /**
     * The target angle; after a short-way turn it can leave 0..360, e.g. a turn from 350 to 10
     * stores 370, which canvas.rotate draws the same as 10.
     */
    private float rotation;
    private long rotationStartTime;
    private long rotationDuration;

    // the side shown once the last flip is over; until it starts the other side shows
    private boolean isFaceUp;
    private long flipStartTime;
    private long flipDuration;

    // raise amount runs from 0 (lowered) to 1 (raised)
    private boolean isRaised;
    /**
     * Raise amount captured when the last animated raise or lower was set, so a reversal half way
     * starts from where the card stood.
     */
    private float raiseFrom;
    private long raiseStartTime;
    private long raiseDuration;

    /**
     * Only the start times are stored, since bump and flash lengths are fixed.
     */
    private long bumpStartTime;
    private long flashStartTime;


    // constructor
    //------------

    public CardView(String paramCardID, Suit paramSuit, int paramRank, float x, float y)
    {
        cardID = paramCardID;
        suit = paramSuit;
        rank = paramRank;
        // From and target are equal and the translation timing is 0, so the card sits at (x, y)
        // with nothing running.
        centerX = translationFromX = x;
        centerY = translationFromY = y;
        // A new card shows its back, with no flip pending.
        isFaceUp = false;
        // far in the past, so neither is running
        bumpStartTime = -bumpAnimationDuration;
        flashStartTime = -flashAnimationDuration;
    }


    // InitializeCardImages
    //---------------------
    /**
     * Sizes the cards from the screen density and loads the default (blue) back, unless a back
     * was already chosen from the card colour setting.
     */
    public static void InitializeCardImages(Context context, float paramDipScalar)
    {
        dipScalar = paramDipScalar;
        // With paramDipScalar 2 a card is 114 by 159 pixels; with 3 it is 171 by 238.5.
        Width = 114 * paramDipScalar * 0.5f;
        Height = 159 * paramDipScalar * 0.5f;

        // Loads only when empty, so a back set earlier from the card colour setting is kept.
        if (cardBackBitmap == null)
            cardBackBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_back);
    }


    // animation setters
    //------------------

    /**
     * Moves the card to (x, y) over duration ms from start. A start in the future keeps the card
     * where it would be at that moment until then. A null interpolator moves at even speed.
     */
    public void AnimateTranslation(long start, long duration, float x, float y, Interpolator interpolator)
    {
        // Reading the position at the later of now and start lets a card retargeted mid-flight
        // carry on from where it is: halfway along a move from 0 to 100, a new move starts from
        // 50.
        long from = Math.max(System.currentTimeMillis(), start);
        translationFromX = CurrentX(from);
        translationFromY = CurrentY(from);
        centerX = x;
        centerY = y;
        // The translation is fully described by from, target, start, duration and interpolator;
        // CurrentX and CurrentY read nothing else.
        translationStartTime = start;
        translationDuration = duration;
        translationInterpolator = interpolator;
        Invalidate();
    }

    /**
     * Puts the card at (x, y) at once, dropping any translation (used while dragging).
     */
    public void SetCenterPosition(float x, float y)
    {
        SetCenterPosition(x, y, true);
    }

    /**
     * Puts the card at (x, y). With cancelTranslation false, a translation that is still running
     * or waiting carries on, but from (x, y).
     */
    public void SetCenterPosition(float x, float y, boolean cancelTranslation)
    {
        // When the translation is cancelled or already over, from and target both become (x, y);
        // otherwise target and timing stay, so the card is drawn between (x, y) and the old target
        // by the current ratio, e.g. halfway between them at ratio 0.5.
        translationFromX = x;
        translationFromY = y;
        if (cancelTranslation || System.currentTimeMillis() >= translationStartTime + translationDuration)
        {
            centerX = x;
            centerY = y;
            // Zero timing marks the translation as finished for TranslationRatio, Draw's return
            // value and later calls.
            translationStartTime = 0;
            translationDuration = 0;
        }
        Invalidate();
    }

    /**
     * Turns the card to degrees (clockwise, 0 upright) the short way round, over duration ms from
     * start; without animate it is set at once.
     */
    public void Rotate(boolean animate, float degrees, long start, long duration)
    {
        if (!animate)
        {
            // Equal from and target with zero timing make CurrentRotation return degrees at any
            // time.
            rotationFrom = rotation = degrees;
            rotationStartTime = 0;
            rotationDuration = 0;
        }
        else
        {
            // Reads the angle at the later of now and start, so a turn already running continues
            // from its current angle.
            float current = CurrentRotation(Math.max(System.currentTimeMillis(), start));
            // Java's % keeps the sign of the left operand, so adding 360 and taking % again maps
            // any angle into 0..360, e.g. -30 to 330.
            current = ((current % 360f) + 360f) % 360f;
            float delta = ((degrees - current) % 360f + 360f) % 360f;
            // A delta over 180 turns the other way: from 10 to 350 the delta 340 becomes -20, so
            // the card turns 20 degrees anticlockwise and ends at -10.
            if (delta > 180f)
                delta -= 360f;
            rotationFrom = current;
            rotation = current + delta;
            rotationStartTime = start;
            rotationDuration = duration;
        }
        Invalidate();
    }

    /**
     * Shows the face; animated, the flip starts at time (until then the back shows).
     */
    public void FlipCardUp(boolean animate, long time)
    {
        SetFaceUp(true, animate, time);
    }

    /**
     * Shows the back; animated, the flip starts now.
     */
    public void FlipCardDown(boolean animate)
    {
        SetFaceUp(false, animate, System.currentTimeMillis());
    }

    private void SetFaceUp(boolean faceUp, boolean animate, long time)
    {
        if (isFaceUp == faceUp)
        {
            // already turned (or turning) that way
            if (!animate)
            {
                // Without animation a pending or running flip that way is dropped, so the target
                // side shows at once.
                flipStartTime = 0;
                flipDuration = 0;
            }
            else if (time < flipStartTime && System.currentTimeMillis() < flipStartTime)
            {
                // a flip that has not begun yet is brought forward
                flipStartTime = time;
            }
        }
        else
        {
            // A flip in the other direction replaces any flip still running; Draw then shows the
            // side being left at full width narrowing, whatever point the earlier flip had
            // reached.
            isFaceUp = faceUp;
            // Without animation, zero timing makes Draw show the new side at once.
            flipStartTime = animate ? time : 0;
            flipDuration = animate ? flipAnimationDuration : 0;
        }
        Invalidate();
    }

    /**
     * Lifts the card (larger, deeper shadow), as when the player picks it up.
     */
    public void RaiseCard(boolean animate, long time)
    {
        SetRaised(true, animate, time);
    }

    public void LowerCard(boolean animate, long time)
    {
        SetRaised(false, animate, time);
    }

    private void SetRaised(boolean raised, boolean animate, long time)
    {
        if (animate)
        {
            // Captured at the later of now and time; the change is linear over the full 100 ms
            // from that amount, e.g. lowering from 0.6 goes from 0.6 to 0 in 100 ms.
            raiseFrom = CurrentRaiseAmount(Math.max(System.currentTimeMillis(), time));
            raiseStartTime = time;
            raiseDuration = raiseAnimationDuration;
        }
        else
        {
            raiseFrom = raised ? 1f : 0f;
            raiseStartTime = 0;
            raiseDuration = 0;
        }
        // isRaised is the target CurrentRaiseAmount moves towards, 1 raised and 0 lowered.
        isRaised = raised;
        Invalidate();
    }

    /**
     * A short nudge up and back, starting at time, to point a card out.
     */
    public void BumpCard(long time)
    {
        // A later call restarts the bump, so only one runs at a time; the same holds for
        // FlashCard.
        bumpStartTime = time;
        Invalidate();
    }

    /**
     * Two quick glows around the card, starting at time, to mark the card that takes the trick.
     */
    public void FlashCard(long time)
    {
        flashStartTime = time;
        Invalidate();
    }

    /**
     * A shaded card is drawn darker (a card that cannot be played).
     */
    public void SetShaded(boolean shaded)
    {
        // Invalidates only on a real change.
        if (isShaded != shaded)
        {
            isShaded = shaded;
            Invalidate();
        }
    }


    // IsTouchHit
    //-----------
    // true when (x, y) falls on the card where it is drawn now, rotation and raise included
    public boolean IsTouchHit(float x, float y)
    {
        // Centre, angle and raise are all read at one instant, so the hit box matches what Draw
        // shows at that moment.
        long now = System.currentTimeMillis();
        float dx = x - CurrentX(now);
        float dy = y - CurrentY(now);
        // Rotating the touch offset by minus the card's angle takes it into the card's own axes,
        // where the card is an upright rectangle: with the card turned 90 degrees, a touch 60 px
        // to the right of centre gives localX 0 and localY -60, inside a 159-high card.
        double radians = Math.toRadians(-CurrentRotation(now));
        float localX = (float) (dx * Math.cos(radians) - dy * Math.sin(radians));
        float localY = (float) (dx * Math.sin(radians) + dy * Math.cos(radians));
        // The half sizes grow with the raise: a fully raised 114-wide card takes hits up to 62.7
        // px across from its centre.
        float scale = 1f + (raisedScale - 1f) * CurrentRaiseAmount(now);
        return Math.abs(localX) <= 0.5f * Width * scale && Math.abs(localY) <= 0.5f * Height * scale;
    }


    // Draw
    //-----
    // returns true while any animation is running or still to start
    public boolean Draw(Canvas canvas, Paint paint)
    {
        // One timestamp for every part, so position, angle, raise, flip, bump and flash agree
        // within a frame.
        long now = System.currentTimeMillis();

        float x = CurrentX(now);
        float y = CurrentY(now);
        float angle = CurrentRotation(now);
        float raiseAmount = CurrentRaiseAmount(now);

        // flip: the old side narrows to nothing, then the new side widens
        boolean showFace = isFaceUp;
        float flipScaleX = 1f;
        // Before the flip begins, the side being left still shows at full width.
        if (now < flipStartTime)
        {
            showFace = !isFaceUp;
        }
        else if (now < flipStartTime + flipDuration)
        {
            // For a 200 ms flip, at 50 ms ratio 0.25 shows the old side at half width, and at 150
            // ms ratio 0.75 shows the new side at half width.
            float ratio = (float) (now - flipStartTime) / flipDuration;
            if (ratio < 0.5f)
            {
                showFace = !isFaceUp;
                flipScaleX = 1f - 2f * ratio;
            }
            else
            {
                flipScaleX = 2f * ratio - 1f;
            }
        }

        float bumpOffset = 0f;
        // sin(pi * ratio) rises and falls once: at 150 of 300 ms the card is 20 dp up, at 75 ms
        // about 14 dp.
        if (now >= bumpStartTime && now < bumpStartTime + bumpAnimationDuration)
        {
            float ratio = (float) (now - bumpStartTime) / bumpAnimationDuration;
            bumpOffset = 20f * dipScalar * (float) Math.sin(Math.PI * ratio);
        }

        float glow = 0f;
        if (now >= flashStartTime && now < flashStartTime + flashAnimationDuration)
        {
            float ratio = (float) (now - flashStartTime) / flashAnimationDuration;
            // The absolute sine over one full period peaks at 150 and 450 ms and is 0 at 300 ms,
            // which gives the two glows.
            glow = (float) Math.abs(Math.sin(2 * Math.PI * ratio));
        }

        // Raise adds up to 10% and the glow pulse up to 5%, so a raised card at a glow peak is
        // drawn at 1.15.
        float scale = 1f + (raisedScale - 1f) * raiseAmount + 0.05f * glow;
        float halfWidth = 0.5f * Width;
        float halfHeight = 0.5f * Height;
        float cornerRadius = 0.08f * Width;
        // Centred on the origin so the transforms below act about the card's centre.
        RectF cardRect = new RectF(-halfWidth, -halfHeight, halfWidth, halfHeight);

        // Order matters: translating then rotating turns the card about its own centre, the bump
        // translation after the rotate moves along the card's own up axis, and scaling last
        // enlarges about the bumped centre.
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(angle);
        // the bump goes towards the card's top edge
        canvas.translate(0, -bumpOffset);
        canvas.scale(scale, scale);

        // shadow, deeper when raised
        float shadowOffset = dipScalar * (1f + 5f * raiseAmount);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // setAlpha follows setColor because setColor replaces the alpha too.
        paint.setAlpha((int) (60 + 40 * raiseAmount));
        canvas.drawRoundRect(new RectF(cardRect.left + shadowOffset, cardRect.top + shadowOffset,
                cardRect.right + shadowOffset, cardRect.bottom + shadowOffset), cornerRadius, cornerRadius, paint);

        // Narrows about the card's vertical centre line; at the flip midpoint the x scale is 0 and
        // nothing shows.
        canvas.scale(flipScaleX, 1f);

        if (showFace)
            DrawFace(canvas, paint, cardRect, cornerRadius);
        else
            DrawBack(canvas, paint, cardRect, cornerRadius);

        // Shading and the glow outline come after the flip scale, so both narrow with the card
        // during a flip.
        if (isShaded)
        {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setAlpha(110);
            canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint);
        }

        if (glow > 0f)
        {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f * dipScalar);
            paint.setColor(Color.rgb(255, 210, 0));
            paint.setAlpha((int) (255 * glow));
            canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint);
        }

        canvas.restore();
        // The paint is shared with other drawing, so the alpha goes back to opaque.
        paint.setAlpha(255);

        // Pending animations count too, since a start time in the future keeps its end time ahead
        // of now.
        return now < translationStartTime + translationDuration
                || now < rotationStartTime + rotationDuration
                || now < flipStartTime + flipDuration
                || now < raiseStartTime + raiseDuration
                || now < bumpStartTime + bumpAnimationDuration
                || now < flashStartTime + flashAnimationDuration;
    }

    private void DrawFace(Canvas canvas, Paint paint, RectF cardRect, float cornerRadius)
    {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // A white face with a one-dp grey border; everything after that uses the suit colour.
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dipScalar);
        paint.setColor(Color.GRAY);
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint);

        // Hearts and diamonds are red, spades and clubs black.
        int suitColor = (suit == Suit.Heart || suit == Suit.Diamond) ? Color.rgb(200, 0, 0) : Color.BLACK;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(suitColor);

        // rank and small suit in the top-left corner, and turned round in the bottom-right one
        float cornerX = cardRect.left + 0.17f * Width;
        // The second pass rotates the canvas 180 degrees about the card centre, so the same
        // coordinates land in the bottom-right corner upside down; after two passes the canvas has
        // made a full turn, so the centre symbol is drawn upright.
        for (int corner = 0; corner < 2; corner++)
        {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(0.22f * Height);
            // "10" is squeezed to fit the corner like the single letters
            paint.setTextScaleX(rank == 10 ? 0.7f : 1f);
            canvas.drawText(RankText(), cornerX, cardRect.top + 0.22f * Height, paint);
            paint.setTextScaleX(1f);
            DrawSuitSymbol(canvas, paint, suit, cornerX, cardRect.top + 0.34f * Height, 0.17f * Width);
            canvas.rotate(180f);
        }

        // large suit in the middle
        DrawSuitSymbol(canvas, paint, suit, 0f, 0.04f * Height, 0.5f * Width);
        paint.setTypeface(Typeface.DEFAULT);
    }

    private void DrawBack(Canvas canvas, Paint paint, RectF cardRect, float cornerRadius)
    {
        paint.setStyle(Paint.Style.FILL);
        if (cardBackBitmap != null)
        {
            // White at full alpha because a paint's alpha also applies to bitmaps, so the back is
            // drawn opaque, stretched over the card rectangle.
            paint.setColor(Color.WHITE);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(cardBackBitmap, null, cardRect, paint);
        }
        else
        {
            // A plain fill is used while no back has been loaded.
            paint.setColor(Color.rgb(20, 50, 150));
            canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dipScalar);
        paint.setColor(Color.GRAY);
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, paint);
    }

    private String RankText()
    {
        // Ranks 1 and 11 to 13 become letters; any other value prints as its number, e.g. 9 as
        // "9".
        switch (rank)
        {
            case 1:
                return "A";
            case 11:
                return "J";
            case 12:
                return "Q";
            case 13:
                return "K";
            default:
                return Integer.toString(rank);
        }
    }

    // draws the suit's symbol centred on (x, y), size pixels high, in the paint's colour
    private static void DrawSuitSymbol(Canvas canvas, Paint paint, Suit symbolSuit, float x, float y, float size)
    {
        // Built on the first draw and shared by every card.
        if (suitPaths == null)
            suitPaths = CreateSuitPaths();

        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        canvas.translate(x, y);
        // Scaling after translating makes the unit-high path size pixels high around (x, y).
        canvas.scale(size, size);
        // IntValue must give 0 to 3 and match the slots filled in CreateSuitPaths.
        canvas.drawPath(suitPaths[symbolSuit.IntValue()], paint);
        canvas.restore();
    }

    // symbols one unit high, centred on the origin, indexed by Suit.IntValue()
    private static Path[] CreateSuitPaths()
    {
        Path[] paths = new Path[4];

        Path heart = new Path();
        // Starts at the bottom tip (y grows downward on a canvas), goes up the left lobe to the
        // notch at -0.3, then down the right lobe back to the tip.
        heart.moveTo(0f, 0.5f);
        heart.cubicTo(-0.1f, 0.3f, -0.5f, 0.1f, -0.5f, -0.2f);
        heart.cubicTo(-0.5f, -0.45f, -0.15f, -0.6f, 0f, -0.3f);
        heart.cubicTo(0.15f, -0.6f, 0.5f, -0.45f, 0.5f, -0.2f);
        heart.cubicTo(0.5f, 0.1f, 0.1f, 0.3f, 0f, 0.5f);
        heart.close();
        paths[Suit.Heart.IntValue()] = heart;

        Path diamond = new Path();
        // A diamond 0.76 wide and 1 tall.
        diamond.moveTo(0f, -0.5f);
        diamond.lineTo(0.38f, 0f);
        diamond.lineTo(0f, 0.5f);
        diamond.lineTo(-0.38f, 0f);
        diamond.close();
        paths[Suit.Diamond.IntValue()] = diamond;

        // a spade is a heart upside down, raised, on a stem
        Path spade = new Path(heart);
        Matrix matrix = new Matrix();
        // The heart's tip at y 0.5 maps to 0.5 × -0.8 - 0.1 = -0.5, the top of the unit box, and
        // its notch at -0.3 maps to 0.14, below where the stem begins at 0.05.
        matrix.setScale(0.85f, -0.8f);
        matrix.postTranslate(0f, -0.1f);
        spade.transform(matrix);
        // the mirror turned the heart's outline round, so the stem is drawn the same way round
        // (anticlockwise); opposite windings would leave a hole where the two overlap
        spade.moveTo(0f, 0.05f);
        spade.lineTo(-0.16f, 0.5f);
        spade.lineTo(0.16f, 0.5f);
        spade.close();
        paths[Suit.Spade.IntValue()] = spade;

        Path club = new Path();
        // Three leaves of radius 0.2, the top one at y -0.25 and two lower ones 0.23 to each side;
        // the radius-0.1 circle at the origin fills the gap between them.
        club.addCircle(0f, -0.25f, 0.2f, Path.Direction.CW);
        club.addCircle(-0.23f, 0.07f, 0.2f, Path.Direction.CW);
        club.addCircle(0.23f, 0.07f, 0.2f, Path.Direction.CW);
        club.addCircle(0f, 0f, 0.1f, Path.Direction.CW);
        // clockwise like the circles, so the overlaps fill
        club.moveTo(0f, 0f);
        club.lineTo(0.15f, 0.5f);
        club.lineTo(-0.15f, 0.5f);
        club.close();
        paths[Suit.Club.IntValue()] = club;

        return paths;
    }


    // current state
    //--------------

    private float CurrentX(long time)
    {
        // Blends from the start point to the target by the ratio; with no translation the ratio is
        // 1, so the result is the target.
        return translationFromX + (centerX - translationFromX) * TranslationRatio(time);
    }

    private float CurrentY(long time)
    {
        return translationFromY + (centerY - translationFromY) * TranslationRatio(time);
    }

    private float TranslationRatio(long time)
    {
        // The end test comes first: with a zero duration it returns 1 at or after the start, so
        // the division below never sees a zero duration.
        if (time >= translationStartTime + translationDuration)
            return 1f;
        if (time <= translationStartTime)
            return 0f;
        float ratio = (float) (time - translationStartTime) / translationDuration;
        // A null interpolator keeps the ratio linear; AnimateTranslation takes the interpolator
        // from its caller.
        return translationInterpolator == null ? ratio : translationInterpolator.getInterpolation(ratio);
    }

    private float CurrentRotation(long time)
    {
        if (time >= rotationStartTime + rotationDuration)
            return rotation;
        if (time <= rotationStartTime)
            return rotationFrom;
        // Rotation always eases in and out, whatever the translation uses.
        float ratio = accelerateDecelerateInterpolator.getInterpolation((float) (time - rotationStartTime) / rotationDuration);
        return rotationFrom + (rotation - rotationFrom) * ratio;
    }

    private float CurrentRaiseAmount(long time)
    {
        float target = isRaised ? 1f : 0f;
        if (time >= raiseStartTime + raiseDuration)
            return target;
        if (time <= raiseStartTime)
            return raiseFrom;
        float ratio = (float) (time - raiseStartTime) / raiseDuration;
        // The raise changes linearly, unlike rotation.
        return raiseFrom + (target - raiseFrom) * ratio;
    }

    private void Invalidate()
    {
        // With no parent set, the change is only seen at the next Draw.
        if (ParentCardsCanvas != null)
            ParentCardsCanvas.invalidate();
    }
}
