/*
 * Builds and runs the form for creating or editing a scheduled task. init reads the applet
 * parameters (task id, description, manager date and time, start and expire dates, interval type,
 * day flags, timing and flags), lays out labels, text fields, date pickers and interval radio
 * buttons on one GridBagLayout, and seeds them. itemStateChanged switches the every-N field, the
 * day list and the expire picker as the radio buttons and never-expire box change. On the finish
 * button, actionPerformed flags blank fields, then runs the validators in a fixed order, each
 * adding converted values to a Properties object. If all of them pass, it encodes the properties
 * into a servlet URL and shows that URL in a named frame.
 */
package COM.ibm.storage.storwatch.coreclient;

import COM.ibm.storage.net.URLCode;

import com.ibm.webexec.herald.WorkAreaApplet;
import com.ibm.webrunner.widget.DatePicker;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * An applet which implements the UI elements necessary to create a new storage management schedule.
 */
public class Schedule extends WorkAreaApplet implements ItemListener, ActionListener {

    /**
     * Single GridBagLayout for the whole applet; nested panels (radio buttons, asterisk column,
     * interval fields, buttons) use their own layouts.
     */
    private GridBagLayout layout;
    /**
     * constraints places labels and fields anchored WEST; constraintsA places the red asterisk
     * labels anchored EAST with a negative ipadx, so each asterisk sits tight against the field
     * after its label.
     */
    private GridBagConstraints constraints, constraintsA;
    /**
     * everyEF holds the N of an every-N-days task and is only enabled while that radio button is
     * selected.
     */
    private TextField taskIdEF, taskDesEF, everyEF;
    private TextField startDateEF, startTimeEF, expireDateEF;
    /**
     * windowLengthEF holds a window end time, not a length: init shows start time plus
     * windowLength minutes, and validateRepeated turns the end time back into minutes.
     */
    private TextField cycleLengthEF, windowLengthEF;
    private DatePicker startDP, expireDP;
    /**
     * Groups the four interval radio buttons, so selecting one deselects the others.
     */
    private CheckboxGroup cbg;

    private Checkbox onetimeRB, everynRB, dayweekRB,
                     daymonthRB, privateCB, traceCB, neverExpireCB;
    private Button backButton, submitButton, cancelButton;
    private Label taskIdLabel, taskDesLabel, dayLabel, everyLabel,
                  startDateLabel, startTimeLabel, expireDateLabel, startDateFormatLabel,
                  startTimeFormatLabel, expireDateFormatLabel, windowLengthLabel,
                  cycleLengthLabel, windowLengthFormatLabel, cycleLengthFormatLabel;
    /**
     * Multi-select list that holds either seven weekday entries or 31 month days plus a
     * last-of-month entry, depending on the selected radio button; empty for one-time and every-N
     * tasks.
     */
    private List daylist;
    /**
     * Read-only label that shows the task id when an existing task is edited; in that case
     * taskIdEF is never created.
     */
    private Label taskIdNotEF;

    /**
     * Besides captions, bundle strings are compared against button and checkbox labels in the
     * event handlers, so controls are identified by their text.
     */
    ResourceBundle rb;
    private Locale locale;
    /**
     * interval holds one of the four type codes; isNew is the "isNew" parameter, where "N" means
     * an existing task is being edited and "Y" a new one.
     */
    private String interval, isNew;
    /**
     * monthString and weekString are positional flag strings: a 'Y' at index i preselects list
     * entry i. Only the one matching the interval type receives dayString; the other stays all
     * 'N'.
     */
    private String dayString, mgrDate, mgrTime, bckPanel, cancelPanel,
                   finishPanel, finishButton, monthString, weekString;
    /**
     * True only when the "isRepeated" parameter is exactly "Y"; it adds the window end and cycle
     * length fields and the validateRepeated step.
     */
    private boolean isRepeated = false;
    /**
     * Never-expire date formatted in the display pattern, so it can be compared with an incoming
     * expire date formatted the same way.
     */
    private String localNEVEREXPIRESTRING;
    /**
     * Upper bound used by validateDates: neither the start date nor the expire date may lie after
     * it.
     */
    private Date neverExpireDate;
    private String originalTaskID;

    /**
     * Calendars shared between methods: validateDates sets schedCal and mgrCal, and validateTime
     * later compares them, so dates must be validated before the time.
     */
    Calendar schedCal = Calendar.getInstance();
    Calendar expireCal = Calendar.getInstance();
    Calendar mgrCal = Calendar.getInstance();
    Calendar neverExpireCal = Calendar.getInstance();

    /**
     * Required-field markers: each holds a single space until init or checkForBlanks sets it to
     * "*" (red) for an empty field, and is set back to a space once the field is filled.
     */
    Label taskidReqAsterisk  = new Label(" ");
    Label descReqAsterisk    = new Label(" ");
    Label startReqAsterisk   = new Label(" ");
    Label expireReqAsterisk  = new Label(" ");
    Label numDaysReqAsterisk = new Label(" ");
    Label numDaysReqListAsterisk = new Label(" ");
    /**
     * Fill the last two rows of the asterisk column panel so it lines up with the four radio
     * buttons.
     */
    Label rowBlank3 = new Label(" ");
    Label rowBlank4 = new Label(" ");
    Label timeBegReqAsterisk  = new Label(" ");
    Label timeEndReqAsterisk  = new Label(" ");
    Label sampleReqAsterisk = new Label(" ");
    Label beforeTraceReqAsterisk = new Label(" ");

    // variables to track validation
    private static final boolean VALID = true;
    private static final boolean INVALID = false;
    private static final boolean REQUIRED = true;
    private static final boolean OPTIONAL = false;
    /**
     * Type codes sent to the servlet as TaskInterval; init maps the "intervalType" parameter back
     * to a radio button through the same codes.
     */
    final String ONETIME_TASK           = "ONE"; // internal type description, not to be
    final String DAY_OF_WEEK_TASK       = "DWK"; // shown to the end user
    final String DAY_OF_MONTH_TASK      = "DMO";
    final String EVERY_N_DAYS_TASK      = "EVN";

    private static final String BLANK         = " ";    // a single space
    private static final String COLON         = ":";
    private static final String SLASH         = "/";
    private static final String COMMA         = ",";



    /**
     * Default flag strings with 32 positions: 31 month days plus last-of-month; weekday flags use
     * only the first seven.
     */
    private static final String N_STRING      = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN"; // 32 N's
    private static final String DAY_STRING    = "NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN"; // 32 N's
    private static final char YCHAR = 'Y';
    private static final char NCHAR = 'N';
    /**
     * Parsed with the M/d/yyyy pattern to give the never-expire date.
     */
    private static final String NEVEREXPIRESTRING = "01/01/9999";
    /**
     * Frame name handed to showDocument, so the servlet response replaces that frame rather than
     * the applet page.
     */
    private static final String  returnFrame = "bottom";
    private static final String mgrDateFormatString = "M/d/yyyy";

    /**
     * Maximum task id length, also used as the id field's column count.
     */
    private static final int    TASKLENGTH    = 10;
    /**
     * Maximum description length, also the description field's column count.
     */
    private static final int    DESCRIPTIONLENGTH = 40;

