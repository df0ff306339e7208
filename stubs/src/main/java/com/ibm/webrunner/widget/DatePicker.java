package com.ibm.webrunner.widget;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.TextField;
import java.util.TimeZone;

/**
 * Stand-in for the widget library's date picker: a date field that holds
 * the date as text in its date format (a TextField in a Panel).
 */
public class DatePicker extends Panel {

   private TextField field = new TextField(10);
   private TimeZone timeZone;
   private String dateFormat;

   public DatePicker(TimeZone tz) {
      timeZone = tz;
      setLayout(new BorderLayout());
      add("Center", field);
   }

   public void setDateFormatString(String pattern) {
      dateFormat = pattern;
   }

   public void setDateString(String date) {
      field.setText(date);
   }

   public String getDateString() {
      return field.getText();
   }

   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      field.setEnabled(enabled);
   }

   public void requestFocus() {
      field.requestFocus();
   }
}
