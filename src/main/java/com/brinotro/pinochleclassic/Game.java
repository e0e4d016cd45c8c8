/*
 * Holds the full state of a four-player trick-taking card game and moves it through dealing,
 * legal-play checks, card play, trick scoring and winner detection. Callers share the public
 * fields directly. The players list is indexed 0 to 3, and turnIndex and leadIndex are read modulo
 * 4 to pick from it. A normal turn calls GetLegalCardsForCurrentPlayerTurn and then PlayCard. Once
 * a trick is complete, GetTrickResult reads trickCards and leadIndex. The state can be built fresh
 * or rebuilt from the newline-separated text that CreateGameString produces and SaveGame stores,
 * so the parser and writer must keep the same field order.
 */
package com.brinotro.pinochleclassic;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Game {

    /**
     * Difficulty given to the West and East computer players; the North player is always created
     * with Skill.Pro whatever this is.
     */
    public Skill skill;
    public int winningScore;
    public int dealerIndex;
    public boolean isDoubleDeck;

    public Stage stage;
    public int roundNumber;

    /**
     * Index in players of whoever led the current trick. GetTrickResult maps trick position i to
     * player (leadIndex + i) % 4.
     */
    public int leadIndex;

    /**
     * Increased by one on every PlayCard and never wrapped, so every reader takes it modulo 4.
     */
    public int turnIndex;

    /**
     * Decides which cards beat others in GetLegalCardsForCurrentPlayerTurn and GetTrickResult: any
     * card of this suit beats a card of another suit.
     */
    public Suit trumpSuit;

    public ArrayList<Player> players;
    /**
     * Every card played since the last deal, in play order; DealCardsForRound clears it.
     */
    public ArrayList<Card> cardsPlayedThisRound;
    /**
     * Cards of the trick in progress, in play order, so element 0 is always the lead card that
     * sets the suit to follow.
     */
    public ArrayList<Card> trickCards;

    public ArrayList<int[]> roundContracts;
    public ArrayList<int[]> roundMelds;
    public ArrayList<int[]> roundCountersTaken;
    public ArrayList<int[]> roundScores;

    public CardDeck cardDeck;

    /**
     * Index in players of the bid winner; the restoring constructor uses it to look up
     * currentHighestBidder, so it must be 0 to 3.
     */
    public int bidWinner;

    /**
     * Used by TryToGetWinningPlayer to break the case where both players 0 and 1 reach the winning
     * score.
     */
    public Player currentHighestBidder;

    /**
     * Builds a new game with no round played. Seat order is fixed: index 0 is the human at South,
     * then West, North and East. leadIndex, turnIndex and bidWinner stay 0, and trumpSuit and
     * currentHighestBidder stay null until set elsewhere.
     */
    public Game(Skill skill, int winningScore, boolean useDoubleDeck) {
        this.skill = skill;
        this.winningScore = winningScore;
        isDoubleDeck = useDoubleDeck;
        cardDeck = new CardDeck(isDoubleDeck);
        // The capacities 80 and 48 match DealCardsForRound giving four players 20 or 12 cards
        // each.
        cardsPlayedThisRound = new ArrayList<Card>(isDoubleDeck ? 80 : 48);
        this.trickCards = new ArrayList<Card>(4);
        roundContracts = new ArrayList<int[]>();
        roundMelds = new ArrayList<int[]>();
        roundCountersTaken = new ArrayList<int[]>();
        roundScores = new ArrayList<int[]>();
        roundNumber = 0;
        dealerIndex = 0;
        stage = Stage.None;

        this.players = new ArrayList<Player>(4);
        players.add(new Player("You", true, Skill.Pro, PlayerPosition.South));
        // The three branches differ only in the computer players' names; seats and skills are
        // assigned the same way in each.
        switch(this.skill) {
            case Easy:
                players.add(new Player("Conrad", false, this.skill, PlayerPosition.West));
                players.add(new Player("Louisa", false, Skill.Pro, PlayerPosition.North));
                players.add(new Player("Davina", false, this.skill, PlayerPosition.East));
                break;

            case Standard:
                players.add(new Player("Catalina", false, this.skill, PlayerPosition.West));
                players.add(new Player("Amelia", false, Skill.Pro, PlayerPosition.North));
                players.add(new Player("Seward", false, this.skill, PlayerPosition.East));
                break;

            default:
                players.add(new Player("Charlotte", false, this.skill, PlayerPosition.West));
                players.add(new Player("Dixon", false, Skill.Pro, PlayerPosition.North));
                players.add(new Player("Isabella", false, this.skill, PlayerPosition.East));
                break;

        }
    }

    public Game(String gameString) {
        String[] lines = gameString.split("\n");
        String[] gameParts = lines[0].split(",");

        skill = Skill.Initialize(gameParts[0]);
        winningScore = Integer.parseInt(gameParts[1]);
        stage = Stage.Initialize(gameParts[2]);
        roundNumber = Integer.parseInt(gameParts[3]);
        dealerIndex = Integer.parseInt(gameParts[4]);
        leadIndex = Integer.parseInt(gameParts[5]);
        turnIndex = Integer.parseInt(gameParts[6]);
        trumpSuit = Suit.InitializeSuit(gameParts[7]);
        bidWinner = Integer.parseInt(gameParts[8]);
        isDoubleDeck = Integer.parseInt(gameParts[9]) == 1;

        cardDeck = new CardDeck(isDoubleDeck);
        cardsPlayedThisRound = new ArrayList<Card>(isDoubleDeck ? 80 : 48);
        // Card lists are written with a trailing "_" after each ID. The empty-ID check also skips
        // blank pieces left by leading or doubled separators.
        if (lines[1].length() > 0) {
            String[] cardIds = lines[1].split("_");
            for (int i = 0; i < cardIds.length; i++)
            {
                String id = cardIds[i];
                if (id.length() > 0) {
                    Card c = cardDeck.CardFromCardID(id);
                    cardsPlayedThisRound.add(c);
                }
            }
        }

        trickCards = new ArrayList<Card>(4);
        if (lines[2].length() > 0) {
            String[] cardIds = lines[2].split("_");
            for (int i = 0; i < cardIds.length; i++)
            {
                String id = cardIds[i];
                if (id.length() > 0) {
                    Card c = cardDeck.CardFromCardID(id);
                    trickCards.add(c);
                }
            }
        }

        players = new ArrayList<Player>(4);
        // Exactly four player lines are read, each with thirteen comma fields. An empty hand
        // leaves field 11 blank, which split keeps because only trailing empty strings are
        // dropped.
        for (int i = 0; i < 4; i++) {
            String[] playerParts = lines[i + 3].split(",");

            String playerName = playerParts[0];
            boolean isHuman = Integer.parseInt(playerParts[1]) == 1;
            Skill playerSkill = Skill.Initialize(playerParts[2]);
            PlayerPosition position = PlayerPosition.Initialize(Integer.parseInt(playerParts[3]));
            Player p = new Player(playerName, isHuman, playerSkill, position);
            p.currentRoundBid = Integer.parseInt(playerParts[4]);
            p.currentRoundMaximumBid = Integer.parseInt(playerParts[5]);
            p.currentRoundWinningBidTrump = Suit.InitializeSuit(playerParts[6]);
            p.currentRoundBidIsPass = Integer.parseInt(playerParts[7]) == 1;
            p.currentRoundMeldScore = Integer.parseInt(playerParts[8]);
            p.currentRoundCountersTaken = Integer.parseInt(playerParts[9]);
            p.gameScore = Integer.parseInt(playerParts[10]);

            String[] cardStrings = playerParts[11].split("_");
            for (int k = 0; k < cardStrings.length; k++) {
                String currentCardString = cardStrings[k];
                if (currentCardString.length() > 0) {
                    // Each card is written as "ID:shown:passed", with the two flags given as 1 or
                    // 0.
                    String[] cardParts = currentCardString.split(":");
                    Card currentCard = cardDeck.CardFromCardID(cardParts[0]);
                    currentCard.wasShown = Integer.parseInt(cardParts[1]) == 1;
                    currentCard.wasPassed = Integer.parseInt(cardParts[2]) == 1;
                    p.cards.add(currentCard);
                }
            }

            String[] showVoidStrings = playerParts[12].split("_");
            // Reads exactly four void flags, indexed by Suit.IntValue as PlayCard sets them.
            for (int j = 0; j < 4; j++) {
                boolean voidInSuit = Integer.parseInt(showVoidStrings[j]) == 1;
                p.isShownVoidInSuit[j] = voidInSuit;
            }

            players.add(p);
        }
        currentHighestBidder = players.get(bidWinner);

        roundContracts = new ArrayList<int[]>();
        if (lines.length > 7 && lines[7].length() > 0) {
            String[] contractParts = lines[7].split(",");
            for (int i = 0; i < contractParts.length; i++) {
                String[] contract = contractParts[i].split("_");
                // Entries that do not split into exactly two numbers are skipped instead of added.
                if (contract.length == 2) {
                    int[] contractArray = new int[2];
                    for (int j = 0; j < 2; j++) {
                        int c = Integer.parseInt(contract[j]);
                        contractArray[j] = c;
                    }
                    roundContracts.add(contractArray);
                }
            }
        }
        roundMelds = new ArrayList<int[]>();
        if (lines.length > 8 && lines[8].length() > 0) {
            String[] meldParts = lines[8].split(",");
            for (int i = 0; i < meldParts.length; i++) {
                String[] melds = meldParts[i].split("_");
                if (melds.length == 2) {
                    int[] meldArray = new int[2];
                    for (int j = 0; j < 2; j++) {
                        int m = Integer.parseInt(melds[j]);
                        meldArray[j] = m;
                    }
                    roundMelds.add(meldArray);
                }
            }
        }
        roundCountersTaken = new ArrayList<int[]>();
        if (lines.length > 9 && lines[9].length() > 0) {
            String[] countersParts = lines[9].split(",");
            for (int i = 0; i < countersParts.length; i++) {
                String[] counters = countersParts[i].split("_");
                if (counters.length == 2) {
                    int[] countersArray = new int[2];
                    for (int j = 0; j < 2; j++) {
                        int c = Integer.parseInt(counters[j]);
                        countersArray[j] = c;
                    }
                    roundCountersTaken.add(countersArray);
                }
            }
        }
        roundScores = new ArrayList<int[]>();
        if (lines.length > 10 && lines[10].length() > 0) {
            String[] scoresParts = lines[10].split(",");
            for (int i = 0; i < scoresParts.length; i++) {
                String[] scores = scoresParts[i].split("_");
                if (scores.length == 2) {
                    int[] scoreArray = new int[2];
                    for (int j = 0; j < 2; j++) {
                        int s = Integer.parseInt(scores[j]);
                        scoreArray[j] = s;
                    }
                    roundScores.add(scoreArray);
                }
            }
        }
    }

    /**
     * Serializes the game and stores the text under the "CurrentGame" setting, opening and closing
     * the store around the single write.
     */
    public void SaveGame(Context ctx) {
        String saveString = CreateGameString();
        SettingsDatabase store = new SettingsDatabase(ctx);
        store.open();
        store.putSetting("CurrentGame", saveString);
        store.close();
    }

    /**
     * Writes the game in the exact field order the string constructor parses. Fields are joined
     * with ",", list items with "_", and each record ends with "\n".
     */
    public String CreateGameString() {
        StringBuilder sb = new StringBuilder();
        sb.append(skill.toString());
        sb.append(",");
        sb.append(winningScore);
        sb.append(",");
        sb.append(stage.toString());
        sb.append(",");
        sb.append(roundNumber);
        sb.append(",");
        sb.append(dealerIndex);
        sb.append(",");
        sb.append(leadIndex);
        sb.append(",");
        sb.append(turnIndex);
        sb.append(",");
        // StringBuilder.append turns the Suit into its toString text, and Suit.InitializeSuit
        // reads it back.
        sb.append(trumpSuit);
        sb.append(",");
        sb.append(bidWinner);
        sb.append(",");
        sb.append(isDoubleDeck ? 1 : 0);
        sb.append("\n");

        // Every ID is followed by "_", so a non-empty list ends with a separator, and the parser
        // skips the empty pieces.
        for (int i = 0; i < cardsPlayedThisRound.size(); i++) {
            sb.append(cardsPlayedThisRound.get(i).CardID);
            sb.append("_");
        }
        sb.append("\n");

        for (int i = 0; i < trickCards.size(); i++) {
            sb.append(trickCards.get(i).CardID);
            sb.append("_");
        }
        sb.append("\n");

        // Each player is written as one line of thirteen comma fields, in the same order the
        // constructor reads them back.
        for (int i = 0; i < players.size(); i++) {
            Player p = players.get(i);

            sb.append(p.name);
            sb.append(",");
            sb.append((p.isHuman ? 1 : 0));
            sb.append(",");
            sb.append(p.skill.toString());
            sb.append(",");
            sb.append(p.position.IntValue());
            sb.append(",");
            sb.append(p.currentRoundBid);
            sb.append(",");
            sb.append(p.currentRoundMaximumBid);
            sb.append(",");
            sb.append(p.currentRoundWinningBidTrump);
            sb.append(",");
            sb.append((p.currentRoundBidIsPass ? "1" : "0"));
            sb.append(",");
            sb.append(p.currentRoundMeldScore);
            sb.append(",");
            sb.append(p.currentRoundCountersTaken);
            sb.append(",");
            sb.append(p.gameScore);
            sb.append(",");

            // A card becomes "ID:1:0"-style text: its ID, the shown flag, then the passed flag.
            for (int j = 0; j < p.cards.size(); j++) {
                Card c = p.cards.get(j);
                sb.append(c.CardID);
                if (c.wasShown) {
                    sb.append(":1:");
                }
                else {
                    sb.append(":0:");
                }
                if (c.wasPassed) {
                    sb.append("1");
                }
                else {
                    sb.append("0");
                }
                sb.append("_");
            }
            sb.append(",");

            // Writes one flag per slot of isShownVoidInSuit, while the parser reads back only the
            // first four.
            for (int j = 0; j < p.isShownVoidInSuit.length; j++) {
                sb.append((p.isShownVoidInSuit[j] ? 1 : 0));
                sb.append("_");
            }
            sb.append("\n");
        }

        // Each history entry is written as "first_second," so one record per round sits on a
        // single line.
        for (int i = 0; i < roundContracts.size(); i++) {
            int[] contract = roundContracts.get(i);
            sb.append(contract[0]);
            sb.append("_");
            sb.append(contract[1]);
            sb.append(",");
        }
        sb.append("\n");

        for (int i = 0; i < roundMelds.size(); i++) {
            int[] meldScores = roundMelds.get(i);
            sb.append(meldScores[0]);
            sb.append("_");
            sb.append(meldScores[1]);
            sb.append(",");
        }
        sb.append("\n");

        for (int i = 0; i < roundCountersTaken.size(); i++) {
            int[] countersTaken = roundCountersTaken.get(i);
            sb.append(countersTaken[0]);
            sb.append("_");
            sb.append(countersTaken[1]);
            sb.append(",");
        }
        sb.append("\n");

        for (int i = 0; i < roundScores.size(); i++) {
            int[] allScores = roundScores.get(i);
            sb.append(allScores[0]);
            sb.append("_");
            sb.append(allScores[1]);
            sb.append(",");
        }
        sb.append("\n");

        return sb.toString();
    }


    /**
     * Starts a round. It clears the played list, resets the deck and deals one card at a time to
     * players 0, 1, 2 and 3 in turn until each has 12, or 20 with the double deck. Hands are not
     * cleared here, so they must already be empty. Only the human hand at index 0 is sorted.
     */
    public void DealCardsForRound(boolean sortCardsLeftToRight) {
        cardsPlayedThisRound.clear();
        cardDeck.Reset();

        int cardsPerPlayer = 12;
        if (isDoubleDeck) {
            cardsPerPlayer = 20;
        }
        for (int i = 0; i < cardsPerPlayer; i++) {
            Card c = cardDeck.DrawCard();
            // Both flags are reset because drawn cards can carry wasShown or wasPassed values from
            // an earlier round.
            c.wasShown = false;
            c.wasPassed = false;
            players.get(0).cards.add(c);

            c = cardDeck.DrawCard();
            c.wasShown = false;
            c.wasPassed = false;
            players.get(1).cards.add(c);

            c = cardDeck.DrawCard();
            c.wasShown = false;
            c.wasPassed = false;
            players.get(2).cards.add(c);

            c = cardDeck.DrawCard();
            c.wasShown = false;
            c.wasPassed = false;
            players.get(3).cards.add(c);
        }

        if (sortCardsLeftToRight) {
            // Orders cards by ascending suit value, then by descending Value within a suit. For
            // example, with one suit, a card with Value 5 sorts before one with Value 2.
            Collections.sort(players.get(0).cards, new Comparator<Card>() {
                @Override
                public int compare(Card lhs, Card rhs) {
                    if (lhs.Suit != rhs.Suit) {
                        return lhs.Suit.IntValue() - rhs.Suit.IntValue();
                    }
                    else {
                        return rhs.Value - lhs.Value;
                    }
                }
            });
        }
        else {
            // Orders cards by ascending suit value and then by ascending Value within the suit,
            // the reverse of the other branch inside each suit.
            Collections.sort(players.get(0).cards, new Comparator<Card>() {
                @Override
                public int compare(Card lhs, Card rhs) {
                    int lv = 0;
                    int rv = 0;
                    if (lhs.Suit != rhs.Suit) {
                        lv = lhs.Suit.IntValue();
                        rv = rhs.Suit.IntValue();
                    }
                    else {
                        lv = lhs.Value;
                        rv = rhs.Value;
                    }

                    return lv - rv;
                }
            });
        }
    }

    /**
     * Fills the caller's list with the cards the current player may play. It first finds the card
     * currently winning the trick, then applies these rules in order: follow the lead suit,
     * beating the winner if able; if void in the lead suit, play trump, overtrumping if able;
     * otherwise play anything. It throws if the current player has no cards.
     */
    public void GetLegalCardsForCurrentPlayerTurn(ArrayList<Card> legalCards) {
        legalCards.clear();

        Player currentPlayer = players.get(turnIndex % 4);
        if (currentPlayer.cards.size() == 0) {
            throw new IllegalStateException("Player " + currentPlayer.position + " had zero cards to choose from.");
        }

        // The player leading the trick may play any card.
        if (trickCards.size() == 0) {
            for (int i = 0; i < currentPlayer.cards.size(); i++) {
                Card c2 = currentPlayer.cards.get(i);
                legalCards.add(c2);
            }
        }
        else {
            Card leadCard = trickCards.get(0);
            Card winningCard = leadCard;
            for (int j = 1; j < trickCards.size(); j++) {
                Card nextCard = trickCards.get(j);
                // A card takes over as winner if it is the same suit with a higher Value, or a
                // trump played over a non-trump. An equal Value never displaces the earlier card.
                if ((nextCard.Suit == winningCard.Suit && nextCard.Value > winningCard.Value) ||
                        nextCard.Suit == trumpSuit && winningCard.Suit != trumpSuit) {
                    winningCard = nextCard;
                }
            }

            boolean canFollowSuit = false;
            Card highestFollowCard = null;
            boolean canPlayTrump = false;
            Card highestTrumpCard = null;
            for (int j = 0; j < currentPlayer.cards.size(); j++) {
                Card check = currentPlayer.cards.get(j);
                if (check.Suit == leadCard.Suit) {
                    // Keeps the highest lead-suit card and highest trump card in hand; on equal
                    // Value the first one found is kept.
                    if (canFollowSuit && check.Value <= highestFollowCard.Value) {
                        // do nothing
                    }
                    else {
                        canFollowSuit = true;
                        highestFollowCard = check;
                    }
                }
                if (check.Suit == trumpSuit) {
                    if (canPlayTrump && check.Value <= highestTrumpCard.Value) {
                        // do nothing
                    }
                    else {
                        highestTrumpCard = check;
                        canPlayTrump = true;
                    }
                }
            }

            if (canFollowSuit) {
                // When a trump is winning a non-trump lead, no lead-suit card can beat it, so any
                // lead-suit card is allowed.
                if (leadCard.Suit != trumpSuit && winningCard.Suit == trumpSuit) { // winning is trump
                    for (int j = 0; j < currentPlayer.cards.size(); j++) {
                        Card c2 = currentPlayer.cards.get(j);
                        if (c2.Suit == leadCard.Suit) {
                            legalCards.add(c2);
                        }
                    }
                }
                else { // winning is lead suit
                    // Here the winner is of the lead suit, including a trump lead. For example, if
                    // the winner has Value 5 and the hand holds lead-suit Values 3 and 7, only the
                    // 7 is legal.
                    if (highestFollowCard.Value > winningCard.Value) { // following card is winning
                        for (int j = 0; j < currentPlayer.cards.size(); j++) {
                            Card c2 = currentPlayer.cards.get(j);
                            if (c2.Suit == winningCard.Suit && c2.Value > winningCard.Value) {
                                legalCards.add(c2);
                            }
                        }
                    }
                    else {
                        for (int j = 0; j < currentPlayer.cards.size(); j++) {
                            Card c2 = currentPlayer.cards.get(j);
                            if (c2.Suit == leadCard.Suit) {
                                legalCards.add(c2);
                            }
                        }
                    }
                }
            }
            else {
                if (canPlayTrump) {
                    // The player must overtrump when a trump is winning and they hold a higher
                    // one. If the winner is not a trump, or they cannot beat it, any trump is
                    // legal.
                    if (winningCard.Suit == trumpSuit && highestTrumpCard.Value > winningCard.Value) {
                        for (int j = 0; j < currentPlayer.cards.size(); j++) {
                            Card c2 = currentPlayer.cards.get(j);
                            if (c2.Suit == trumpSuit && c2.Value > winningCard.Value) {
                                legalCards.add(c2);
                            }
                        }
                    }
                    else {
                        for (int j = 0; j < currentPlayer.cards.size(); j++) {
                            Card c2 = currentPlayer.cards.get(j);
                            if (c2.Suit == trumpSuit) {
                                legalCards.add(c2);
                            }
                        }
                    }
                }
                else {
                    for (int j = 0; j < currentPlayer.cards.size(); j++) {
                        Card c2 = currentPlayer.cards.get(j);
                        legalCards.add(c2);
                    }
                }
            }
        }
    }

    /**
     * Plays a card for the player at turnIndex % 4. It records the card, updates what others can
     * infer about that player's voids, takes the card from the hand and adds it to the trick. It
     * throws IllegalArgumentException if the hand does not hold the card.
     */
    public void PlayCard(Card playCard) {
        Player currentPlayer = players.get(turnIndex % 4);
        cardsPlayedThisRound.add(playCard);

        if (trickCards.size() != 0) {
            Card leadCard = trickCards.get(0);
            // Not following the lead shows the player is void in the lead suit. Playing off-suit
            // without trump also shows they are void in trump, since holding one would have
            // required playing it.
            if (playCard.Suit != leadCard.Suit) {
                currentPlayer.isShownVoidInSuit[leadCard.Suit.IntValue()] = true;
                if (playCard.Suit != trumpSuit) {
                    currentPlayer.isShownVoidInSuit[trumpSuit.IntValue()] = true;
                }
            }
        }

        if (!currentPlayer.cards.remove(playCard)) {
            throw new IllegalArgumentException("Card played was not in player hand.");
        }
        trickCards.add(playCard);
        turnIndex += 1;
    }

    /**
     * Scores the current trick into the caller's result object. trickCards must not be empty, and
     * leadIndex must point to the player who led. The trick cards and the game state are left
     * unchanged.
     */
    public TrickResult GetTrickResult(TrickResult result) {
        // Find highest card in trick, which will (possibly) win it
        result.highestCard = trickCards.get(0);
        result.trickTaker = players.get(leadIndex);
        result.countersTaken = 0;
        for (int i = 1; i < trickCards.size(); i++) {
            Card ci = trickCards.get(i);
            // Uses the same beating rule as the legal-card check. For example, with leadIndex 3, a
            // winning card at trick position 2 gives the trick to player (3 + 2) % 4 = 1.
            if ((ci.Suit == result.highestCard.Suit && ci.Value > result.highestCard.Value) ||
                    ci.Suit == trumpSuit && result.highestCard.Suit != trumpSuit) {
                result.highestCard = ci;
                result.trickTaker = players.get((leadIndex + i) % 4);
            }
        }

        // Get counters
        for (int i = 0; i < trickCards.size(); i++) {
            Card ci = trickCards.get(i);
            // Each card with Number 1, 10 or 13 counts as one counter, however many copies the
            // trick holds.
            if (ci.Number == 1 || ci.Number == 10 || ci.Number == 13) {
                result.countersTaken += 1;
            }
        }
        // Final trick bonus
        if (players.get(0).cards.size() == 0) {
            result.countersTaken += 1;
        }

        return result;
    }

    /**
     * Returns player 0 or player 1 once that player's gameScore reaches winningScore, or null when
     * neither has. If both reach it, the side of the bid winner takes the game: South or North
     * gives player 0, any other seat gives player 1. For example, with winningScore 150, scores of
     * 152 and 160, and a West bidder, player 1 is returned.
     */
    public Player TryToGetWinningPlayer() {
        Player us = players.get(0);
        Player them = players.get(1);
        // currentHighestBidder must be set before this branch runs, because it is read without a
        // null check.
        if (us.gameScore >= winningScore && them.gameScore >= winningScore)
        {
            if (currentHighestBidder.position == PlayerPosition.South ||
                    currentHighestBidder.position == PlayerPosition.North) {
                return us;
            }
            else {
                return them;
            }
        }
        else if (us.gameScore >= winningScore) {
            return us;
        } else if (them.gameScore >= winningScore) {
            return them;
        }
        return null;
    }
}
