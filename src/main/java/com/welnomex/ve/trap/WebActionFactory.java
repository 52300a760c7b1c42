package com.welnomex.ve.trap;

import com.welnomex.octigate.trap.TrapUiConstants;

import java.util.HashMap;

/**
 * This class instantiates and happens to be a bridge between web page name 
 * and actual object that ends up processing the request
 * based on web page name and associated event
 */
public class WebActionFactory implements TrapUiConstants {
	/**
	 * copyright statement for jar file inclusion
	 */
	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor\n"
		+ "5724-L62\n" + "\n" + "\n"
		+ "(C) Copyright Example Vendor 2005 All Rights Reserved.\n" + "\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"
		+ "\n"
		+ "@(#)18   1.2   octigate.web/src/java/com/welnomex/ve/trap/WebActionFactory.java, am_octigate.web, claret, 20050427010014 2/15/05 18:40:36\n";	
		
	/**
	 * Created on the first getInstance call. The public constructor gives a separate, empty
	 * factory that loadDefaults has not filled.
	 */
	private static WebActionFactory cInstance;
	/**
	 * Keys are "page:action" strings. A page or action name that itself contains ':' can collide,
	 * e.g. "A:B" with "C" and "A" with "B:C" both give "A:B:C".
	 */
	private HashMap mActionMap = new HashMap();
	/**
	 * Logical page name to JSP path. A page name needs an entry here to resolve through
	 * getJspFromLogicalName.
	 */
	private HashMap mPageNameMap = new HashMap();

	/**
	 * Constructor for the factory
	 */
    public WebActionFactory() {		
    }

    /**
     * given a logical name for a web page, this method returns 
     * the actual name of JSP that it is mapped to
     * @param pPageName is the logical name of web page as specificed in web link
     * @return actual name of JSP
     */
    public String getJspFromLogicalName(String pPageName) {
		// Returns null for a name that was never registered.
		return (String)mPageNameMap.get(pPageName);
    }
    
    /**
     * This method returns object of a class that would process 
     * specified action associated with specified logical name of web page
     * @param pPageName is logical name of web page
     * @param pAction is the web action event associated with web page
     * @return object of class that would process the specified event
     */
    public WebAction getAction(String pPageName, String pAction) {
    	// A null page or action becomes the text "null" in the key, so it matches only a pair
    	// registered the same way. Any unregistered pair returns null.
    	String index = pPageName + ":" + pAction;
    	return (WebAction)mActionMap.get(index);
    }
    
    /**
     * This method records a link between a form in a web page and a web action.
     * This link is saved in a internal HashMap
     * @param pPageName is name of the web page
     * @param pAction is web action event in the web page
     * @param pObject is object of class that needs to process the event
     */
	public void registerWebAction(String pPageName, String pAction, WebAction pObject) {
    	// Registering the same pair again replaces the earlier action without any error.
    	String index = pPageName + ":" + pAction;
    	mActionMap.put(index, pObject);        
    }    
    
	/**
	 * This method records a logical page name to a name of JSP mapping
	 * @param pPageName is logical name of web page
	 * @param pJspName is name of JSP associated with the logical web page
	 */
	public void registerPageName(String pPageName, String pJspName) {
        // Re-registering a page name replaces its JSP. TRAP_ACTION_HISTORY_PAGE is registered
        // twice in loadDefaults with the same path, so the second call leaves the map unchanged.
        mPageNameMap.put(pPageName, pJspName);
    }
	
