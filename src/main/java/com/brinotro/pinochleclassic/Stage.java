/*
 * The steps a game can be waiting at, plus None. Initialize matches exact names only, so null or
 * lower-case text yields None.
 */
package com.brinotro.pinochleclassic;

public enum Stage 
{
	None,
	ChoosingBid,
	ChoosingTrumpSuit,
	ChoosingPassCards,
	AcceptingMelds,
	ChoosingTrickCard,
	AcceptingRoundScores;
	
	/**
	 * Inverse of toString; any other text yields None.
	 */
	public static Stage Initialize(String stage)
	{
		for (Stage s : values())
		{
			if (s.toString().equals(stage))
			{
				return s;
			}
		}
		return Stage.None;
	}
}
