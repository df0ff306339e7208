/*
 * Applet that shows a scrollable navigation tree. init reads colour and arrow-image parameters,
 * stores them in JohnNode's static fields, builds a JohnNav between two scrollbars and loads its
 * entries from navText.txt. Scroll events are forwarded to the tree, and setSelection turns a page
 * address into a path relative to the applet's code base.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Event;
import java.awt.MediaTracker;
import java.awt.Scrollbar;

public class NavBar extends Applet {

	JohnNav nav;
    
	public void init() {
		String bkColorString = getParameter("bkColor"); 
		String fgColorString = getParameter("fgColor");
		String rollColorString = getParameter("rolloverColor");
		String selectedColorString = getParameter("selectionColor");
		
		Color bkColor=null,fgColor=null,rollColor=null,selectedColor=null;
		// Colours are hex RGB strings parsed with radix 16. Absent parameters fall back to a white
		// background, black text, blue rollover and black selection.
		if ( bkColorString!= null)
			bkColor = new Color(Integer.parseInt(bkColorString,16));
		if (bkColor == null)
			bkColor = Color.white;
		setBackground(bkColor);
			
		if ( fgColorString!= null)
			fgColor = new Color(Integer.parseInt(fgColorString,16));
		if (fgColor == null)
			fgColor = Color.black;
		setForeground(fgColor);
		JohnNode.fg = fgColor;
			
		if ( rollColorString!= null)
			rollColor = new Color(Integer.parseInt(rollColorString,16));
		if (rollColor == null)
			rollColor = Color.blue;
		JohnNode.roll = rollColor;
			
		if ( selectedColorString!= null)
			selectedColor = new Color(Integer.parseInt(selectedColorString,16));
		if (selectedColor == null)
			selectedColor = Color.black;
		JohnNode.selection = selectedColor;
						
		this.setLayout(new BorderLayout());
		JohnNode.app = this;
        
		String imgNameClosed = getParameter("arrow");
		if (imgNameClosed == null)
			imgNameClosed = new String("arrow.gif");
        	
		String imgNameOpen = getParameter("arrowp");
		if (imgNameOpen == null)
			imgNameOpen = new String("arrowp.gif");
		// If getImage throws, a blank 16 by 15 image is used instead. waitForAll blocks until both
		// arrow images are loaded, so they are ready before the tree is drawn.
		MediaTracker mt = new MediaTracker(this);			
		try {
			JohnNode.closed = getImage(getCodeBase(),imgNameClosed);
		} catch (Exception e) {
			JohnNode.closed = createImage(16,15);
		}
		try {
			JohnNode.expand = getImage(getCodeBase(),imgNameOpen);
		} catch (Exception e) {
			JohnNode.expand = createImage(16,15);
		}
		mt.addImage(JohnNode.expand,0);
		mt.addImage(JohnNode.closed,1);
		try {
			mt.waitForAll();
		} catch (Exception e) {}
		
		Scrollbar hScroll = new Scrollbar(Scrollbar.HORIZONTAL);
		// The horizontal bar is created hidden but is still passed to JohnNav along with the
		// vertical one.
		hScroll.hide();
		this.add("South",hScroll);
		Scrollbar vScroll = new Scrollbar(Scrollbar.VERTICAL);
		this.add("East",vScroll);
		nav = new JohnNav(vScroll,hScroll);
		this.add("Center",nav);
		nav.setForeground(fgColor);
		nav.setBackground(bkColor);
		nav.parseFile("navText.txt",this);      
	}
    
	/* Event Handling: scrollbar events (601 - 605) go to the navigation tree */
	public boolean handleEvent (Event evt) {
		switch ( evt.id ) {
			case Event.SCROLL_LINE_UP:
			case Event.SCROLL_LINE_DOWN:
			case Event.SCROLL_PAGE_UP:
			case Event.SCROLL_PAGE_DOWN:
			case Event.SCROLL_ABSOLUTE:
				nav.handleEvent(evt);
				break;
		}
		return super.handleEvent(evt);
	}

	/**
	 * Both strings are cut at their last colon. For a code base ending ":80/app/" and an s ending
	 * ":80/app/help/a.html", base is found at position 0, so "help/a.html" is passed on. Nothing
	 * happens before init has run, or when s does not contain the code base.
	 */
	public void setSelection(String s) {
		if (nav == null) return;
		String url = getCodeBase().toString();
		String base = url.substring(url.lastIndexOf(":"));
		s = s.substring(s.lastIndexOf(":"));
		int pos = s.indexOf(base);
		if (pos == -1) return;
		s = s.substring(pos+base.length());
		nav.setSelection(s);
	}

}