	/**
	 * This method installs all the default mapping information
	 * between a link and a web action
	 */
	protected void loadDefaults() {
		registerPageName("MANAGEMENT_PAGE", "/trap/management.jsp");		
        registerPageName("CREATE_PAGE_1", "/trap/create_trap1.jsp");
        registerPageName("CREATE_PAGE_2", "/trap/create_trap2.jsp");
        registerPageName("CREATE_PAGE_3", "/trap/create_trap3.jsp");        
        registerPageName("CREATE_PAGE_4", "/trap/create_trap4.jsp");
        registerPageName("VIEW_TRAP", "/trap/view_trap.jsp");        
        registerPageName("VIEW_TRAP_HISTORY", "/trap/view_trap_history.jsp");
        registerPageName("TRAP_ACTION_HISTORY_PAGE", "/trap/trap_action_history.jsp");
        registerPageName("VIEW_ACTIVE_TRAP",  "/trap/view_active_trap.jsp");
        registerPageName("MODIFY_TRAP", "/trap/modify_trap.jsp");
        registerPageName("DUPLICATE_TRAP", "/trap/duplicate.jsp");
        registerPageName("ACTIVATE_TRAP", "/trap/activate.jsp");
        registerPageName("MODIFY_ACTIVATE_TRAP", "/trap/modify_activate.jsp");
        registerPageName("MANAGEMENT_HACK_PAGE", "/trap");
        registerPageName("ACTION_LIST_PAGE", "/trap/alerts.jsp");
        registerPageName("TRAP_ACTION_HISTORY_PAGE", "/trap/trap_action_history.jsp");  
        registerPageName("TRAP_ACTION_STACKTRACE_PAGE", "/trap/trap_action_stacktrace.jsp");
        registerPageName("TRAP_ACTION_THREADDUMP_PAGE", "/trap/trap_action_threaddump.jsp");
        registerPageName("TRAP_ACTION_METHODTRACE_PAGE", "/trap/trap_action_methodtrace.jsp");
        
        // One action class can be bound under several pages; ManageAction, for example, handles
        // cancel and back on most of them. Each binding holds its own instance.
        registerWebAction("MANAGEMENT_PAGE", "manageTraps", new ManageAction());        
        registerWebAction("MANAGEMENT_PAGE", "createTrap", new StartCreateAction());
        registerWebAction("MANAGEMENT_PAGE", "viewTrap", new ViewTrapAction());
        registerWebAction("MANAGEMENT_PAGE", "viewActiveTrap", new ShowViewActiveTrapAction());
        registerWebAction("MANAGEMENT_PAGE", "modifyTrap", new ShowModifyTrapAction());
        registerWebAction("MANAGEMENT_PAGE", "deleteTrap", new DeleteTrapAction());
        registerWebAction("MANAGEMENT_PAGE", "duplicateTrap", new ShowDuplicateTrapAction());
        registerWebAction("MANAGEMENT_PAGE", "activateTrap", new ShowActivateTrapAction());
        registerWebAction("MANAGEMENT_PAGE", "modifyActivateTrap", new ModifyActivateTrapAction());
        registerWebAction("MANAGEMENT_PAGE", "deactivateTrap", new DoDeactivateTrapAction());
        registerWebAction("MANAGEMENT_PAGE", "deactivateAll", new DoDeactivateEntireTrapAction());      
        registerWebAction("MANAGEMENT_PAGE", "trapActionHistory", new StartTrapHistoryAction());      
        registerWebAction("MANAGEMENT_PAGE", "trapMethodTrace", new ShowTrapMethodTrace());      

        registerWebAction("MODIFY_TRAP", "cancel", new ModifyPageCancelAction());
        registerWebAction("MODIFY_TRAP", "saveModify", new DoModifyTrapAction());
        registerWebAction("MODIFY_TRAP", "duplicateTrap", new ShowDuplicateTrapAction());
        
        registerWebAction("ACTION_LIST_PAGE", "addAlert", new ModifyAddAlertAction());
        registerWebAction("ACTION_LIST_PAGE", "deleteAlert", new ModifyRemoveAlertAction());        
        registerWebAction("MODIFY_TRAP", "showAlert", new ModifyShowAlertAction());
        
        registerWebAction("VIEW_TRAP", "previousPageManage", new ManageAction());        
        registerWebAction("VIEW_TRAP", "previousPageHistory", new StartTrapHistoryAction());        
        registerWebAction("VIEW_TRAP", "modifyTrap", new ShowModifyTrapAction());
        registerWebAction("VIEW_TRAP", "deleteTrap", new DeleteTrapAction());
        registerWebAction("VIEW_TRAP", "duplicateTrap", new ShowDuplicateTrapAction());
        registerWebAction("VIEW_TRAP", "activateTrap", new ShowActivateTrapAction());
        
        registerWebAction("VIEW_ACTIVE_TRAP", "previousPage", new ManageAction());
        registerWebAction("VIEW_ACTIVE_TRAP", "deactivateAll", new DoDeactivateEntireTrapAction());
        
        registerWebAction("DUPLICATE_TRAP", "cancel", new ManageAction());
        registerWebAction("DUPLICATE_TRAP", "duplicateTrap", new DuplicateTrapAction());
        
        registerWebAction("ACTIVATE_TRAP", "cancel", new ManageAction());
        registerWebAction("ACTIVATE_TRAP", "activateTrap", new DoActivateTrapAction());
        
        registerWebAction("MODIFY_ACTIVATE_TRAP", "cancel", new ManageAction());
        registerWebAction("MODIFY_ACTIVATE_TRAP", "modifyActivateTrap", new DoModifyActivateTrapAction());
        
        registerWebAction("CREATE_PAGE_1", "cancel", new ManageAction());
        registerWebAction("CREATE_PAGE_1", "nextPage", new CreateChooseTrapDefAction());
        
        registerWebAction("CREATE_PAGE_2", "previousPage", new CreateChooseTypeAction());
        registerWebAction("CREATE_PAGE_2", "cancel", new ManageAction());
        registerWebAction("CREATE_PAGE_2", "nextPage", new CreateChooseAlertsAction());        
        
        registerWebAction("CREATE_PAGE_3", "previousPage", new CreateChooseTrapDefAction());
        registerWebAction("CREATE_PAGE_3", "cancel", new ManageAction());
        registerWebAction("CREATE_PAGE_3", "addAlert", new CreateAddAlertAction());
        registerWebAction("CREATE_PAGE_3", "deleteAlert", new CreateRemoveAlertAction());
        registerWebAction("CREATE_PAGE_3", "nextPage", new CreateChooseNameAction());
        
        registerWebAction("CREATE_PAGE_4", "previousPage", new CreateChooseAlertsAction());
        registerWebAction("CREATE_PAGE_4", "cancel", new ManageAction());
        registerWebAction("CREATE_PAGE_4", "saveTrap", new CreateSaveTrapAction());
        registerWebAction("CREATE_PAGE_4", "saveActivate", new CreateSaveActivateTrapAction());
        
        registerWebAction("TRAP_ACTION_HISTORY_PAGE", "traphistoryfilteraction", 
        		new DoTrapHistoryFilter());
        registerWebAction("TRAP_ACTION_HISTORY_PAGE", "traphistorygetpageaction", 
        		new DoTrapHistoryGetPage());
        registerWebAction("TRAP_ACTION_HISTORY_PAGE", "changedisplaySize", 
        		new DoTrapHistoryChangeListSize());
        registerWebAction("TRAP_ACTION_HISTORY_PAGE", "traphistorysortaction", 
        		new DoTrapHistorySort());
        registerWebAction("TRAP_ACTION_HISTORY_PAGE", "traphistorydeleteaction", 
        		new DoTrapHistoryDelete());
        registerWebAction("TRAP_ACTION_HISTORY_PAGE", "trapMethodTrace", new ShowTrapMethodTrace());      
        registerWebAction("TRAP_ACTION_HISTORY_PAGE", "trapStackTrace", new ShowTrapStackTrace());      
        registerWebAction("TRAP_ACTION_HISTORY_PAGE", "trapThreadDump", new ShowTrapThreadDump());      
        registerWebAction("TRAP_ACTION_HISTORY_PAGE", "viewTrap", new ViewTrapAction());      
        registerWebAction("TRAP_ACTION_HISTORY_PAGE", "viewTrapHistory", new ViewTrapHistoryAction());      
        registerWebAction("TRAP_ACTION_HISTORY_PAGE", "createTrap", new StartCreateAction());        
        registerWebAction("TRAP_ACTION_HISTORY_PAGE", "trapActionHistory", new StartTrapHistoryAction());      

        registerWebAction("VIEW_TRAP_HISTORY", "trapMethodTrace", new ShowTrapMethodTrace());      
        registerWebAction("VIEW_TRAP_HISTORY", "trapStackTrace", new ShowTrapStackTrace());      
        registerWebAction("VIEW_TRAP_HISTORY", "trapThreadDump", new ShowTrapThreadDump());      
        registerWebAction("VIEW_TRAP_HISTORY", "traphistorydeleteaction", new DoTrapHistoryDelete());      
        registerWebAction("VIEW_TRAP_HISTORY", "trapActionHistory", new StartTrapHistoryAction());
        registerWebAction("VIEW_TRAP_HISTORY", "createTrap", new StartCreateAction());        

        
    }

    /**
     * Synchronized so that two first callers cannot each build a factory. loadDefaults runs before
     * cInstance is handed out, so callers of getInstance never see empty maps. Later calls to the
     * register methods take no lock.
     */
    public static synchronized WebActionFactory getInstance() {
    	if (cInstance == null) {
    		cInstance = new WebActionFactory();
    		cInstance.loadDefaults();
    	}
    	return cInstance;
    }
}
