/*
 * Shows the about form built from the About.txt resource, with an extra row giving the
 * application's run count.
 */
package tube42.same.screen;

import tube42.lib.ui.list.AboutForm;
import tube42.lib.util.MessageHandler;
import tube42.same.game.AppInfo;

public final class AboutMenu extends AboutForm {

	public AboutMenu(MessageHandler display)
	{
		super(display, "Same Same", "/About.txt");
		appendItem("Runs", " " + AppInfo.runCount);
	}
}
