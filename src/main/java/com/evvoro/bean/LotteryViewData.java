/*
 * Groups the text view, item image and selection image of one lottery cell.
 */
package com.evvoro.bean;

import android.widget.ImageView;
import android.widget.TextView;

public class LotteryViewData {
	
	public TextView item_tv;
	public ImageView item_iv;
	public ImageView select_iv;
}
