package com.ibm.webexec.herald;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Stand-in for the host framework's work-area applet: an Applet with a
 * message line, drawn at the bottom of the applet and shown in the
 * browser's status line. The line has its own room below the applet's
 * components. Severity 3 and above is an error (red).
 */
public class WorkAreaApplet extends Applet {

   private String message;
   private int severity;

   public void initWorkAreaApplet() {
      setBackground(Color.white);
   }

   public void setMessage(String msg, int severity) {
      message = msg;
      this.severity = severity;
      showStatus(msg);
      repaint();
   }

   /** Keeps the message line free of the applet's components. */
   public Insets getInsets() {
      return new Insets(0, 0, 20, 0);
   }

   public void paint(Graphics g) {
      if (message != null) {
         g.setColor(severity >= 3 ? Color.red : Color.black);
         g.drawString(message, 4, getSize().height - 6);
      }
   }
}
