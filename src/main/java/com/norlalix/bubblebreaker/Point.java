package com.norlalix.bubblebreaker;

/**
 * A cell of the board: x is its column, y its row.
 */
class Point {
	public int x;
	public int y;

	public Point() {
	}

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
