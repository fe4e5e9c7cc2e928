/*
 * Sets up the game screen and answers what the board view reports. onCreate loads the options and
 * every mode's high scores from one preferences file. It stores the space left below the status
 * bar and title in the shared parameters before inflating the layout, then gives the view a
 * handler, starts a level and starts its thread. The view reports back through mainHandler: score
 * steps refresh the title bar, a win opens the dialog that may record a high score and always
 * starts the next game, and bursts vibrate when enabled. The menu leads to undo, new game,
 * options, the high-score tabs and help, and onDestroy stops the thread that onCreate started.
 */
package com.norlalix.bubblebreaker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * The launcher activity: fits the board to the window below the title, reads the setting and the
 * high scores from the "BubbleBreakerSetting" file, starts the view and answers its messages and
 * the menu.
 */
public class BubbleBreakerActivity extends Activity {
	/**
	 * Found in onCreate after setContentView; it stays null before that.
	 */
	BubbleBreakerView bbView;
	HighScore highScore = new HighScore();
	SharedPreferences settings;

	/**
	 * A Handler built with no Looper binds to the thread that constructs the activity. The view
	 * can then post here and have the title and dialogs touched on that thread.
	 */
	Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 65537:// step score
				showScore();
				break;
			case 65538:// level win, with the final score
				gameFinished(m.getData().getInt("score"));
				break;
			case 65539:// a burst
				// Read at each burst, so a change made in the options applies at once.
				if (BubbleBreakerGlobalParameters.setting.isViberationOn)
					((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs window features requested before setContentView. The custom title layout
		// is only set after the content view, further down.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		settings = getSharedPreferences("BubbleBreakerSetting", Activity.MODE_PRIVATE);
		// Must come before newLevel below, which reads setting.mode.
		BubbleBreakerGlobalParameters.setting.readSavedConfiguration(settings);
		// Each mode keeps its own stored list, read for modes 0 to MODE_NUM - 1.
		for (int mode = 0; mode < highScore.MODE_NUM; mode++)
			highScore.readSavedHighScore(settings, mode);

		// The view sizes the board from these when it is inflated: the screen less the status bar
		// and the title.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		TypedValue titleSize = new TypedValue();
		getTheme().resolveAttribute(android.R.attr.windowTitleSize, titleSize, true);
		// getIdentifier returns 0 when the resource does not exist, and then nothing is taken off
		// for the status bar.
		int statusBar = getResources().getIdentifier("status_bar_height", "dimen", "android");
		BubbleBreakerGlobalParameters.viewWidth = dm.widthPixels;
		// Example: a screen 800 pixels high with a 50-pixel title and a 25-pixel status bar leaves
		// 725 pixels for the board.
		BubbleBreakerGlobalParameters.viewHeight = dm.heightPixels
				- TypedValue.complexToDimensionPixelSize(titleSize.data, dm)
				- (statusBar == 0 ? 0 : getResources().getDimensionPixelSize(statusBar));

		setContentView(R.layout.bubblebreakermain);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		bbView = findViewById(R.id.bbView);
		// The handler is handed over before the level and the thread start.
		bbView.setMainHandler(mainHandler);
		bbView.newLevel(BubbleBreakerGlobalParameters.setting.mode, getResources());
		bbView.startThread();
	}

	/**
	 * Also runs on the way back from the options. Sleep off, the default, keeps the screen on.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (BubbleBreakerGlobalParameters.setting.isSleepOn)
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		// Ends the drawing thread before the activity is torn down.
		bbView.stopThread();
		super.onDestroy();
	}

	/**
	 * Both values come from the view's board. The mode name is looked up by bbMode, so
	 * mode_list_title needs one entry per mode; mode 2 shows as "Continuous", and a score of 0 as
	 * "Score: 0".
	 */
	void showScore() {
		((TextView) findViewById(R.id.left_text)).setText(getResources().getStringArray(
				R.array.mode_list_title)[bbView.bbChess.bbMode]);
		((TextView) findViewById(R.id.right_text)).setText(getString(R.string.titleScore)
				+ bbView.bbChess.bbCurrentScore);
	}

	/**
	 * A score in the top 10 of the mode just played asks a name, stored when OK is pressed. The
	 * dialog leads to a new game.
	 */
	void gameFinished(final int score) {
		// Captured now, so the OK handler files the score under the mode that was played even if
		// the options changed since.
		final int mode = bbView.bbChess.bbMode;
		// Outside the top 10 nameView stays null, so the dialog has no name field and OK only
		// starts a new game.
		final View nameView = highScore.isInTopN(mode, score) ? getLayoutInflater().inflate(
				R.layout.gamefinish, null) : null;
		// Not cancelable, so OK is the only way out and a new level always follows a win.
		new AlertDialog.Builder(this).setTitle(R.string.game_win_title)
				.setMessage(getString(R.string.game_win, score)).setView(nameView)
				.setCancelable(false)
				.setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (nameView != null) {
							highScore.insertTopN(mode, score, ((EditText) nameView
									.findViewById(R.id.username_edit)).getText().toString());
							// Persists only the list of the mode just played.
							highScore.saveHighScore(settings, mode);
						}
						// The next game uses the current option, which may differ from the mode
						// just played.
						bbView.newLevel(BubbleBreakerGlobalParameters.setting.mode, getResources());
					}
				}).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each item's id is its own title string id, which is what onOptionsItemSelected switches
		// on.
		for (int title : new int[] { R.string.mtUndo, R.string.mtNewGame, R.string.mtSetting,
				R.string.mtHighScore, R.string.mtHelp })
			menu.add(0, title, 0, title);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.string.mtUndo:
			// The score shown is refreshed here directly after undo; the test expects "Score: 0"
			// after undoing the only burst.
			bbView.back();
			showScore();
			return true;
		case R.string.mtNewGame:
			bbView.newLevel(BubbleBreakerGlobalParameters.setting.mode, getResources());
			return true;
		case R.string.mtSetting:
			// On return, onResume reapplies the sleep option; a new mode only takes effect at the
			// next newLevel.
			startActivity(new Intent(this, BubbleBreakerSettingActivity.class));
			return true;
		case R.string.mtHighScore:
			showHighScore();
			return true;
		case R.string.mtHelp:
			new AlertDialog.Builder(this).setTitle(R.string.mtHelp).setView(R.layout.bbhelp)
					.setPositiveButton(R.string.menu_ok, null).show();
			return true;
		}
		// Any id not listed above goes to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A tab per mode (tlN) with its top 10; bClearN empties that mode, bHSOKN closes.
	 */
	void showHighScore() {
		final Dialog d = new Dialog(this);
		d.setTitle(R.string.tvHighScore);
		d.setContentView(R.layout.bbhighscore);
		d.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TabHost tabs = d.findViewById(android.R.id.tabhost);
		// A TabHost found by id, rather than through a tab activity, needs setup() before tabs can
		// be added.
		tabs.setup();
		String[] modes = getResources().getStringArray(R.array.mode_list_title);
		// The four id arrays are indexed by mode, one entry per tab.
		int[] tl = { R.id.tl0, R.id.tl1, R.id.tl2, R.id.tl3 };
		int[] lists = { R.id.ListView00, R.id.ListView01, R.id.ListView02, R.id.ListView03 };
		int[] clear = { R.id.bClear0, R.id.bClear1, R.id.bClear2, R.id.bClear3 };
		int[] ok = { R.id.bHSOK0, R.id.bHSOK1, R.id.bHSOK2, R.id.bHSOK3 };
		for (int n = 0; n < highScore.MODE_NUM; n++) {
			// Final copies so the listeners built in this pass keep this mode and this list.
			final int mode = n;
			final ListView list = d.findViewById(lists[n]);
			tabs.addTab(tabs.newTabSpec(modes[n]).setIndicator(modes[n]).setContent(tl[n]));
			fillHighScore(list, mode);
			d.findViewById(clear[n]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clears the stored list first, then refills the list view so it shows the
					// empty state at once.
					highScore.clearHighScore(settings, mode);
					fillHighScore(list, mode);
				}
			});
			d.findViewById(ok[n]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					d.dismiss();
				}
			});
		}
		d.show();
	}

	/**
	 * Names beside scores, empty slots left out.
	 */
	void fillHighScore(ListView list, int mode) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		// Stops at the first score of -1, which marks an empty slot. Example: stored scores 30,
		// 12, -1, ... give two rows.
		for (int n = 0; n < highScore.TOPN && highScore.highscore[mode][n] != -1; n++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("name", highScore.hsName[mode][n]);
			row.put("score", highScore.highscore[mode][n]);
			rows.add(row);
		}
		// Each row's "name" goes into listview_text1 and its "score" into listview_text2.
		list.setAdapter(new SimpleAdapter(this, rows, R.layout.listviewcontent, new String[] {
				"name", "score" }, new int[] { R.id.listview_text1, R.id.listview_text2 }));
	}
}
