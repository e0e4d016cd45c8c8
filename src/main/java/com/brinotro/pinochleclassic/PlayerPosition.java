/*
 * Lists the four seats, coded 0 to 3 from South through West and North to East. Initialize turns a
 * code into a seat, and IntValue turns a seat back into its code.
 */
package com.brinotro.pinochleclassic;

public enum PlayerPosition 
{
	South(0),
	West(1),
	North(2),
	East(3);
	
	private int position;
	private PlayerPosition(int position)
	{
		this.position = position;
	}
	
	/**
	 * Any code other than 0, 1 or 2 yields East, including negative codes and codes above 3.
	 */
	public static PlayerPosition Initialize(int position)
	{
		if(position == 0)
		{
			return PlayerPosition.South;
		}
		else if(position == 1)
		{
			return PlayerPosition.West;
		}
		else if(position == 2)
		{
			return PlayerPosition.North;
		}
		else
		{
			return PlayerPosition.East;
		}

	}

	public int IntValue()
	{
		switch (this)
		{
			case South:
				return 0;
			case West:
				return 1;
			case North:
				return 2;
			case East:
				return 3;
		}
		
		// Every possibility is accounted for above.  Therefore, this point cannot be reached. 
		return 0; 
	}
}