    /**
     * Screen location of the field that last failed validation; set by each validator on error.
     */
    static Point loc;
    /**
     * timeFormat (from the bundle's Time.pattern) is set in init and used by validateTime;
     * mgrDateFormat (M/d/yyyy, strict) writes StartDate and ExpireDate for the servlet.
     */
    static   SimpleDateFormat internalFormat;
    static   SimpleDateFormat dateFormat;
    static   SimpleDateFormat timeFormat;
    static   SimpleDateFormat mgrDateFormat;
    private static final String copyright = "(c) Copyright Sample Vendor 1999";


    // From ActionListener
    /**
     * Receive notification of a button click, and bundle up all the fields on
     * the page for submission.
     * @param evt   indicates which button was just clicked.
     */
     public void actionPerformed(ActionEvent evt) {
        // Starts true, so Back and Cancel, which run no validation, always submit.
        boolean valid = true;

        // Query parameters for the servlet; these first four are copied from the applet parameters
        // on every click.
        Properties prop = new Properties();
        URL  webURL = null;
        prop.put("request", getParameter("uiProcessor"));
        prop.put("param", getParameter("param"));
        prop.put("isNew", isNew);
        prop.put("creator", getParameter("creator"));

        // Falls back to the bundle's Date.pattern; the same pattern is used to read the date
        // pickers in validateDates.
        String datePattern = getParameter("DatePattern");
        if (datePattern == null) {
            datePattern = rb.getString("Date.pattern");
        }

        // The action command is the button caption, matched against finishButton and the bundle's
        // Back and Cancel captions.
        String cmd = evt.getActionCommand();

        // Validate the input fields and proceed if no errors are found
        if (cmd.equals(finishButton)) {
                // Only updates the red asterisks; it does not change valid. The validators below
                // decide whether to submit.
                this.checkForBlanks(prop);

                // BEGIN Check information
                // Skip validation if we have an old task, just put the TaskId property on the page
                if (isNew.equals("N")) {
                    prop.put("TaskId", originalTaskID);
                    valid = VALID;
                } else {
                    valid = validateID(prop);
                }

                // Each validator runs only if all earlier ones passed, so one error message is
                // shown at a time. validateTime must follow validateDates because it reads the
                // schedCal and mgrCal that validateDates sets.
                if (valid) {
                    valid = validateDescription(prop);
                }
                if (valid) {
                    valid = validateDates(prop, datePattern);
                }
                if (valid) {
                    valid = validateTime(prop);
                }
                if (valid) {
                    valid = validateInterval(prop);
                }
                // Non-short-circuit & on two booleans gives the same result as &&; the window and
                // cycle fields exist only when isRepeated is true, so this guard keeps
                // validateRepeated from touching fields that were never created.
                if (valid&isRepeated) {
                    valid = validateRepeated(prop);
                }
                // Private and Trace are sent as "Y" or "N" from the two checkboxes.
                if (valid) {
                    // all error checking is done, add the rest of the info
                    prop.put("panel",finishPanel);
                    if (privateCB.getState()) {
                        prop.put("Private", "Y");
                    } else {
                        prop.put("Private", "N");
                    }
                    if (traceCB.getState()) {
                        prop.put("Trace", "Y");
                    } else {
                        prop.put("Trace", "N");
                    }
                }
        } else if (cmd.equals(rb.getString("Cancel.button"))) {

            // Cancel and Back only name the panel the servlet should show next.
            prop.put("panel",cancelPanel);
        } else if (cmd.equals(rb.getString("Back.button"))) {

            prop.put("panel",bckPanel);
        }

        // When a validator fails, nothing is sent and the form stays with its error message.
        if (valid) {
            // Submit the request to the servlet
            System.out.println("building URL");

            // The servlet is addressed on the same protocol, host and port the applet was loaded
            // from (the protocol's default port when the code base names none).
            URL codeBase = getCodeBase();
            // The servlet is reached on the code base's protocol and host, with -1 (no port in the
            // URL) replaced by the protocol's default port, for example 80 for http.
            String servletPort = codeBase.getProtocol() + "://" + codeBase.getHost() + ":"
                + (codeBase.getPort() == -1 ? codeBase.getDefaultPort() : codeBase.getPort());

            // The properties become the query string through URLCode.genQueryString.
            String queryString = URLCode.genQueryString(prop);

            String encString = servletPort + "/servlet/StorWatch?"+queryString;

            try {
                webURL = new URL(encString);
            } catch(MalformedURLException ex) {};

            // Loads the servlet's reply into the frame named by returnFrame.
            getAppletContext().showDocument(webURL, returnFrame);

        } // end building final page submission

    } // end actionPerformed


    // Layout proxy for add
    public void add(Component c, GridBagConstraints gbc, int rcx, int rcy) {
        // RELATIVE for x and y puts each component right after the previous one. A width of 0
        // equals GridBagConstraints.REMAINDER, so a call such as add(field, constraints, 0, 1)
        // ends the row. The passed constraints object is changed in place, so insets set by the
        // caller persist until reset.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.gridwidth = rcx;
        gbc.gridheight = rcy;
        add(c, gbc);
    }

    public static boolean convertArrayInt(String str, String token, int[] array)
    {

        // Splits str at any of the delimiter characters and parses each trimmed token into array
        // in order. For example "13:45" with ":" fills {13, 45} and returns true, and "1a:00"
        // returns false. The array must have at least as many slots as there are tokens, so
        // validateRepeated checks the token count first; slots past the token count keep their old
        // values.
        StringTokenizer st = new StringTokenizer(str, token);
        int numElements = st.countTokens();

        try {
            for (int i = 0; i <numElements; i++) {

                array[i] = Integer.valueOf(st.nextToken().trim()).intValue();
            }
        } catch (NumberFormatException e) {
         return false;
        }
        catch (NoSuchElementException e) {
            return false;
        }
        return true;

    }

