package com.norlalix.bubblebreaker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's play command, left out of the test run: starts the game as Android launches it,
 * taps the cells given as -Dtaps="column,row ...", then prints the title and the board (colours
 * R G B Y P as in units.png, '.' an empty cell).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCanvasSurfaceView.class)
public class PlayRun {
	@Test
	public void play() {
		BubbleBreakerActivityTest game = new BubbleBreakerActivityTest();
		game.start();
		for (String cell : System.getProperty("taps", "").trim().split("\\s+")) {
			if (!cell.isEmpty())
				game.tap(Integer.parseInt(cell.split(",")[0]), Integer.parseInt(cell.split(",")[1]));
		}
		System.out.println(game.text(R.id.left_text) + " | " + game.text(R.id.right_text));
		BubbleBreaker b = game.view.bbChess;
		for (int y = 0; y < b.unitY; y++) {
			StringBuilder row = new StringBuilder();
			for (int x = 0; x < b.unitX; x++)
				row.append(' ').append(b.bbUnits[x][y] == BubbleBreaker.IDLE ? '.' : "RGBYP".charAt(b.bbUnits[x][y]));
			System.out.println(row);
		}
		game.stop();
	}
}
