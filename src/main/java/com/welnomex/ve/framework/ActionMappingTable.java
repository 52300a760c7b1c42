/*
 * Builds the lookup table that ActionFactory uses to turn a request path into an Action and to
 * find the group that Action belongs to. getMappings creates one ActionTable, fills it with a
 * newly constructed Action for every path, and returns it. ActionFactory.getInstance calls it only
 * when it first creates its single instance, so each Action object built here is the one handed
 * out for its path on every later lookup. ActionTable keeps two hash tables in step: one from path
 * to Action and one from Action back to a group path. An entry registered without a group is its
 * own group, while follow-on pages name the path of the page they hang off.
 */
package com.welnomex.ve.framework;

import com.welnomex.ve.account.CreateAccountAction;
import com.welnomex.ve.account.DeleteUserRoleAction;
import com.welnomex.ve.account.DuplicateRoleAction;
import com.welnomex.ve.account.EditRolesAction;
import com.welnomex.ve.account.ManageAccountsAction;
import com.welnomex.ve.account.ModifyAccountAction;
import com.welnomex.ve.account.NewRoleAction;
import com.welnomex.ve.common.AboutAction;
import com.welnomex.ve.common.AccessDeniedAction;
import com.welnomex.ve.common.LoginAction;
import com.welnomex.ve.common.LogoutAction;
import com.welnomex.ve.common.ShowErrorAction;
import com.welnomex.ve.config.ApplyConfigAction;
import com.welnomex.ve.config.CreateConfigAction;
import com.welnomex.ve.config.DeleteConfigAction;
import com.welnomex.ve.config.DuplicateConfigAction;
import com.welnomex.ve.config.EditDCPropertyAction;
import com.welnomex.ve.config.EnableDataCollectorAction;
import com.welnomex.ve.config.ManageDataCollectorAction;
import com.welnomex.ve.config.ManageUnconfiguredDCAction;
import com.welnomex.ve.config.ModifyConfigAction;
import com.welnomex.ve.config.UnconfigureDataCollectorAction;
import com.welnomex.ve.config.ViewConfigAction;
import com.welnomex.ve.datatrim.DataTrimAction;
import com.welnomex.ve.datatrim.DataTrimConfirmAction;
import com.welnomex.ve.datatrim.DataTrimProcessAction;
import com.welnomex.ve.heap.HeapDefaultAction;
import com.welnomex.ve.heap.HeapResultsAction;
import com.welnomex.ve.jtd.JtdAction;
import com.welnomex.ve.memory.BeginWizard;
import com.welnomex.ve.memory.EndWizard;
import com.welnomex.ve.memory.GetReport;
import com.welnomex.ve.memory.LeakAnalysisReport;
import com.welnomex.ve.memory.LeakCompReport;
import com.welnomex.ve.memory.LeakCreateReport;
import com.welnomex.ve.memory.LeakDeleteReport;
import com.welnomex.ve.memory.LeakDiagnosisReport;
import com.welnomex.ve.memory.LeakHeapReferencesReport;
import com.welnomex.ve.memory.LeakMgmtList;
import com.welnomex.ve.memory.LeakMgmtReport;
import com.welnomex.ve.memory.LeakOverview;
import com.welnomex.ve.memory.LeakReport;
import com.welnomex.ve.method.AsyncSamFlowAction;
import com.welnomex.ve.method.AsyncSamSearchAction;
import com.welnomex.ve.method.CompositeHexPopAction;
import com.welnomex.ve.method.DepthDetailAction;
import com.welnomex.ve.method.DepthReportAction;
import com.welnomex.ve.method.EmailFlowReportAction;
import com.welnomex.ve.method.EventDataPopAction;
import com.welnomex.ve.method.FlowAction;
import com.welnomex.ve.method.ImsFlowAction;
import com.welnomex.ve.method.ImsSearchAction;
import com.welnomex.ve.method.MethodSummaryAction;
import com.welnomex.ve.method.PopHexAction;
import com.welnomex.ve.method.SearchAction;
import com.welnomex.ve.mod.AllServerAction;
import com.welnomex.ve.mod.ConsoleAction;
import com.welnomex.ve.mod.CreateScheduleAction;
import com.welnomex.ve.mod.DuplicateScheduleAction;
import com.welnomex.ve.mod.GroupAction;
import com.welnomex.ve.mod.ManageScheduleAction;
import com.welnomex.ve.mod.RegionAction;
import com.welnomex.ve.mod.ServerAction;
import com.welnomex.ve.mod.ViewScheduleAction;
import com.welnomex.ve.overview.AddWebServerAction;
import com.welnomex.ve.overview.DeleteWebServerAction;
import com.welnomex.ve.overview.ManageWebServersAction;
import com.welnomex.ve.overview.WSDetailAction;
import com.welnomex.ve.overview.WSDetailMainAction;
import com.welnomex.ve.overview.WSOverviewAction;
import com.welnomex.ve.overview.WSOverviewMainAction;
import com.welnomex.ve.overview.portal.PortalMetricsAction;
import com.welnomex.ve.overview.portal.PortalOverviewAction;
import com.welnomex.ve.overview.portal.PortalOverviewMainAction;
import com.welnomex.ve.overview.portal.PortalSummaryAction;
import com.welnomex.ve.overview.server.ServerOverviewAction;
import com.welnomex.ve.overview.server.ServerOverviewMainAction;
import com.welnomex.ve.overview.server.ServerOverviewReport;
import com.welnomex.ve.overview.servergroup.GroupOverviewAction;
import com.welnomex.ve.overview.servergroup.GroupOverviewMainAction;
import com.welnomex.ve.recent.GetResults;
import com.welnomex.ve.recent.PrepareRecentActivity;
import com.welnomex.ve.recent.RecentActivityAction;
import com.welnomex.ve.recent.SortResults;
import com.welnomex.ve.report.EmailReportAction;
import com.welnomex.ve.report.appsizing.DetailSummaryReportAction;
import com.welnomex.ve.report.appsizing.LockReportAction;
import com.welnomex.ve.report.appsizing.WorstPerformersReportAction;
import com.welnomex.ve.report.capacity.CancelAction;
import com.welnomex.ve.report.capacity.CapacityEmailReportAction;
import com.welnomex.ve.report.capacity.CapacityReportAction;
import com.welnomex.ve.report.capacity.CreateReportAction;
import com.welnomex.ve.report.capacity.DateRangeAction;
import com.welnomex.ve.report.capacity.DisplayReportAction;
import com.welnomex.ve.report.capacity.DisplayServersAction;
import com.welnomex.ve.report.capacity.MetricAction;
import com.welnomex.ve.report.capacity.ModifyAction;
import com.welnomex.ve.report.capacity.ProcessReportAction;
import com.welnomex.ve.report.capacity.SaveReportAction;
import com.welnomex.ve.report.schedule.ScheduleRecurrenceAction;
import com.welnomex.ve.report.schedule.ScheduleSaveAsAction;
import com.welnomex.ve.report.schedule.ScheduleTaskReportAction;
import com.welnomex.ve.sad.CicsMethodTraceAction;
import com.welnomex.ve.sad.CicsRecentRequestsAction;
import com.welnomex.ve.sad.CicsSadAction;
import com.welnomex.ve.sad.CicsStackTraceAction;
import com.welnomex.ve.sad.CompositeMethodTraceAction;
import com.welnomex.ve.sad.CompositeStackTraceAction;
import com.welnomex.ve.sad.HexResultsAction;
import com.welnomex.ve.sad.ImsHexPopAction;
import com.welnomex.ve.sad.ImsMessageDataAction;
import com.welnomex.ve.sad.ImsMethodTraceAction;
import com.welnomex.ve.sad.ImsRecentEventsAction;
import com.welnomex.ve.sad.ImsRecentRequestsAction;
import com.welnomex.ve.sad.ImsSadAction;
import com.welnomex.ve.sad.ImsTransactionDetailAction;
import com.welnomex.ve.sad.InFlightRequestAction;
import com.welnomex.ve.sad.LockContentionAction;
import com.welnomex.ve.sad.MethodTraceAction;
import com.welnomex.ve.sad.RecentRequestsAction;
import com.welnomex.ve.sad.RequestObjectAction;
import com.welnomex.ve.sad.SadAction;
import com.welnomex.ve.sad.SadReport;
import com.welnomex.ve.sad.StackTraceAction;
import com.welnomex.ve.sad.ThreadDetailAction;
import com.welnomex.ve.sad.TransactionDetailAction;
import com.welnomex.ve.servergroup.DeleteGroupAction;
import com.welnomex.ve.servergroup.DeleteReportAction;
import com.welnomex.ve.servergroup.DuplicateGroupAction;
import com.welnomex.ve.servergroup.HandleGroupAction;
import com.welnomex.ve.servergroup.ManageGroupAction;
import com.welnomex.ve.servergroup.PingAction;
import com.welnomex.ve.sysprop.SysPropAction;
import com.welnomex.ve.trap.FilterTrapHistory;
import com.welnomex.ve.wlm.ShowDetailAction;
import com.welnomex.ve.wlm.ShowEnclavesAction;
import com.welnomex.ve.wlm.ShowServiceClassAction;

