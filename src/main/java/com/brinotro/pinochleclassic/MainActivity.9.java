package com.brinotro.pinochleclassic;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

/**
 * Runs the bidding and trump-selection stages of a round for one human and three AI players.
 */
public class MainActivity extends Activity {
	// Views.
	private BidView bidViewSouth;
	private BidView bidViewWest;
	private BidView bidViewNorth;
	private BidView bidViewEast;
	private ScoreBoard scoreboard;
	private Button submitBidButton;
	private View submitBidButtonContainer;
	private View selectBidView;
	private View selectTrumpView;

	// Game.
	private Game game;

	// Flow.
	private int currentBid;
	int currentBiddingPlayerIndex;
	private float dipScalar;
	private int screenSizeHeight;
	private boolean selectTrumpViewIsVisible = false;

	// Settings.
	private int settingBiddingSpeed;
	private int settingMinimumBid;
	private int settingPassingCardsCount;
	private boolean settingShowHintButton;
	private boolean settingScoreInMultiplesOfTen;

	// After all of the cards have been dealt and have finished animating.
	private void OnFinishedAnimatingDealCardsForRound() {
		game.stage = Stage.ChoosingBid;
		currentBiddingPlayerIndex = (game.dealerIndex + 1) % 4; // Player to dealer's left starts bidding.

		game.players.get(currentBiddingPlayerIndex).ChooseBid(game, this, settingBiddingSpeed, settingMinimumBid, settingPassingCardsCount);
	}

	// Called by AI players when they are 'thinking' about their bid.
	public void OnPlayerIsThinkingAboutBid(Player player) {
		BidView bidView;

		switch (player.position) {
			case North:
				bidView = bidViewNorth;
				break;
			case East:
				bidView = bidViewEast;
				break;
			case South:
				bidView = bidViewSouth;
				break;
			case West:
				bidView = bidViewWest;
				break;
			default:
				bidView = bidViewSouth;
		}

		bidView.IndicateIsThinking();
	}

	/**
	 * Opens the bid popup for the human, preset to the lowest legal bid.
	 */
	public void PromptPlayerToChooseBid() {
		// Update bid button.
		Button bidButton = (Button) findViewById(R.id.select_bid_submit_button);
		// The human's offer always starts one above the standing high bid. For example, a high bid
		// of 25 shows as "Bid: 26", or "Bid: 260" when scoring in multiples of ten.
		currentBid = game.currentHighestBidder.currentRoundBid + 1;
		bidButton.setText(String.format("Bid: %d", (settingScoreInMultiplesOfTen ? currentBid*10 : currentBid)));

		// Show select bid.
		selectBidView.setVisibility(View.VISIBLE);

		if (game.skill == Skill.Easy || settingShowHintButton) {
			ShowHintButton();
		}
	}

