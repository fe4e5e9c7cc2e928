package com.norlalix.bubblebreaker;

/**
 * What the activities and the view share: the size the board is fitted to, set before the view is
 * inflated, and the options.
 */
class BubbleBreakerGlobalParameters {
	public static int viewWidth;
	public static int viewHeight;
	public static Setting setting = new Setting();
}
