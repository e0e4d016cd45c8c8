package com.brinotro.pinochleclassic;

public class Card implements Comparable<Card>
{
	/**
	 * Suit, Number and DeckID together identify a card, and equals and hashCode both use exactly
	 * these three.
	 */
	public Suit Suit;
	public int Number;
	public int Value;
	public int DeckID;
	public String CardID;
		
	// Index derived from suit and number
	public int CardHashIndex;
	
	// Status of draw from deck
	public boolean isDrawn;
	
	public boolean wasShown;
	public boolean wasPassed;
	
	public boolean isAccountedForInHeading;
	public boolean isAccountedForInMeld;
	public String hintText;
	
	public int meldScoreIncrease;

	public Card(Suit suit, int number, int deckID)
	{		
		// Set suit and number properties
		Suit = suit;
		Number = number;
		
		// Set card value (used in comparisons)
		switch (Number)
		{
			case 9:
				Value = 0;
				break;
			case 11:
				Value = 1;
				break;
			case 12:
				Value = 2;
				break;
			case 13:
				Value = 3;
				break;
			case 10:
				Value = 4;
				break;
			case 1:
				Value = 5;
				break;
		}
		
		 // Set deck value (used to differentiate between duplicate cards)
		DeckID = deckID;
		
		// Create cardId for comparison lookups
		CardID = CreateCardID(suit, number, deckID);
		
		// Index derived from suit and number
		CardHashIndex = Suit.IntValue() * 13 + Number;
		
		// Set drawn default (used in deck draw)
		isDrawn = false;
	}
	
	public Card(String cardID)
	{
		// Parse string values from cardID string
		String numberValueIn = cardID.substring(0, 1);
		String suitValueIn = cardID.substring(1, 2);
		String deckValueIn = cardID.substring(2);
		
		// Set integer/state representation of number_value in
		if (numberValueIn.compareTo("A") == 0) { Number = 1; }
		else if (numberValueIn.compareTo("T") == 0) { Number = 10; }
		else if (numberValueIn.compareTo("J") == 0) { Number = 11; }
		else if (numberValueIn.compareTo("Q") == 0) { Number = 12; }
		else if (numberValueIn.compareTo("K") == 0) { Number = 13; }
		else { Number = Integer.parseInt(numberValueIn); }
		
		// Set suit from suit_value in
		Suit = com.brinotro.pinochleclassic.Suit.InitializeSuit(suitValueIn);
		
		// Set card value (used in comparisons)
		switch (Number)
		{
			case 9:
				Value = 0;
				break;
			case 11:
				Value = 1;
				break;
			case 12:
				Value = 2;
				break;
			case 13:
				Value = 3;
				break;
			case 10:
				Value = 4;
				break;
			case 1:
				Value = 5;
				break;
		}
		
		// Convert  deck value from string into integer
		DeckID = Integer.parseInt(deckValueIn);
		
		// Create cardId for comparison lookups
		CardID = CreateCardID(Suit, Number, DeckID);
		
		// Index derived from suit and number
		CardHashIndex = Suit.IntValue() * 13 + Number;
	}
	
	public static String CreateCardID(Suit suit, int number, int deck)
	{
		// Ranks 1 and 10 to 13 become A, T, J, Q or K, and 2 to 9 stay digits; this must stay the
		// inverse of the parsing constructor.
		if (number == 1) {return "A" + suit.toString() + String.valueOf(deck);}
		else if (number < 10) { return String.valueOf(number) + suit.toString() + String.valueOf(deck); }
		else if (number == 10) { return "T" + suit.toString() + String.valueOf(deck); }
		else if (number == 11) { return "J" + suit.toString() + String.valueOf(deck); }
		else if (number == 12) { return "Q" + suit.toString() + String.valueOf(deck); }
		else { return "K" + suit.toString() + String.valueOf(deck); }
	}
	
	@Override
	public String toString()
	{
		return CreateCardID(Suit, Number, DeckID);
	}
	
	@Override
	public int hashCode() 
	{
        int h = 1;
        h = 21 * h + Suit.hashCode();
        h = 7 * h + Number;
        h = 7 * h + DeckID;
        return h;
    }
	
	@Override 
	public boolean equals(Object obj) 
	{
        if (!(obj instanceof Card)) {
            return false;
        }
        if (obj == this) {
            return true;
        }

        final Card rhs = (Card) obj;
        return (Suit == rhs.Suit && Number == rhs.Number && 
        		DeckID == rhs.DeckID);
    }
	
	@Override
    public int compareTo(Card o) 
    {
        // Orders by Number alone, so an Ace (1) sorts first, and the same number in another suit
        // or deck compares as 0.
        return Number - o.Number;
    }
		
}
