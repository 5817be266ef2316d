package com.lornetor.sxfw.model.highscore;

/**
 * A named rank reached from a number of points on; ranks sort ascending by their points.
 */
public class Rank implements Comparable<Rank> {

	//---
	// Attributes
	//---

	/** Points from which on this rank is reached */
	private int points;

	/** The name of the rank */
	private String rankName;

	//---
	// Constructors
	//---

	/** Constructor */
	public Rank(int points, String rankName) {
		this.points = points;
		this.rankName = rankName;
	}

	//---
	// Methods
	//---

	/**
	 * @return the points
	 */
	public int getPoints() {
		return points;
	}

	/**
	 * @return the rankName
	 */
	public String getRankName() {
		return rankName;
	}

	@Override
	public int compareTo(Rank another) {
		// Integer.compare avoids the overflow that subtracting could cause. Ranks with equal
		// points compare as equal whatever their names.
		return Integer.compare(this.points, another.points);
	}
}
