/*
 * Presents seven configuration rows whose labels show the current values of static AppInfo and
 * DisplayMode fields, and cycles those values when a row is acted on. Colour and screen-mode
 * changes post a refresh id. Leaving through the first row or the back key saves settings and
 * posts the main menu id.
 */
package tube42.same.screen;

import tube42.lib.ui.DisplayMode;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;
import tube42.same.core.GameController;
import tube42.same.game.AppInfo;

public final class SettingsMenu extends TitledMenu
{
	private MessageHandler display;
	private int mainMenuId;
	private int refreshMenuId;

	public SettingsMenu(MessageHandler display, int refreshEvent, int backEvent)
	{
		super("Configuration");
		this.display = display;
		mainMenuId = 5;
		refreshMenuId = 212;
	}

	protected String getItemLabel(int idx)
	{
		switch(idx) {
		case 0: return "Back";
		// Each setter below wraps its index by the matching name array's length, which keeps these
		// lookups in range.
		case 1: return "Colormap: " + AppInfo.COLOR_SCHEME_NAMES[AppInfo.selectedPalette];
		case 2: return "Difficulty: " + AppInfo.DIFFICULTY_NAMES[AppInfo.selectedDifficulty];
		case 3: return "Cursor: " + AppInfo.CURSOR_NAMES[AppInfo.selectedCursor];
		case 4: return "Animation speed: " + AppInfo.SPEED_NAMES[AppInfo.selectedSpeed];
		case 5:
			if(DisplayMode.fullScreen)
				return "Screen: full";
			else
				return "Screen: partial";
		case 6:
			return "Graphics: " + AppInfo.QUALITY_NAMES[AppInfo.selectedQuality];
		default:
			return "Unknwon menu: " + idx;
		}
	}

	// helper method
	private static int cycleIndex(int index, int action, int total)
	{
		// Actions 1 and 2 step forward and action 0 steps back, wrapping within 0 to total - 1.
		// Any other action leaves the index unchanged. Example: index 2 of 3 with action 1 gives
		// 0.
		if(action == 1 || action == 2) {
			index++;
			if(index >= total)
				index = 0;
		} else if(action == 0) {
			index--;
			if(index < 0)
				index = total - 1;
		}

		return index;
	}

	/**
	 * This count must match the seven cases, 0 to 6, handled by the label and action switches.
	 */
	protected int getItemCount()
	{
		return 7;
	}

	protected boolean onItemActivated(int idx, int action)
	{
		switch(idx) {
		case 0:
			// Only action 2 leaves the menu, saving settings before returning to the main menu.
			if(action == 2) {
				GameController.saveSettings();
				MessageHub.post(display,  mainMenuId, this, null);
				return true;
			}
			else
				return false;

		case 1:
			// rotate colormaps
			AppInfo.selectedPalette = cycleIndex(AppInfo.selectedPalette, action,
					AppInfo.COLOR_SCHEME_NAMES.length);
			MessageHub.post(display, refreshMenuId, this, null);

			return true;

		case 2:
			AppInfo.selectedDifficulty = cycleIndex(AppInfo.selectedDifficulty, action,
					AppInfo.DIFFICULTY_NAMES.length);
			return true;

		case 3:
			AppInfo.selectedCursor = cycleIndex(AppInfo.selectedCursor, action,
					AppInfo.CURSOR_NAMES.length);
			return true;

		case 4:
			AppInfo.selectedSpeed = cycleIndex(AppInfo.selectedSpeed, action,
					AppInfo.SPEED_NAMES.length);
			return true;

		case 5:
			DisplayMode.fullScreen = ! DisplayMode.fullScreen;
			MessageHub.post(display, refreshMenuId, this, null);
			return true;

		case 6:
			AppInfo.selectedQuality = cycleIndex(AppInfo.selectedQuality, action,
					AppInfo.QUALITY_NAMES.length);
			return true;

		default:
			return false;
		}
	}

	protected boolean onBackPressed() {
		// Back is handled as activating the first row with action 2, so it also saves settings.
		onItemActivated(0, 2);
		return true;
	}
}
