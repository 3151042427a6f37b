/*
 * Lists the challenges of the current level group, each with a lock state and a progress bar for
 * its best score. Picking an unlocked row posts that challenge's absolute index. On focus, it
 * reads the group from GameController and best scores from the game's ChallengeStats, and works
 * out locks in blocks of four. If the current level already has a score, it then moves the
 * selection to the group's first unscored challenge. The back key and the single soft key both
 * post the back id.
 */
package tube42.same.screen;

import javax.microedition.lcdui.Graphics;

import tube42.lib.ui.list.ListView;
import tube42.lib.ui.list.ButtonGrid;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;
import tube42.same.core.GameController;
import tube42.same.game.ChallengeStats;
import tube42.same.game.Game;
import tube42.same.game.LevelGroup;

public final class ChallengeMenu extends ListView
{
	private MessageHandler display;
	private Game gameData;
	private int backMenuId;

	private int challengeCount;
	private int firstChallengeIndex;
	private int maxScore;
	private int[] challengeScores;
	private String[] challengeLabels;
	private String title;
	private boolean[] unlocked;

	public ChallengeMenu(MessageHandler display, Game gameData, int backEvent) {
		this.display = display;
		this.gameData = gameData;
		backMenuId = 403;
		challengeCount = 0;
	}

	public ButtonGrid getDetail(int width) {
		return new ButtonGrid(width, 0, 2);
	}

	public int getItemCount() {
		return challengeCount;
	}

	/**
	 * The list index is offset by the group's first index, so row 2 of a group starting at 8 posts
	 * 10. Locked rows do nothing.
	 */
	public void onItemActivated(int selectedIndex) {
		if(unlocked[selectedIndex])
			MessageHub.post(display, 405, this,
					new Integer(firstChallengeIndex + selectedIndex));
	}

	public int getItemHeight() {
		final int Ndelta = 2;
		return Ndelta * 3 + mediumFontHeight;
	}

	public void onDetailAction(int index) {
		if(index == 0)
			MessageHub.post(display, backMenuId, this, null);
	}

	public void drawDetail(Graphics g, ButtonGrid keys) {
		keys.drawBackground(g);
		keys.drawItem(g, 0, "* Back", 0);
	}

	public int getHeaderHeight() {
		final int h0 = 4;
		return 3 * h0 + largeFontHeight + mediumFontHeight;
	}


	/**
	 * The bar occupies the right half from three pixels past the middle, with a 10-pixel minimum
	 * width. It is centred vertically with a height of h minus 10.
	 */
	public void drawItem(Graphics g, int x, int y, int w, int h, int index) {

		// Scores are capped at maxScore when loaded, so the bar never exceeds its full width.
		final int cnt = challengeScores[index];

		if(unlocked[index] && cnt > 0) {
			// progress bar
			final int xOffset = 3;
			final int leftSeparator = xOffset + w / 2;
			final int leftSeparatorWidth = 3;
			final int rightSeparatorWidth = xOffset;
			final int xRight = leftSeparator + leftSeparatorWidth;
			final int barMaxWidth = Math.max(10, w - rightSeparatorWidth - xRight);
			final int barHeight = h - 8 - 2;
			final int barY = y + (h - barHeight) / 2;
			final int barMaxValue = maxScore;
			final int barFillValue = cnt;

			if(barMaxValue > 0 && barFillValue > 0) {
				// The fill uses the score plus one, capped at the maximum. With a 100-pixel bar
				// and a score of 19, min(20, 40) * 100 / 40 = 50 pixels.
				int val = barMaxWidth * (Math.min(barFillValue + 1, barMaxValue)) / barMaxValue;

				g.setColor(0xFFDF00);
				g.fillRect(xRight, barY, val, barHeight);

			}

			g.setColor(textColor);
			g.drawRect(xRight - 1, barY - 1, barMaxWidth, barHeight);
		}

		final int Ndelta = 2;
		y += Ndelta;

		g.setFont(mediumFont);
		g.setColor(textColor);
		if(unlocked[index])
			g.drawString(challengeLabels[index], 6, y, 0);
		else
			g.drawString("- LOCKED- ", 3 + w / 2, y, Graphics.TOP  | Graphics.HCENTER);
	}

	public void drawHeader(Graphics g, int y)
	{
		final int Ndelta = 4;
		y += Ndelta;

		g.setFont(largeFont);
		g.setColor(textColor);
		g.drawString("Select a challenge", width / 2, y, Graphics.TOP | Graphics.HCENTER);
		y += largeFontHeight + Ndelta / 2;

		g.setFont(mediumFont);
		g.drawString(title, width / 2, y, Graphics.TOP | Graphics.HCENTER);
	}

	protected boolean onBackPressed() {
		MessageHub.post(display, backMenuId, this, null);
		return true;
	}

	public void setFocused(boolean focused)
	{
		if(focused) {

			ChallengeStats stats = gameData.getChallengeStats();
			{
				LevelGroup current = GameController.getCurrentGroup();
				challengeCount = current.getCount();
				firstChallengeIndex = current.getFirstIndex();
				title = current.getTitle();
			}

			challengeLabels = new String[challengeCount];
			unlocked = new boolean[challengeCount];
			challengeScores = new int[challengeCount];
			maxScore = 40;

			// challenges are unlocked in blocks of four
			{
				// The first block is always unlocked. Each later block is unlocked only when every
				// challenge of the block before it has a nonzero best score. For example, if
				// challenge 3 has none, challenges 5 to 8 stay locked.
				boolean unlockedNext = true;
				for(int i = 0; i < unlocked.length; ) {

					boolean complete = true;

					for(int k = 0; k < 4; k++)
					{
						unlocked[i] = unlockedNext;
						if(stats.getBestScore(firstChallengeIndex + i) == 0)
							complete = false;
						i++;
					}
					unlockedNext = complete;
				}
			}

			for(int i = 0; i < challengeCount; i++) {
				challengeScores[i] = Math.min(maxScore, stats.getBestScore(firstChallengeIndex + i));

				if(unlocked[i])
					challengeLabels[i] = "Challenge " + (i + 1);
				else
					challengeLabels[i] = "Challenge " + (i + 1) + " -- LOCKED!";
			}
		}

		// The selection change below runs after the base focus handling, so it is applied last.
		super.setFocused(focused);

		if(focused) {
			LevelGroup current = GameController.getCurrentGroup();
			ChallengeStats stats = gameData.getChallengeStats();
			// The cursor jumps only when the current level has a best score. If firstEmptyIn
			// returns -1, the selection is left unchanged.
			if(stats.getBestScore(gameData.getLevel().getLevelIndex()) != 0) {
				int index = stats.firstEmptyIn(current);
				if(index != -1)
					setSelectedIndex(index);
			}

		}
	}

}
