/*
 * Drives the launcher activity through Robolectric as Android would. start() builds and resumes
 * it, and each test seeds the preferences or the board, taps cells, then reads the title, the
 * dialogs and the stored file. The view thread handles the taps, so touch() waits until the thread
 * has taken the tap and finished drawing, then runs the main looper so that handler messages land
 * before any assertion. board() gives a fixed board whose only groups are known, so scores and
 * falls can be worked out by hand. stop() tears the activity down after every test.
 */
package com.norlalix.bubblebreaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Play, the menu and the options, through the launcher activity as Android starts it. Taps are
 * MotionEvents on bbView; the view thread draws into the test side's canvas
 * (ShadowCanvasSurfaceView).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCanvasSurfaceView.class)
public class BubbleBreakerActivityTest {
	ActivityController<BubbleBreakerActivity> controller;
	BubbleBreakerActivity activity;
	BubbleBreakerView view;

	/**
	 * The same file name and mode the activity reads, so tests seed it before start() and check it
	 * afterwards.
	 */
	static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("BubbleBreakerSetting",
				Context.MODE_PRIVATE);
	}

	void start() {
		// setup() runs create, start, resume and the rest of the launch, as a real launch does.
		controller = Robolectric.buildActivity(BubbleBreakerActivity.class).setup();
		activity = controller.get();
		view = activity.bbView;
	}

	@After
	public void stop() {
		// destroy() reaches onDestroy, which stops the view thread, so it does not run on into the
		// next test.
		controller.pause().stop().destroy();
	}

	/** No group anywhere but the pair (0,11)-(1,11), and with more also the pair (9,0)-(10,0). */
	static int[][] board(boolean more) {
		// 11 columns by 12 rows, the board size that startFitsTheBoardBelowTheTitleInTheSavedMode
		// expects.
		int[][] b = new int[11][12];
		for (int x = 0; x < 11; x++)
			for (int y = 0; y < 12; y++)
				b[x][y] = (x + 2 * y) % 5;
		// (0,11) is 22 % 5 = 2, and (1,11) becomes 2 to match. Its other neighbours are (2,11) = 4
		// and (1,10) = 1, so the pair stays alone.
		b[1][11] = 2;
		if (more)
			b[9][0] = 0;
		return b;
	}

	static void waitFor(BooleanSupplier condition) {
		// Ten seconds, so a thread that never gets there fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A tap on a cell, handled by the view thread in its next frame. */
	void tap(int col, int row) {
		BubbleBreaker b = view.bbChess;
		// Cells start one pixel past startX and startY, as checkPos in BubbleBreakerTest shows.
		// Adding half a cell puts the tap in the middle of the cell.
		touch(b.startX + 1 + b.unitWidth * col + b.unitWidth / 2,
				b.startY + 1 + b.unitHeight * row + b.unitHeight / 2);
	}

	void touch(float x, float y) {
		// A down then an up at the same point, which the view takes as one tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// Waits until the thread has cleared the touched-up flag and is not drawing. Running the
		// main looper then delivers any score or win message.
		waitFor(() -> !view.isTouchedUp && !view.bbChess.isDrawing);
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startFitsTheBoardBelowTheTitleInTheSavedMode() {
		// Keys are "highscore_mode_" plus the mode, then "top_" plus the rank from 0.
		saved().edit().putInt("mode", 2).putInt("highscore_mode_2top_0", 77).commit();
		start();
		BubbleBreaker b = view.bbChess;
		assertEquals(11, b.unitX);
		assertEquals(12, b.unitY);
		assertEquals(2, b.bbMode);
		assertTrue(b.unitWidth > 0 && b.startX >= 0 && b.startY >= 0);
		assertTrue(b.startX + b.unitWidth * 11 < view.getWidth());
		// modes 2 and 3 keep a preview row under the board
		assertTrue(b.startY + b.unitHeight * 13 < view.getHeight());
		assertEquals(77, activity.highScore.highscore[2][0]);
		assertTrue(view.mViewThread.isAlive() && view.mMusicThread.isAlive());
		assertEquals("Continuous", text(R.id.left_text));
		assertEquals("Score: 0", text(R.id.right_text));
	}

	@Test
	public void playMarksAGroupThenBurstsIt() {
		start();
		view.bbChess.bbUnits = board(true);
		// (5,5) has colour (5 + 10) % 5 = 0, and no neighbour matches it.
		tap(5, 5); // a lone cell arms nothing
		assertFalse(view.bbChess.isClicked);
		tap(1, 11);
		assertTrue(view.bbChess.isClicked);
		// A group of n scores n(n - 1), so a pair gives 2 × 1 = 2.
		assertEquals(2, view.bbChess.bbStepScore);
		// The first tap only marks the group; the score changes on the second tap of the same
		// group.
		assertEquals("Score: 0", text(R.id.right_text));
		tap(0, 11);
		assertEquals(2, view.bbChess.bbCurrentScore);
		assertEquals("Score: 2", text(R.id.right_text));
		// column 0 fell by one row
		assertEquals(BubbleBreaker.IDLE, view.bbChess.bbUnits[0][0]);
		assertEquals((2 * 10) % 5, view.bbChess.bbUnits[0][11]);
		touch(view.bbChess.startX + 1, 2); // above the board: ignored
		assertFalse(view.bbChess.isClicked);
	}

	@Test
	public void undoRestoresTheLastBurstOnly() {
		start();
		view.bbChess.bbUnits = board(true);
		tap(0, 11);
		tap(0, 11);
		shadowOf(activity).clickMenuItem(R.string.mtUndo);
		// The whole board and the score return to what they were before the burst.
		assertArrayEquals(board(true), view.bbChess.bbUnits);
		assertEquals("Score: 0", text(R.id.right_text));
		// A cell set by hand would be overwritten if a second undo still changed the board.
		view.bbChess.bbUnits[3][3] = 4;
		shadowOf(activity).clickMenuItem(R.string.mtUndo); // nothing left to undo
		assertEquals(4, view.bbChess.bbUnits[3][3]);
	}

	@Test
	public void optionsModeThenNewGame() {
		start();
		shadowOf(activity).clickMenuItem(R.string.mtSetting);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Robolectric records the started intent without launching anything, so the options
		// activity is built from it here.
		BubbleBreakerSettingActivity options = Robolectric.buildActivity(
				BubbleBreakerSettingActivity.class, intent).setup().get();
		((ListPreference) options.findPreference("mode")).setValue("3");
		((CheckBoxPreference) options.findPreference("soundOnOff")).setChecked(true);
		// Changing the preference updates the shared setting and the file at once.
		assertEquals(3, BubbleBreakerGlobalParameters.setting.mode);
		assertEquals(3, saved().getInt("mode", 0));
		assertTrue(saved().getBoolean("isSoundOn", false));
		// Whatever this tap marks, the new game checked below must leave nothing marked.
		tap(0, 0);
		shadowOf(activity).clickMenuItem(R.string.mtNewGame);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, view.bbChess.bbMode);
		assertEquals(0, view.bbChess.bbCurrentScore);
		assertFalse(view.bbChess.isClicked);
		assertEquals("Continuous shift", text(R.id.left_text));
		assertTrue(view.bbChess.bbNextUnits.length > 0);
	}

	@Test
	public void gameOverStoresTheNameAndTheScoreSurvivesARestart() {
		start();
		// board(false) has a single pair, so bursting it leaves no group and ends the game.
		view.bbChess.bbUnits = board(false);
		tap(0, 11);
		tap(0, 11);
		// The win is reached on the view thread; idling the looper then delivers the message that
		// opens the dialog.
		waitFor(() -> view.mViewThread.levelStatus == BubbleBreakerView.LEVELSTATUS_WIN);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game over", shadowOf(dialog).getTitle().toString());
		assertEquals("Your score: 2", shadowOf(dialog).getMessage().toString());
		((TextView) dialog.findViewById(R.id.username_edit)).setText("Ann");
		// OK stores "Ann" in mode 0's list, saves it and starts a new level.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, view.bbChess.bbCurrentScore);
		view.bbChess.bbUnits = board(false);
		// The view thread still answers taps after the win.
		tap(0, 11); // the view thread plays on
		assertTrue(view.bbChess.isClicked);

		// A fresh activity reads the file again, which shows the name and score were persisted.
		// The @After stop() then acts on this second controller.
		stop();
		start();
		assertEquals(2, activity.highScore.highscore[0][0]);
		assertEquals("Ann", activity.highScore.hsName[0][0]);
	}

	@Test
	public void highScoreScreenListsAndClearsOneMode() {
		// Two filled slots in mode 0 and one in mode 1.
		SharedPreferences.Editor e = saved().edit();
		e.putInt("highscore_mode_0top_0", 30).putString("hsName_mode_0top_0", "Bo");
		e.putInt("highscore_mode_0top_1", 12).putString("hsName_mode_0top_1", "Cy");
		e.putInt("highscore_mode_1top_0", 9).putString("hsName_mode_1top_0", "Di").commit();
		start();
		shadowOf(activity).clickMenuItem(R.string.mtHighScore);
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d.findViewById(R.id.ListView00);
		// The adapter counts two rows at once; the list needs a looper pass to lay out before
		// getChildAt can return a row.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = list.getChildAt(0).findViewById(R.id.listview_text1);
		TextView score = list.getChildAt(0).findViewById(R.id.listview_text2);
		assertEquals("Bo 30", name.getText() + " " + score.getText());
		d.findViewById(R.id.bClear0).performClick();
		assertEquals(0, list.getAdapter().getCount());
		// The cleared slot is stored as -1, and mode 1's list is left as it was.
		assertEquals(-1, saved().getInt("highscore_mode_0top_0", 0));
		assertEquals(9, saved().getInt("highscore_mode_1top_0", 0));
		d.findViewById(R.id.bHSOK0).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void burstPlaysTheGoSoundWithSoundOn() {
		// Registers the sound's resource URI with ShadowMediaPlayer, with a 60-second duration and
		// no preparation delay, so the player can load and start it.
		String go = "android.resource://com.norlalix.bubblebreaker/" + R.drawable.go;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(go), new ShadowMediaPlayer.MediaInfo(60000, 0));
		saved().edit().putBoolean("isSoundOn", true).commit();
		start();
		view.bbChess.bbUnits = board(true);
		tap(0, 11);
		tap(0, 11);
		// The sound is set up on another thread, so the test waits until the player holds a
		// source.
		waitFor(() -> view.currentWave == 0 && view.wavePlayer != null
				&& shadowOf(view.wavePlayer).getDataSource() != null);
		assertEquals(DataSource.toDataSource(go), shadowOf(view.wavePlayer).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(view.wavePlayer).getState());
	}

	@Test
	public void burstVibratesOnlyWithVibrationOn() {
		// The first burst happens with vibration off; the flag is then turned on in memory only,
		// and the second pair is burst.
		saved().edit().putBoolean("isViberationOn", false).commit();
		start();
		view.bbChess.bbUnits = board(true);
		tap(0, 11);
		tap(0, 11);
		assertFalse(shadowOf(activity.getSystemService(android.os.Vibrator.class)).isVibrating());
		BubbleBreakerGlobalParameters.setting.isViberationOn = true;
		// The pair (9,0)-(10,0) is untouched by the first burst, which only changed columns 0 and
		// 1.
		tap(9, 0);
		tap(9, 0);
		assertTrue(shadowOf(activity.getSystemService(android.os.Vibrator.class)).isVibrating());
	}

	@Test
	public void screenStaysOnUnlessSleepIsOn() {
		start();
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertNotEquals(0, activity.getWindow().getAttributes().flags & keepOn);
		BubbleBreakerGlobalParameters.setting.isSleepOn = true;
		// Pausing and resuming runs onResume again, which reads the flag afresh.
		controller.pause().resume();
		assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
	}

	@Test
	public void helpShowsTheHelpText() {
		start();
		shadowOf(activity).clickMenuItem(R.string.mtHelp);
		// The help dialog's view is inflated from the bbhelp layout.
		TextView help = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_1);
		assertEquals(activity.getString(R.string.helpText), help.getText().toString());
	}
}
