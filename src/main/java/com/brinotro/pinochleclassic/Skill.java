/*
 * Three difficulty levels; Initialize maps their exact, case-sensitive names back to values.
 */
package com.brinotro.pinochleclassic;

public enum Skill 
{
	Easy,
	Standard,
	Pro;
	
	/**
	 * Inverse of toString; any other text yields Standard.
	 */
	public static Skill Initialize(String skill)
	{
		// A null argument throws here, and lower-case "easy" falls through to Standard.
		if(skill.equals("Easy"))
		{
			return Skill.Easy;
		}
		else if(skill.equals("Pro"))
		{
			return Skill.Pro;
		}
		else
		{
			return Skill.Standard;
		}
	}
}
