// Small stand-in for Douban's gdata client, written for this project:
// the <gd:rating average=".." numRaters=".." min=".." max=".."/> of a subject.
package com.google.gdata.data.douban;

public class Rating {
	private float average;
	private int numRaters;
	private int min;
	private int max = 10;

	public float getAverage() {
		return average;
	}

	public void setAverage(float average) {
		this.average = average;
	}

	public int getNumRaters() {
		return numRaters;
	}

	public void setNumRaters(int numRaters) {
		this.numRaters = numRaters;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}
}
