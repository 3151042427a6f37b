/*
 * Lists only the achievements the player has unlocked, each with a centred name, a yellow progress
 * bar and a threshold line, under a header showing rank and completion percent. Each time the view
 * gains focus it rebuilds parallel arrays from the game's AchievementList, so an item index counts
 * unlocked entries rather than achievement ids. The back key and the first soft key both post the
 * menu id to the display handler. The second soft key posts the global-score id.
 */
package tube42.same.screen;

import javax.microedition.lcdui.Graphics;

import tube42.lib.ui.list.ListView;
import tube42.lib.ui.list.ButtonGrid;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;
import tube42.same.game.AchievementList;
import tube42.same.game.Game;

public final class AchievementMenu extends ListView
{
	private MessageHandler display;
	private Game gameData;
	private int backMenuId;
	private int globalScoreMenuId;

	private String rankText;
	private String[] names;
	private String[] descriptions;
	private int[] progressValues;
	private int[] thresholds;
	private int unlockedCount;

	/**
	 * The item count starts at zero, so the list reports no rows until focus fills the arrays.
	 */
	public AchievementMenu(MessageHandler display, Game gameData, int backEvent, int globalScoreEvent) {
		this.display = display;
		this.gameData = gameData;
		backMenuId = 213;
		globalScoreMenuId = 209;
		names = null;
		descriptions = null;
		unlockedCount = 0;
	}

	public ButtonGrid getDetail(int width) {
		return new ButtonGrid(width, 0, 2);
	}

	public void onDetailAction(int index) {
		if(index == 0)
			MessageHub.post(display, backMenuId, this, null);
		else if(index == 1)
			MessageHub.post(display, globalScoreMenuId, this, null);
	}

	public void drawDetail(Graphics g, ButtonGrid keys) {
		keys.drawBackground(g);
		keys.drawItem(g, 0, "* Menu", 0);
		keys.drawItem(g, 1, "# Global score", 1);

	}

	public int getItemCount() 
	{
		return unlockedCount;
	}

	public int getItemHeight() {
		return mediumFontHeight + smallFontHeight + 8;
	}

	public void onItemActivated(int selectedIndex) {
	}

	/**
	 * The bar sits in the right half, starting three pixels past the middle, and is at least 10
	 * pixels wide. The name is centred above the bar and the description starts at x = 6 below it.
	 */
	public void drawItem(Graphics g, int x, int y, int width, int height, int index) 
	{
		final int Ndelta = 2;
		y += Ndelta;

		// progress bar
		final int xOffset = 3;
		final int leftSeparator = xOffset + width / 2;
		final int leftSeparatorWidth = 3;
		final int rightSeparatorWidth = xOffset;
		final int xRight = leftSeparator + leftSeparatorWidth;
		final int barMaxWidth = Math.max(10, width - rightSeparatorWidth - xRight);
		final int h0 = 2; // bottom spacing
		final int barY = y + mediumFontHeight + h0;
		final int barHeight = Math.max(4, smallFontHeight - h0);

		// draw outline
		g.setColor(textColor);
		g.drawRect(xRight - 1, barY - 1, barMaxWidth + 1, barHeight + 1);

		int maxvalue = thresholds[index];
		int value = progressValues[index];
	
		// fill outline
		if(maxvalue > 0 && value > 0) {

			// The fill is the tier number plus one over the tier count. With a 100-pixel bar, tier
			// number 1 of 4 fills 2 * 100 / 4 = 50 pixels. A tier number of zero skips the fill
			// entirely.
			++value;
			int val = barMaxWidth * value / maxvalue;

			g.setColor(0xFFDF00);
			g.fillRect(xRight, barY, val, barHeight);

		}

		g.setFont(mediumFont);
		g.setColor(textColor);
		g.drawString(names[index], xOffset + width / 2, y, Graphics.TOP  | Graphics.HCENTER);

		y += mediumFontHeight + Ndelta*2;

		g.setFont(smallFont);
		g.drawString(descriptions[index], 6, y, 0);

	}

	public int getHeaderHeight() {
		return largeFontHeight + smallFontHeight + 8;
	}

	public void drawHeader(Graphics g, int y) 
	{
		final int Ndelta = 4;
		y += Ndelta;
		
		g.setFont(largeFont);
		g.setColor(textColor);
		g.drawString("Achievements", width / 2, y + Ndelta, Graphics.TOP | Graphics.HCENTER);
		y += largeFontHeight;

		g.setFont(smallFont);
		g.drawString(rankText, width / 2, y + Ndelta, Graphics.TOP | Graphics.HCENTER);
	}

	protected boolean onBackPressed() {
		MessageHub.post(display, backMenuId, this, null);
		return true;
	}

	/**
	 * Two passes run over the list. The first counts unlocked achievements and builds the rank
	 * line. The second copies their tier, name and threshold data into arrays of exactly that
	 * size.
	 */
	public void setFocused(boolean focused)
	{
		super.setFocused(focused);

		if(focused) {
			AchievementList list = gameData.getStats();
			int cnt = 0;
			int total = list.getCount();
			for(int i = 0; i < total; i++)
				if(list.isUnlocked(i))
					++cnt;
			unlockedCount = cnt;
			rankText = "Your rank: " + list.getRank() + " ( " + list.getCompletion() + "% )";

			// With nothing unlocked, the previous arrays stay as they were, and only the item
			// count and rank text change.
			if(cnt == 0) {
				unlockedCount = 0;
				return;
			}

			int[] progressValues2 = new int[cnt];
			int[] thresholds2 = new int[cnt];
			String[] names2 = new String[cnt];
			String[] descriptions2 = new String[cnt];
			boolean[] unlocked2 = new boolean[cnt]; // unused for now

			cnt = 0;
			for(int i = 0; i < total; i++) {
				if(list.isUnlocked(i)) {
					thresholds2[cnt] = list.getTierCount(i);
					progressValues2[cnt] = list.getTierNumber(i);
					names2[cnt] = AchievementList.getName(i);
					descriptions2[cnt] = "" + list.getThreshold(i) + 
							" (next=" + list.getNextThreshold(i) + ")";
					unlocked2[cnt] = list.getChanged()[i];
					++cnt;
				}
			}

			// The fields are swapped in only after every array is filled, so the four always share
			// one length.
			names = names2;
			descriptions = descriptions2;
			progressValues = progressValues2;
			thresholds = thresholds2;
		}
	}


}
