import java.awt.Canvas;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Scrollbar;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

/**
 * The navigation tree of the NavBar applet. It reads the tree from a file
 * at the code base, one node per line: depth|label|link (depth 0 for the
 * top level, link relative to the code base, empty for a plain container).
 * A click opens or closes a container and opens a node's link in the
 * work-area frame.
 */
public class JohnNav extends Canvas {

	/**
	 * This is the target frame name passed to showDocument for every link.
	 */
	static final String WORK_AREA = "bottom";

	private Scrollbar vScroll, hScroll;
	private Vector roots = new Vector();
	private Vector visible = new Vector();
	private JohnNode selected, rolled;
	private int top, left;

	public JohnNav(Scrollbar vScroll, Scrollbar hScroll) {
		this.vScroll = vScroll;
		this.hScroll = hScroll;
	}

	/** Reads the tree from the file at the applet's code base. */
	public void parseFile(String name, NavBar app) {
		Vector path = new Vector();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
				new URL(app.getCodeBase(), name).openStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().length() == 0 || line.startsWith("#"))
					continue;
				// The limit -1 keeps trailing empty fields, so "1|Tape|" gives an empty link
				// rather than a missing one.
				String[] field = line.split("\\|", -1);
				// A depth that is not a number throws. The catch below keeps the nodes read so far
				// and ignores the rest of the file.
				int depth = Integer.parseInt(field[0].trim());
				JohnNode node = new JohnNode(depth, field[1], field.length > 2 ? field[2].trim() : "");
				// Trimming to depth leaves only the node's ancestors. For example, after "0|A" and
				// "1|B", a line "1|C" trims the path to [A], so C becomes A's child. A depth more
				// than one below its predecessor finds a null parent and ends the read.
				path.setSize(depth);
				if (depth == 0)
					roots.addElement(node);
				else
					((JohnNode) path.elementAt(depth - 1)).children.addElement(node);
				path.addElement(node);
			}
			in.close();
		} catch (Exception e) {
			System.err.println("JohnNav: " + name + ": " + e);
		}
		// The layout runs even after a failed read, so whatever was read is shown.
		layoutTree();
	}

	private void addVisible(Vector nodes) {
		for (int i = 0; i < nodes.size(); i++) {
			JohnNode n = (JohnNode) nodes.elementAt(i);
			visible.addElement(n);
			if (n.open)
				addVisible(n.children);
		}
	}

	/** Lists the rows that are shown and sets the scrollbars to them. */
	void layoutTree() {
		visible.removeAllElements();
		addVisible(roots);
		// This is the number of whole rows in view, at least one before the canvas has a size.
		int rows = Math.max(1, getSize().height / JohnNode.ROW);
		// top is kept within range so the last view stays full. For example, 30 visible rows with
		// 10 per view keeps top at or below 20.
		top = Math.max(0, Math.min(top, visible.size() - rows));
		vScroll.setValues(top, rows, 0, Math.max(rows, visible.size()));
		int width = 0;
		for (int i = 0; i < visible.size(); i++) {
			JohnNode n = (JohnNode) visible.elementAt(i);
			// The width is estimated at 8 pixels per character, with one indent for the depth and
			// one for the arrow column.
			width = Math.max(width, (n.depth + 1) * JohnNode.INDENT + 8 * n.label.length());
		}
		int shown = Math.max(1, getSize().width);
		// The horizontal scrollbar is shown once it is first needed and is never hidden here.
		// validate() lets the applet's layout make room for it.
		if (getSize().width > 0 && width > shown && !hScroll.isVisible()) {
			hScroll.show();
			JohnNode.app.validate();
		}
		hScroll.setValues(left, shown, 0, Math.max(shown, width));
		repaint();
	}

	/** The rows and scrollbars follow the size the applet's layout gives the tree. */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		layoutTree();
	}

	public void paint(Graphics g) {
		for (int i = top; i < visible.size(); i++) {
			JohnNode n = (JohnNode) visible.elementAt(i);
			// Rows above top are skipped, and left shifts every row to the left by the horizontal
			// scroll.
			n.paint(g, -left, (i - top) * JohnNode.ROW, n == selected, n == rolled);
		}
	}

	private JohnNode nodeAt(int y) {
		// A point below the last visible row finds no node.
		int i = top + y / JohnNode.ROW;
		return i < visible.size() ? (JohnNode) visible.elementAt(i) : null;
	}

	/** Highlights the node whose link is the given path, opening its containers. */
	public void setSelection(String link) {
		if (select(roots, link))
			layoutTree();
	}

	private boolean select(Vector nodes, String link) {
		for (int i = 0; i < nodes.size(); i++) {
			JohnNode n = (JohnNode) nodes.elementAt(i);
			// The first match in tree order wins. Every container on the way to it is opened, so
			// the selected node is visible.
			if (n.link.equals(link) || select(n.children, link)) {
				if (n.link.equals(link))
					selected = n;
				else
					n.open = true;
				return true;
			}
		}
		return false;
	}

	/** A container opens or closes; a node with a link is selected and its page shown. */
	void click(JohnNode n) {
		// A container that has a link both toggles and opens its page.
		if (n.isContainer()) {
			n.open = !n.open;
		}
		if (n.link.length() > 0) {
			selected = n;
			try {
				JohnNode.app.getAppletContext().showDocument(new URL(JohnNode.app.getCodeBase(), n.link), WORK_AREA);
			} catch (Exception e) {
				System.err.println("JohnNav: " + n.link + ": " + e);
			}
		}
		layoutTree();
	}

	/**
	 * This uses the AWT 1.0 event model. Returning true marks the event as handled.
	 */
	public boolean handleEvent(Event evt) {
		switch (evt.id) {
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
			case Event.SCROLL_ABSOLUTE:
				if (evt.target == vScroll)
					top = vScroll.getValue();
				else if (evt.target == hScroll)
					left = hScroll.getValue();
				repaint();
				return true;
			case Event.MOUSE_DOWN:
				JohnNode n = nodeAt(evt.y);
				if (n != null)
					click(n);
				return true;
			case Event.MOUSE_MOVE:
			case Event.MOUSE_EXIT:
				// Leaving the canvas clears the roll-over highlight. The repaint happens only when
				// the highlighted node changes.
				JohnNode r = evt.id == Event.MOUSE_MOVE ? nodeAt(evt.y) : null;
				if (r != rolled) {
					rolled = r;
					repaint();
				}
				return true;
		}
		return super.handleEvent(evt);
	}
}
