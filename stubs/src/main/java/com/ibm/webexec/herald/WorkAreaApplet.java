package com.ibm.webexec.herald;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;

/**
 * Stand-in for the host framework's work-area applet: an Applet with a
 * message line, drawn at the bottom of the applet and shown in the
 * browser's status line. Severity 3 and above is an error (red).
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

   public void paint(Graphics g) {
      if (message != null) {
         g.setColor(severity >= 3 ? Color.red : Color.black);
         g.drawString(message, 4, getSize().height - 6);
      }
   }
}
