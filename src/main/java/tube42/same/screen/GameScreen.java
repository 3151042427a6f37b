/*
 * Draws the play board under a soft-key bar that shows the score, and overlays a message box for
 * the start, failure, cleared and bonus states. As a timed task, it feeds elapsed time to the
 * level and reports when something changed. Key and pointer input either advance a running
 * animation, trigger a soft key, move the level's cursor, or post a move carrying a column and
 * row. The level is fetched in setFocused, so focus must come before painting, input or ticks.
 * Layout and renderer are rebuilt lazily in paint whenever the size or quality setting changes.
 */
package tube42.same.screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import tube42.lib.ui.Widget;
import tube42.lib.canvas.timed.TimedTask;
import tube42.lib.ui.list.TextPanel;
import tube42.lib.ui.list.ButtonGrid;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;
import tube42.same.game.AppInfo;
import tube42.same.game.Game;
import tube42.same.game.Level;
import tube42.same.render.CellRenderer;
import tube42.same.render.ShapeRenderer;
import tube42.same.render.SpriteRenderer;
import tube42.same.render.TileRenderer;

public final class GameScreen extends Widget implements TimedTask
{
	private MessageHandler display;
	private Game gameData;
	private Level board;
	private int screenWidth;
	private int screenHeight;

	// layout
	private int cellSize;
	private int boardTop;
	private int boardLeft;
	private int boardY;
	private int lastQuality;
	private int scrollOffset;

	// clicking
	private int selectedCol;
	private int selectedRow;

	// finishing
	private String scoreText = "";
	private int lastScore = -1;

	// menu ids
	private int mainMenuId;
	private int restartMenuId;
	private int moveMenuId;
	private int gameOverMenuId;

	// child widgets
	private ButtonGrid softKeys;
	private TextPanel messageBox;
	private CellRenderer boardView;

	//--------------------------------------------------------------------
	//
	// MAIN WIDGET
	//
	//--------------------------------------------------------------------

	public GameScreen(MessageHandler display, Game gameData, int menuEvent, int restartEvent, int moveEvent, int gameOverEvent) {
		this.display = display;
		this.gameData = gameData;
		mainMenuId = 5;
		restartMenuId = 412;
		moveMenuId = 201;
		gameOverMenuId = 202;

		screenWidth = screenHeight = -1;  // force relayout and repainting
		scrollOffset = 0;
		softKeys = null;
		messageBox = null;
		boardView = null;
	}


	public int getRemaining() {
		return 40;
	}

	public boolean onElapsed(int n)
	{
		// Long gaps are capped at 240, so a single tick never advances the level by more than
		// that.
		if(n > 240)
			n = 240;

		scrollOffset += n;
		int oldState = board.getState();
		boolean update = board.update(n);

		// Returns true when the level reports an update or its state moved during this tick.
		return update | (oldState != board.getState());
	}


	// main method for painting
	public void paint(Graphics g, int width, int height) 
	{
		// check if we need to reload the board graphics
		if(screenWidth != width || screenHeight != height || lastQuality != AppInfo.selectedQuality)
		{
			// resize chaild widgets
			screenWidth = width;
			screenHeight = height;
			lastQuality = AppInfo.selectedQuality;

			messageBox = new TextPanel(screenWidth, screenHeight, 2);
			softKeys = new ButtonGrid(screenWidth, 0, 3);

			softKeys.setItemAction(0, 0);
			softKeys.setItemAction(1, 2);

			// calculate layout and size of the board and recreate boardview
			{
				final int boardRows = 12;
				final int boardCols = 10;

				boardTop = softKeys.getHeight();

				final int boardMaxWidth = screenWidth - 1;
				final int boardMaxHeight = screenHeight - boardTop;

				// Example: a 240x320 screen with a 20-pixel bar gives min(239/10, 300/12) =
				// min(23, 25) = 23, made even as 22. The board is then 220x264, placed at left 10
				// and y 20 + 36/2 = 38.
				cellSize = Math.min(boardMaxWidth / boardCols, boardMaxHeight / boardRows);

				// keep the cell size even
				cellSize &= ~1;

				boardLeft = (screenWidth - cellSize * boardCols) / 2;
				boardY = boardTop + (boardMaxHeight - cellSize * boardRows) / 2;

				// 0 selects the renderer from the screen height
				int index = lastQuality;
				// Screens taller than 400 pixels get index 3, those taller than 230 get index 1,
				// and the rest get index 2. For example, a height of 320 picks 1.
				if(index == 0) {
					if(screenHeight > 400)
						index = 3;
					else if(screenHeight > 230)
						index = 1;
					else
						index = 2;
				}

				// Index 1 uses shapes, index 3 uses sprites, and every other value, including 2,
				// uses tiles.
				if(index == 1) {
					boardView = new ShapeRenderer(screenWidth, screenHeight,
							boardLeft, boardY, cellSize);
				} else if(index == 3) {
					boardView = new SpriteRenderer(screenWidth, screenHeight,
							boardLeft, boardY, cellSize);
				} else {
					boardView = new TileRenderer(screenWidth, screenHeight,
							boardLeft, boardY, cellSize);
				}
			}

		}

		// Only the area below the soft-key bar is cleared here, because the bar paints its own
		// background.
		g.setColor(Palette.backgroundColor);
		g.fillRect(0, boardTop, screenWidth, screenHeight - boardTop);

		// prepare lables and update soft keys
		final int score = board.getScore();
		if(score != lastScore)
			scoreText = "" + score;

		softKeys.drawBackground(g);
		softKeys.drawItem(g, 0, "* Menu", 0);
		softKeys.drawCaption(g, 1, scoreText);
		softKeys.drawItem(g, 2, "# Restart", 2);

		if(boardView != null)
			boardView.paint(g, board);

	// The end and start states draw a message box over the board; other states draw nothing extra.
	final int boardState = board.getState();

	switch(boardState) {
	case Level.STATE_LEVEL_END: {
		messageBox.drawBox(g);
		messageBox.drawLine(g, 0, "You have failed :(");
		messageBox.drawLine(g, -1, "");
	} break;

	case Level.STATE_CLEARED: {
		messageBox.drawBox(g);
		messageBox.drawLine(g, 0, "You did it!");
		messageBox.drawLine(g, -1, "Board cleared!");
		} break;

	case Level.STATE_ZERO_BONUS: {
		messageBox.drawBox(g);
		messageBox.drawLine(g, 0, "All done!");
		messageBox.drawLine(g, -1, scoreText);
	} break;

	case Level.STATE_LEVEL_START:
		messageBox.drawBox(g);
		messageBox.drawLine(g, 0, "Clear the board");
		messageBox.drawLine(g, -1, "to complete challange");
		break;

	default:
		break;
	}
	}

