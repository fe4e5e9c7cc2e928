/*
 * Keeps a ranked top-ten table of scores and names for each of four game modes, with -1 and null
 * marking empty places. insertTopN keeps each table in descending order, and each mode is loaded
 * from and written to SharedPreferences separately, under keys built from the mode and the rank.
 */
package com.norlalix.bubblebreaker;

import android.content.SharedPreferences;
import android.util.Log;

class HighScore {
	public int[][] highscore;// 记录不同模式下top10的排名信息
	public String[][] hsName;
	public int TOPN;
	public int MODE_NUM;
	public HighScore(){
		MODE_NUM = 4;
		TOPN = 10;
		highscore = new int[MODE_NUM][TOPN];
		hsName = new String[MODE_NUM][TOPN];
		for (int x = 0; x < MODE_NUM; x++) {
			clearHighScore(x);
		}
	}
	public void clearHighScore(int mode) {
		for (int n = 0; n < TOPN; n++) {
			highscore[mode][n] = -1;
			hsName[mode][n] = null;
		}
		
	}
	/**
	 * Missing keys fall back to -1 and null, the same values clearHighScore uses, so a mode that
	 * was never saved reads as empty.
	 */
	public void readSavedHighScore(SharedPreferences settings, int mode) {
		for(int x = 0; x < TOPN; x++){
			highscore[mode][x] = settings.getInt("highscore_" + "mode_" + mode + "top_"
					+ x, -1);
			hsName[mode][x] = settings.getString(
					"hsName_" + "mode_" + mode + "top_" + x, null);
			Log.w(getClass().getName() + ":highscore:readSavedHighScore",
					"highscore[" + mode + "]" + "[" + x + "]="
							+ highscore[mode][x] + "hsName=" + hsName[mode][x]);
		}
	
	}
	//判断score是否在top N内
	public boolean isInTopN(int gameMode, int score) {
		// A score equal to the last entry does not qualify, while an empty last place (-1) lets in
		// any score of zero or more.
		if(score > highscore[gameMode][TOPN - 1])
			return true;
		else 
			return false;
	}
	//将新的分数进行排序操作		
	public void insertTopN(int gameMode, int score, String name) {
			// Walks up from the last place, moving each lower score down one place and dropping
			// the old last; at the first entry not below the score, the new score goes just after
			// it. For [50,40,30,-1,…] and 35, the -1 places shift, 30 moves to index 3, then 40
			// stops the walk and 35 goes to index 2; a tie goes after the existing entry.
			if(isInTopN(gameMode,score)){//score在top n 之内
				for (int n = TOPN - 1; n >= 0; n--) {
					if (score > highscore[gameMode][n]) {
						if(n!=TOPN-1){//不在top n的最后一位
							highscore[gameMode][n + 1] = highscore[gameMode][n];
							hsName[gameMode][n + 1] = hsName[gameMode][n];
					}

					}
					else{
						if (n != TOPN - 1) {
							highscore[gameMode][n + 1] = score;
							hsName[gameMode][n + 1] = name;
						}
						break;
					}
	
				}
				// If the walk never stopped, every entry was shifted and the score is the new
				// best, so it goes to index 0.
				if (score > highscore[gameMode][0]) {
					highscore[gameMode][0] = score;
					hsName[gameMode][0] = name;
				}
			}

	}
	public void saveHighScore(SharedPreferences settings, int gameMode) {
		SharedPreferences.Editor editor = settings.edit();
		for (int n = 0; n < TOPN; n++) {
				editor.putInt("highscore_" + "mode_" + gameMode + "top_" + n,
						highscore[gameMode][n]);
				editor.putString("hsName_" + "mode_" + gameMode + "top_" + n,
						hsName[gameMode][n]);
		}
		editor.commit();
	}
	/**
	 * Resets the mode in memory and writes the empty table back at once.
	 */
	public void clearHighScore(SharedPreferences settings, int gameMode) {
		clearHighScore(gameMode);
		saveHighScore(settings, gameMode);
	}
}
