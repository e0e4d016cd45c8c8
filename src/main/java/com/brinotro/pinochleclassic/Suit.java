/*
 * Four suits, each with a fixed number from 0 to 3 and a one-letter text form. Each InitializeSuit
 * overload parses one of those forms back, but they differ on input they do not know: an unknown
 * number becomes Spade, while unknown text becomes null, so callers of the String form must handle
 * null.
 */
package com.brinotro.pinochleclassic;

public enum Suit 
{
	Club(0),
	Diamond(1),
	Heart(2),
	Spade(3);
	
	/**
	 * Set once by the constructor and returned by IntValue.
	 */
	private int suit;
	private Suit(int suit)
	{
		this.suit = suit;
	}
	
	/**
	 * Maps 0, 1 and 2 to Club, Diamond and Heart; any other value yields Spade.
	 */
	public static Suit InitializeSuit(int suit)
	{
		if(suit == 0)
		{
			return Suit.Club;
		}
		else if(suit == 1)
		{
			return Suit.Diamond;
		}
		else if(suit == 2)
		{
			return Suit.Heart;
		}
		else
		{
			return Suit.Spade;
		}
	}
	
	/**
	 * Inverse of toString: "C", "D", "H" or "S"; any other text, such as the "null" that a game
	 * string holds before trump is chosen, yields null.
	 */
	public static Suit InitializeSuit(String suit)
	{
		for (Suit s : values())
		{
			if (s.toString().equals(suit))
			{
				return s;
			}
		}
		return null;
	}

	/**
	 * Inverse of InitializeSuit(int) for the four suits.
	 */
	public int IntValue()
	{
		return suit;
	}

	/**
	 * One letter, as card IDs hold the suit in a single character.
	 */
	@Override
	public String toString()
	{
		// "Club" becomes "C", and the four initials all differ, so the letters are unique.
		// Enum.valueOf still expects the full name, not this letter.
		return name().substring(0, 1);
	}
}
