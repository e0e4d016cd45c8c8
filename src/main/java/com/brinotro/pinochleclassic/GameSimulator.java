package com.brinotro.pinochleclassic;

import java.util.ArrayList;
import java.util.Random;

/**
 * Monte Carlo helpers that replay rounds with randomly dealt unknown cards, to rate each legal
 * play and to suggest a bid per trump suit.
 */
public class GameSimulator
{
	/**
	 * Returns one average per legal play, in the order GetLegalCardsForCurrentPlayerTurn put them
	 * in possiblePlays. Each average is the team's counters over 100 simulated completions of the
	 * round.
	 */
	public static float[] FindExpectedRoundCountersForPlays(Game sim)
	{
		ArrayList<Card> legalCards = new ArrayList<Card>();
		TrickResult trickResult = new TrickResult();
		// Tricks are played on this separate Game, built once and reset at the start of every
		// simulation.
		Game simulation = new Game(Skill.Standard, sim.winningScore, sim.isDoubleDeck);
		simulation.trumpSuit = sim.trumpSuit;
		
		// The % 4 keeps the seat in 0..3 whatever value turnIndex holds.
		final Player simPlayer = sim.players.get(sim.turnIndex % 4);
		final Player simulationPlayer = simulation.players.get(sim.turnIndex % 4);
		final ArrayList<Card> possiblePlays = new ArrayList<Card>();
		sim.GetLegalCardsForCurrentPlayerTurn(possiblePlays);
		float[] averages = new float[possiblePlays.size()];		
		// The deck ends up holding only cards whose owner is unknown: everything not yet played
		// this round and not in the current player's hand.
		final CardDeck deck = new CardDeck(sim.isDoubleDeck);
		
		// Remove all cards that can be deduced from information.
		for(int i = 0; i < sim.cardsPlayedThisRound.size(); i++)
			deck.RemoveCardID(sim.cardsPlayedThisRound.get(i).CardID);
		
		for(int i = 0; i < simPlayer.cards.size(); i++)
			deck.RemoveCardID(simPlayer.cards.get(i).CardID);
		
		// Each simulation calls Restore() to start again from this same set of unknown cards.
		deck.Bookmark();
		
		for(int p = 0; p < possiblePlays.size(); p++)
		{
			// The divisor used for the average has to stay equal to the 100 simulations run per
			// play.
			long totalCounters = 0;
			
			// Simulate hands with this card by the player in it.
			for(int s = 0; s < 100; s++)
			{
				// Initialize our simulation with the current state.
				for(int i = 0; i < 4; i++)
				{
					final Player actualPlayer = sim.players.get(i);
					final Player simulatedPlayer = simulation.players.get(i);
					// Every seat plays at Standard skill, whatever the real players are set to.
					simulatedPlayer.skill = Skill.Standard;
					simulatedPlayer.currentRoundCountersTaken = actualPlayer.currentRoundCountersTaken;
					simulatedPlayer.currentRoundBid = actualPlayer.currentRoundBid;
					simulatedPlayer.cards.clear();
					// Void flags are copied so the deal below can respect suits a player has shown
					// they lack.
					System.arraycopy(actualPlayer.isShownVoidInSuit, 0, simulatedPlayer.isShownVoidInSuit, 0, 4);
				}
				
				// Setup Game
				simulation.cardsPlayedThisRound.clear();
				simulation.trickCards.clear();
				
				// The cards already on the table are carried over, so the candidate play finishes
				// the same trick.
				for(int i = 0; i < sim.trickCards.size(); i++)
					simulation.trickCards.add(sim.trickCards.get(i));
				
				simulation.roundNumber = sim.roundNumber;
				simulation.dealerIndex = sim.dealerIndex;
				simulation.leadIndex = sim.leadIndex;
				simulation.turnIndex = sim.turnIndex;
				
				// Randomly distribute cards to each player (this is all stochastic based on our full knowledge of which cards were played).
				deck.Restore();
				
				// Give this player its own cards.
				for(int i = 0; i < simPlayer.cards.size(); i++)
					simulationPlayer.cards.add(simPlayer.cards.get(i));
				
				// The candidate card under test is played first. Every later play comes from
				// FindBestPlayingCard.
				simulation.PlayCard(possiblePlays.get(p));
				
				// If another player shows a card during their turn, then that card has to be where it was shown.
				for(int i = 0; i < 4; i++)
				{
					final Player simulatedPlayer = simulation.players.get(i); 
					final Player actualPlayer = sim.players.get(i);
					
					if (simulatedPlayer != simulationPlayer)
					{
						for(int j = 0; j < actualPlayer.cards.size(); j++)
						{
							final Card card = actualPlayer.cards.get(j);
							// The card returned by RemoveCardID leaves the deck, so it cannot also
							// be drawn for another hand below.
							if (card.wasShown)
								simulatedPlayer.cards.add(deck.RemoveCardID(card.CardID));
							else if (actualPlayer.position.IntValue() == (simulationPlayer.position.IntValue() + 2) % 4 && card.wasPassed) // If they were passed by his/her teammate, they can be constrained.
								simulatedPlayer.cards.add(deck.RemoveCardID(card.CardID));
						}
					}
				}
				
				// Other hands are filled up to their real card counts from the remaining unknown
				// cards. The current player's hand is skipped because it is already exact.
				for(int i = 0; i < 4; i++)
				{
					final Player simulatedPlayer = simulation.players.get(i); 
					final Player actualPlayer = sim.players.get(i);
					
					if (simulatedPlayer != simulationPlayer)
						while(simulatedPlayer.cards.size() < actualPlayer.cards.size())
						{
							Card card = deck.DrawCard();
							simulatedPlayer.cards.add(card);
						}
				}
				
				// At this point we have cards that are not repeated amongst the decks. This needs to now be corrected such that the cards make sense. Only the teams matter, this should already be handled based on the deck.
				// If a card has been shown and it is void (and it is not in the current player), ignore it.
				// Look for a card that a later player won't play, if we find one, then we start swapping. Swap out later player cards with earlier player cards such that the right number of cards come out on the player.
				// Go to the next player that might play that card and verify that they are void in the card. If they aren't continue until you find one. Then swap out the two cards.
				for(int i = 0; i < 4; i++)
				{
					final Player simulatedPlayer = simulation.players.get(i); 
					if (simulatedPlayer != simulationPlayer) 
					{
						for(int c = 0; c < simulatedPlayer.cards.size(); c++)
						{
							Card sc = simulatedPlayer.cards.get(c);
							// A dealt card in a suit this player has shown void in is traded with
							// a later non-current player who is not void in that suit.
							if (simulatedPlayer.isShownVoidInSuit[sc.Suit.IntValue()])
							{ // This card needs to be swapped.
								
								boolean foundSwap = false;
								for(int o = 1; o < 4; o++)
								{
									// Seats after i are tried in turn order, wrapping with % 4.
									// For example, i = 3 checks 0, 1, 2.
									int oi = (i + o) % 4;
									final Player otherPlayer = simulation.players.get(oi);
									if (otherPlayer == simulationPlayer)
										continue;
									
									if (!otherPlayer.isShownVoidInSuit[sc.Suit.IntValue()])
									{
										for(int oc = 0; oc < otherPlayer.cards.size(); oc++)
										{
											Card oci = otherPlayer.cards.get(oc);
											// The card taken in return must be in a suit this
											// player is not void in.
											if (!simulatedPlayer.isShownVoidInSuit[oci.Suit.IntValue()]) // I'm not certain about this.
											{
												simulatedPlayer.cards.set(c, oci);
												
												otherPlayer.cards.remove(oci);
												otherPlayer.cards.add(sc);
												
												foundSwap = true;
												break;
											}
										}
									}
									
									if (foundSwap)
										break;
								}
							}
						}
					}
				}
				
				// Continue simulation until the round is over.
				while(simulationPlayer.cards.size() > 0 || simulation.trickCards.size() > 0)
				{
					// Simulate each play to completion of the trick.
					while (simulation.trickCards.size() < 4)
					{
						simulation.PlayCard(Player.FindBestPlayingCard(simulation, Skill.Standard, legalCards));
					}
					
					simulation.GetTrickResult(trickResult);
					
					// Counters go to the trick taker, who then leads the next trick.
					trickResult.trickTaker.currentRoundCountersTaken += trickResult.countersTaken;
					simulation.leadIndex = trickResult.trickTaker.position.IntValue();
					simulation.turnIndex = simulation.leadIndex;
					simulation.trickCards.clear();
				}
				
				// Add the player's team's counters to the total
				totalCounters += simulation.players.get(simulationPlayer.position.IntValue()).currentRoundCountersTaken +
						simulation.players.get((simulationPlayer.position.IntValue() + 2) % 4).currentRoundCountersTaken;
			}
			
			// Store the average for the current card.
			averages[p] = ((float)totalCounters) / (float)100;
		}
		
		return averages;
	}
	
