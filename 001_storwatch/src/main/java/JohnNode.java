import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

/**
 * A node of the navigation tree: a label, the link it opens (relative to
 * the applet's code base; empty for a plain container) and its children.
 * The colours, arrow images and applet are shared by all nodes.
 */
public class JohnNode {

	/**
	 * These statics are shared by every node and set by the applet before painting. A null image
	 * is drawn as "+" or "-" instead.
	 */
	static Color fg, roll, selection;
	static Image closed, expand;
	static NavBar app;

	/**
	 * ROW is the height of a row in pixels. The text baseline is 5 pixels above a row's bottom.
	 */
	static final int ROW = 18, INDENT = 16;

	String label;
	String link;
	int depth;
	boolean open;
	Vector children = new Vector();

	JohnNode(int depth, String label, String link) {
		this.depth = depth;
		this.label = label;
		this.link = link;
	}

	boolean isContainer() {
		return children.size() > 0;
	}

	/** Draws the node in its row: the arrow of a container, then the label. */
	void paint(Graphics g, int x, int y, boolean selected, boolean rolled) {
		int left = x + depth * INDENT;
		if (isContainer()) {
			Image img = open ? expand : closed;
			if (img != null)
				g.drawImage(img, left, y + 1, app);
			else
				g.drawString(open ? "-" : "+", left + 4, y + ROW - 5);
		}
		g.setColor(selected ? selection : rolled ? roll : fg);
		// The label starts past one indent, which is the arrow's column.
		g.drawString(label, left + INDENT + 2, y + ROW - 5);
		if (selected)
			g.drawLine(left + INDENT + 2, y + ROW - 3, left + INDENT + 2 + g.getFontMetrics().stringWidth(label), y + ROW - 3);
	}
}
