/*
 * Mutable state for a playback or trim session: a start and stop range, the current position, a
 * filename and a message.
 */
package com.belririo.videoeditor.videotools.classes;

public class VideoPlayerState {
	private int currentTime = 0;
	private int start = 0;
	private int stop = 0;
	private String filename;
	private String messageText;

	public int getCurrentTime() { return currentTime; }

	/**
	 * This length can be negative or zero when the range is unset or reversed; check isValid
	 * first.
	 */
	public int getDuration() { return stop-start; }

	public String getFilename() { return filename; }

	public String getMessageText() { return messageText; }

	public int getStart() { return start; }

	public int getStop() { return stop; }

	public boolean isValid() { return stop > start; }

	/**
	 * Clears only the range. currentTime, filename and messageText keep their values, so isValid
	 * becomes false right after this call.
	 */
	public void reset() { stop = 0;start = 0;}

	public void setCurrentTime(int currentTime) { this.currentTime = currentTime; }

	public void setFilename(String filename) { this.filename = filename; }

	public void setMessageText(String messageText) { this.messageText = messageText; }

	public void setStart(int start) { this.start = start; }

	public void setStop(int stop) { this.stop = stop; }
}