import java.util.Hashtable;

// -----------------------------------------------------------------------
// File name: ActionMappingTable.java
//
// Description: Class maps URL patterns to Actions. The ActionFactory calls this 
//              class when it is created, and gets the table of URL to 
//              Action mappings. To add a new Action, a new mapping should be added
//              in this class that maps the URL this action uses to the Action class.
// -----------------------------------------------------------------------

public class ActionMappingTable
{
  public static final String COPYRIGHT = 
		"Licensed Materials - Property of Northwind Holdings\n" +
		"\n" +
		"\n" +
		"(C) Copyright Northwind Holdings Inc. 2005 All Rights Reserved.\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Northwind Holdings Inc.\n" +
		"\n" +
		"@(#)81   1.9.3.2   octigate.web/src/java/com/welnomex/ve/framework/ActionMappingTable.java, am_octigate.web, claret, 20050829161005 8/23/05 15:19:40\n"; //$NON-NLS-1$
  
  private static final String copyright ="(c) 2002-2004 Bluefin Software Ltd.\nAll Rights Reserved\n";
  
  /**
   * Holds the mappings. Entries are added only through put; get and getGroup are read-only
   * lookups, reached through ActionFactory.getAction and ActionFactory.getGroup.
   */
  public static class ActionTable
  {
    /**
     * Maps a path pattern string to the Action registered for it. Lookups are exact string matches
     * on the whole key, so "/sad/threadList" and "/sad/threadList/" are different keys. Because it
     * is a Hashtable, it throws NullPointerException for a null key or value.
     */
    Hashtable actions = new Hashtable();
    /**
     * Maps each Action object back to its group path. It is keyed by the Action instance rather
     * than by its path, so lookups rely on the Action's equals and hashCode. getMappings
     * constructs a new object for every entry, so two paths that use the same class, such as
     * "/servergroup/modify" and "/servergroup/create", still get separate keys.
     */
    Hashtable groups = new Hashtable();
    
