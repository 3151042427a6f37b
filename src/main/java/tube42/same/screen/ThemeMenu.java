/*
 * Lists every level group as a theme, with a preview sprite, a vertical completion bar and a
 * status line, and opens an unlocked, non-empty theme. On focus, it counts filled challenges per
 * group and works out how many groups are at least three-quarters done. It then sets each group's
 * unlocked flag from its required count and pro flag. Choosing a theme stores it as
 * GameController's current group before posting it, and the challenge menu reads that group when
 * it gains focus.
 */
package tube42.same.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import tube42.lib.ui.list.ListView;
import tube42.lib.ui.list.ButtonGrid;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;
import tube42.same.core.GameController;
import tube42.same.game.ChallengeStats;
import tube42.same.game.Game;
import tube42.same.game.LevelGroup;
import tube42.same.game.SpriteCache;

public final class ThemeMenu extends ListView
{
	private MessageHandler display;
	private Game gameData;
	private Sprite themePreview;
	private int backMenuId;

	private LevelGroup[] themes;
	private int[] themeScores;

	public ThemeMenu(MessageHandler display, Game gameData, int backEvent) {
		this.display = display;
		this.gameData = gameData;
		backMenuId = 5;
		themes = GameController.getLevelGroups();
	}

	public ButtonGrid getDetail(int width) {
		return new ButtonGrid(width, 0, 2);
	}

	public void onDetailAction(int index) {
		if(index == 0)
			MessageHub.post(display, backMenuId, this, null);
	}

	public int getItemCount() {
		return themes.length;
	}

	public int getItemHeight() {
		final int Ndelta = 6;
		return 3 * Ndelta + mediumFontHeight + smallFontHeight;
	}

	public void onItemActivated(int selectedIndex) {
		if(themes[selectedIndex].getCount() == 0)
			return;

		// Locked themes are ignored. The current group is set before the post, so any handler
		// reading it sees the new theme.
		if(themes[selectedIndex].unlocked) {
			GameController.setCurrentGroup(themes[selectedIndex]);
			MessageHub.post(display, 404, this, themes[selectedIndex]);
		}
	}

	public void drawDetail(Graphics g, ButtonGrid keys) {
		keys.drawBackground(g);
		keys.drawItem(g, 0, "* Cancel", 0);
	}

	public void drawItem(Graphics g, int xx, int y, int w, int h, int index)
	{
		LevelGroup group = themes[index];

		// The preview is drawn at the left with a 6-pixel margin. The text start and width are
		// then shifted by its height plus that margin, since its height also serves as its width.
		if(themePreview != null) {
			final int m = 6;
			final int height = themePreview.getHeight();
			final int previewY = y + (h - height) / 2;
			themePreview.setRefPixelPosition(m, previewY);
			themePreview.setFrame(group.getFrame());
			themePreview.paint(g);
			xx = 3 + (height + m);
			w -= height + m;
		}

		// progress bar
		final int Ndelta = 6;
		y += Ndelta;

		// The bar appears only for unlocked, non-empty groups, which also keeps the divisor nTotal
		// above zero.
		if(group.unlocked && group.getCount() != 0) {
			final int m = Ndelta;
			final int barWidth = mediumFontHeight;
			final int xBar = xx + w - barWidth - 3;
			final int yTopBar = y + Ndelta;
			final int barHeight = h - Ndelta - Ndelta - 2*m;

			final int nComplete = themeScores[index];
			final int nTotal = group.getCount();
			// The bar fills from the bottom. With a 30-pixel bar and 5 of 10 filled, 15 pixels are
			// filled, starting 15 pixels below the top.
			final int barFillHeight = barHeight * nComplete / nTotal;
			final int barEmptyHeight = barHeight - barFillHeight;

			g.setColor(0xFFDF00);
			g.fillRect(xBar, yTopBar + barEmptyHeight, barWidth, barFillHeight);

			g.setColor(textColor);
			g.drawRect(xBar - 1, yTopBar - 1, barWidth, barHeight);
		}

		// show level title
		g.setColor(textColor);
		g.setFont(mediumFont);
		g.drawString(group.getTitle(), xx + 3, y, 0);
		y += Ndelta + mediumFontHeight;

		// show level description / unlock status
		g.setFont(smallFont);
		// The checks run in order: pro flag, empty group, lock, then description. A group lacking
		// pro therefore shows that message even if it is also empty.
		if(group.proUnlocked == false) {
			// pro version
			g.setColor(0xFF0000);
			g.drawString("Need PRO version!", xx + 3, y, 0);
		}
		else if(group.getCount() == 0) {
			// not yet available
			g.setColor(0xFF0000);
			g.drawString("Not yet available", xx + 3, y, 0);
		}
		else if(group.unlocked == false) {
			// not yet unlocked
			g.setColor(0xFF0000);
			g.drawString("-- LOCKED --", xx + w / 2, y, Graphics.TOP  | Graphics.HCENTER);
		}
		else  {
			// show description
			g.drawString(group.getDescription(), xx + 3, y, 0);

		}

	}

	public int getHeaderHeight() {
		return 12 + largeFontHeight + 12;
	}

	public void drawHeader(Graphics g, int y)
	{
		final int Ndelta = 12;
		y += Ndelta;
		g.setFont(largeFont);
		g.setColor(textColor);
		g.drawString("Select a theme", width / 2, y, Graphics.TOP | Graphics.HCENTER);
	}


	protected boolean onBackPressed() {
		MessageHub.post(display, backMenuId, this, null);
		return true;
	}

	public void setFocused(boolean focused)
	{
		// Scores, unlock flags and the preview are recomputed each time the menu gains focus,
		// before the base focus handling. The preview is sized to the item height minus 4.
		if(focused) {

			ChallengeStats stats = gameData.getChallengeStats();
			// calculate scores for each level
			final int Nlevels = themes.length;
			themeScores = new int[Nlevels];
			for(int i = 0; i < Nlevels; i++) {
				themeScores[i] = stats.countFilledIn(themes[i]);
			}

			// count the themes that are at least 3/4 complete
			int n = 0;
			// Integer division sets the cut-off: a 10-challenge group needs 30/4 = 7 filled.
			for(int i = 0; i < Nlevels; i++)
				if(themes[i].getCount() > 0 &&
					themeScores[i] >= (themes[i].getCount() * 3) / 4)
						n++;

			for(int i = 0; i < Nlevels; i++) {
				// A group is unlocked when its required count is at most that number, so a
				// required count of 0 is always met. It is never unlocked without its pro flag.
				themes[i].unlocked = themes[i].getRequired() <= n;

				// pro-version setting..
				themes[i].unlocked &= themes[i].proUnlocked;
			}

			// prepare graphics
			themePreview = SpriteCache.getThemes(getItemHeight() - 4);
		}

		super.setFocused(focused);
	}

}
