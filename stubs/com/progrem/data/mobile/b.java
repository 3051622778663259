// Stand-in: the game player's callback (see aaaaaaaaa), not the real engine's.
package com.progrem.data.mobile;

public interface b {
	/** The rectangle of the frame that the player has drawn. */
	void a(int left, int top, int right, int bottom);

	/** An error of the player. */
	void b(int errCode);
}