	/**
	 * Runs 1000 simulations per suit on a new thread. The thread is returned so the caller can
	 * interrupt it; results reach the view through post.
	 */
	public static Thread AsyncFindBidForPlayer(final Game sim, final Player player, final int cardsToPass, final RoundSimulationsView roundSimulationsView)
	{
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				RunSimulations(sim, player, cardsToPass, 1000, roundSimulationsView);
			}
		});
		
		thread.start();
		return thread;
	}
	
	/**
	 * Blocking variant with 200 simulations per suit and no view updates.
	 */
	public static RoundBidAnalysis FindBidForPlayer(final Game sim, final Player player, final int cardsToPass)
	{
		return RunSimulations(sim, player, cardsToPass, 200, null);
	}
	
	/**
	 * Deals simulationCount * 4 random rounds, cycling the trump suit. It builds a histogram of
	 * team round scores for each suit and reads bids off the 10%, 18% and 25% points. An interrupt
	 * returns whatever has been filled so far.
	 */
	public static RoundBidAnalysis RunSimulations(final Game sim, final Player player, final int cardsToPass, final int simulationCount, final RoundSimulationsView roundSimulationsView)
	{
		final RoundBidAnalysis roundBidAnalysis = new RoundBidAnalysis();
		
		roundBidAnalysis.roundScoresHistograms = new int[4][];
		for (int s = 0; s < 4; s++ )
		{
			// Scores 0 to 299 each get a bucket. Higher scores fall into the last one.
			final int[] roundScoresForSuit = new int[300];
			roundBidAnalysis.roundScoresHistograms[s] = roundScoresForSuit;
		}
		
		try{
			final Game simulation = new Game(Skill.Standard, sim.winningScore, sim.isDoubleDeck);
			final Player simulationPlayer = simulation.players.get(player.position.IntValue()); 
			// The player counts as bid winner in every simulation.
			simulation.bidWinner = player.position.IntValue();
			simulation.currentHighestBidder = simulationPlayer;
			
			// The simulation deck's own cards stand in for this player's cards, so the simulations'
			// flags stay off the real hand.
			final ArrayList<Card> simPlayerCards = new ArrayList<Card>(player.cards.size()); 
			final CardDeck deck = new CardDeck(sim.isDoubleDeck);
			
			// Remove all cards that can be deduced from information.
			for(int i = 0; i < player.cards.size(); i++)
			{
				final Card card = player.cards.get(i);
				simPlayerCards.add(deck.RemoveCardID(card.CardID));
			}
			
			deck.Bookmark();
			
			final ArrayList<Card> legalCards = new ArrayList<Card>(sim.isDoubleDeck ? 20 : 13);
			final TrickResult trickResult = new TrickResult();
			
			// Times 4 so each trump suit gets simulationCount deals. For example, 200 gives 800
			// rounds.
			final int plannedTotalSimulationsCount = simulationCount*4;
			roundBidAnalysis.plannedSimulationsCount = simulationCount;
			
			// Simulation will try to get the player to score as many points as possible.
			for(int s = 0; s < plannedTotalSimulationsCount; s++)
			{
				if (Thread.interrupted())
					return roundBidAnalysis;
				
				// Cycle through the trump suits so that every suit is looked at equally.
				simulation.trumpSuit = Suit.InitializeSuit(s % 4);
				
				// Initialize the players.
				for(int i = 0; i < 4; i++)
				{
					final Player p = simulation.players.get(i);
					p.currentRoundMeldScore = 0;
					p.currentRoundCountersTaken = 0;
					p.melds.clear();
					p.cards.clear();
					
					for(int c = 0; c < 4; c++)
						p.isShownVoidInSuit[c] = false;
				}
				
				// Setup Game
				simulation.cardsPlayedThisRound.clear();
				simulation.trickCards.clear();
				// The player deals, leads and plays first in every simulation.
				simulation.dealerIndex = player.position.IntValue();
				simulation.leadIndex = player.position.IntValue();
				simulation.turnIndex = player.position.IntValue();
				
				// Randomly distribute cards to each player.
				deck.Restore();
				
				// Give this player its own cards.
				for(int i = 0; i < simPlayerCards.size(); i++)
				{
					final Card card = simPlayerCards.get(i);
					card.wasPassed = card.wasShown = false;
					simulationPlayer.cards.add(card);
				}
				
				// Deal cards to other players.
				for(int i = 0; i < 4; i++)
				{
					final Player p = simulation.players.get(i);
					// Every hand is topped up to 20 cards with a double deck, or 12 otherwise.
					while (p.cards.size() != (sim.isDoubleDeck ? 20 : 12))
					{
						Card card = deck.DrawCard();
						card.wasPassed = card.wasShown = false;
						p.cards.add(card);
					}
				}
				
				// The partner passes first and the player then passes back the same count, both
				// choosing at Pro skill.
				if (cardsToPass > 0)
				{
					final Player spp = simulation.players.get((simulationPlayer.position.IntValue() + 2) % 4);
					spp.skill = Skill.Pro;// While the skill level can be varied here this would major complicate analysis. Human players need to bid on the assumption that their partner will be passing well.
					final ArrayList<Card> teammateCardsToPass = spp.FindPassingCards(simulation, cardsToPass, false, false);
					for(int c = 0; c < teammateCardsToPass.size(); c++)
						teammateCardsToPass.get(c).wasPassed = true;
					spp.cards.removeAll(teammateCardsToPass);
					simulationPlayer.receivedCards.clear();
					simulationPlayer.receivedCards.addAll(teammateCardsToPass);
					simulationPlayer.cards.addAll(teammateCardsToPass);
					
					// Exchange cards.
					final Player pp = simulation.players.get((simulationPlayer.position.IntValue() + 2) % 4);
					// The player's skill is not reset in the init loop above, so Pro stays for
					// later simulations.
					simulationPlayer.skill = Skill.Pro;
					final ArrayList<Card> cardsToPassThisPlayer = simulationPlayer.FindPassingCards(simulation, cardsToPass, false, false);
					for(int c = 0; c < cardsToPassThisPlayer.size(); c++)
						cardsToPassThisPlayer.get(c).wasPassed = true;
					
					simulationPlayer.cards.removeAll(cardsToPassThisPlayer);
					pp.cards.addAll(cardsToPassThisPlayer);
				}
				
				// Finally after all cards are passed we can calculate melds.
				for(int i = 0; i < simulation.players.size(); i++)
				{
					final Player p = simulation.players.get(i);
					// Melds are computed only after passing has changed the hands. wasShown is
					// then cleared on every meld card.
					p.CalculateMelds(simulation, false);
					
					for(int m = 0; m < p.melds.size(); m++)
					{
						final Meld meld = p.melds.get(m);
						for(int c = 0; c < meld.cards.size(); c++)
							meld.cards.get(c).wasShown = false;
					}
				}
				
				// Continue simulation until the round is over.
				while(simulationPlayer.cards.size() > 0)
				{
					// Simulate each play to completion of the trick.
					simulation.trickCards.clear();
					while (simulation.trickCards.size() < 4)
					{
						simulation.PlayCard(Player.FindBestPlayingCard(simulation, Skill.Standard, legalCards));
					}
					
					simulation.GetTrickResult(trickResult);
					
					trickResult.trickTaker.currentRoundCountersTaken += trickResult.countersTaken;
					simulation.leadIndex = trickResult.trickTaker.position.IntValue();
					simulation.turnIndex = simulation.leadIndex;
				}
				
				final Player pp = simulation.players.get((simulationPlayer.position.IntValue() + 2) % 4);
				// The round score sums both partners' meld and counters.
				final int roundScore = simulationPlayer.currentRoundMeldScore + pp.currentRoundMeldScore + simulationPlayer.currentRoundCountersTaken + pp.currentRoundCountersTaken;
				
				final int[] histogram = roundBidAnalysis.roundScoresHistograms[simulation.trumpSuit.IntValue()];
				// For example, a score of 320 goes to bucket 299.
				final int scoreIndex = roundScore >= histogram.length ? histogram.length - 1 : roundScore;
				histogram[scoreIndex] = histogram[scoreIndex] + 1;
				
				// Periodically report the bids based on the 10%, 18% and 25% thresholds so far.
				if (roundSimulationsView != null && s > 50 && s % 50 == 0)
				{
					// Progress is reported every 50 rounds after the first 50. s / 4 gives the
					// count per suit so far; for example, s = 400 gives 100.
					roundBidAnalysis.simulationsCount = s / 4;
					roundBidAnalysis.standardBid = 0;
					roundBidAnalysis.proBid = 0;
					
					for(int t = 0; t < 4; t++)
					{
						// The safe bid is the first score with at least 10% of outcomes at or
						// below it, so fewer than 10% of rounds scored lower.
						final float standardSafeBound = roundBidAnalysis.simulationsCount * 0.1f; // 10% is fairly safe.
						final float standardRiskThreshold = roundBidAnalysis.simulationsCount * 0.18f;
						final float proRiskThreshold = roundBidAnalysis.simulationsCount * 0.25f;
						
						final int[] scores = roundBidAnalysis.roundScoresHistograms[t];
						
						int cumulative = 0;
						boolean safeBidSet = false, suggestedBidSet = false, standardBidSet = false;
						for(int i = 0; i < scores.length; i ++)
						{
							cumulative += scores[i];

							if (!safeBidSet && cumulative >= standardSafeBound) // 10%.
							{
								roundBidAnalysis.safeBids[t] = i;
								safeBidSet = true;
							}
						
							if (!standardBidSet && cumulative >= standardRiskThreshold) // 18%.
							{
								roundBidAnalysis.standardBids[t] = i;
								// The overall standard bid is the highest 18% point across suits.
								// proBid and suggestedSuit come from the highest 25% point.
								if (i > roundBidAnalysis.standardBid)
									roundBidAnalysis.standardBid = i;
								standardBidSet = true;
							}
							if (!suggestedBidSet && cumulative >= proRiskThreshold)
							{
								roundBidAnalysis.suggestedBids[t] = i;
								if (i > roundBidAnalysis.proBid)
								{
									roundBidAnalysis.proBid = i;
									roundBidAnalysis.suggestedSuit = Suit.InitializeSuit(t);
								}
								suggestedBidSet = true;
							}
						}
					}
					
					// post runs the update on the view's UI thread, while this loop may run on a
					// worker thread.
					roundSimulationsView.post(new Runnable()
					{
						public void run() 
						{
							roundSimulationsView.UpdateAllText(roundBidAnalysis); 
						}
					});
				}
			}
			
			// Calculate our final bids with the simulation result.
			roundBidAnalysis.simulationsCount = simulationCount;
			// The final thresholds use simulationCount because each histogram holds
			// simulationCount rounds once the loop completes.
			roundBidAnalysis.standardBid = 0;
			roundBidAnalysis.proBid = 0;
			
			for(int t = 0; t < 4; t++)
			{
				final float standardSafeBound = roundBidAnalysis.simulationsCount * 0.1f;
				final float standardRiskThreshold = roundBidAnalysis.simulationsCount * 0.18f;
				final float proRiskThreshold = roundBidAnalysis.simulationsCount * 0.25f;
				
				final int[] scores = roundBidAnalysis.roundScoresHistograms[t];
				
				int cumulative = 0;
				boolean safeBidSet = false, suggestedBidSet = false, standardBidSet = false;
				for(int i = 0; i < scores.length; i ++)
				{
					cumulative += scores[i];
					
					if (!safeBidSet && cumulative >= standardSafeBound) // 10%.
					{
						roundBidAnalysis.safeBids[t] = i;
						safeBidSet = true;
					}
				
					if (!standardBidSet && cumulative >= standardRiskThreshold) // 18%.
					{
						roundBidAnalysis.standardBids[t] = i;
						if (i > roundBidAnalysis.standardBid)
							roundBidAnalysis.standardBid = i;
						standardBidSet = true;
					}
					if (!suggestedBidSet && cumulative >= proRiskThreshold)
					{
						roundBidAnalysis.suggestedBids[t] = i;
						if (i > roundBidAnalysis.proBid)
						{
							roundBidAnalysis.proBid = i;
							roundBidAnalysis.suggestedSuit = Suit.InitializeSuit(t);
						}
						suggestedBidSet = true;
					}
				}
			}
			
			if (roundSimulationsView != null)
			{
				roundSimulationsView.post(new Runnable()
				{
					public void run() { roundSimulationsView.UpdateAllText(roundBidAnalysis); }
				});
			}
		}catch(Exception ex){
			// For whatever reason a simulation failed. Pick a random bid and the suit with the highest card values.
			Suit bestSuit = Suit.Heart;
		    {
		    	final Random generator = new Random();
		    	
		    	// The fallback bid is 40 to 64 with a double deck, or 15 to 24 otherwise, since
		    	// nextInt(n) returns 0 to n - 1.
		    	final int minBid = (sim.isDoubleDeck ? 40 : 15) + generator.nextInt(sim.isDoubleDeck ? 25 : 10);
		    	
		    	int topSuitValue = 0;
		    	final int[] suitValues = new int[]{ 0, 0, 0, 0 };
		    	for (int s = 0; s < 4; ++s)
		    		suitValues[s] = 0;
		    	
		    	for(final Card card : player.cards)
		    		suitValues[card.Suit.IntValue()] += card.Value;
		    	
		    	for (int s = 0; s < 4; ++s)
		    	{
		    		// With >= a later suit wins ties.
		    		if (suitValues[s] >= topSuitValue)
		    		{
		    			topSuitValue = suitValues[s];
		    			bestSuit = Suit.InitializeSuit(s); 
		    		}
		    	}
		    	
		    	roundBidAnalysis.standardBid = minBid;
		    	roundBidAnalysis.proBid = minBid;
		    	roundBidAnalysis.suggestedSuit = bestSuit;
		    }
		}
		
		return roundBidAnalysis;
	}
}