	//--------------------------------------------------------------------
	//
	// INPUT HANDELING
	//
	//--------------------------------------------------------------------


	// send move to trigger process
	private void sendMove(int x, int y)
	{
		// The move payload is a two-element array holding the column, then the row.
		int[] args = new int[2];
		args[0] = x;
		args[1] = y;

		MessageHub.post(display, moveMenuId, this, args);
	}

	// top and bottom soft keys
	private void onSoftKey(int key)
	{
		if(key == 0)
			MessageHub.post(display, mainMenuId, this, null);
		else if(key == 2)
			MessageHub.post(display, restartMenuId, this, null);
	}

	private void notifyGameOver() 
	{
		MessageHub.post(display, gameOverMenuId, this, null);
	}

	// keys

	public boolean handleKeyPress(int code, int action, boolean down, boolean repeated) 
	{
		// While the level animates, a key only advances it on release, and a finished level then
		// posts game over. Presses are swallowed.
		if(board.isAnimating()) {
			if(!down) {
				board.advance();
				if(board.isFinished())
					notifyGameOver();
			}
			return true;
		}

		// Soft keys take priority over board controls.
		int soft = softKeys.keyToAction(code, down);
		if(soft != -1) {
			onSoftKey(soft);
			return true;
		}

		// Direction keys act on press. The move itself is sent on release of fire or key code 10,
		// after which false is returned.
		if(down) {
			// cursor
			if(action == Canvas.UP)
				board.moveCursor(0, -1);
			else if(action == Canvas.DOWN)
				board.moveCursor(0, 1);
			else if(action == Canvas.LEFT)
				board.moveCursor(-1, 0);
			else if(action == Canvas.RIGHT)
				board.moveCursor(1, 0);
			return true;
		}

		// not down:
		if(action == Canvas.FIRE || code == 10) {
			sendMove(board.getCursorX(), board.getCursorY());
		}

		return false;
	}

	// pointer

    public boolean handlePointerPress(int x, int y, boolean pressed, boolean repeated)
    {
		if(board.isAnimating()) {
			if(!pressed) {
				board.advance();
				if(board.isFinished())
					notifyGameOver();
			}
			return true;
		}

		int soft = softKeys.pointerToAction(x, y, pressed, repeated);
		if(soft != -1) {
			onSoftKey(soft);
			return true;
		}

		x -= boardLeft;
		y -= boardY;

		// The negative check must come before the division. Integer division rounds toward zero,
		// so x = -5 with 22-pixel cells would otherwise give column 0.
		if(x < 0 || y < 0)
			return true;

		int col = x / cellSize;
		int row = y / cellSize;

		// Columns and rows past the 10 by 12 board are consumed without action.
		if(col >= 10 || row >= 12)
			return true;

		boolean changed = board.setCursor(col, row);

		// A drag only moves the cursor and reports whether it changed.
		if(pressed && repeated)
			return changed;

		// A fresh press remembers its cell. A move is sent only if the release lands on that same
		// cell, so sliding off cancels it.
		if(pressed && !repeated) {
			selectedCol = col;
			selectedRow = row;
			return true;
		}

		if(!pressed && col == selectedCol && row == selectedRow) {
			sendMove(col, row);
			selectedCol = selectedRow = -1;  // reset it to be safe
			return true;
		}

		// in normal cases we don't handle this:
		return true;
    }


    // called when this widget has focus
    public void setFocused(boolean focused)
    {
		// softKeys stays null until the first paint, hence the check. The level is re-read on
		// every focus change, so the screen follows whatever level the game currently holds.
		if(softKeys != null)
			softKeys.clearSelection();
        board = gameData.getLevel(); 
    }
}
