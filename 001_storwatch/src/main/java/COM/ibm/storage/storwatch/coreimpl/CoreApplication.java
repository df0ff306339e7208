/*
 * Connects the Core application to the StorWatch framework. A static table pairs request names
 * with processor instances, and initialize registers them, seeds authorities and default roles
 * when they are absent, then adds management scope services, two scheduled tasks and user
 * assistance items. addNavTreeItems builds the localized navigation tree, and its task links send
 * back the request names from that same table. The constructor and the field initializers fetch
 * shared APIs from APIFactory, so those APIs must be available before an instance is created. Each
 * stage of initialize catches its own expected exception types and prints them, so later stages
 * still run.
 */
package COM.ibm.storage.storwatch.coreimpl;

import COM.ibm.storage.storwatch.core.APIFactory;
import COM.ibm.storage.storwatch.core.Application;
import COM.ibm.storage.storwatch.core.Context;
import COM.ibm.storage.storwatch.core.DBException;
import COM.ibm.storage.storwatch.core.Database;
import COM.ibm.storage.storwatch.core.ManagementScopeAPI;
import COM.ibm.storage.storwatch.core.MessageWriter;
import COM.ibm.storage.storwatch.core.MessagesAPI;
import COM.ibm.storage.storwatch.core.NavTreeAPI;
import COM.ibm.storage.storwatch.core.NavTreeContainerItem;
import COM.ibm.storage.storwatch.core.NavTreeDrawer;
import COM.ibm.storage.storwatch.core.NavTreeException;
import COM.ibm.storage.storwatch.core.NavTreeItem;
import COM.ibm.storage.storwatch.core.PathNameAPI;
import COM.ibm.storage.storwatch.core.RegistrationAPI;
import COM.ibm.storage.storwatch.core.RegistrationException;
import COM.ibm.storage.storwatch.core.RequestProcessor;
import COM.ibm.storage.storwatch.core.UserAssistanceAPI;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Notifies the Core application of startup and shutdown events and registers
 * its application-specific objects.
 */
public class CoreApplication implements Application {

  // list of request processors and their names
  public static final Object[][] reqProcs =
  {
    {"CORESignOn",               new SignOnRequestProc()         },
    {"CORESignOff",              new SignOffRequestProc()        },
    {"CORETestFunction",         new TestFunctionRequestProc()   },

    {"CORELaunch",               new LaunchRequestProc()         },
    {"COREActiveUsers",          new ActiveUsersRequestProc()    },
    {"COREForceOffActiveUsers",  new ForceOffActiveUsersRequestProc() },
    {"CORENavTree",              new NavTreeRequestProc()        },

    {"COREAddRole",              new AddRoleRequestProc()        },
    {"COREAgentServices",        new AgentServicesRequestProc()  },
    {"COREDefineRole",           new DefineRoleRequestProc()     },
    {"COREDefineScope",          new DefineMgmtScopeRequestProc()},
    {"COREDeleteRoles",          new DeleteRolesRequestProc()    },
    {"CORENodeGroup",            new NodeGroupRequestProc()      },
    {"COREDeleteUser",           new DeleteUserRequestProc()     },
    {"COREModifyRole",           new ModifyRoleRequestProc()     },
    {"COREModifyUser",           new ModifyUserRequestProc()     },
    {"COREUserAuth",             new UserAuthRequestProc()       },
    {"COREViewRole",             new ViewRoleRequestProc()       },
    {"COREViewUser",             new ViewUserRequestProc()       },

    {"COREAddUser",              new AddUserRequestProc()        },
    {"COREDBConsolidation",      new UIDbConsolidation()         },
    {"CORETaskStatus",           new UITaskStatus()              },
    {"CORENodeDiscovery",        new UINodeDiscovery()           },
    {"CORELogsView",             new UILogsView()                },
    {"COREStatus",               new StatusRequestProc()         },
    {"CORETableComments",        new DatabaseCommentsProc()      }
  };

