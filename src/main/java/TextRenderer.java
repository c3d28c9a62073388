import javax.microedition.lcdui.Graphics;

/**
 * Draws a line of text in one colour, over a shadow one pixel down and right when shadowColor is
 * not -1.
 */
public final class TextRenderer {

	private final int color, shadowColor;

	public TextRenderer(int color, int shadowColor) {
		this.color = color;
		this.shadowColor = shadowColor;
	}

	public final void drawText(Graphics g, String text, int x, int y, int anchor) {
		if (shadowColor != -1) {
			g.setColor(shadowColor);
			g.drawString(text, x + 1, y + 1, anchor);
		}
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}
}
