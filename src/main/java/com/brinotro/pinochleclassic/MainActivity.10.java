package com.brinotro.pinochleclassic;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MainActivity extends Activity {
	
	private Game game;
	private ImageView trumpIndicatorImageView;
	private boolean trumpIndicatorIsVisible;
	private View trumpIndicator;
	private ScoreBoard scoreboard;
	private CardsCanvas cardsCanvas;
	private HashMap<String, CardView> cardIDtoCardView = new HashMap<>();
	private float dipScalar;
	private int screenSizeWidth;
	private int screenSizeHeight;
	private PointF trumpIndicatorPosition;
	private boolean settingShowHintButton;
	private boolean settingSortCardsLeftToRight;
    private boolean passCardsButtonIsVisible;
	private boolean passCardsButtonIsAddedToView;
	private Button passCardsButton;
	private ImageView passCardsButtonShadow;

	public void IndicateTrumpSuit(final Player dealer) {

		switch (game.trumpSuit) {
			case Heart:
				trumpIndicatorImageView.setImageResource(R.drawable.score_heart);
				break;
			case Spade:
				trumpIndicatorImageView.setImageResource(R.drawable.score_spade);
				break;
			case Diamond:
				trumpIndicatorImageView.setImageResource(R.drawable.score_diamond);
				break;
			case Club:
				trumpIndicatorImageView.setImageResource(R.drawable.score_club);
				break;
		}

		if(dealer == null) {
			if(!trumpIndicatorIsVisible) {
				// Slides down from 80dip above only when not already shown, so a repeat call does
				// not replay the drop.
				TranslateAnimation translateAndFade = new TranslateAnimation(0,0,-80 * dipScalar, 0);
                translateAndFade.setFillAfter(true);
                translateAndFade.setDuration(500);
				trumpIndicator.startAnimation(translateAndFade);
                trumpIndicator.setVisibility(View.VISIBLE);
            }
		} else {
            float moveFromX = 0;
            float moveFromY = 0;
            float delayAfterMove = 1500;
			switch (dealer.position) {
				case North:
					// TranslateAnimation offsets are relative to the view's own layout position,
					// so each start point subtracts trumpIndicatorPosition. The indicator appears
					// to fly in from the midpoint of the dealer's hand. South keeps 0,0 and starts
					// where it rests.
					moveFromX = ((handLocationNorthLeft.x + handLocationNorthRight.x) * 0.5f) - trumpIndicatorPosition.x;
					moveFromY = handLocationNorthLeft.y - 100 * dipScalar - trumpIndicatorPosition.y;
					delayAfterMove = 700;
					break;
				case South:
					break;
				case West:
					moveFromX = - 100 * dipScalar - trumpIndicatorPosition.x;
					moveFromY = ((handLocationWestLeft.y + handLocationWestRight.y) * 0.5f) - trumpIndicatorPosition.y;
					delayAfterMove = 1500;
					break;
				case East:
					moveFromX = screenSizeWidth + 100 * dipScalar - trumpIndicatorPosition.x;
					moveFromY = ((handLocationEastLeft.y + handLocationEastRight.y) * 0.5f) - trumpIndicatorPosition.y;
					delayAfterMove = 1500;
					break;
			}

			// The target is the screen centre, shifted 25dip left and 100dip up, again relative to
			// the indicator's own position.
			float moveToX = screenSizeWidth * 0.5f - 25 * dipScalar - trumpIndicatorPosition.x;
			float moveToY = screenSizeHeight * 0.5f - 100 * dipScalar - trumpIndicatorPosition.y;

			// Move and remain visible
			AnimationSet setUp = new AnimationSet(false);
			ScaleAnimation scaleUpAnim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleUpAnim.setFillAfter(true);
			scaleUpAnim.setDuration(1000);
			setUp.addAnimation(scaleUpAnim);
            TranslateAnimation svgTranslateAnim = new TranslateAnimation(moveFromX, moveToX, moveFromY, moveToY);
            svgTranslateAnim.setFillAfter(true);
            svgTranslateAnim.setDuration(1000);
            svgTranslateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            setUp.addAnimation(svgTranslateAnim);
			final View view = trumpIndicator;
			final float finalMoveX = moveToX;
			final float finalMoveY = moveToY;
			final float finalDelayAfterMove = delayAfterMove;
			// The return trip starts only when the inbound move ends. Its start offset holds the
			// indicator at the centre for finalDelayAfterMove ms, then it shrinks and translates
			// back to offset 0, its resting place.
			svgTranslateAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) { }
				@Override public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation) {
					AnimationSet setDown = new AnimationSet(false);
					ScaleAnimation scaleDownAnim = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleDownAnim.setFillAfter(true);
					scaleDownAnim.setStartOffset((long) finalDelayAfterMove);
					scaleDownAnim.setDuration(1000);
					setDown.addAnimation(scaleDownAnim);
					TranslateAnimation fadeOutTranslateAnim = new TranslateAnimation(finalMoveX, 0, finalMoveY, 0);
					fadeOutTranslateAnim.setStartOffset((long) finalDelayAfterMove);
					fadeOutTranslateAnim.setDuration(1000);
					fadeOutTranslateAnim.setFillAfter(true);
					setDown.addAnimation(fadeOutTranslateAnim);
					view.startAnimation(setDown);
				}
			});
			view.startAnimation(setUp);
			view.setVisibility(View.VISIBLE);
		}
		trumpIndicatorIsVisible = true;
	}

	/**
	 * No-op when already hidden. Otherwise it slides 80dip up, and fill-after keeps it there.
	 */
	public void HideTrumpSuitIndicator() {
		if(!trumpIndicatorIsVisible)
			return;
		trumpIndicatorIsVisible = false;
        TranslateAnimation translateAndFade = new TranslateAnimation(0,0,0,-80 * dipScalar);
        translateAndFade.setFillAfter(true);
        translateAndFade.setDuration(500);
        trumpIndicator.startAnimation(translateAndFade);
	}
	
	/**
	 * These must be assigned before IndicateTrumpSuit runs with a North, West or East dealer,
	 * since their midpoints are read there.
	 */
	public static PointF handLocationNorthLeft;
	public static PointF handLocationNorthRight;
	public static PointF handLocationEastRight;
	public static PointF handLocationEastLeft;
	public static PointF handLocationWestLeft;
	public static PointF handLocationWestRight;

	RelativeLayout messagesCanvasBelowCards;
	private int settingPassingCardsCount;

	public void PromptPlayerToChoosePassingCards() {

		float width = CardView.Width * 1.1f;
		float height = CardView.Height * 1.1f;
		float padding = 10f * dipScalar;

		// A row of n slots is n widths plus n - 1 paddings wide; the remaining space is split
		// evenly. With 3 slots the row is 3 * width + 2 * padding.
		float leftX = (screenSizeWidth - (width * settingPassingCardsCount + padding * (settingPassingCardsCount - 1))) * 0.5f;
		float topY = (screenSizeHeight - height) * 0.35f;
		
		for (int i = 0; i < settingPassingCardsCount; i++) {
            CardsCanvasPassingBaseView passingView = new CardsCanvasPassingBaseView(getApplicationContext(), width, height, leftX, topY);
            cardsCanvas.AddPassingCardBaseView(passingView);
            passingView.AnimateAppear();
			leftX += width + padding;
		}

		CardsCanvasText ccText = new CardsCanvasText("", screenSizeWidth * 0.5f, topY - 15 * dipScalar, 20 * dipScalar, System.currentTimeMillis(), 500);
		ccText.alignment = Paint.Align.CENTER;
		ccText.shadowOffset = 2 * dipScalar;
		ccText.Text = "Select " + settingPassingCardsCount + " cards to pass";
		cardsCanvas.AddMessage(ccText);

		if(settingShowHintButton || game.skill == Skill.Easy)
			ShowHintButton();


		for(Card card : game.players.get(0).cards) {
			// Every card in the human hand must have a CardView under its CardID, or this
			// dereferences null.
			cardIDtoCardView.get(card.CardID).isTouchActive = true;
		}
	}

	private void ShowPassCardsButton() {
		long duration = 300;
		if(passCardsButtonIsVisible)
			return;
		passCardsButtonIsVisible = true;


        int hintButtonWidth = (int) (150f * dipScalar);
        int hintButtonHeight = (int) (48f * dipScalar);
        float hintButtonX = (screenSizeWidth - hintButtonWidth) * 0.5f;
        // Placed 80dip below the same 0.35 height line used for the passing slots.
        float hintButtonY = (screenSizeHeight - hintButtonHeight) * 0.35f + 80 * dipScalar;

        if(passCardsButtonShadow == null) {
            passCardsButtonShadow = new ImageView(this.getApplicationContext());
            passCardsButtonShadow.setBackgroundResource(R.drawable.menu_shadow);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(hintButtonWidth, hintButtonHeight);
            // The shadow sits 15 pixels (not dip) right of and below the button.
            lp.leftMargin = (int) hintButtonX + 15;
            lp.topMargin = (int) hintButtonY + 15;

            passCardsButtonShadow.setLayoutParams(lp);
        }
        AlphaAnimation shadowAnim = new AlphaAnimation(0f, 1f);
        shadowAnim.setDuration(duration);
        shadowAnim.setFillAfter(true);
        passCardsButtonShadow.startAnimation(shadowAnim);

        if(passCardsButton == null) {
            passCardsButton = new Button(this.getApplicationContext());
            passCardsButton.setBackgroundResource(R.drawable.black_gradient_button);
            passCardsButton.setAllCaps(false);
            passCardsButton.setText("Pass Cards");
            passCardsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            passCardsButton.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(hintButtonWidth, hintButtonHeight);
            lp.leftMargin = (int) hintButtonX;
            lp.topMargin = (int) hintButtonY;

            passCardsButton.setLayoutParams(lp);

            passCardsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassCardsButtonPressed();
                }
            });
        }

        AlphaAnimation buttonAnim = new AlphaAnimation(0f, 1f);
        buttonAnim.setDuration(duration);
        buttonAnim.setFillAfter(true);
        passCardsButton.setEnabled(true);
        passCardsButton.startAnimation(buttonAnim);

        // The shadow and button are created once and reused. They are added to the layout only
        // once, because adding a view that already has a parent throws.
        if(!passCardsButtonIsAddedToView) {
            messagesCanvasBelowCards.addView(passCardsButtonShadow);
            messagesCanvasBelowCards.addView(passCardsButton);
            passCardsButtonIsAddedToView = true;
        }
        passCardsButton.setEnabled(true);
	}

	/**
	 * Returns false if the button was already hidden. PassCardsButtonPressed relies on this to
	 * ignore repeated taps while the fade-out runs. The button is disabled at once so the fading
	 * button cannot be pressed.
	 */
	private boolean HidePassCardsButton() {
        long duration = 300;
		if(!passCardsButtonIsVisible)
			return false;
		passCardsButtonIsVisible = false;

		if(passCardsButton != null) {
            AlphaAnimation buttonAnim = new AlphaAnimation(1f, 0f);
            buttonAnim.setDuration(duration);
            buttonAnim.setFillAfter(true);
            passCardsButton.setEnabled(false);
            passCardsButton.startAnimation(buttonAnim);
        }

		if(passCardsButtonShadow != null) {
            AlphaAnimation shadowAnim = new AlphaAnimation(1f, 0f);
            shadowAnim.setDuration(duration);
            shadowAnim.setFillAfter(true);
            passCardsButtonShadow.startAnimation(shadowAnim);
        }

		return true;
	}

	private CardView currentDraggedCardView;
	private void TryToDropCardInPassingPile() {
		final Player player = game.players.get(0);
		// Check if there is space.
		if(player.passingCards.size() < cardsCanvas.passingBaseViews.size()) {
			// Get the card
			Card card = null;
			for(Card iterCard : player.cards) {
				if(iterCard.CardID.equals(currentDraggedCardView.cardID)) {
					card = iterCard;
					break;
				}
			}
			// Remove from hand and move to passing cards.
			if(!player.cards.remove(card))
				throw new IllegalArgumentException("Card was not in player hand.");
			player.passingCards.add(card);

			// Find the nearest empty passing slot.
			CardsCanvasPassingBaseView bestPassingBaseView = null;
			// Any real on-screen distance is below this start value, so the first empty slot
			// always wins over it. bestPassingBaseView stays null only when no slot is empty.
			float bestDistance = 1000000;
			for(int j = 0; j < cardsCanvas.passingBaseViews.size(); j++) {
				CardsCanvasPassingBaseView iterPassingView = cardsCanvas.passingBaseViews.get(j);
				if(iterPassingView.card == null) {
					float dx = iterPassingView.CenterX - currentDraggedCardView.centerX;
					float dy = iterPassingView.CenterY - currentDraggedCardView.centerY;
					float distance = (float) Math.sqrt(dx * dx + dy * dy);
					if(distance < bestDistance) {
						bestDistance = distance;
						bestPassingBaseView = iterPassingView;
					}
				}
			}
			// With no empty slot, the dragged card springs back into the hand layout.
			if(bestPassingBaseView == null) {
				AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 300);
			} else {
				bestPassingBaseView.card = card;
				// The pass button appears only once every slot holds a card.
				if(player.passingCards.size() == cardsCanvas.passingBaseViews.size()) {
                    ShowPassCardsButton();
				}
				currentDraggedCardView.AnimateTranslation(System.currentTimeMillis(), 300, bestPassingBaseView.CenterX, bestPassingBaseView.CenterY, CardView.accelerateDecelerateInterpolator);
				currentDraggedCardView.Rotate(true, 0, System.currentTimeMillis(), 300);
			}
			// The hand is re-laid out after every drop attempt, so the remaining cards close the
			// gap.
			AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 300);
		} else {
			AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 300);
		}
	}

	public void PassCardsButtonPressed() {
		if(!HidePassCardsButton())
			return;
		game.stage = Stage.None;
		scoreboard.ContractView();
        HideHintButton();
        HideUndoButton();
		HideRedoButton();
		cardsCanvas.ClearAllPassingBaseViews();
		cardsCanvas.ClearAllMessages();
		OnPlayerFinishedChoosingPassingCards(game.players.get(0));
	}

	public void OnPlayerFinishedChoosingPassingCards(final Player passPlayer) {
		// Cards go to the seat across the table: position (p + 2) % 4, so 0 goes to 2 and 3 goes
		// to 1.
		final Player receivePlayer = game.players.get((passPlayer.position.IntValue() + 2) % 4);
		for(Card card : passPlayer.passingCards)
			card.wasPassed = true;

		// Move cards to hand.
		receivePlayer.receivedCards.clear();
		receivePlayer.receivedCards.addAll(passPlayer.passingCards);
		receivePlayer.cards.addAll(passPlayer.passingCards);
		final int cardsPerHandCount = game.isDoubleDeck ? 20 : 12;
		long delay = 0;
		// A hand below full size means this is the first half of the exchange and the receiver
		// still has to pass back. With a single deck and 3 passed cards, 12 becomes 9, so this
		// branch runs. Once the cards come back the hand is 12 again and the else branch finishes
		// the exchange. A double deck uses 20.
		if(passPlayer.cards.size() < cardsPerHandCount) { // Passing player has not received cards back yet
			passPlayer.passingCards.clear();
			// The delay depends on the receiving seat: 300 ms for South, none for North, 1000 ms
			// for East or West.
			if (receivePlayer.position == PlayerPosition.South)
				delay = 300;
			else if(receivePlayer.position == PlayerPosition.North)
				delay = 0;
			else
				delay = 1000;
			final MainActivity a = this;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					AnimatePlayerHandCardsIntoPosition(passPlayer, true, 1000);
					AnimatePlayerHandCardsIntoPosition(receivePlayer, true, 1000);
					if(receivePlayer.position == PlayerPosition.South) {
						// The received cards are turned face up, and the human gets 1400 ms to see
						// them before the next step.
						for(Card card : receivePlayer.cards) {
							CardView cardView = cardIDtoCardView.get(card.CardID);
							cardView.FlipCardUp(true, System.currentTimeMillis());
						}
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								int passingCardsCount = settingPassingCardsCount;
								if(passingCardsCount > 0) {
									// Only a human receiver saves the ChoosingPassCards stage. The
									// computer picks its cards straight away.
									if(receivePlayer.isHuman) {
										game.stage = Stage.ChoosingPassCards;
										game.SaveGame(a);
										RememberLatestGameState();
									}
									receivePlayer.ChoosePassingCards(game, passingCardsCount, a);
								} else {
									game.stage = Stage.AcceptingMelds;
									game.SaveGame(a);
									RememberLatestGameState();
									CountMeldsForRound(true);
								}
							}
						}, 1400);
					} else {
						int passingCardsCount = settingPassingCardsCount;
						if (passingCardsCount > 0) {
							if (receivePlayer.isHuman) {
								game.stage = Stage.ChoosingPassCards;
								game.SaveGame(a);
								RememberLatestGameState();
							}
							receivePlayer.ChoosePassingCards(game, passingCardsCount, a);
						} else {
							game.stage = Stage.AcceptingMelds;
							game.SaveGame(a);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									RememberLatestGameState();
									CountMeldsForRound(true);
								}
							}, 1400);
						}
					}
				}
			}, delay);
		} else {
			// Copy the passed cards before clearing the list, because the loop below still needs
			// them to lay them out face up.
			final ArrayList<Card> cardsToAnimate = new ArrayList<Card>(passPlayer.passingCards);
			passPlayer.passingCards.clear();
			
			// Delay unless the cards go to the north player.
			if(receivePlayer.position != PlayerPosition.North)
				delay = 1400;
			if(receivePlayer.position == PlayerPosition.South) {
				if(settingSortCardsLeftToRight) {
					Collections.sort(passPlayer.cards, new Comparator<Card>() {
						@Override
						public int compare(Card o1, Card o2) {
							// Cards are ordered by suit first, then highest value first within a
							// suit.
							if(o1.Suit_2 != o2.Suit_2)
								return o1.Suit_2.IntValue() - o2.Suit_2.IntValue(); // Compare by suit first
							else
								return o2.Value - o1.Value;
						}
					});
				} else {
					Collections.sort(passPlayer.cards, new Comparator<Card>() {
						@Override
						public int compare(Card o1, Card o2) {
							// Cards are ordered by suit first, then lowest value first within a
							// suit.
							int id1 = o1.Value;
							int id2 = o2.Value;
							if(o1.Suit_2 != o2.Suit_2) {
								id1 = o1.Suit_2.IntValue();
								id2 = o2.Suit_2.IntValue();
							}
							return id1 - id2;
						}
					});
				}
				float width = CardView.Width * 1.1f;
				float padding = 10 * dipScalar;
				// The row of (n - 1) gaps between card centres is centred on screen. With 3 cards,
				// leftX = (screenWidth - 2 * (width + padding)) / 2.
				float leftX = (screenSizeWidth - (cardsToAnimate.size() - 1) * (width + padding)) * 0.5f;
				float topY = screenSizeHeight * 0.5f - 40 * dipScalar;
				for(Card card : cardsToAnimate) {
					CardView cardView = cardIDtoCardView.get(card.CardID);
					// The returned cards are shown face up in a row at mid-screen. The hand is
					// re-laid out after delay + 2000 ms, and melds are counted after delay + 3000
					// ms.
					cardView.FlipCardUp(true, System.currentTimeMillis() + delay);
					cardView.Rotate(true, 0, System.currentTimeMillis() + delay, 500);
					cardView.AnimateTranslation(System.currentTimeMillis() + delay, 1000, leftX, topY, new AccelerateDecelerateInterpolator());
					leftX += width + padding;
				}
				// Index 2 is the seat across from index 0.
				AnimatePlayerHandCardsIntoPosition(game.players.get(2), true, 1000);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AnimatePlayerHandCardsIntoPosition(game.players.get(0), true, 1000);
					}
				}, delay + 2000);

				// The stage is saved right away, even though melds are counted later on a timer.
				game.stage = Stage.AcceptingMelds;
				game.SaveGame(this);
				RememberLatestGameState();
				Handler handlerPause = new Handler();
				handlerPause.postDelayed(new Runnable() {
					@Override
					public void run() {
						CountMeldsForRound(true);
					}
				}, delay + 3000);
			} else {
				final MainActivity a = this;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AnimatePlayerHandCardsIntoPosition(passPlayer, true, 1000);
						AnimatePlayerHandCardsIntoPosition(receivePlayer, true, 1000);

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								game.stage = Stage.AcceptingMelds;
								RememberLatestGameState();
								game.SaveGame(a);
								CountMeldsForRound(true);
							}
						}, 1800);
					}
					}, delay);
			}
		}
	}

}