    /**
     * Registers a top-level entry whose group is its own path. For example, put("/about", new
     * AboutAction()) makes getGroup on that action return "/about".
     */
    public void put(String pattern, Action action) {
      put (pattern, pattern, action);
    }
    
    /**
     * Writes both tables in order. The pattern, group and action must all be non-null because
     * Hashtable rejects nulls. A null group fails only in the second put, after the action is
     * already in the first table, which leaves an entry with no group.
     */
    public void put(String pattern, String group, Action action) {
      // Registering the same pattern twice replaces the earlier Action here. The earlier Action's
      // entry in groups is not removed, so it stays reachable through getGroup but no longer
      // through get.
      actions.put(pattern, action);
      groups.put(action, group);
    }
  
    /**
     * Returns null when no key matches the pattern exactly; ActionFactory.getAction passes that
     * null straight back to its caller.
     */
    public Action get(String pattern) {
      return (Action) actions.get(pattern);
    }
    
    /**
     * Returns null for any Action object that was never passed to put, because the lookup uses the
     * object itself as the key.
     */
    public String getGroup(Action action) {
      return (String) groups.get(action);
    }
  };

  
  /**
   * Return a table of the mappings
   * The context for the URL to match is the servlet
   * that provides this app
   */
public static ActionTable getMappings()
	{
		// Every call builds a new table with new Action objects. ActionFactory keeps the table
		// from its first call, so a later call produces a separate set of instances that the
		// factory never sees.
		ActionTable actTable = new ActionTable();

            //ModSetup
            actTable.put("/mod/console",                new ConsoleAction());
            // Pages reached from the console pass "/mod/console" as their group. So getGroup on
            // the GroupAction registered here returns "/mod/console", not "/mod/modifyGroup".
            actTable.put("/mod/modifyGroup",            "/mod/console", new GroupAction());
            actTable.put("/mod/modifyServer",           "/mod/console", new ServerAction());
            actTable.put("/mod/modifyAllServer",        "/mod/console", new AllServerAction());
            actTable.put("/mod/modifyRegion",           "/mod/console", new RegionAction());
            actTable.put("/mod/createSchedule",         "/mod/console", new CreateScheduleAction());
            actTable.put("/mod/manageSchedule",         "/mod/console", new ManageScheduleAction());
            actTable.put("/mod/duplicateSchedule",      "/mod/console", new DuplicateScheduleAction());
            actTable.put("/mod/viewSchedule",           "/mod/console", new ViewScheduleAction());

            //Common
            actTable.put("/error",  	            new ShowErrorAction());
      // The common pages in this block pass no group, so each one is its own group.
      actTable.put("/about",  	            new AboutAction());
            // AccessDeniedPage appends "/denied" to the servlet path. Since the patterns in this
            // table are relative to that servlet, the path it builds matches this entry.
            actTable.put("/denied",                     new AccessDeniedAction());
            actTable.put("/login",                      new LoginAction());
            actTable.put("/logout",                     new LogoutAction());

            //RBAC
            actTable.put("/manageAccounts",             new ManageAccountsAction());
            // The account edit and create pages are grouped under "/manageAccounts". "/editRoles"
            // forms its own group, and the three role pages below it name it as their group.
            actTable.put("/modifyAccount",              "/manageAccounts", new ModifyAccountAction());
            actTable.put("/createAccount",              "/manageAccounts", new CreateAccountAction());
            actTable.put("/editRoles",                  new EditRolesAction());
            actTable.put("/newRole",                    "/editRoles", new NewRoleAction());
            actTable.put("/deleteUserRole",             "/editRoles", new DeleteUserRoleAction());
            actTable.put("/duplicateRole",              "/editRoles", new DuplicateRoleAction());
              
            //ServerGroup
            actTable.put("/servergroup/management",          new ManageGroupAction());
            // Each server-group subpage names "/servergroup/management" as its group.
            // "/servergroup/manageWebServers" below is registered without a group, so it starts a
            // separate one.
            actTable.put("/servergroup/ping",                "/servergroup/management", new PingAction());
            actTable.put("/servergroup/delete",              "/servergroup/management",new DeleteGroupAction());
            actTable.put("/servergroup/delete/report",       "/servergroup/management",new DeleteReportAction());
            actTable.put("/servergroup/duplicate",           "/servergroup/management",new DuplicateGroupAction());
            // These two paths share the HandleGroupAction class, but each put builds its own
            // instance. That gives two keys in the action-to-group table, both with the same group
            // value.
            actTable.put("/servergroup/modify",              "/servergroup/management",new HandleGroupAction());
            actTable.put("/servergroup/create",              "/servergroup/management",new HandleGroupAction());
            actTable.put("/servergroup/manageWebServers",    new ManageWebServersAction());
            
            // These paths sit outside the "/servergroup" prefix yet are grouped under
            // "/servergroup/manageWebServers". A group is simply the string passed in and is never
            // derived from the path.
            actTable.put("/addWebServer",                    "/servergroup/manageWebServers", new AddWebServerAction());
            actTable.put("/deleteWebServer",                 "/servergroup/manageWebServers", new DeleteWebServerAction());
            
            
            
             //Overview
            actTable.put("/wsOverview",               new WSOverviewAction());
            // Each overview page in this block forms its own group, including the paired "Main"
            // and detail variants.
            actTable.put("/wsOverviewMain",           new WSOverviewMainAction());
            actTable.put("/wsDetail",                 new WSDetailAction());
            actTable.put("/wsDetailMain",             new WSDetailMainAction());
            actTable.put("/groupOverview",            new GroupOverviewAction());
            actTable.put("/groupOverviewMain",        new GroupOverviewMainAction());
            actTable.put("/serverOverview",           new ServerOverviewAction());
            actTable.put("/serverOverviewMain",       new ServerOverviewMainAction());
            // Registered without a group, so the graph endpoint is its own group rather than part
            // of "/serverOverview".
            actTable.put("/serverOverview/graph",     new ServerOverviewReport());
            actTable.put("/emailReport",              new EmailReportAction());

            //SAD
            actTable.put("/sad/threadList",             new SadAction());
            // Every SAD entry is its own group. Path names and class names do not always line up:
            // for example, "/sad/cicsThreadDetail" maps to TransactionDetailAction, and
            // "/sad/samStack" maps to CompositeStackTraceAction.
            actTable.put("/sad/cicsThreadList",         new CicsSadAction());
            actTable.put("/sad/imsThreadList",          new ImsSadAction());
	    actTable.put("/sad/threadDetail",      new ThreadDetailAction());
            actTable.put("/sad/cicsThreadDetail",  new TransactionDetailAction());
            actTable.put("/sad/imsThreadDetail",   new ImsTransactionDetailAction());
            actTable.put("/sad/stackTrace",        new StackTraceAction());
            actTable.put("/sad/cicsStackTrace",        new CicsStackTraceAction());
            actTable.put("/sad/methodTrace",       new MethodTraceAction());
            actTable.put("/sad/imsMethodTrace",    new ImsMethodTraceAction());
            actTable.put("/sad/cicsMethodTrace",   new CicsMethodTraceAction());
            actTable.put("/sad/requestObject",     new RequestObjectAction());
            actTable.put("/sad/imsMessageData",    new ImsMessageDataAction());
            actTable.put("/sad/graph",                  new SadReport());
	    actTable.put("/sad/hexResults",      new HexResultsAction());
            actTable.put("/sad/recentRequests",      new RecentRequestsAction());
            actTable.put("/sad/cicsRecentRequests",      new CicsRecentRequestsAction());
            actTable.put("/sad/imsRecentRequests",      new ImsRecentRequestsAction());
            actTable.put("/sad/imsRecentEvents",      new ImsRecentEventsAction());
            actTable.put("/sad/samStack",      new CompositeStackTraceAction());
            actTable.put("/sad/samTrace",      new CompositeMethodTraceAction());
            actTable.put("/sad/imsHexPop",      new ImsHexPopAction());
        actTable.put("/sad/lockContention",   new LockContentionAction());
            
            //Method Flow
            actTable.put("/method/flow",                    new FlowAction());
      // The method-flow pages are also ungrouped. "/method/eventFlow" and "/method/eventSearch"
      // are served by ImsFlowAction and ImsSearchAction.
      actTable.put("/method/emailFlowReport",         new EmailFlowReportAction());
            actTable.put("/method/search",                  new SearchAction());
            actTable.put("/method/summary",                 new MethodSummaryAction());
            actTable.put("/method/depthdetail",             new DepthDetailAction());
            actTable.put("/method/depthreport",             new DepthReportAction());
            actTable.put("/method/popHex",	     new PopHexAction());
	    actTable.put("/method/traceHexPop",     new EventDataPopAction());
            actTable.put("/method/eventFlow",               new ImsFlowAction());
            actTable.put("/method/eventSearch",             new ImsSearchAction());
            actTable.put("/method/asyncSamFlow",            new AsyncSamFlowAction());
            actTable.put("/method/asyncSamSearch",          new AsyncSamSearchAction());
            actTable.put("/method/compositeHexPop",         new CompositeHexPopAction());
            
            //Active List
            actTable.put("/active",                new InFlightRequestAction());
            
            //Configuration Management
            actTable.put("/config/manageDataCollector",                     new ManageDataCollectorAction());
            // The data-collector configuration pages all name "/config/manageDataCollector" as
            // their group, which puts ten pages under one parent.
            actTable.put("/config/manageUnconfiguredDC",                     "/config/manageDataCollector", new ManageUnconfiguredDCAction());
            actTable.put("/config/unconfigureDataCollector",                 "/config/manageDataCollector", new UnconfigureDataCollectorAction());
            actTable.put("/config/enableDataCollector",                      "/config/manageDataCollector", new EnableDataCollectorAction());
            actTable.put("/config/createConfig",                             "/config/manageDataCollector", new CreateConfigAction()); 
            actTable.put("/config/viewConfig",                               "/config/manageDataCollector", new ViewConfigAction());
            actTable.put("/config/modifyConfig",                             "/config/manageDataCollector", new ModifyConfigAction());
            actTable.put("/config/deleteConfig",                             "/config/manageDataCollector", new DeleteConfigAction());
            actTable.put("/config/duplicateConfig",                          "/config/manageDataCollector", new DuplicateConfigAction());
            actTable.put("/config/applyConfig",                              "/config/manageDataCollector", new ApplyConfigAction());
            actTable.put("/config/editConfigProp",                           "/config/manageDataCollector", new EditDCPropertyAction());

            
            //DataTrim
            actTable.put("/dataTrim/start",             new DataTrimAction());
            // The three data-trim steps are registered as separate groups even though their paths
            // describe a sequence. The table itself records no order between them.
            actTable.put("/dataTrim/confirm",           new DataTrimConfirmAction());
            actTable.put("/dataTrim/process",           new DataTrimProcessAction());
            
            //System Config
            actTable.put("/sysProp",                    new SysPropAction());
            
            //Heap Detail
            actTable.put("/heap/default",                   new HeapDefaultAction());
            actTable.put("/heap/results",                     new HeapResultsAction());
            
            //Recent Activity
            actTable.put("/recent/results",                   new GetResults());
            // Recent-activity pages each stand alone. "/recent/parseInput" maps to
            // PrepareRecentActivity and "/recent/results" maps to GetResults.
            actTable.put("/recent/sortResults",               new SortResults());
            actTable.put("/recent/activity",                   new RecentActivityAction());
            actTable.put("/recent/parseInput",                 new PrepareRecentActivity());
            
            // Leak Wizard
            actTable.put("/memory/wizard1",                   new BeginWizard());
            // Only the second wizard step is grouped under "/memory/wizard1"; "/memory/getReport"
            // is its own group.
            actTable.put("/memory/wizard2",                   "/memory/wizard1",new EndWizard());
            actTable.put("/memory/getReport",                 new GetReport());
              
            // Memory leak 
            actTable.put("/memory/leakReport",                new LeakReport());
            // Unlike the wizard steps above, none of the leak report pages passes a group, so each
            // is its own group.
            actTable.put("/memory/leakOverview",              new LeakOverview());
            actTable.put("/memory/leakCreateReport",          new LeakCreateReport());
            actTable.put("/memory/leakDeleteReport",          new LeakDeleteReport());
            actTable.put("/memory/leakMgmtReport",            new LeakMgmtReport());
            actTable.put("/memory/leakMgmtList",               new LeakMgmtList());
            actTable.put("/memory/leakAnalysisReport",        new LeakAnalysisReport());
            actTable.put("/memory/leakCompReport",           new LeakCompReport());
            actTable.put("/memory/leakDiagnosisReport",       new LeakDiagnosisReport());
            actTable.put("/memory/leakHeapReferencesReport",  new LeakHeapReferencesReport());

            // Workload Management
            actTable.put("/wlm/showSC",           new ShowServiceClassAction() );
            // Each workload-management page is its own group.
            actTable.put("/wlm/showDetail",       new ShowDetailAction() );
            actTable.put("/wlm/showEnclaves",     new ShowEnclavesAction() );
            
            // Java Thread Dump
            actTable.put("/jtd/threadGroupList", new JtdAction());
            // The fully qualified name is needed because the imported StackTraceAction is the one
            // from the sad package, used for "/sad/stackTrace". A short name here would pick that
            // class instead.
            actTable.put("/jtd/stackTrace", new com.welnomex.ve.jtd.StackTraceAction());
            
            // Portal
            actTable.put("/portal/portalsummary",  new PortalSummaryAction());
            // These two paths get two separate PortalSummaryAction instances, each registered as
            // its own group. So getGroup on either instance returns the path it was put under.
            actTable.put("/portal/portletsummary", new PortalSummaryAction());
            
            actTable.put("/portalOverview",            new PortalOverviewAction());
            actTable.put("/portalOverviewMain",        new PortalOverviewMainAction());
            actTable.put("/portalMetrics",             new PortalMetricsAction());
            
            // Capacity Reporting
            actTable.put("/report/capacity/displayReport", new DisplayReportAction());
            // The capacity-reporting steps each stand alone; no entry in this block passes a
            // group.
            actTable.put("/report/capacity/createReport", new CreateReportAction());
            actTable.put("/report/capacity/displayServers", new DisplayServersAction());
            actTable.put("/report/capacity/displayMetrics", new MetricAction());
            actTable.put("/report/capacity/dateRange", new DateRangeAction());
            actTable.put("/report/capacity/processReport", new ProcessReportAction());
            actTable.put("/report/capacity/reportAction", new CapacityReportAction());
            actTable.put("/report/capacity/saveReport", new SaveReportAction());          
            actTable.put("/report/capacity/modifyReport", new ModifyAction());
            actTable.put("/report/capacity/cancelReport", new CancelAction());
            actTable.put("/report/capacity/emailReport", new CapacityEmailReportAction());
            
            // Reporting Application Sizing
            actTable.put("/report/summary",  new DetailSummaryReportAction());
            actTable.put("/report/worst",  new WorstPerformersReportAction());
            actTable.put("/report/lock",  new LockReportAction());
            
            // Schedules            
            actTable.put("/report/schedule/recurrence", new ScheduleRecurrenceAction());
            // The schedule pages under "/report/schedule" are ungrouped. In contrast, the schedule
            // pages under "/mod" above belong to "/mod/console".
            actTable.put("/report/schedule/saveAs", new ScheduleSaveAsAction());
            actTable.put("/report/schedule/task",  new ScheduleTaskReportAction());
            
            // Trap Filters
            actTable.put("/trap/trapHistory",  new FilterTrapHistory());
            
      // The returned table is neither copied nor made read-only, so a caller that keeps it, as
      // ActionFactory does, could still add entries through put.
      return actTable;
	}
}
