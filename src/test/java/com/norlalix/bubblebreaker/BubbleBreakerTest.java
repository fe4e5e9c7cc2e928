/*
 * Checks the board rules and the high-score list with no activity running. game() builds a board
 * of any size from rows of digits, rows() writes it back in the same form, and burst() repeats the
 * second-tap steps of the view thread, so expected boards can be written as strings. The tests
 * cover group search and scoring, falling and column closing in each mode, the end bonus, mapping
 * a tap to a cell, and insertion into HighScore.
 */
package com.norlalix.bubblebreaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that play rests on: the game itself and the high-score list.
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleBreakerTest {

	/** A board from its rows, top to bottom: a digit is a colour, '.' an empty cell. */
	static BubbleBreaker game(int mode, String... rows) {
		// Width comes from the first row and height from the number of rows. Cells are indexed
		// [x][y], column first.
		BubbleBreaker b = new BubbleBreaker(mode, 5, rows[0].length(), rows.length, 320, 420);
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[y].length(); x++)
				b.bbUnits[x][y] = rows[y].charAt(x) == '.' ? BubbleBreaker.IDLE : rows[y].charAt(x) - '0';
		return b;
	}

	static String[] rows(BubbleBreaker b) {
		String[] rows = new String[b.unitY];
		for (int y = 0; y < b.unitY; y++) {
			rows[y] = "";
			for (int x = 0; x < b.unitX; x++)
				rows[y] += b.bbUnits[x][y] == BubbleBreaker.IDLE ? "." : "" + b.bbUnits[x][y];
		}
		return rows;
	}

	/** Marks the group at (x,y) and bursts it, as the view thread does on a second tap. */
	static void burst(BubbleBreaker b, int x, int y) {
		b.getConUnitNum(new Point(x, y));
		b.backUndo();
		b.bbCurrentScore += b.bbStepScore;
		b.drawAfterDismiss();
	}

	@Test
	public void groupSearchJoinsSameColourNeighboursAndScoresNTimesNMinus1() {
		BubbleBreaker b = game(0, "0011", "0121", "2221");
		// The 0s at (0,0), (1,0) and (0,1) make a group of 3, scoring 3 × 2 = 6. The 1s at (2,0),
		// (3,0), (3,1) and (3,2) make 4, scoring 4 × 3 = 12.
		assertEquals(3, b.getConUnitNum(new Point(0, 0)));
		assertEquals(6, b.bbStepScore);
		assertEquals(4, b.getConUnitNum(new Point(3, 2)));
		assertEquals(12, b.bbStepScore);
		assertTrue(b.isInBlock(new Point(2, 0)));
		assertFalse(b.isInBlock(new Point(1, 1)));
		// A single cell scores 1 × 0 = 0, and an empty cell counts as no group at all.
		assertEquals(1, b.getConUnitNum(new Point(1, 1))); // diagonal cells do not join
		assertEquals(0, b.bbStepScore);
		b.bbUnits[1][1] = BubbleBreaker.IDLE;
		assertEquals(0, b.getConUnitNum(new Point(1, 1)));
	}

	@Test
	public void cellsFallAndEmptyColumnsCloseToTheRight() {
		BubbleBreaker b = game(0, "103", "124", "004");
		// Bursting (0,2)-(1,2) drops column 0 from 1,1,0 to .,1,1 and column 1 from 0,2,0 to
		// .,0,2.
		burst(b, 0, 2);
		assertArrayEquals(new String[] { "..3", "104", "124" }, rows(b));
		assertEquals(2, b.bbCurrentScore);

		b = game(0, "132", "234", "431");
		// Bursting all of column 1 empties it, and column 0 moves right into its place.
		burst(b, 1, 0);
		assertArrayEquals(new String[] { ".12", ".24", ".41" }, rows(b));
	}

	@Test
	public void shiftSlidesRowsRightAndContinuousRefillsLeftColumns() {
		BubbleBreaker b = game(1, "012", "314", "423");
		// In mode 1 the pair in column 1 falls out, and each row's gap then closes to the right:
		// "0.2" becomes ".02".
		burst(b, 1, 0);
		assertArrayEquals(new String[] { ".02", ".34", "423" }, rows(b));

		for (int mode = 2; mode <= 3; mode++) {
			b = game(mode, "112", "134", "143");
			b.bbNextUnits = new int[] { 0, 2, 1 };
			// Bursting the four 1s empties column 0, which is refilled from bbNextUnits with its
			// first entry at the bottom, reading 1, 2, 0 from the top. Mode 3 also slides row 0's
			// gap to the right.
			burst(b, 0, 0);
			assertArrayEquals(mode == 2 ? new String[] { "1.2", "234", "043" }
					: new String[] { ".12", "234", "043" }, rows(b));
			// A new preview is ready after the old one has been used.
			assertTrue(b.bbNextUnits.length > 0);
		}
	}

	@Test
	public void gameEndsWithNoGroupLeftAndABonusByCellsLeft() {
		assertFalse(game(0, "..1", "..1").isFinished());
		// Bonus by cells left: 0 gives 100, 1 gives 50, 2 gives 20, 3 gives 10, and 4 gives
		// nothing.
		String[][] left = { { "...", "..." }, { "...", "..1" }, { "...", "0.1" }, { "..2", "0.1" },
				{ "3.2", "0.1" } };
		int[] bonus = { 100, 50, 20, 10, 0 };
		for (int n = 0; n < left.length; n++) {
			BubbleBreaker b = game(0, left[n]);
			assertTrue(b.isFinished());
			assertEquals(bonus[n], b.leftScore);
		}
	}

	@Test
	public void aTapOutsideTheBoardOnAnySideMapsToNoCell() {
		// Without a size, the board is 11 columns by 12 rows, as the last assertion shows.
		BubbleBreaker b = new BubbleBreaker(0, 320, 420);
		int left = b.startX + 1, top = b.startY + 1;
		int right = left + b.unitWidth * b.unitX, bottom = top + b.unitHeight * b.unitY;
		// One pixel past each edge of the board, and a point near the screen's top-left corner.
		int[][] outside = { { left - 1, top }, { left, top - 1 }, { right, top }, { left, bottom },
				{ 0, 2 } };
		for (int[] xy : outside) {
			Point p = b.checkPos(xy[0], xy[1]);
			assertFalse(p.x < b.unitX && p.y < b.unitY);
		}
		Point first = b.checkPos(left, top), last = b.checkPos(right - 1, bottom - 1);
		assertEquals("0,0 10,11", first.x + "," + first.y + " " + last.x + "," + last.y);
	}

	@Test
	public void insertTopNKeepsTheOrderTiesBehindAndDropsTheLast() {
		HighScore h = new HighScore();
		h.insertTopN(1, 30, "a");
		h.insertTopN(1, 50, "b");
		h.insertTopN(1, 40, "c");
		// A score equal to one already listed goes after it.
		h.insertTopN(1, 40, "d");
		assertArrayEquals(new int[] { 50, 40, 40, 30, -1, -1, -1, -1, -1, -1 }, h.highscore[1]);
		assertArrayEquals(new String[] { "b", "c", "d", "a", null, null, null, null, null, null },
				h.hsName[1]);
		// Fills the list to 10 with scores 10 to 15, which puts e0's 10 last.
		for (int n = 0; n < 6; n++)
			h.insertTopN(1, 10 + n, "e" + n);
		h.insertTopN(1, 10, "tie with the last"); // a full list takes no tie with its last
		assertEquals("e0", h.hsName[1][9]);
		// 45 goes in second place, and the last entry, e0's 10, falls off.
		h.insertTopN(1, 45, "f");
		assertArrayEquals(new int[] { 50, 45, 40, 40, 30, 15, 14, 13, 12, 11 }, h.highscore[1]);
		assertEquals(-1, h.highscore[0][0]);
	}
}