    // adds the given amount of a calendar field to a time in milliseconds
    public static long convertIntervalDateToTime(Locale loc, ResourceBundle rb, long timeMS, byte unit, int value) {

         // Uses the calendar inside a short date format for the locale: it sets timeMS, adds value
         // units of the Calendar field unit (for example Calendar.DATE with 1 gives the same time
         // one day later), and returns the new time in milliseconds. rb is not read.
         DateFormat df = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT,loc);
         df.getCalendar().setTime(new Date(timeMS));
         df.getCalendar().add(unit, value);
         return df.getCalendar().getTime().getTime();

    }


    /**
     * Parses strictly with datePattern, then adds two checks that SimpleDateFormat skips: no
     * trailing text other than the pattern's literal suffix, and a year of at least four digits.
     * Returns null when either check fails, without a message; only a ParseException sets one.
     */
    public Date convertStringToDate(String date, String datePattern) {

        String pattern = null;
        Date myDate = null;
        boolean numberInput = true;

        // set to a default date format
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        dateFormat.setLenient(false);
        try {
            myDate = dateFormat.parse(date);
            if (myDate != null) {

                // Start validation
                int i = 0;
                int start = 0;
                int count = 0;
                String token = "";
                String[] myArray = new String[3];
                // Break up the input string and test each token
                for (i = 0; i < date.length(); i++) {
                     if (!Character.isDigit(date.charAt(i))) {
                        if (count > 1) {
                            break;
                        }
                        token = date.substring(start, i);
                        if ((token != null) && (token.length() > 0)) {
                            myArray[count] = token;
                            count++;
                        }
                    start = i + 1;
                    }
                } // End of initial date string processing
                // The remaining text is the third token; when the loop broke early, it runs only
                // up to that separator, for example "2000" out of "12/25/2000 x".
                myArray[count]  = date.substring(start, i);
                pattern = dateFormat.toPattern();
                // Positions of the last day, month and year letters in the pattern. For "M/d/yyyy"
                // these are 2, 0 and 7.
                int dayi = pattern.lastIndexOf("d");
                int monthi = pattern.lastIndexOf("M");
                int yeari = pattern.lastIndexOf("y");


                // parse() accepts a valid prefix, so "12/25/2000 x" parses. If the loop stopped
                // early, the leftover text must equal the pattern text after its last d/M/y
                // letter; for "M/d/yyyy" that is "", so " x" makes the date null.
                if (i != date.length()) {
                    int dmyi = (dayi > monthi) ? dayi : monthi;
                    dmyi = (dmyi > yeari) ? dmyi : yeari;
                    if (dmyi == pattern.length()) {
                        numberInput = false;
                    } else if (!(date.substring(i).equals(pattern.substring(dmyi + 1)))) {
                        numberInput = false;
                    }
                }
                if (numberInput == true) {
                    // Works out which token holds the year from the letter positions: for
                    // "M/d/yyyy" the index stays 2, and for "yyyy-MM-dd" both tests subtract,
                    // giving 0. A year token shorter than four digits, such as "12/25/00", which
                    // strict yyyy parsing still accepts as year 0, makes the date null.
                    int index = 2;
                    if (yeari < monthi) {
                        index--;
                    }
                    if (yeari < dayi) {
                        index--;
                    }
                    if (myArray[index].length() < 4) {
                        numberInput = false;
                    }
                }
                if (numberInput == false) {
                    myDate = null;
                }
            }
        } // end try
        catch (ParseException pe) {
            System.out.println("Date Parse Exception: " + pe);
            System.out.println("dateString: " + date + " DatePattern: " + datePattern);
            myDate = null;
            setMessage(rb.getString("HSWC0365E.msg"), 3);
        }

        return myDate;
    }

    public Date convertStringToTime(String time) {

        // set to a default date format
        SimpleDateFormat dateFormat = new SimpleDateFormat(rb.getString("Time.pattern"));
        Date myDate = null;

        try {
            myDate = dateFormat.parse(time);
        } catch (ParseException pe) {
        }

        return myDate;
    }

    public static int getElementCount(String str, String token) {
        // Adjacent delimiters count as one, so "12::30" gives 2 and ":30" gives 1;
        // validateRepeated needs exactly 2.
        StringTokenizer st = new StringTokenizer(str, token);
        return st.countTokens();
    }

    public void handleDayOfMonthRB(ResourceBundle rb, TextField tf, List lst) {

        // Refills the list with "1" to "31" at indexes 0 to 30 and the last-of-month entry at
        // index 31, preselecting each index whose monthString character is 'Y'; monthString
        // therefore needs at least 32 characters. The every-N field is disabled.
        lst.removeAll();
        lst.setEnabled(true);
        lst.requestFocus();

        tf.setEnabled(false);
        int i = 0;
        while (i < 31) {
            lst.addItem(String.valueOf(i + 1));
            if (monthString.charAt(i) == YCHAR) {
                lst.select(i);
            }
            i++;
        }
        lst.addItem(rb.getString("lastOfMonth.label"));
        if (monthString.charAt(i) == YCHAR) {
            lst.select(i);
        }
        return;
    }

    public void handleDayOfWeekRB(ResourceBundle rb,TextField tf, List lst) {

        // Refills the list with the bundle entries "0dayofweek.label" to "6dayofweek.label" and
        // preselects each index 0 to 6 whose weekString character is 'Y'.
        lst.removeAll();
        lst.setEnabled(true);
        lst.requestFocus();
        tf.setEnabled(false);
        int i = 0;
        while (i <= 6) {
            String iStr = Integer.toString(i);
            lst.addItem(rb.getString(iStr + "dayofweek.label"));
            if (weekString.charAt(i) == YCHAR) {
                lst.select(i);
            }
            i++;
        }
        return;
    }

    public static void handleEveryRB(TextField tf, List lst) {

        // Clears and disables the day list, enables the N field and puts "1" in it when it is
        // empty, so the field never starts blank.
        lst.setEnabled(false);
        lst.removeAll();
        tf.setEnabled(true);
        if ((tf.getText() == null) ||
            (tf.getText().length() == 0))
        {
            tf.setText("1");
        }
        tf.requestFocus();

        return;
    }

    public static void handleOneTimeRB(TextField tf, List lst) {

        // One-time tasks need neither the N field nor the day list; the N field keeps its text.
        lst.removeAll();
        lst.setEnabled(false);
        tf.setEnabled(false);
        return;
    }


    /* Applet methods */

    /**
     * Called by the applet framework during the applet initialization.  This method
     * retrieves the applet parameters, creates the applet UI and registers associated listeners.
     */

    public void init()
    {
        // Strings come from the myResource bundle for the default locale; every caption and the
        // time pattern below depend on it.
        locale = Locale.getDefault();
        rb = ResourceBundle.getBundle(
           "COM.ibm.storage.storwatch.coreclient.myResource", locale);

        isNew = getParameter("isNew");
        mgrDate = getParameter("mgrDate");
        mgrTime = getParameter("mgrTime");
        bckPanel = getParameter("bckPanel");
        cancelPanel = getParameter("cancelPanel");
        finishPanel = getParameter("finishPanel");
        finishButton = getParameter("finishButton");
        // When no caption is given, the bundle's Finish button text is used; actionPerformed
        // recognises the finish click by this same string.
        if (finishButton == null) {
            finishButton = rb.getString("Finish.button");
        }

        String isR = getParameter("isRepeated");
        String inputStartDateString = getParameter("startDate");

        SimpleDateFormat df = new SimpleDateFormat();

        // Defaults the start date of a new task to the current date of the client's clock; an
        // existing task replaces it below.
        Date d = new Date();

        timeFormat = new SimpleDateFormat(rb.getString("Time.pattern"));

        if (isR == null) {
            isRepeated = INVALID;
        }
        else if (isR.equals("Y")) {
            isRepeated = VALID;
        }
        else {
            isRepeated = INVALID;
        }

        String datePattern = getParameter("datePattern");
        if (datePattern == null) {
            datePattern = rb.getString("Date.pattern");
        }

        // The manager date parameter is always read as M/d/yyyy, whatever the display pattern.
        Date mgrDateObject = convertStringToDate(mgrDate, "M/d/yyyy");
        mgrCal.setTime(mgrDateObject);

        // The never-expire date is shown in the display pattern; if parsing fails, the raw
        // M/d/yyyy text is used instead.
        mgrDateFormat = new SimpleDateFormat("M/d/yyyy");
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        mgrDateFormat.setLenient(false);
        try {
            neverExpireDate = mgrDateFormat.parse(NEVEREXPIRESTRING);
            localNEVEREXPIRESTRING = dateFormat.format(neverExpireDate);
        } catch (ParseException pe) {
            localNEVEREXPIRESTRING = NEVEREXPIRESTRING;
        }
        System.out.println("localNEVEREXPIRESTRING: " + localNEVEREXPIRESTRING);
        System.out.println("NEVEREXPIRESTRING: " + NEVEREXPIRESTRING);


        // set up the display of this editable panel
        initWorkAreaApplet();

        layout = new GridBagLayout();
        constraints = new GridBagConstraints();

        setLayout(layout);

        // Weights of 1.0 spread spare space across all cells. constraintsA's ipadx of -6 narrows
        // each asterisk label so it hugs its field.
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.WEST;
        constraintsA = new GridBagConstraints();
        constraintsA.fill = GridBagConstraints.NONE;
        constraintsA.weightx = 1.0;
        constraintsA.weighty = 1.0;
        constraintsA.anchor = GridBagConstraints.EAST;

        constraintsA.ipadx = -6;

        // Left indents of 10, 20 and 30 pixels mark the nesting level of a row.
        Insets spc5 = new Insets(0,10,0,0);
        Insets spc10 = new Insets(0,20,0,0);
        Insets spc15 = new Insets(0,30,0,0);
        Insets spc0 = new Insets(0,0,0,0);
        Font labelFont = new Font("SanSerif",Font.BOLD,12);
        Font askingFont = new Font("SanSerif",Font.BOLD | Font.ITALIC,12);


        taskidReqAsterisk.setForeground(Color.red);
        descReqAsterisk.setForeground(Color.red);
        startReqAsterisk.setForeground(Color.red);
        expireReqAsterisk.setForeground(Color.red);
        numDaysReqAsterisk.setForeground(Color.red);
        numDaysReqListAsterisk.setForeground(Color.red);

        timeBegReqAsterisk.setForeground(Color.red);
        timeEndReqAsterisk.setForeground(Color.red);

        sampleReqAsterisk.setForeground(Color.red);

        // Each field row is: label (width 1), asterisk (width 1), then the field with width 0,
        // which ends the row.
        taskIdLabel = new Label(rb.getString("TaskId.header"));
        add(taskIdLabel, constraints, 1, 1);
        add(taskidReqAsterisk, constraintsA, 1, 1);
        if (isNew.equals("N")) {
            originalTaskID = getParameter("taskId");
            taskIdNotEF = new Label(originalTaskID);
            add(taskIdNotEF, constraints, 0, 1);

        } else {
            // A blank id is flagged with an asterisk as soon as the form opens.
            String taskIdString = getParameter("taskId").trim();
            if (taskIdString.length() == 0) {
                taskidReqAsterisk.setText("*");
            }
            taskIdEF = new TextField(taskIdString, TASKLENGTH);
            add(taskIdEF, constraints, 0, 1);
        }

        taskDesLabel = new Label(rb.getString("Desc.header"));
        add(taskDesLabel, constraints, 1, 1);
        add(descReqAsterisk, constraintsA, 1, 1);
        String desc = getParameter("desc").trim();
        if (desc.length() == 0) {
            descReqAsterisk.setText("*");
        }
        taskDesEF = new TextField(desc, DESCRIPTIONLENGTH);
        add(taskDesEF, constraints, 0, 1);

        Label calInfo = new Label(rb.getString("CalInfo.header"));
        calInfo.setFont(labelFont);
        add(calInfo, constraints, 0, 1);

        // an existing task's start date must not be before the manager date
        if (isNew.equals("N")) {
            d = convertStringToDate(inputStartDateString, "M/d/yyyy");
            Calendar cd = Calendar.getInstance();
            cd.setTime(d);
            if (cd.before(mgrCal)) {
                d = mgrDateObject;
            }
        }

        String startDateString = dateFormat.format(d);

        // create a datepicker for the starting date
        startDateLabel = new Label(rb.getString("StartDate.header"));
        constraints.insets = spc5;
        add(startDateLabel, constraints, 1, 1);
        constraints.insets = spc0;
        add(startReqAsterisk, constraintsA, 1, 1);

        String timePropZone = getParameter("timeZone");
        // Uses a copy of the default time zone with only its ID replaced by the "timeZone"
        // parameter; TimeZone.setID changes no other data.
        TimeZone tz = (TimeZone) TimeZone.getDefault().clone();
        tz.setID(timePropZone);
        startDP = new DatePicker(tz);
        startDP.setDateFormatString(datePattern);

        startDP.setDateString(startDateString);
        add(startDP, constraints, 2, 1);

        // The format hint comes from "LocalDatePattern" or the bundle's Date.label and is shown in
        // parentheses under both date pickers.
        String  format = getParameter("LocalDatePattern");
        if (format == null) {
            format = rb.getString("Date.label");
        }
        format = "(" + format + ")";
        startDateFormatLabel = new Label(format);
        add(startDateFormatLabel, constraints, 0, 1);

        constraints.insets = spc10;
        Label expDate = new Label(rb.getString("ExpireDate.header"));
        expDate.setFont(labelFont);
        add(expDate, constraints, 0, 1);

        // The expire date arrives as M/d/yyyy and is shown in the display pattern, so it can be
        // compared with localNEVEREXPIRESTRING.
        inputStartDateString = getParameter("expireDate");
        System.out.println("expireDateString: " + inputStartDateString);
        Date tempDate = convertStringToDate(inputStartDateString, "M/d/yyyy");
        String expireDateString = dateFormat.format(tempDate);
        System.out.println("expireDateString: " + expireDateString);
        // itemStateChanged disables the expire picker only when this box's text equals the
        // bundle's NeverExpire.cb string.
        neverExpireCB = new Checkbox("Never expire      -or-");

        // New tasks default to never expire; an existing task gets the box ticked only when its
        // expire date equals the never-expire date.
        if (isNew.equals("Y")) {
            neverExpireCB.setState(VALID);
        } else {
            if (expireDateString.equals(localNEVEREXPIRESTRING)) {
                neverExpireCB.setState(VALID);
            }
        }

        neverExpireCB.addItemListener(this);
        constraints.insets = spc15;
        add(neverExpireCB, constraints, 0, 1);
        constraints.insets = spc0;
        Label doRun = new Label(rb.getString("DoNotRun.header"));
        constraints.insets = spc15;
        add(doRun, constraints, 1, 1);
        constraints.insets = spc0;
        add(expireReqAsterisk, constraintsA, 1, 1);

        expireDP = new DatePicker(tz);
        expireDP.setDateFormatString(datePattern);

        Calendar expCal = Calendar.getInstance();


        if (isNew.equals("Y") || expireDateString.equals("null") ||
            expireDateString.equals(localNEVEREXPIRESTRING)) {

            // With never-expire in effect, the picker shows start date plus one day (start
            // 6/10/2000 shows 6/11/2000) and is disabled until the box is cleared.
            expCal.setTime(dateFormat.parse(startDateString, new ParsePosition(0)));
            expCal.add(Calendar.DATE,1);
            String defaultExpireDateString = dateFormat.format(expCal.getTime());

            expireDP.setDateString(defaultExpireDateString);
            expireDP.setEnabled(false);  // greyed out since we have never expire checked
        } else {

            expCal.setTime(tempDate);
            // if the manager date is on or after the expire date,
            // move the expire date to the day after the manager date
            if ((mgrCal.equals(expCal)) || (mgrCal.after(expCal))) {
                expCal.setTime(mgrDateObject);
                expCal.add(Calendar.DATE,1);
                expireDateString = dateFormat.format(expCal.getTime());
                dateFormat.format(mgrDateObject);

            }

            expireDP.setDateString(expireDateString);
        }

        System.out.println("About to add expire DP to sched panel");
        add(expireDP, constraints, 2, 1);
        expireDateFormatLabel = new Label(format);
        add(expireDateFormatLabel, constraints, 0, 1);

        constraints.insets = spc10;
        Label repeats= new Label(rb.getString("ScheduleRepeats.header"));
        repeats.setFont(labelFont);
        add(repeats, constraints, 0, 1);
        constraints.insets = spc0;

        // A missing interval type means a one-time task; an empty dayString sets both flag strings
        // to all 'N' before the type-specific branches below overwrite them.
        interval = getParameter("intervalType");
        dayString = getParameter("dayString");

        if (dayString.length() == 0) {
            monthString = N_STRING;
            weekString = N_STRING;
        }


        if (interval == null) {
            interval = ONETIME_TASK;
        }

        // check for One Time and Every N Days
        boolean onetime = false;
        boolean everyn = false;
        boolean dayweek = false;
        boolean daymonth = false;

        // Exactly one of the four flags becomes true for a known code and picks the initial radio
        // button; only day-of-week and day-of-month tasks copy dayString into their flag string.
        if (interval.equals(ONETIME_TASK)) {
            onetime = true;
            monthString = N_STRING;
            weekString = N_STRING;
        }

        if (interval.equals(EVERY_N_DAYS_TASK)) {
            everyn = true;
            monthString = N_STRING;
            weekString = N_STRING;
        }

        // check for Day Of Week and Day Of Month
        if (interval.equals(DAY_OF_WEEK_TASK)) {
            dayweek = true;
            weekString = dayString;
            monthString = N_STRING;
        }

        if (interval.equals(DAY_OF_MONTH_TASK)) {
            daymonth = true;
            monthString = dayString;
            weekString = N_STRING;
        }


        System.out.println("monthString in init: " + monthString);
        System.out.println("weekString in init: " + weekString);


        cbg = new CheckboxGroup ();
        onetimeRB = new Checkbox(rb.getString("OneTime.rb"), cbg, onetime);
        everynRB = new Checkbox(rb.getString("Every.rb"), cbg, everyn);
        dayweekRB = new Checkbox(rb.getString("DayOfWeek.rb"), cbg, dayweek);
        daymonthRB = new Checkbox(rb.getString("DayOfMonth.rb"), cbg, daymonth);
        onetimeRB.addItemListener(this);
        everynRB.addItemListener(this);
        dayweekRB.addItemListener(this);
        daymonthRB.addItemListener(this);
        Panel p = new Panel();
        GridLayout gl = new GridLayout (4, 1);
        p.setLayout (gl);
        p.add(onetimeRB);
        p.add(everynRB);
        p.add(dayweekRB);
        p.add(daymonthRB);
        constraints.insets = spc15;
        add(p, constraints, 1, 4);
        constraints.insets = spc0;

        // Column of asterisks beside the four radio buttons: row 0 flags an empty N field, row 1
        // an empty day selection, and rows 2 and 3 are blank.
        Panel p13 = new Panel();
        GridBagLayout gbl6 = new GridBagLayout();
        p13.setLayout(gbl6);
        GridBagConstraints c6= new GridBagConstraints();

        c6.gridx = 0;
        c6.gridy = 0;

        c6.gridwidth = 1;
        c6.gridheight = 1;
        c6.ipadx = -6;
        c6.anchor = GridBagConstraints.NORTHEAST;

        p13.add(numDaysReqAsterisk, c6);
        c6.gridy = 1;
        c6.anchor = GridBagConstraints.EAST;
        c6.gridheight = 1;
        p13.add(numDaysReqListAsterisk, c6);
        c6.gridy = 2;
        p13.add(rowBlank3, c6);
        c6.gridy = 3;
        p13.add(rowBlank4, c6);
        constraints.anchor = GridBagConstraints.EAST;
        add(p13, constraints, 1, 4);
        constraints.anchor = GridBagConstraints.WEST;


        Panel p6 = new Panel();
        GridBagLayout gbl5 = new GridBagLayout();
        p6.setLayout(gbl5);
        GridBagConstraints c5 = new GridBagConstraints();
        // A missing or empty "everyNth" parameter shows 1; the field is editable only for every-N
        // tasks.
        String everyNString = getParameter("everyNth");
        if ((everyNString == null) || (everyNString.length() == 0)) {
            everyNString = "1";
        }
        everyEF = new TextField(everyNString, 3);
        if (everyn == true) {
            everyEF.setEnabled(true);
        } else {
            everyEF.setEnabled(false);
        }
        c5.gridx = 0;
        c5.gridy = 0;
        c5.gridwidth = 1;
        c5.gridheight = 3;
        c5.gridy = 3;
        constraints.insets = spc5;
        p6.add(everyEF, c5);
        constraints.insets = spc0;
        everyLabel = new Label(rb.getString("everyLabel"));
        c5.gridx = 1;
        c5.gridheight = 1;
        c5.gridwidth = GridBagConstraints.REMAINDER;
        p6.add(everyLabel, c5);
        // Five visible rows with multiple selection; filled now only when the task is day-of-week
        // or day-of-month.
        daylist = new List(5, true);
        if (dayweek == true) {
           handleDayOfWeekRB (rb,everyEF, daylist);
        }
        if (daymonth == true) {
           handleDayOfMonthRB(rb,everyEF, daylist);
        }
        c5.gridx = 0;
        c5.gridy = 4;
        c5.gridwidth = 2;
        c5.gridheight = 5;
        p6.add(daylist, c5);
        add(p6, constraints, 0, 5);

        Label timing = new Label(rb.getString("Timing.header"));
        timing.setFont(labelFont);
        add(timing, constraints, 0, 1);
        startTimeLabel = new Label(rb.getString("StartTime.header"));
        constraints.insets = spc5;
        add(startTimeLabel, constraints, 1, 1);
        constraints.insets = spc0;
        add(timeBegReqAsterisk, constraintsA, 1, 1);
        startTimeEF = new TextField(getParameter("startTime"),10);
        add(startTimeEF, constraints, 1, 1);

        startTimeFormatLabel = new Label(rb.getString("TimeFormat.label"));
        add(startTimeFormatLabel, constraints, 0, 1);

        if (isRepeated == true) {
            Label performance = new Label(rb.getString("Performance.header"));
            performance.setFont(labelFont);
            constraints.insets = spc10;
            add(performance, constraints, 0, 1);
            constraints.insets = spc0;
            windowLengthLabel = new Label(rb.getString("WindowLength.header"));
            constraints.insets = spc15;
            add(windowLengthLabel, constraints, 1, 1);
            constraints.insets = spc0;
            add(timeEndReqAsterisk, constraintsA, 1, 1);

            // The window end shown is the start time plus windowLength minutes, formatted with the
            // bundle's time pattern; for example, start 22:30 with window 90 shows 00:00.
            // windowLength must hold an integer.
            String startTimeString = getParameter("startTime");
            String windowLengthString = getParameter("windowLength");

            Date timeObject = convertStringToTime(startTimeString);
            Calendar cd = Calendar.getInstance();
            cd.setTime(timeObject);
            cd.add(Calendar.MINUTE, Integer.valueOf(windowLengthString.trim()).intValue());
            SimpleDateFormat df2 = new SimpleDateFormat(rb.getString("Time.pattern"));
            String windowEndString = df2.format(cd.getTime());
            windowLengthEF = new TextField(windowEndString,10);
            add(windowLengthEF, constraints, 1, 1);

            windowLengthFormatLabel = new Label(rb.getString("TimeFormat.label"));
            add(windowLengthFormatLabel, constraints, 0, 1);
            cycleLengthLabel = new Label(rb.getString("CycleLength.header"));
            constraints.insets = spc15;
            add(cycleLengthLabel, constraints, 1, 1);
            constraints.insets = spc0;
            add(sampleReqAsterisk, constraintsA, 1, 1);
            // Cycle length is shown as given; validateRepeated requires 5 to 60 and no more than
            // the window in minutes.
            cycleLengthEF = new TextField(getParameter("cycleLength"),10);
            add(cycleLengthEF, constraints, 1, 1);
            cycleLengthFormatLabel = new Label(rb.getString("integer.header"));
            add(cycleLengthFormatLabel, constraints, 0, 1);
        }

        privateCB = new Checkbox(rb.getString("Private.cb"));
        String privateStr = getParameter("private");
        // Only the exact value "Y" ticks the Private and Trace boxes.
        if (privateStr.equals("Y")) {
           privateCB.setState(VALID);
        }
        add(privateCB, constraints, 1, 1);
        add(beforeTraceReqAsterisk, constraintsA, 1, 1);
        traceCB = new Checkbox(rb.getString("Trace.cb"));
        String traceStr = getParameter("trace");
        if (traceStr.equals("Y")) {
            traceCB.setState(VALID);
        }

        add(traceCB, constraints, 1, 1);
        Panel p1 = new Panel();

        // The Back button appears unless bckPanel is "no"; actionPerformed matches it by the
        // bundle's Back caption.
        if (!bckPanel.equals("no")) { // back button is needed
            backButton = new Button(rb.getString("Back.button"));
            backButton.addActionListener(this);
            p1.add(backButton);
        }

        // The submit button's caption is finishButton, which is also the command actionPerformed
        // compares against.
        submitButton = new Button(finishButton);
        submitButton.addActionListener(this);
        p1.add(submitButton);

        cancelButton = new Button(rb.getString("Cancel.button"));
        cancelButton.addActionListener(this);

        p1.add(cancelButton);
        add(p1, constraints, 2, 1);

        return;
    }

    public static boolean isEFValid (String input, int maxLength)
    {
        // Checks length only; no characters are excluded.
        return isEFValid(input, null, maxLength);
    }

    public static boolean isEFValid (String input, String spaceChar, int maxLength)
    {
        // Fails when input is longer than maxLength or, if spaceChar is not null, contains it. For
        // example, with BLANK and 10, "AB CD" and an 11-character id both fail; an empty string
        // passes, so callers test for empty first.
        if (maxLength < input.length()) {
            return INVALID;
        }
        if ((spaceChar != null) && (input.indexOf(spaceChar) != -1)) {
            return INVALID;
        }
        return VALID;
    }

    public static boolean isValidEveryNDaysRange (String input) {

        try {
            // Non-numeric and out-of-range input take the same exception path, so "abc", "0" and
            // "367" all fail and "1" to "366" pass.
            int giventInt = Integer.valueOf(input.trim()).intValue();
            if (giventInt > 366 || giventInt < 1) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            return INVALID;
        }

        return VALID;
    }
    public static boolean isValidForRepeated (String input) {
        try {
            // Accepts 5 to 60 inclusive; anything else, numeric or not, fails.
            int giventInt = Integer.valueOf(input.trim()).intValue();
            if (giventInt > 60 || giventInt < 5) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            return INVALID;
        }
        return VALID;
    }


    // From ItemListener:

    public void itemStateChanged (ItemEvent evt) {

        // For a Checkbox the event item is its label, so the change is matched against bundle
        // captions. Selecting the week or month button also makes that flag string the current
        // dayString.
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            String cmd = evt.getItem().toString();
            if (cmd.equals(rb.getString("NeverExpire.cb"))) {
                expireDP.setEnabled(false);
            } else if (cmd.equals(rb.getString("OneTime.rb"))) {
                    handleOneTimeRB(everyEF, daylist);
            } else if (cmd.equals(rb.getString("Every.rb"))) {
                handleEveryRB(everyEF, daylist);
            } else if (cmd.equals(rb.getString("DayOfWeek.rb"))) {
                handleDayOfWeekRB(rb,everyEF, daylist);
                dayString = weekString;
            } else if (cmd.equals(rb.getString("DayOfMonth.rb"))) {
                handleDayOfMonthRB(rb,everyEF, daylist);
                dayString = monthString;
            }
        } // end check state selected

        // if we have not never expires - then enable expire field
        boolean check1 = (evt.getStateChange() == ItemEvent.DESELECTED) ? true : false;
        boolean check2 = (neverExpireCB.getState() == true) ? false : true;

        if (check1 && check2) {
            expireDP.setEnabled(true);
        }

    } // end itemStateChanged



    public static void main() {

    }

    public void start() {

    }



    public void stop() {

    }


    public void checkForBlanks(Properties prop) {

        // The id asterisk applies only to new tasks, since an existing id cannot be edited.
        taskidReqAsterisk.setText(BLANK);
        if (isNew.equals("Y") && (taskIdEF.getText().trim().length() == 0)) {
            taskidReqAsterisk.setText("*");
        }

        if (taskDesEF.getText().trim().length() == 0) {
            descReqAsterisk.setText("*");
        } else {
            descReqAsterisk.setText(BLANK);
        }

        if (startDP.getDateString().trim().length() == 0) {
            startReqAsterisk.setText("*");
        } else {
            startReqAsterisk.setText(BLANK);
        }


        numDaysReqAsterisk.setText(BLANK);
        numDaysReqListAsterisk.setText(BLANK);

        // The N field is checked for every-N tasks; for day-based tasks, at least one list entry
        // must be selected; one-time tasks check neither.
        if (everynRB.getState() == true) {
            if (everyEF.getText().trim().length() == 0) {
                numDaysReqAsterisk.setText("*");
            }
        } else {  // check if at least one day is selected
            if ((dayweekRB.getState() == true) || (daymonthRB.getState() == true)) {

                int counter = 0;
                for (int i = 0; i <= daylist.getItemCount(); i++) {
                    if (daylist.isIndexSelected(i) == true) {
                        counter++;
                    }
                }
                if (counter == 0) {
                    numDaysReqListAsterisk.setText("*");
                }
            }
        }

        // The expire date is required only while never-expire is clear.
        expireReqAsterisk.setText(BLANK);
        if (neverExpireCB.getState() != true) {
            if (expireDP.getDateString().trim().length() == 0) {
                expireReqAsterisk.setText("*");
            }
        }

        if (startTimeEF.getText().trim().length() == 0) {
            timeBegReqAsterisk.setText("*");
        } else {
            timeBegReqAsterisk.setText(BLANK);
        }

        // The cycle and window fields exist only for repeated schedules.
        if (isRepeated == true) {

            if (cycleLengthEF.getText().trim().length() == 0) {
                sampleReqAsterisk.setText("*");
            } else {
                sampleReqAsterisk.setText(BLANK);
            }

            if (windowLengthEF.getText().trim().length() == 0) {
                timeEndReqAsterisk.setText("*");
            } else {
                timeEndReqAsterisk.setText(BLANK);
            }
        }
    }

    public boolean validateDates(Properties prop, String datePattern) {

        String expireDateString = null;

        boolean valid = VALID;

        Date e = new Date();
        DateFormat df = new SimpleDateFormat(datePattern);

        String startDateString = startDP.getDateString();

        // The manager date is parsed again from its M/d/yyyy parameter, so mgrCal holds that date
        // at midnight before the comparisons below.
        Date managerDate = convertStringToDate(mgrDate,"M/d/yyyy");
        System.out.println("managerDate " + managerDate.toString());
        mgrCal.setTime(managerDate);

        // The start picker's text is read with the display pattern; null means it failed the
        // strict checks in convertStringToDate.
        Date d = convertStringToDate(startDateString, datePattern);

        if (d == null) {
             valid = INVALID;
             setMessage(rb.getString("HSWC0365E.msg"), 3);
             startDP.requestFocus();
        } else {
            Date scheduleDate = d;
            System.out.println("scheduleDate " + scheduleDate.toString());

            schedCal.setTime(scheduleDate);
            // With never-expire ticked, the never-expire date is formatted in the display pattern
            // and then parsed back below like a typed date.
            if (neverExpireCB.getState() != true) {
                expireDateString = expireDP.getDateString();
            } else {
                expireDateString = df.format(neverExpireDate);
            }

            neverExpireCal.setTime(neverExpireDate);

            // The start must lie on or before the never-expire date and on or after the manager
            // date; the first failure sets the message and focus.
            if (schedCal.after(neverExpireCal) && valid) {
                valid = INVALID;
                setMessage(rb.getString("HSWC0373E.msg"), 3);
                startDP.requestFocus();
            }

            if (schedCal.before(mgrCal) && valid) {

                valid = INVALID;
                setMessage(rb.getString("HSWC0369E.msg"), 3);
                startDP.requestFocus();
            }

            if (schedCal.before(mgrCal) && valid) {

                valid = INVALID;
                setMessage(rb.getString("HSWC0369E.msg"), 3);
                startDP.requestFocus();
            }

            String th = expireDateString.trim();
            if (th.length() == 0) {
                expireReqAsterisk.setText("*");
                valid = INVALID;
                setMessage(rb.getString("HSWC0365E.msg"), 3);
                expireDP.requestFocus();
            } else {

                e = convertStringToDate(th, datePattern);
                if (e == null) {

                   valid = INVALID;
                   setMessage(rb.getString("HSWC0365E.msg"), 3);
                   expireDP.requestFocus();

                 } else {
                    expireReqAsterisk.setText(BLANK);

                    Date expireDate =  e;
                    expireCal.setTime(expireDate);

                    if ((expireCal.before(mgrCal)) && valid) {
                        valid = INVALID;
                        setMessage(rb.getString("HSWC0372E.msg"), 3);
                        expireDP.requestFocus();
                    }

                    if (expireCal.after(neverExpireCal) && valid) {

                        valid = INVALID;
                        setMessage(rb.getString("HSWC0373E.msg"), 3);
                        expireDP.requestFocus();
                    }

                    // now check to see the expiration time is after the start time
                    Calendar cd = (Calendar) schedCal.clone();
                    cd.add(Calendar.DATE,1);

                    if (cd.after(expireCal) && valid) {
                            valid = INVALID;
                            setMessage(rb.getString("HSWC0364E.msg"), 3);
                            startDP.requestFocus();
                    }
                }
            }
        }

        // Both dates are sent as M/d/yyyy whatever the display pattern, matching the format init
        // reads them back in.
        if (valid) {
            String expireDateStringX = mgrDateFormat.format(e);
            prop.put("StartDate", mgrDateFormat.format(d));
            prop.put("ExpireDate", expireDateStringX);
        }

        return valid;
    }

    // could do bit flips instead of taking string off list and setting string
    public boolean validateDayList(Properties prop) {

       boolean valid = VALID;
       int daylistcount = 0;

       // Builds 32 flags, 'Y' at each selected index and 'N' elsewhere; for example, weekdays 0
       // and 2 give "YNYN" followed by 28 more N's. These positions are the same ones init reads
       // back through dayString.
       StringBuffer daysSB = new StringBuffer(32);
       for (int i = 0; i < 32; i++) {
           daysSB.append(NCHAR);
       }

       for (int i = 0; i <= daylist.getItemCount(); i++) {
            if (daylist.isIndexSelected(i) == true) {
                daylistcount++;
                daysSB.setCharAt(i, YCHAR);
            }
       }

       // An empty selection fails, but DAYSARRAY is still added to prop.
       if (daylistcount == 0) {
           loc = daylist.getLocationOnScreen();
           daylist.requestFocus();
           valid = INVALID;
           setMessage(rb.getString("HSWC0358E.msg"), 3);
       }
       prop.put("DAYSARRAY", daysSB.toString());
       return valid;
    }

    public boolean validateDescription(Properties prop) {

        boolean valid;
        String str = null;
        str = taskDesEF.getText();
        // The empty test uses the untrimmed text; a text within 40 characters passes, and
        // Description is added even when too long, since the false result stops submission anyway.
        if (str.length() == 0) {
            loc = taskDesEF.getLocationOnScreen();
            taskDesEF.requestFocus();
            setMessage(rb.getString("HSWC0352E.msg"), 3);
            valid = INVALID;
        } else {
            valid = isEFValid(str, DESCRIPTIONLENGTH );
            if (!valid) {
                taskDesEF.selectAll();
                loc = taskDesEF.getLocationOnScreen();
                taskDesEF.requestFocus();
                valid = INVALID;
                setMessage(rb.getString("HSWC0353E.msg"), 3);
            }

            prop.put("Description",str);

        }
        return valid;
    }

    public boolean validateEveryNDays(Properties prop) {

        boolean valid;
        String str = null;
        str = everyEF.getText();
        // The trimmed N must be 1 to 366; EveryEF is added to prop whenever the field is not
        // empty.
        str = str.trim();
        if (str.length() == 0) {
            valid = INVALID;
            loc = everyEF.getLocationOnScreen();
            everyEF.requestFocus();
            setMessage(rb.getString("HSWC0356E.msg"), 3);
        } else {
            valid = isValidEveryNDaysRange(str);
            if (!valid) {
                everyEF.selectAll();
                loc = everyEF.getLocationOnScreen();
                everyEF.requestFocus();
                setMessage(rb.getString("HSWC0357E.msg"), 3);
            }
            prop.put("EveryEF", str.toString());
        }
        return valid;

    }

    // validate the task id field
    public boolean validateID(Properties prop) {

        boolean valid;
        String str = null;
        str = taskIdEF.getText().trim();

        // The trimmed id must be non-empty, not just "_", contain no space and have at most 10
        // characters.
        if (str.length() == 0) {

            setMessage(rb.getString("HSWC0350E.msg"), 3);
            loc = taskIdEF.getLocationOnScreen();
            taskIdEF.requestFocus();
            valid = INVALID;
        } else if (str.equals("_")) {

            taskIdEF.selectAll();
            loc = taskIdEF.getLocationOnScreen();
            setMessage(rb.getString("HSWC0368E.msg"), 3);
            taskIdEF.requestFocus();
            valid = INVALID;
        } else {
            valid = isEFValid(str, BLANK, TASKLENGTH);
            if (!valid) {
                taskIdEF.selectAll();
                loc = taskIdEF.getLocationOnScreen();
                setMessage(rb.getString("HSWC0351E.msg"), 3);
                taskIdEF.requestFocus();
                valid = INVALID;
            }
            prop.put("TaskId", str);
        }

        return valid;
     }

   public boolean validateInterval(Properties prop) {

        boolean ret = VALID;

        // The selected radio button decides the check: every-N validates the N field, week and
        // month validate the day list, and one-time needs none; the chosen code is sent as
        // TaskInterval.
        if (everynRB.getState()== true) {
            ret = validateEveryNDays(prop);
            interval = EVERY_N_DAYS_TASK;
        } else if (dayweekRB.getState()== true) { // and every day not
            ret = validateDayList(prop);
            interval = DAY_OF_WEEK_TASK;
        } else if (daymonthRB.getState()== true) {
            ret = validateDayList(prop);
            interval = DAY_OF_MONTH_TASK;
        } else {  // onetime is selected
            interval = ONETIME_TASK;
        }

        prop.put("TaskInterval", interval);
        return ret;
    }

    public boolean validateRepeated(Properties prop) {

        boolean valid = VALID;
        int finalWindowLength = 0;

        int [] startTime = new int[3];
        int [] endTime = new int[2];

        String cycleLength = cycleLengthEF.getText().trim();
        String windowLength = windowLengthEF.getText().trim();

        // Both fields must be non-empty; when both are empty, the window message, set second, is
        // the one shown.
        if (cycleLength.length() == 0) {
            valid = INVALID;
            loc = cycleLengthEF.getLocationOnScreen();
            cycleLengthEF.selectAll();
            cycleLengthEF.requestFocus();
            setMessage(rb.getString("HSWC0366E.msg"), 3);
        }

        if (windowLength.length() == 0) {
            valid = INVALID;
            windowLengthEF.selectAll();
            loc = windowLengthEF.getLocationOnScreen();
            windowLengthEF.requestFocus();
            setMessage(rb.getString("HSWC0367E.msg"), 3);
        }

        if (valid == VALID) {
            valid = isValidForRepeated(cycleLength);
            if (!valid) {
                cycleLengthEF.selectAll();
                loc = cycleLengthEF.getLocationOnScreen();
                cycleLengthEF.requestFocus();
                setMessage(rb.getString("HSWC0366E.msg"), 3);
            }
        }

        if (valid == VALID) {

            // The window end must be H:mm or HH:mm in at most 5 characters, split at ':' into
            // exactly two integers, with hours 0 to 23 and minutes 0 to 59; for example "7:5"
            // passes and "24:00" fails.
            windowLengthEF.selectAll();
            loc = windowLengthEF.getLocationOnScreen();
            windowLengthEF.requestFocus();
            if (windowLength.length() > 5) {
                setMessage(rb.getString("HSWC0367E.msg"), 3);
                valid = false;
            }
            else if (getElementCount(windowLength, COLON) != 2) {
                setMessage(rb.getString("HSWC0367E.msg"), 3);
                valid = false;
            } else if (convertArrayInt(windowLength, COLON, endTime)
                    && endTime.length == 2) {
                    if (!((endTime[0] >= 0)&&(endTime[0] <= 23))) {
                        setMessage(rb.getString("HSWC0367E.msg"), 3);
                        valid = false;
                    } else if (!((endTime[1] >= 0) && (endTime[1] <= 59))) {
                        setMessage(rb.getString("HSWC0367E.msg"), 3);
                        valid = false;
                    }
            } else {
                setMessage(rb.getString("HSWC0367E.msg"), 3);
                valid = false;
            }
        }

        if(valid == VALID) {

            // Converts both times to minutes after midnight and adds a day when the end is earlier
            // than the start. For example, start 22:00 (1320) and end 01:30 (90) give 1530 - 1320
            // = 210 minutes; an end equal to the start gives 0.
            finalWindowLength = (endTime[0]*60)+endTime[1];
            convertArrayInt(startTimeEF.getText(), COLON, startTime);
            int startTimeMinutes = (startTime[0] * 60) + startTime[1];
            // deal with case of window length in the night domain
            int timeDiffMinutes = 0;
            if (finalWindowLength < startTimeMinutes) {
                finalWindowLength+=1440;
            }

            timeDiffMinutes = finalWindowLength - startTimeMinutes;

            // The cycle length must fit inside the window; a 30-minute cycle fails in a 20-minute
            // window.
            int cLength = Integer.valueOf(cycleLength.trim()).intValue();

            if (cLength > timeDiffMinutes) {
                setMessage(rb.getString("HSWC0371E.msg"), 3);
                valid = false;
            }
            System.out.println("window is " + timeDiffMinutes);
            prop.put("cycleLength", cycleLength.toString());
            // windowLength is sent as the window's length in minutes, not as the end time shown in
            // the field.
            prop.put("windowLength",String.valueOf(timeDiffMinutes));
         }
         return valid;
    }

    public boolean validateTime(Properties prop) {

         boolean valid = VALID;
         Date td = null;
         String str = null;
         str = startTimeEF.getText();
         str = str.trim();
         System.out.println("timeEFStr " + str);
         // The trimmed start time must be non-empty, at most 5 characters and parse strictly with
         // the bundle's time pattern.
         if (str.length() == 0) {
            loc = startTimeEF.getLocationOnScreen();
            setMessage(rb.getString("HSWC0354E.msg"), 3);
            startTimeEF.requestFocus();
            valid = INVALID;
         } else if (str.length() > 5) {
             System.out.println("> 5 chars");
             startTimeEF.selectAll();
             loc = startTimeEF.getLocationOnScreen();
             setMessage(rb.getString("HSWC0355E.msg"), 3);
             startTimeEF.requestFocus();
             valid = INVALID;
       } else {
            timeFormat.setLenient(false);
            System.out.println("timeFormat pattern " + timeFormat.toPattern());
            try {

                System.out.println("about to parse timeEFStr");
                Date d = null;

                d = timeFormat.parse(str);

                // really - we are seeing if the date conversion succeeded

                System.out.println("timeDateObject " + d.toString());

                // The manager time is parsed with the same pattern, so both times share one base
                // date and compare by time of day.
                td = timeFormat.parse(mgrTime);

                System.out.println("timeMgrDateObject " + td.toString());

                Date printDateSched = schedCal.getTime();

                System.out.println("printDateSched " + printDateSched.toString());
                Date printDateMgr = mgrCal.getTime();

                System.out.println("printDateMgr " + printDateMgr.toString());
                // Only when the start date is the manager date must the start time be no earlier
                // than the manager time; the message adds the manager time and date.
                if (schedCal.equals(mgrCal)) {

                Calendar tc = Calendar.getInstance();
                Calendar tc2 = Calendar.getInstance();
                tc.setTime(d);
                tc2.setTime(td);
                    if (tc2.after(tc) == true) {
                        valid = INVALID;
                        String m = rb.getString("HSWC0370E.msg") + mgrTime + " " + mgrDate + ".";

                        System.out.println("badTimeMsg " + m);
                        setMessage(m, 3);
                        startDP.requestFocus();
                        }
                    }

            } catch (ParseException pe) {
                startTimeEF.selectAll();
                loc = startTimeEF.getLocationOnScreen();
                setMessage(rb.getString("HSWC0355E.msg"), 3);
                startTimeEF.requestFocus();
                valid = INVALID;
            }
        }

        // On any failure the start time field gets focus and selection, replacing the focus set on
        // the date picker above; on success the trimmed text is sent as StartTime.
        if (!valid) {
            startTimeEF.selectAll();
            loc = startTimeEF.getLocationOnScreen();
            startTimeEF.requestFocus();
        } else {
            prop.put("StartTime", str);
        }

        return valid;
    }

} // end class Schedule