	/**
	 * Lowers the human's pending bid, with animation.
	 */
	public void decrementBidButtonClick(View view) {
		// The floor is one above the standing high bid. At the floor the count stays put and the
		// button shakes right 10, left to -10 and back to 0, over 75 + 150 + 100 = 325 ms.
		if (currentBid <= game.currentHighestBidder.currentRoundBid + 1) {
			// Shake to show the bid can't go lower.
			TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
			animation.setDuration(75);
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					TranslateAnimation animation2 = new TranslateAnimation(10, -10, 0, 0);
					animation2.setDuration(150);
					animation2.setFillAfter(true);
					animation2.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							TranslateAnimation animation3 = new TranslateAnimation(-10, 0, 0, 0);
							animation3.setDuration(100);
							animation3.setFillAfter(true);
							submitBidButtonContainer.startAnimation(animation3);
						}
					});

					submitBidButtonContainer.startAnimation(animation2);
				}
			});

			submitBidButtonContainer.startAnimation(animation);
		} else {
			// The count drops at once, but the label changes only when the shrink ends, so a quick
			// second tap sees the new value.
			currentBid = currentBid - 1;

			// Shrink.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			scaleAnimation.setDuration(150);
			scaleAnimation.setFillAfter(true);
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Update bid button text. Note update after animation so text width change is smooth.
					submitBidButton.setText(String.format("Bid: %d", (settingScoreInMultiplesOfTen ? currentBid*10 : currentBid)));

					ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1, 0.8f, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
					scaleAnimation.setFillAfter(true);
					scaleAnimation.setDuration(100);

					submitBidButtonContainer.startAnimation(scaleAnimation);
				}
			});

			submitBidButtonContainer.startAnimation(scaleAnimation);
		}
	}

	/**
	 * Raises the human's pending bid, with animation.
	 */
	public void incrementBidButtonClick(View view) {
		// No upper limit is enforced here.
		currentBid = currentBid + 1;

		// Grow.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scaleAnimation.setDuration(150);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Update bid button text. Note update after animation so text width change is smooth.
				submitBidButton.setText(String.format("Bid: %d", (settingScoreInMultiplesOfTen ? currentBid*10 : currentBid)));

				ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
				scaleAnimation.setFillAfter(true);
				scaleAnimation.setDuration(100);

				submitBidButtonContainer.startAnimation(scaleAnimation);
			}
		});

		submitBidButtonContainer.startAnimation(scaleAnimation);
	}

	public void passBidButtonClick(View view) {
		// The popup's visibility is the guard against taps arriving after it has closed, such as a
		// double tap on pass or bid.
		if (selectBidView.getVisibility() != View.VISIBLE)
			return; // Ignore.

		// Index 0 is treated as the human's seat throughout this class.
		Player player = game.players.get(0);
		player.currentRoundBidIsPass = true;
		OnPlayerFinishedChoosingBid(player);
	}

	public void submitBidButtonClick(View view) {
		if (selectBidView.getVisibility() != View.VISIBLE)
			return; // Ignore.

		Player player = game.players.get(0);
		player.currentRoundBid = currentBid;
		// This unconditionally makes the human the high bidder. That is valid only because
		// decrementBidButtonClick keeps currentBid above the previous high bid.
		game.currentHighestBidder = player;
		OnPlayerFinishedChoosingBid(player);
	}

	// Gets called for each player.
	public void OnPlayerFinishedChoosingBid(Player player) {
		if (player.position == PlayerPosition.South) {
			// Close bid popup.
			selectBidView.setVisibility(View.GONE);

			HideHintButton();
			HideUndoButton();
			HideRedoButton();
		} else {
			// South never reaches this branch, so the East default only covers an unexpected
			// position.
			BidView bidView = bidViewEast;

			switch (player.position) {
				case North:
					bidView = bidViewNorth;
					break;
				case East:
					bidView = bidViewEast;
					break;
				case West:
					bidView = bidViewWest;
					break;
			}

			// Only the current high bidder's view among the three AI seats is shown bright.
			bidViewWest.UpdateBrightness(game.currentHighestBidder.position == PlayerPosition.West);
			bidViewNorth.UpdateBrightness(game.currentHighestBidder.position == PlayerPosition.North);
			bidViewEast.UpdateBrightness(game.currentHighestBidder.position == PlayerPosition.East);

			// Update bid views.
			bidView.UpdateBid(player.currentRoundBid, player.currentRoundBidIsPass, settingScoreInMultiplesOfTen, true, settingBiddingSpeed == 1);

			if (!player.currentRoundBidIsPass) {
				bidView.Bump();
			}
		}

		// If 3 players have passed, the remaining one won.
		int passCount = 0;

		for (int i = 0; i < game.players.size(); i++) {
			if (game.players.get(i).currentRoundBidIsPass) {
				passCount++;
			}
		}

		// All four flags are counted, so the human's earlier pass counts too. Once three have
		// passed, currentHighestBidder is taken to be the one player still in.
		if (passCount >= 3) {
			// All but one bid is complete.
			game.trumpSuit = game.currentHighestBidder.currentRoundWinningBidTrump;
			game.bidWinner = game.currentHighestBidder.position.IntValue();
			OnContractWon();
		} else {
			// Next player chooses bid.
			currentBiddingPlayerIndex++; // Go around the circle of players.

			Player nextPlayerToBid = game.players.get(currentBiddingPlayerIndex % 4);

			// ChooseBid is called even for a player who has already passed. For the human in that
			// case, the method returns before saving.
			nextPlayerToBid.ChooseBid(game, this, settingBiddingSpeed, settingMinimumBid, settingPassingCardsCount);

			if (nextPlayerToBid.isHuman) {
				if (nextPlayerToBid.currentRoundBidIsPass) {
					// The human has already passed; nothing to save.
					return;
				}

				// State is saved only when the human is about to make a live bid choice, so the
				// remembered state is a human decision point.
				game.SaveGame(this);
				RememberLatestGameState();
			}
		}
	}

	// Called when bidding is over and a player has won the contract.
	private void OnContractWon() {
		// A full hand is 12 cards from a 48-card deck (12 × 4), or 20 from an 80-card double deck
		// (20 × 4).
		int expectedCardCountPerPlayer = game.isDoubleDeck ? 20 : 12;
		// Every player must hold a full hand at this point.
		if (game.players.get(0).cards.size() != expectedCardCountPerPlayer) {
			throw new IllegalStateException("Players do not all have same number of cards at start of trick taking");
		}

		if (game.players.get(1).cards.size() != expectedCardCountPerPlayer) {
			throw new IllegalStateException("Players do not all have same number of cards at start of trick taking");
		}

		if (game.players.get(2).cards.size() != expectedCardCountPerPlayer) {
			throw new IllegalStateException("Players do not all have same number of cards at start of trick taking");
		}

		if (game.players.get(3).cards.size() != expectedCardCountPerPlayer) {
			throw new IllegalStateException("Players do not all have same number of cards at start of trick taking");
		}

		if (game.currentHighestBidder.position == PlayerPosition.South) {
			// Human player won the bid.

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					bidViewWest.Hide();
					bidViewNorth.Hide();
					bidViewEast.Hide();
				}
			}, 500);

			// Move bid back to player that won the bid.
			bidViewSouth.UpdateBid(game.currentHighestBidder.currentRoundBid, false, settingScoreInMultiplesOfTen, true, settingBiddingSpeed == 1);
			bidViewSouth.UpdateBrightness(true);
			bidViewSouth.UpdateIsContract();

			AnimationSet animationSet = new AnimationSet(true);
			animationSet.setInterpolator(new OvershootInterpolator(2));

			// The view starts 200 dp below its place, converted to pixels by dipScalar, and
			// overshoots as it slides up.
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 200 * dipScalar, 0);
			translateAnimation.setDuration(800);
			translateAnimation.setFillAfter(true);

			ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			scaleAnimation.setDuration(800);
			scaleAnimation.setFillAfter(true);

			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(translateAnimation);
			animationSet.setStartOffset(200);

			bidViewSouth.startAnimation(animationSet);

			// Ask player to select trump suit.
			game.stage = Stage.ChoosingTrumpSuit;

			// Save state.
			game.SaveGame(this);
			RememberLatestGameState();

			PromptPlayerToSelectTrumpSuit();
		}
		else {
			// Other player won.

			// Keep only the successful bidder's bid view.

			// Animate magnification of successful bidder.
			float scalePX = 0;

			BidView firstBidView;
			BidView secondBidView;
			BidView thirdBidView;

			switch (game.currentHighestBidder.position) {
				case North:
					firstBidView = bidViewNorth;
					secondBidView = bidViewWest;
					thirdBidView = bidViewEast;
					// The X pivot pins the growth to the view's own side: 0 (left edge) for West,
					// 0.5 for North, 1 (right edge) for East. The Y pivot stays at the top edge.
					scalePX = 0.5f;
					break;
				case West:
					firstBidView = bidViewWest;
					secondBidView = bidViewNorth;
					thirdBidView = bidViewEast;
					break;
				default:
					// East.
					firstBidView = bidViewEast;
					secondBidView = bidViewNorth;
					thirdBidView = bidViewWest;
					scalePX = 1;
					break;
			}

			firstBidView.UpdateIsContract();

			secondBidView.Hide();
			thirdBidView.Hide();

			ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, Animation.RELATIVE_TO_SELF, scalePX, Animation.RELATIVE_TO_SELF, 0);
			scaleAnimation.setDuration(500);
			scaleAnimation.setFillAfter(true);
			scaleAnimation.setInterpolator(new OvershootInterpolator());

			final BidView fFirstBidView = firstBidView;
			final float fScalePX = scalePX;
			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The bid view holds at 1.5x for 1000 ms, then shrinks back. Grow, hold and
					// shrink take 2000 ms in all, which matches the delay before passing below.
					ScaleAnimation scaleAnimation1 = new ScaleAnimation(1.5f, 1, 1.5f, 1, Animation.RELATIVE_TO_SELF, fScalePX, Animation.RELATIVE_TO_SELF, 0);
					scaleAnimation1.setDuration(500);
					scaleAnimation1.setStartOffset(1000);
					scaleAnimation1.setFillAfter(true);

					fFirstBidView.startAnimation(scaleAnimation1);
				}
			});

			firstBidView.startAnimation(scaleAnimation);

			// Show trump being set with the correct card.
			IndicateTrumpSuit(game.currentHighestBidder);

			// Perform passing cards phase if needed.
			int passingCardsCount = settingPassingCardsCount;

			if (passingCardsCount > 0) {
				// Pass cards.
				if (game.currentHighestBidder.position == PlayerPosition.North) {
					game.stage = Stage.ChoosingPassCards;

					// Save state.
					game.SaveGame(this);
					RememberLatestGameState();

					final MainActivity mainActivity = this;

					// Give time for delay in trump indicator.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							game.players.get(0).ChoosePassingCards(game, passingCardsCount, mainActivity);
						}
					}, 2000);
				} else {
					// West's bid leads to index 3 choosing cards, and East's bid leads to index 1.
					if (game.currentHighestBidder.position == PlayerPosition.West) {
						// West bidder.
						game.players.get(3).ChoosePassingCards(game, passingCardsCount, this);
					} else {
						// East bidder.
						game.players.get(1).ChoosePassingCards(game, passingCardsCount, this);
					}
				}
			} else {
				// Phase into melding.
				game.stage = Stage.AcceptingMelds;

				game.SaveGame(this);
				RememberLatestGameState();

				// Give time for delay in trump indicator.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						CountMeldsForRound(true);
					}
				}, 1000);
			}
		}

		// Runs for both the human and AI bid winners.
		scoreboard.UpdateScoreboard(true, false, false, settingScoreInMultiplesOfTen);
	}

	private void PromptPlayerToSelectTrumpSuit() {
		ShowSelectTrumpView();

		if (game.skill == Skill.Easy || settingShowHintButton) {
			ShowHintButton();
		}

		scoreboard.UpdateScoreboard(true, false, false, settingScoreInMultiplesOfTen);
	}

	private void ShowSelectTrumpView() {
		// The flag makes repeated show calls do nothing, so the entry animation cannot restart.
		if (selectTrumpViewIsVisible) {
			return;
		}

		selectTrumpViewIsVisible = true;

		// Animate entry in.
		AnimationSet selectTrumpAnimationSet = new AnimationSet(true);
		selectTrumpAnimationSet.setStartOffset(500);

		// Height of animation itentionally not in dips because it travels all the way to the bottom of the screen.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, screenSizeHeight, 0);
		translateAnimation.setDuration(500);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scaleAnimation.setDuration(500);

		selectTrumpAnimationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(500);
		selectTrumpAnimationSet.addAnimation(alphaAnimation);
		selectTrumpAnimationSet.addAnimation(translateAnimation);

		// Show the select trump view.
		selectTrumpView.startAnimation(selectTrumpAnimationSet);

		selectTrumpView.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns false when the view is already hidden. OnPlayerChoseTrumpSuit relies on this so that
	 * only the first suit tap is handled.
	 */
	private boolean HideSelectTrumpView() {
		if (!selectTrumpViewIsVisible) {
			return false;
		}

		selectTrumpViewIsVisible = false;

		// Animate off.
		AnimationSet selectTrumpAnimationSet = new AnimationSet(false);

		// Height of animation itentionally not in dips because it travels all the way to the bottom of the screen.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, screenSizeHeight);
		translateAnimation.setDuration(500);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scaleAnimation.setDuration(500);
		selectTrumpAnimationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(500);
		selectTrumpAnimationSet.addAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is made GONE only after the fade ends, so it stays on screen while it
				// animates out.
				selectTrumpView.setVisibility(View.GONE);
			}
		});
		selectTrumpAnimationSet.addAnimation(translateAnimation);
		selectTrumpView.startAnimation(selectTrumpAnimationSet);

		return true;
	}

	public void OnTrumpSelectDiamond(View view) {
		OnPlayerChoseTrumpSuit(Suit.Diamond);
	}

	public void OnTrumpSelectClub(View view) {
		OnPlayerChoseTrumpSuit(Suit.Club);
	}

	public void OnTrumpSelectSpade(View view) {
		OnPlayerChoseTrumpSuit(Suit.Spade);
	}

	public void OnTrumpSelectHeart(View view) {
		OnPlayerChoseTrumpSuit(Suit.Heart);
	}

	/**
	 * Handles the human's trump choice, then moves on to passing cards or melding.
	 */
	public void OnPlayerChoseTrumpSuit(Suit trumpSuit) {
		if (!HideSelectTrumpView()) {
			return;
		}

		game.trumpSuit = trumpSuit;

		HideHintButton();
		HideUndoButton();
		HideRedoButton();

		IndicateTrumpSuit(null);

		int passingCardsCount = settingPassingCardsCount;

		if (passingCardsCount > 0) {
			// Pass cards.
			game.players.get(2).ChoosePassingCards(game, settingPassingCardsCount, this);
		} else {
			// No passing; move on to accepting melds.
			game.stage = Stage.AcceptingMelds;

			// Save state.
			game.SaveGame(this);
			RememberLatestGameState();

			// Give time for delay in trump indicator.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					CountMeldsForRound(true);
				}
			}, 1000);
		}
	}
}
