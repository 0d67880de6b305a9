/*
 * Shows a video's playback position as a centered white elapsed / total time label above a
 * horizontal progress bar. setVideoLength sets the bar's maximum, and setCurrPosition moves the
 * bar and redraws the label. The length therefore needs to be set first for the label to show the
 * right total, and both values are in milliseconds.
 */
package cn.dalvera.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dalvera.app.R;

import java.util.Locale;

public class VideoProgressView extends LinearLayout {

	private ProgressBar progress;
    private TextView txtVideoProgress;

    /**
     * Both values are in milliseconds, and the bar's max and progress use the same units, so no
     * scaling is needed.
     */
    private int videoLength;
    private int currPosition;

	public VideoProgressView(Context context) {
		this(context,null);
	}

	public VideoProgressView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public VideoProgressView(Context context,AttributeSet attrs,int defStyleAttr){
		super(context,attrs,defStyleAttr);
		init(context);
	}
	
	private void init(Context context){

		setOrientation(VERTICAL);
        txtVideoProgress = new TextView(context);
		LayoutParams innerParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		innerParams.gravity = Gravity.CENTER_HORIZONTAL;
        txtVideoProgress.setLayoutParams(innerParams);
        txtVideoProgress.setTextColor(getResources().getColor(R.color.white));

        addView(txtVideoProgress);

		createProgressBar(context);
	}
	
	private void createProgressBar(Context context){
		progress = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
		LayoutParams innerParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		progress.setLayoutParams(innerParams);

		addView(progress);
	}
	
	public void setVideoLength(int ms){
		this.videoLength = ms;
		// Only the bar changes here; the label keeps the old total until the next setCurrPosition
		// or updateVideoProgress call.
		progress.setMax(ms);
	}
	
	public void setCurrPosition(int ms){
		this.currPosition = ms;
		progress.setProgress(ms);
		updateVideoProgress();
	}

	public void updateVideoProgress()
	{
		setTxtVideoProgress();
	}

	private void setTxtVideoProgress()
	{

		if(videoLength >= 0){
			// The current time comes first, so 65400 ms into a 125600 ms video shows as 1:05  /
			// 2:06.
			String progressStr = "%s  /  %s";
			// Seconds are padded with a zero, so 65 s prints as 1:05.
			String timeStr = "%d:%02d";

			// Milliseconds are rounded to the nearest second. For example, 125600 ms becomes 126
			// s, which shows as 2:06.
			int lengthSeconds = (int)(videoLength/1000f+0.5f);
			int min = lengthSeconds/60;
			int sec = lengthSeconds%60;
			String lengthStr = String.format(Locale.CHINA,timeStr,min,sec);

			// The position uses the same rounding, so 999 ms already shows as 0:01.
			int currSeconds = (int)(currPosition/1000f+0.5f);
			min = currSeconds/60;
			sec = currSeconds%60;
			String currStr= String.format(Locale.CHINA,timeStr,min,sec);

			progressStr = String.format(Locale.CHINA,progressStr,currStr,lengthStr);

            txtVideoProgress.setText(progressStr);
		}
	}
}
