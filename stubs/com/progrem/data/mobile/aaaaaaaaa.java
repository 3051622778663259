// Stand-in for the game player, an engine that is not rebuilt here. On a thread of its own it
// fills the frame once and then draws a small mark at each pushed touch, a colour for each kind.
package com.progrem.data.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.util.ArrayDeque;

public class aaaaaaaaa extends Thread {
	public static final int ERR_NO_GAME = -1;

	private final String gamePath;
	private final Bitmap frame;
	private final b callback;
	private final ArrayDeque<int[]> events = new ArrayDeque<int[]>();
	private boolean paused;

	public aaaaaaaaa(Context context, String gamePath, Bitmap frame, int heapBytes, b callback) {
		this.gamePath = gamePath;
		this.frame = frame;
		this.callback = callback;
	}

	/** Starts the player. */
	public void a(int mode) {
		start();
	}

	public synchronized void PausePlayer() {
		paused = true;
	}

	public synchronized void ResumePlayer() {
		paused = false;
		notifyAll();
	}

	public void DestroyPlayer() {
		interrupt();
	}

	/** type: 0x21 down, 0x22 up, 0x20 move. */
	public synchronized void PushMouseEvent(int x, int y, int type) {
		events.add(new int[] { x, y, type });
		notifyAll();
	}

	@Override
	public void run() {
		if (!new File(gamePath).exists()) {
			callback.b(ERR_NO_GAME);
			return;
		}
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(Color.DKGRAY);
		callback.a(0, 0, frame.getWidth(), frame.getHeight());
		Paint paint = new Paint();
		try {
			while (true) {
				int[] e;
				synchronized (this) {
					while (paused || events.isEmpty())
						wait();
					e = events.poll();
				}
				paint.setColor(e[2] == 0x21 ? Color.GREEN : e[2] == 0x22 ? Color.CYAN : Color.MAGENTA);
				Rect mark = new Rect(e[0] - 6, e[1] - 6, e[0] + 6, e[1] + 6);
				canvas.drawRect(mark, paint);
				callback.a(mark.left, mark.top, mark.right, mark.bottom);
			}
		} catch (InterruptedException destroyed) {
		}
	}
}
