/*
 * Runs a bubble-breaking board on a SurfaceView with two worker threads that share this view's
 * fields. Touch events on the UI thread only record coordinates and flags. The drawing thread
 * wakes about every 50 ms, redraws the board under the holder's lock and turns a finished tap into
 * a select or remove step on bbChess. It also reports score, vibration and level-win events to the
 * handler given by setMainHandler, and the sound thread plays whatever clip currentWave asks for.
 * setMainHandler must be called before startThread or newLevel, since every message goes through
 * mMainHandler.
 */
package com.norlalix.bubblebreaker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

public class BubbleBreakerView extends SurfaceView implements
		SurfaceHolder.Callback, View.OnClickListener {
	public SurfaceHolder holder;
	public ViewThread mViewThread;
	public Context mContext;
	public Handler mMainHandler;
	public BackMusicThread mMusicThread;
	public Bitmap bm;
	public BubbleBreaker bbChess = null;

	public boolean isTouchedDown = false;
	public boolean isTouchedUp = false;
	
	public int touchStartX;
	public int touchStartY;
	public int touchEndX;
	public int touchEndY;
	public int touchCurrentX;
	public int touchCurrentY;
	public boolean isMoved;
	
	public int[] pos = new int[2];
	
	public float touchX = 0;
	public float touchY = 0;

	public int whichUnitX = 0;
	public int whichUnitY = 0;
	/**
	 * These are sound request codes; the sound thread's switch names WAVE_CLICK and
	 * WAVE_DOUBLECLICK_OK, and all of its branches load the same resource.
	 */
	public final static int WAVE_CLICK = 1001;
	public final static int WAVE_DOUBLECLICK_OK = 1002;
	public final static int WAVE_DOUBLECLICK_NOK = 1003;
	public final static int MSG_LEVELWIN = 0x00001;
	public MediaPlayer wavePlayer = new MediaPlayer();
	/**
	 * Zero means no sound is pending; the drawing thread writes a code, and the sound thread sets
	 * it back to zero when it starts that sound.
	 */
	public volatile int currentWave = 0;
	/**
	 * doLevelLoop keeps drawing only in RUNNING or STATEPAUSE, and WIN makes it return.
	 */
	public final static int LEVELSTATUS_RUNNING = 1;
	public final static int LEVELSTATUS_WIN = 2;
	public final static int LEVELSTATUS_STATEPAUSE = 3;
	public int iBoxmanStatus;
	public int iMusicStatus;

	public BubbleBreakerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		// The threads are only built here, and startThread runs them later, so bbChess below is in
		// place before the first frame.
		GenerateThread(mContext);
		
		// The board is sized from the static view dimensions as they stand when this view is
		// constructed.
		bbChess = new BubbleBreaker(0,
				BubbleBreakerGlobalParameters.viewWidth,
				BubbleBreakerGlobalParameters.viewHeight);
		bbChess.generateUnitsBitmap(R.drawable.units, mContext.getResources());
	}

	/**
	 * A Thread object can be started only once; stopThread nulls both references, so a new pair
	 * from GenerateThread is needed before this is called again.
	 */
	public synchronized void startThread() {
		mMusicThread.setRunning(true);
		mMusicThread.start();

		mViewThread.setRunning(true);
		mViewThread.start();

	}

	/**
	 * Clears each thread's loop flag and interrupts it; an interrupted sleep is caught and
	 * printed, and each loop ends when it next tests playing.
	 */
	synchronized public void stopThread() {
		if (mMusicThread != null) {
			mMusicThread.playing = false;

			Thread mTemp = mMusicThread;
			mMusicThread = null;
			mTemp.interrupt();
		}
		if (mViewThread != null) {
			mViewThread.playing = false;

			Thread mTemp = mViewThread;
			mViewThread = null;
			mTemp.interrupt();
		}
	}

	public void GenerateThread(Context context) {
		holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Both threads get handlers whose handleMessage does nothing; the messages that matter go
		// through mMainHandler instead.
		mViewThread = new ViewThread(holder, context, new Handler() {
			@Override
			public void handleMessage(Message m) {

			}

		});
		mMusicThread = new BackMusicThread(holder, context, new Handler() {
			@Override
			public void handleMessage(Message m) {

			}

		});

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {

	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public void onClick(View v) {

	}

	public void newLevel(int iLevel, Resources r) {
		// The view thread draws a frame under the holder's lock, so the game changes between frames.
		synchronized (holder) {
			bbChess.setMode(iLevel);
			bbChess.newGame();
			// newGame recomputed the unit size, so the tiles are cut again to fit it.
			bbChess.generateUnitsBitmap(R.drawable.units, r);
		}
		// 65537: step score update message
		sendIntMessage(65537,
				"step score", bbChess.bbStepScore);
		// Setting RUNNING last lets the drawing thread, which stopped drawing on a win, pick up
		// the new board on its next call to doLevelLoop.
		mViewThread.levelStatus = LEVELSTATUS_RUNNING;
		
	}

	/**
	 * Stops and releases the current player, then creates a new one for the clip;
	 * MediaPlayer.create returns null on failure, which is why start is guarded.
	 */
	public void playWave(int whichWave) {
		if (wavePlayer != null && wavePlayer.isPlaying())
			wavePlayer.stop();
		wavePlayer.release();
		switch (whichWave) {
		case 1:
			wavePlayer = MediaPlayer.create(mContext, R.drawable.go);
			Log.w(getClass().getName(), "wave is game over!");
			break;
		case 2:
			wavePlayer = MediaPlayer.create(mContext, R.drawable.go);
			Log.w(getClass().getName(), "doubleclick!");
			break;
		default:
			wavePlayer = MediaPlayer.create(mContext, R.drawable.go);
			break;
		}

		if (wavePlayer != null)
			wavePlayer.start();

	}

	class ViewThread extends Thread {
		public SurfaceHolder mSurfaceHolder;
		public volatile boolean playing = false;
		public Handler mHandler;
		public Context mContext;
		public int moveDire;

		public volatile int levelStatus;

		public ViewThread(SurfaceHolder surfaceHolder, Context context,
				Handler handler) {
			mSurfaceHolder = surfaceHolder;
			mContext = context;
			mHandler = handler;
			playing = false;

		}

		/**
		 * Calls doLevelLoop over and over while playing; with levelStatus at WIN each call returns
		 * at once, so the thread keeps looping without drawing until newLevel resets the state.
		 */
		public void run() {
			Log.w(getClass().getName(), "run is Started");
			super.run();
			levelStatus = LEVELSTATUS_RUNNING;
			while (playing) {
				doLevelLoop();
			}
		}

		public void doLevelLoop() {
			while (playing
					&& (levelStatus == LEVELSTATUS_RUNNING || levelStatus == LEVELSTATUS_STATEPAUSE)) {
				// While paused, the thread only sleeps in 100 ms steps and draws nothing until
				// levelStatus changes.
				while (levelStatus == LEVELSTATUS_STATEPAUSE) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				synchronized (mSurfaceHolder) {
					// lockCanvas returns null when the surface is not available; such a round
					// skips drawing but still sleeps.
					Canvas c = mSurfaceHolder.lockCanvas(null);
					if (c != null) {

						Paint p = new Paint();
						p.setStyle(Paint.Style.FILL);
						p.setColor(Color.BLACK);
						// The whole view is painted black first, so cells removed since the last
						// frame do not stay on screen.
						c
								.drawRect(
										new Rect(
												0,
												0,
												BubbleBreakerGlobalParameters.viewWidth,
												BubbleBreakerGlobalParameters.viewHeight),
										p);

						bbChess.drawUnit(c);

						// While a removal is animating, drawAfterDismiss is called once per frame,
						// and its true result ends the animation; taps made in the meantime are
						// dropped by clearing isTouchedUp.
						if (bbChess.isDrawing == true) {
							bbChess.isDrawing = !bbChess.drawAfterDismiss();
							isTouchedUp = false;
						} else {
							if (isTouchedUp == true) {
								Point p1 = bbChess.checkPos(touchEndX,
										touchEndY);
								Log.w(getClass().getName() + ":DoLevelLoop:",
										"x=" + p1.x + ",y=" + p1.y);
								// Only a position below bbChess.unitX and bbChess.unitY is acted
								// on; for any other position the tap flag is still cleared below.
								if (p1.x < bbChess.unitX && p1.y < bbChess.unitY) {
									// On a first tap, a group counted by getConUnitNum is marked
									// only if it has more than one member, and isClicked records
									// that a group is waiting for a second tap; a single cell
									// leaves isClicked false.
									if (bbChess.isClicked == false) {
										int len = bbChess.getConUnitNum(p1);
										if (len > 1) {
											
											bbChess.drawConUnitNum(c);
											Log
													.w(
															getClass().getName()
																	+ ":DoLevelLoop:",
															"draw Con Unit Num="
																	+ len);
											bbChess.isClicked = true;
										}
										Log.w(getClass().getName(),
												"It is the first Clicked!");

									} else { // bbChess.isClicked == true;
										// A second tap inside the marked group removes it:
										// isDrawing starts the removal animation for the next
										// frames, and the step score is added to the current score
										// and then reported with message 65537.
										if (bbChess.isInBlock(p1) == true) {
											bbChess.isDrawing = true;
											bbChess.backUndo();
											bbChess.bbCurrentScore += bbChess.bbStepScore;
											sendIntMessage(
													65537,
													"step score",
													bbChess.bbStepScore);

											// Only the request is recorded here; the sound thread
											// sees it on its next poll and plays it.
											if (BubbleBreakerGlobalParameters.setting.isSoundOn) {
												currentWave = WAVE_CLICK;
											}

											// 65539: touch vibration message
											sendIntMessage(
													65539,
													"vibrator", 0);
											bbChess.isClicked = false;
											Log.w(getClass().getName(),
													"It is the second Clicked!");
										} else { // not in blocks

											// A second tap outside the marked group moves the mark
											// to the new group if that group has more than one
											// member, otherwise it clears the mark, so the next
											// tap counts as a first tap again.
											int len = bbChess.getConUnitNum(p1);
											if (len > 1) {
												
												bbChess.drawConUnitNum(c);
												Log
														.w(
																getClass()
																		.getName()
																		+ ":DoLevelLoop:",
																"draw Con Unit Num="
																		+ len);
												Log
														.w(getClass().getName(),
																"It is the second Clicked!but is is not in the first blockes");
												bbChess.isClicked = true;
											} else {
												bbChess.isClicked = false;
											}
										}
									}

								}
								isTouchedUp = false;
							}// end of touch up

							// The finish check runs only when no animation is in progress, so a
							// level is won after its last removal has been drawn; leftScore is
							// added once because levelStatus becomes WIN and the loop then exits.
							if (bbChess != null && bbChess.isFinished()) {
								bbChess.bbCurrentScore += bbChess.leftScore;
								sendIntMessage(
										65537,
										"step score", bbChess.bbStepScore);
								levelStatus = LEVELSTATUS_WIN;
								sendWinMessage();
								Log.w("I win", "mMainHandler=" + mMainHandler);

							}

						}// else
						mSurfaceHolder.unlockCanvasAndPost(c);

					} else {
						Log.w(getClass().getName(), "");

					}
				}// synchronized
				try {
					// The 50 ms sleep caps drawing at about 20 frames per second and is also the
					// longest wait before a tap is handled.
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}// while

		}

		public void setRunning(Boolean b) {
			playing = b;
		}

	}

	/**
	 * Polls currentWave, which the view thread sets (volatile, so the loop sees each request), and
	 * plays one sound per request.
	 */
	class BackMusicThread extends Thread {
		public SurfaceHolder mSurfaceHolder;
		MediaPlayer m;
		volatile boolean playing = false;
		public Context mContext;
		public Handler mHandler;

		public BackMusicThread(SurfaceHolder surfaceHolder, Context context,
				Handler handler) {
			mSurfaceHolder = surfaceHolder;
			mContext = context;
			mHandler = handler;

		}

		public void setRunning(Boolean b) {
			playing = b;
		}

		/**
		 * While no sound is pending, the thread polls without sleeping; after starting a clip it
		 * sleeps 300 ms, and requests made during that gap merge into one because currentWave
		 * holds a single value.
		 */
		public void run() {
			super.run();
			while (playing) {
				if (currentWave != 0) {
					Log.w(getClass().getName() + "musicThread:Run:",
							"is running");
					if (wavePlayer != null && wavePlayer.isPlaying())
						wavePlayer.stop();
					wavePlayer.release();
					switch (currentWave) {
					case WAVE_CLICK:
						wavePlayer = MediaPlayer.create(mContext, R.drawable.go);
						Log.w(getClass().getName(), "wave is game over!");
						break;
					case WAVE_DOUBLECLICK_OK:
						wavePlayer = MediaPlayer.create(mContext, R.drawable.go);
						break;
					default:
						wavePlayer = MediaPlayer.create(mContext, R.drawable.go);
						break;
					}
					// currentWave is cleared before start, so a request the drawing thread makes
					// while this clip plays is kept for the next round.
					currentWave = 0;
					if (wavePlayer != null)
						wavePlayer.start();
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Stopped: the last player is released here, on the thread that creates them.
			if (wavePlayer != null)
				wavePlayer.release();
		}
	}

	/**
	 * Wraps one int in a Bundle under keyName and posts it with what set to msg; the receiver
	 * reads the value by that key, and if mMainHandler is not yet set this throws
	 * NullPointerException.
	 */
	public void sendIntMessage(int msg, String keyName, int keyValue) {
		Message m = mMainHandler.obtainMessage();
		m.what = msg;
		Bundle b = new Bundle();
		b.putInt(keyName, keyValue);
		m.setData(b);
		mMainHandler.sendMessage(m);
	}

	/**
	 * Posts message 65538 with the final score under "score"; it is sent once per win because the
	 * level state changes to WIN just before the call.
	 */
	public void sendWinMessage() {
		Message m = mMainHandler.obtainMessage();
		// 65538: level win message
		m.what = 65538;
		Bundle b = new Bundle();
		b.putInt("score", bbChess.bbCurrentScore);
		m.setData(b);
		mMainHandler.sendMessage(m);
	}

	/**
	 * Runs on the UI thread and only stores coordinates; the drawing thread acts on touchEndX and
	 * touchEndY when it next sees isTouchedUp, so of several taps within one 50 ms frame only the
	 * last is handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = (int) event.getX();
			touchStartY = (int) event.getY();
			isTouchedDown = true;
			isTouchedUp = false;
			isMoved = false;

			Log.w("BubbleBreakerView:onTouchEvent:", "touchStartX="
					+ touchStartX + ",touchStartY=" + touchStartY);
			break;
		case MotionEvent.ACTION_MOVE:
			touchCurrentX = (int) event.getX();
			touchCurrentY = (int) event.getY();

			isMoved = true;
			break;
		case MotionEvent.ACTION_UP:
			touchEndX = (int) event.getX();
			touchEndY = (int) event.getY();
			isTouchedUp = true;
			isTouchedDown = false;

			Log.w("BubbleBreakerView:onTouchEvent:", "touchEndX=" + touchEndX
					+ ",touchEndY=" + touchEndY);
			break;

		}
		// Every touch event, moves included, returns only after a 20 ms pause on the UI thread.
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Undoes one step only when bbChess reports that one is available.
	 */
	public void back() {
		if (bbChess.canUndo())
			bbChess.unDo();
	}

	public void setMainHandler(Handler h) {
		this.mMainHandler = h;
	}
}
