/*
 * Holds static colours shared by screens, such as the board background.
 */
package tube42.same.screen;

public final class Palette
{
	public static int backgroundColor;

	public static int[] gradientColors;
	public static int[] cursorColors;
	public static int[] textColors;
}