  /**
   * Supplies the template and help URL bases for the Core app. It is set once in the constructor
   * and read only by addNavTreeItems.
   */
  private PathNameAPI pathNameApi;
  /**
   * Bound to the installed locale at construction, not to each user's locale. Trace and error
   * output therefore uses the server locale, while nav labels use the user's BUI locale.
   */
  private MessageWriter messageWriter;
  static final String fsep = System.getProperty("file.separator");
  /**
   * Field initializers run before the constructor body, so both APIs are fetched from APIFactory
   * for every new instance. initialize calls them with no null check.
   */
  RegistrationAPI regAPI =
    (RegistrationAPI) APIFactory.getAPI("RegistrationAPI");
  ManagementScopeAPI mgmtScpAPI =
      (ManagementScopeAPI) APIFactory.getAPI("ManagementScopeAPI");
  /**
   * Reads and writes role records against a Database passed in on each call. initialize uses it to
   * seed the default roles.
   */
  RoleMgrImpl aRoleMgrImpl = new RoleMgrImpl();

  /**
   * Constructs an instance.
   */
  public CoreApplication() {
    // APIFactory returns plain Objects, so each cast assumes the registry holds the matching type
    // under that name.
    pathNameApi = (PathNameAPI)APIFactory.getAPI("PathNameAPI");

    Locale locale = APIFactory.getInstalledLocale();
    MessagesAPI msgApi = (MessagesAPI) APIFactory.getAPI("MessagesAPI");
    // Created with the component tag CORE and the same base bundle name that addNavTreeItems loads
    // for its labels.
    messageWriter = msgApi.createMessageWriter(locale,
                                               "CORE",
                                               "COM.ibm.storage.storwatch."
                                               + "core.resources."
                                               + "CoreApplication");
  }

  public static final String copyright = "(c) Copyright IBM Corporation 1999, 2000";

  /**
   * Gets information in string form for the object
   *
   * @param locale Locale used for the String returned.
   * @return an information string in the given <i>Locale</i>
   */
  public String info(Locale locale) {
    // The locale argument is ignored. The result is the runtime class name followed by a fixed tag
    // string.
    return getClass().getName() +
        " @(#)FVT_04-08-99a:3 1999/04/07 10:59:31$-EKW;";
  }

