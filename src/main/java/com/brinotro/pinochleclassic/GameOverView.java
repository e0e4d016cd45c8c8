/*
 * Builds a dark, rounded, white-bordered panel in code and stacks three centred white text lines
 * in it: a fixed title, the result and the difficulty. Both constructors run the same setup, so
 * the view looks the same whether it is created in code or inflated from a layout.
 * SetGameOverResult only changes the text of the last two lines and leaves visibility to the
 * caller.
 */
package com.brinotro.pinochleclassic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The panel announcing the end of a game: who won and at which difficulty. It builds its own
 * children (a 300 by 100 dp rounded panel, so MainActivity's scale pivot of 150 by 50 dp is its
 * centre) and starts hidden; MainActivity shows and animates it.
 */
public class GameOverView extends RelativeLayout
{
	TextView titleTextView, resultTextView, difficultyTextView;
	/**
	 * Pixels per dp on this display; at a density of 2 the 12 dp corner radius becomes 24 px.
	 */
	float dipScalar;

	public GameOverView(Context context)
	{
		super(context);
		Initialize(context);
	}

	public GameOverView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		Initialize(context);
	}

	private void Initialize(Context context)
	{
		// Read first, because every pixel size below is multiplied by it.
		dipScalar = context.getResources().getDisplayMetrics().density;

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.argb(230, 0, 0, 0));
		background.setCornerRadius(12 * dipScalar);
		// setStroke takes whole pixels, so the width is truncated; at a density of 1.5 the 2 dp
		// border is 3 px.
		background.setStroke((int) (2 * dipScalar), Color.WHITE);
		panel.setBackground(background);

		titleTextView = CreateTextView(context, 24, true);
		titleTextView.setText("Game Over");
		panel.addView(titleTextView);

		resultTextView = CreateTextView(context, 16, true);
		panel.addView(resultTextView);

		difficultyTextView = CreateTextView(context, 12, false);
		panel.addView(difficultyTextView);

		// At a density of 1.5 the panel is 450 by 150 px, and CENTER_IN_PARENT keeps it centred
		// however large this layout is.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (300 * dipScalar), (int) (100 * dipScalar));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(panel, params);

		// hidden until a game ends
		setVisibility(View.GONE);
	}

	private TextView CreateTextView(Context context, float textSizeDip, boolean bold)
	{
		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		// Dip sizes scale with screen density but, unlike sp, not with the user's font size
		// setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDip);
		textView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	/**
	 * South and North are the human player and partner; East and West are the opponents.
	 */
	public void SetGameOverResult(Player winner, Skill difficulty)
	{
		// The winner must not be null; any position other than South or North gives the opponents'
		// line.
		if (winner.position == PlayerPosition.South || winner.position == PlayerPosition.North)
			resultTextView.setText("You and your partner win!");
		else
			resultTextView.setText("Your opponents win!");

		// Skill does not override toString, so this shows the constant's name, for example
		// "Difficulty: Pro".
		difficultyTextView.setText("Difficulty: " + difficulty.toString());
	}
}