  /**
   * Add the navtree items during the initialization process.
   *
   * @param NavTreeDrawer drawer - Drawer to be filled with items
   * @param Context context - for the current user interaction
   */
  public void addNavTreeItems(NavTreeDrawer drawer, Context context){

    String strLocale = "";
    String str;
    String strHelpBUI;
    String strHtpBase;
    String fldBase;
    String strHelpOption;
    String strLabel;
    String strSubtitle;

    messageWriter.traceEntry("CoreApplication.addNavTreeItems");

    // Labels and help URLs follow the user's BUI locale from the context, not the installed locale
    // used by messageWriter.
    Locale locale = context.getBUILocale();
    // Both bases end with a slash so file names can be appended directly. For example, the intro
    // page becomes the template URL plus intro.jsp.
    str = pathNameApi.getTemplateURL("Core") + "/";
    strHelpBUI = pathNameApi.getHelpURL("Core", locale) + "/";
    fldBase = strHelpBUI + "field/";
    strHelpOption = "/StorWatch/Apps/sw_Help.jsp?SWtype=i&SWapp=Core";
    // Topic links are formed by appending a file name. For example, strHtpBase plus xxhintro.html
    // gives /StorWatch/Apps/sw_Help.jsp?SWtype=t&SWapp=Core&SWfn=hdi/xxhintro.html.
    strHtpBase = "/StorWatch/Apps/sw_Help.jsp?SWtype=t&SWapp=Core&SWfn="
                    + "hdi/";

    // getBundle and getString throw MissingResourceException for a missing bundle or key. That
    // exception is not caught here, so one missing label aborts the whole build and skips
    // traceExit.
    ResourceBundle navtreeBundle = ResourceBundle
      .getBundle("COM.ibm.storage.storwatch.core.resources.CoreApplication",
                 locale);

    // main title
    strSubtitle = navtreeBundle.getString("CoreApplication.subtitle");

    // Every item below is created through this API and attached either to the root drawer or to a
    // container. The tree's shape comes only from which addItem call receives each item.
    NavTreeAPI nav = (NavTreeAPI) APIFactory.getAPI("NavTreeAPI");
    // A NavTreeException from any create or add jumps to the catch. Later items are never built,
    // setDrawerOpen is skipped, and items already added are not removed.
    try {
      // introduction
      NavTreeItem intro = nav.createItem("SWIntro");
      strLabel = navtreeBundle.getString("CoreApplication.Intro");
      intro.setLabel(strLabel);
      intro.setTitle(strLabel);
      intro.setSubtitle(strSubtitle);
      intro.setFieldhelpURL(fldBase + "xxfintro.html");
      intro.setHelpIndexURL(strHelpOption);
      intro.setHelpTopicsURL(strHtpBase + "xxhintro.html");
      intro.setFilenameURL(str + "intro.jsp");
      // Root entries and containers are marked nonTask, while the leaves nested under containers
      // are marked task.
      intro.nonTask();
      drawer.addItem(intro);

      // manage storwatch
      NavTreeContainerItem msw = nav.createContainerItem("MgStorWatchContainer");
      strLabel = navtreeBundle.getString("CoreApplication.ManageStorWatch");
      msw.setLabel(strLabel);
      msw.setTitle(strLabel);
      msw.setSubtitle(strSubtitle);
      msw.setFieldhelpURL(fldBase + "xxf_manage_storwatch.html");
      msw.setHelpIndexURL(strHelpOption);
      msw.setHelpTopicsURL(strHtpBase + "xxh_manage_storwatch.html");
      msw.setFilenameURL(str + "ManageStorWatch.jsp");

      // prepare for children
      msw.nonTask();
      // msw is added to the drawer before it has children. The scope, admin, data admin, status
      // and launch entries are then attached to msw, not to the drawer.
      drawer.addItem(msw);

      // manage storwatch/management scope
      NavTreeContainerItem ms = nav.createContainerItem("MgtScp");
      strLabel = navtreeBundle.getString("CoreApplication.MgtScp");
      ms.setLabel(strLabel);
      ms.setTitle(strLabel);
      ms.setSubtitle(strSubtitle);
      ms.setFieldhelpURL(fldBase + "xxfms01.html");
      ms.setHelpIndexURL(strHelpOption);
      ms.setHelpTopicsURL(strHtpBase + "xxhms01.html");
      // The scope container opens the DefineScope page itself, and its Nodes child reaches scope
      // definition through the COREDefineScope request.
      ms.setFilenameURL(str + "DefineScope.jsp");

      // prepare for children
      ms.nonTask();
      msw.addItem(ms);

      // manage storwatch/management scope/ nodes
      NavTreeItem msn = nav.createItem("Nodes");
      strLabel = navtreeBundle.getString("CoreApplication.MgtScpNodes");
      msn.setLabel(strLabel);
      msn.setTitle(strLabel);
      msn.setSubtitle(strSubtitle);
      msn.setFieldhelpURL(fldBase + "xxfmsnip01.html");
      msn.setHelpIndexURL(strHelpOption);
      msn.setHelpTopicsURL(strHtpBase + "xxhms01.html");
      // The request value must match a name that initialize registers from reqProcs, so the two
      // must be kept in step when renaming.
      msn.setFilenameURL(
        "/servlet/StorWatch?request=COREDefineScope");
      msn.task();
      ms.addItem(msn);

      // manage storwatch/management scope/Node Groups
      NavTreeItem msng = nav.createItem("NGroups");
      strLabel = navtreeBundle.getString("CoreApplication.MgtScpNodeGroups");
      msng.setLabel(strLabel);
      msng.setTitle(strLabel);
      msng.setSubtitle(strSubtitle);
      msng.setFieldhelpURL(fldBase + "xxfmsng01.html");
      msng.setHelpIndexURL(strHelpOption);
      msng.setHelpTopicsURL(strHtpBase + "xxhms01.html");
      // Extra query parameters such as NGfunc=NGstart are passed alongside the request name.
      msng.setFilenameURL(
          "/servlet/StorWatch?request=CORENodeGroup&NGfunc=NGstart");
      msng.task();
      ms.addItem(msng);

      // manage storwatch/management scope/Node Discovery
      NavTreeItem msnd = nav.createItem("nDisc");
      strLabel = navtreeBundle.getString("CoreApplication."
                                         + "MgtScpNodeDiscovery");
      msnd.setLabel(strLabel);
      msnd.setTitle(strLabel);
      msnd.setSubtitle(strSubtitle);
      msnd.setFieldhelpURL(fldBase + "xxfmsnd01.html");
      msnd.setHelpIndexURL(strHelpOption);
      msnd.setHelpTopicsURL(strHtpBase + "xxhms01.html");
      msnd.setFilenameURL(
                          "/servlet/StorWatch?request=CORENodeDiscovery");
      msnd.task();
      ms.addItem(msnd);

      // manage storwatch/admin
      NavTreeContainerItem ad = nav.createContainerItem("Admin");
      strLabel = navtreeBundle.getString("CoreApplication.Admin");
      ad.setLabel(strLabel);
      ad.setTitle(strLabel);
      ad.setSubtitle(strSubtitle);
      ad.setFieldhelpURL(fldBase + "xxfad01.html");
      ad.setHelpIndexURL(strHelpOption);
      ad.setFilenameURL(str + "Admin.jsp");

      // prepare for children
      ad.nonTask();
      msw.addItem(ad);

      // manage storwatch/admin/user authorization
      NavTreeItem adua = nav.createItem("userAuth");
      strLabel = navtreeBundle.getString("CoreApplication.AdminUserAuth");
      adua.setLabel(strLabel);
      adua.setTitle(strLabel);
      adua.setSubtitle(strSubtitle);
      adua.setFieldhelpURL(fldBase + "xxfadua01.html");
      adua.setHelpIndexURL(strHelpOption);
      adua.setHelpTopicsURL(strHtpBase + "xxhadua01.html");
      // Links to the COREUserAuth processor registered in reqProcs.
      adua.setFilenameURL(
        "/servlet/StorWatch?request=COREUserAuth");
      adua.task();
      ad.addItem(adua);

      // manage storwatch/admin/Roles and Accounts
      NavTreeItem adr = nav.createItem("defRole");
      strLabel = navtreeBundle.getString("CoreApplication."
                                         + "AdminDefineRoles");
      adr.setLabel(strLabel);
      adr.setTitle(strLabel);
      adr.setSubtitle(strSubtitle);
      adr.setFieldhelpURL(fldBase + "xxfaddr01.html");
      adr.setHelpIndexURL(strHelpOption);
      adr.setHelpTopicsURL(strHtpBase + "xxhaddr01.html");
      adr.setFilenameURL(
        "/servlet/StorWatch?request=COREDefineRole");
      adr.task();
      ad.addItem(adr);

      // manage storwatch/data administration
      NavTreeContainerItem da = nav.createContainerItem("dataAdmin");
      strLabel = navtreeBundle.getString("CoreApplication.dataAdmin");
      da.setLabel(strLabel);
      da.setTitle(strLabel);
      da.setSubtitle(strSubtitle);
      da.setHelpIndexURL(strHelpOption);
      da.setFilenameURL(str + "dataAdmin.jsp");
      da.nonTask();
      msw.addItem(da);

      // manage storwatch/data admin/monitor database
      NavTreeItem mdb = nav.createItem("MonitorDatabase");
      strLabel = navtreeBundle.getString("CoreApplication.MonitorDatabase");
      mdb.setLabel(strLabel);
      mdb.setTitle(strLabel);
      mdb.setSubtitle(strSubtitle);
      mdb.setFieldhelpURL(fldBase + "xx_f_monitordatabase.html");
      mdb.setHelpIndexURL(strHelpOption);
      // Monitor and size database are task leaves that open JSP templates directly instead of a
      // servlet request.
      mdb.setFilenameURL(str + "monitorDatabase.jsp");
      mdb.task();
      da.addItem(mdb);

     // manage storwatch/data admin/Database Consolidation
      NavTreeItem dc = nav.createItem("dbCons");
      strLabel = navtreeBundle.getString("CoreApplication.AdminDBCons");
      dc.setLabel(strLabel);
      dc.setTitle(strLabel);
      dc.setSubtitle(strSubtitle);
      dc.setFieldhelpURL(fldBase + "xxfaddcd01.html");
      dc.setHelpIndexURL(strHelpOption);
      dc.setHelpTopicsURL(strHtpBase + "xxhaddc01.html");
      dc.setFilenameURL(
                        "/servlet/StorWatch?request=COREDBConsolidation");
      dc.task();
      da.addItem(dc);

     // manage storwatch/data admin/size database
      NavTreeItem sdb = nav.createItem("SizeDatabase");
      strLabel = navtreeBundle.getString("CoreApplication.SizeDatabase");
      sdb.setLabel(strLabel);
      sdb.setTitle(strLabel);
      sdb.setSubtitle(strSubtitle);
      sdb.setFieldhelpURL(fldBase + "xx_f_sizedatabase.html");
      sdb.setHelpIndexURL(strHelpOption);
      sdb.setFilenameURL(str + "sizeDatabase.jsp");
      sdb.task();
      da.addItem(sdb);

      // manage storwatch/status
      NavTreeContainerItem ads = nav.createContainerItem("AdminStatus");
      strLabel = navtreeBundle.getString("CoreApplication.AdminStatus");
      ads.setLabel(strLabel);
      ads.setTitle(strLabel);
      ads.setSubtitle(strSubtitle);
      ads.setFieldhelpURL(fldBase + "xxfads01.html");
      ads.setHelpIndexURL(strHelpOption);
      ads.setHelpTopicsURL(strHtpBase + "xxhads01.html");
      // Unlike the other containers, which open JSP templates, the status container links to the
      // COREStatus request.
      ads.setFilenameURL(
                         "/servlet/StorWatch?request=COREStatus");
      ads.nonTask();
      msw.addItem(ads);

      // manage storwatch/status/active tasks
      NavTreeItem adst = nav.createItem("activeTask");
      strLabel = navtreeBundle.getString("CoreApplication.StatusActiveTasks");
      adst.setLabel(strLabel);
      adst.setTitle(strLabel);
      adst.setSubtitle(strSubtitle);
      adst.setFieldhelpURL(fldBase + "xxfadats01.html");
      adst.setHelpIndexURL(strHelpOption);
      adst.setHelpTopicsURL(strHtpBase + "xxhads01.html");
      adst.setFilenameURL(
                          "/servlet/StorWatch?request=CORETaskStatus");
      adst.task();
      ads.addItem(adst);

      // manage storwatch/status/scheduled tasks
      NavTreeItem adsst = nav.createItem("schedTask");
      strLabel = navtreeBundle.getString("CoreApplication.StatusSchedTasks");
      adsst.setLabel(strLabel);
      adsst.setTitle(strLabel);
      adsst.setSubtitle(strSubtitle);
      adsst.setFieldhelpURL(fldBase + "xxfadsst01.html");
      adsst.setHelpIndexURL(strHelpOption);
      adsst.setHelpTopicsURL(strHtpBase + "xxhads01.html");
      // Scheduled tasks reuse the CORETaskStatus processor and pick a different panel through
      // panel=TaskScheduled.
      adsst.setFilenameURL(
                           "/servlet/StorWatch?request=CORETaskStatus&panel="
                                               + "TaskScheduled");
      adsst.task();
      ads.addItem(adsst);

      // manage storwatch/status / active users
      NavTreeItem adsau = nav.createItem("actUser");
      strLabel = navtreeBundle.getString("CoreApplication."
                                         + "StatusActiveUsers");
      adsau.setLabel(strLabel);
      adsau.setTitle(strLabel);
      adsau.setSubtitle(strSubtitle);
      adsau.setFieldhelpURL(fldBase + "xxfadsau01.html");
      adsau.setHelpIndexURL(strHelpOption);
      adsau.setHelpTopicsURL(strHtpBase + "xxhads01.html");
      adsau.setFilenameURL(
                           "/servlet/StorWatch?request=COREActiveUsers");
      adsau.task();
      ads.addItem(adsau);

      // manage storwatch/status/logs
      NavTreeItem adsl = nav.createItem("logs");
      strLabel = navtreeBundle.getString("CoreApplication.StatusLogs");
      adsl.setLabel(strLabel);
      adsl.setTitle(strLabel);
      adsl.setSubtitle(strSubtitle);
      adsl.setFieldhelpURL(fldBase + "xxfadsl01.html");
      adsl.setHelpIndexURL(strHelpOption);
      adsl.setHelpTopicsURL(strHtpBase + "xxhads01.html");
      adsl.setFilenameURL(
                          "/servlet/StorWatch?request=CORELogsView");
      adsl.task();
      ads.addItem(adsl);

     // manage storwatch/Launch Web Interfaces
      NavTreeItem lw = nav.createItem("launchWeb");
      strLabel = navtreeBundle.getString("CoreApplication."
                                         + "LaunchWebInterfaces");
      lw.setLabel(strLabel);
      lw.setTitle(strLabel);
      lw.setSubtitle(strSubtitle);
      lw.setFieldhelpURL(fldBase + "xxfadlw01.html");
      lw.setHelpIndexURL(strHelpOption);
      lw.setHelpTopicsURL(strHtpBase + "xxhadlw01.html");
      lw.setFilenameURL(
                        "/servlet/StorWatch?request=CORELaunch");
      lw.task();
      // Launch Web Interfaces is a task leaf directly under msw, not inside any sub-container.
      msw.addItem(lw);

      // contact ibm
      NavTreeItem ci = nav.createItem("contactIBM");
      strLabel = navtreeBundle.getString("CoreApplication.ContactIBM");
      ci.setLabel(strLabel);
      ci.setTitle(strLabel);
      ci.setSubtitle(strSubtitle);
      ci.setFieldhelpURL(fldBase + "xxfcibm01.html");
      ci.setHelpIndexURL(strHelpOption);
      ci.setHelpTopicsURL(strHtpBase + "xxhcibm01.html");
      ci.setFilenameURL(str + "ContactIBM.jsp");
      ci.nonTask();
      // Added to the root drawer after msw and its whole subtree.
      drawer.addItem(ci);

      // help
      NavTreeItem swh = nav.createItem("swHelp");
      strLabel = navtreeBundle.getString("CoreApplication.Help");
      swh.setLabel(strLabel);
      swh.setTitle(strLabel);
      swh.setSubtitle(strSubtitle);
      swh.setHelpIndexURL(strHelpOption);
      // Help opens swHelpIntro.jsp under the locale-specific help base rather than the template
      // base.
      swh.setFilenameURL(strHelpBUI + "swHelpIntro.jsp");
      swh.nonTask();
      drawer.addItem(swh);

      // sign off
      NavTreeItem su = nav.createItem("signOff");
      strLabel = navtreeBundle.getString("CoreApplication.SignOff");
      su.setLabel(strLabel);
      su.setTitle(strLabel);
      su.setSubtitle(strSubtitle);
      su.setFilenameURL(
                        "/servlet/StorWatch?request=CORESignOff");
      su.nonTask();
      // Sign off has no help URLs and is the last item added to the drawer.
      drawer.addItem(su);

      // to expand the root drawer items
      drawer.setDrawerOpen();

    } catch (NavTreeException e) {
      // The message key is written first, then the exception details.
      messageWriter.writeMsg("CoreApplication.NavTreeError");
      messageWriter.writeException(e);
    }

    messageWriter.traceExit("CoreApplication.addNavTreeItems");
  }

  /**
   * Initializes the Core application.
   */
  public void initialize(){
    // db starts null so the finally block can tell whether a connection was obtained. c stays null
    // and is passed as the context for the role writes.
    Database db=null;
    Context c=null;

    Locale locale = APIFactory.getInstalledLocale();
    // Role and authority names come from the installed locale, so the seeded roles carry the
    // server's language.
    ResourceBundle rolesRB =
       ResourceBundle.getBundle("COM.ibm.storage.storwatch" +
                                "." + "core.resources." + "UserRoles", locale);

    ResourceBundle authRB =
       ResourceBundle.getBundle("COM.ibm.storage.storwatch" +
                                "." + "core.resources." + "UserAuthorities",
                                locale);

    // Register Core request procs by name.
    for (int i = 0; i < reqProcs.length; i++) {
      // Each entry is registered inside its own try, so an exception for one name is discarded and
      // the loop continues with the next.
      Object[] thisProc = reqProcs[i];
      String name = (String)thisProc[0];
      RequestProcessor rp = (RequestProcessor)thisProc[1];
      try {
        regAPI.addRequestProc(name, rp);
      }
      catch (Exception e) {}
    }

    // Authorities are loaded from the bundle only when the registry returns none for this locale.
    // A registry that already holds authorities is left unchanged.
    if (regAPI.getAuthorities(locale).length == 0) {
      try {
        System.err.println("Initializing user authorizations...");
        regAPI.addUserAuthorities("COM.ibm.storage.storwatch."
                                  + "core.resources."
                                  + "UserAuthorities",
                                  "UserAuthorities.authorities",
                                  "UserAuthorities.descriptions");
      } catch (RegistrationException e) {
        System.err.println("Problem found while defining user authorizations: "
                           + e.getMessage());
      }
    }

    try {

      String[] AuthoritiesList = authRB.getStringArray("UserAuthorities."
                                                       + "authorities");

      // Manager joins authorities 2 through 6 with commas, and the end user role later gets entry
      // 6 alone. For a list a,b,c,d,e,f,g this gives c,d,e,f,g and g. The array needs at least
      // seven entries, or an ArrayIndexOutOfBoundsException leaves initialize, because only
      // DBException is caught.
      String Manager=AuthoritiesList[2]+","+AuthoritiesList[3]
       + "," + AuthoritiesList [4] + "," + AuthoritiesList [5] + ","
       + AuthoritiesList [6];

      // Obtained after the authority string is built. The finally block drops it on both normal
      // exit and DBException.
      db = APIFactory.getDatabase(true);

      String M = rolesRB.getString("UserRoles.Manager");

      // A role is written only when read returns null for its name, so existing roles are not
      // overwritten.
      if ( aRoleMgrImpl.read(M,db) == null  ) {
        M = rolesRB.getString("UserRoles.Manager");
        // RoleImpl receives the localized role name twice, then the comma-separated authority
        // string.
        aRoleMgrImpl.write( new RoleImpl(
           rolesRB.getString("UserRoles.Manager"),M,Manager),
             db, c);
      }

      M = rolesRB.getString("UserRoles.EndUser");

      if ( aRoleMgrImpl.read(M,db) == null  ) {
        M = rolesRB.getString("UserRoles.EndUser");
        aRoleMgrImpl.write( new RoleImpl(rolesRB.getString("UserRoles.EndUser"),
                     M,AuthoritiesList[6]),db, c);
      }

      OsFileSystem fs1 = new OsFileSystem();

      // Runs in the same try as the role writes, so a DBException from a role read or write skips
      // it.
      fs1.dbInstallInfor();

    } catch (DBException e) {
      System.err.println("Problem found while defining initial roles: "
                         + e.getMessage());
    }finally {
      // Dropping here releases the handle on every path that obtained one, and nulling it prevents
      // reuse.
      if ( db != null ) {
        db.dbDrop();
        db = null;
      }
    }

    // Register the management scope services.
    try {
      // Scope services are registered on every call from the ManagementScope bundle keys. A
      // RegistrationException is printed and initialization continues.
      mgmtScpAPI.addServices("COM.ibm.storage.storwatch."
                             + "core.resources."
                             + "ManagementScope","ManagementScope.typeCodes",
                             "ManagementScope.defaultPorts",
                             "ManagementScope.metaTags",
                             "ManagementScope.buiLabels");
    } catch (RegistrationException re) {
      re.printStackTrace(System.err);
    }

    // Add the database purge task.

    try {
      // Tasks are registered by class, so instances are built only to call getClass(). Both
      // registrations share one try, so an exception for DBC leaves NDT unregistered.
      regAPI.addScheduledTask(
        "DBC",
        new COM.ibm.storage.storwatch.coreimpl.DatabasePurgeTask().getClass());

      // Node discovery hook into registration
      NodeDiscoveryTask ndt = new NodeDiscoveryTask();
      NodeDiscoveryReport task = new NodeDiscoveryReport();
      // Node discovery is registered with a second class, its report type, alongside the task
      // class.
      regAPI.addScheduledTask("NDT", ndt.getClass(), task.getClass());
    }
    catch (Exception e) {
      e.printStackTrace(System.err);
    }
    try {
      UserAssistanceAPI uAssistAPI =
            (UserAssistanceAPI)APIFactory.getAPI("UserAssistanceAPI");

      // Exceptions here are printed and leave the earlier registrations in place.
      uAssistAPI.addUserAssistanceItems("Core");
    } catch (Exception ae) {
      ae.printStackTrace(System.err);
    }

  }

  /**
   * Terminates the Core application.
   */
  public void terminate() {
    // Nothing to do.
  }
}
