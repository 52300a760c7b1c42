/*
 * Serves the page for viewing and editing the security.enable property of a data collector's probe
 * configuration, for accounts whose isSecure check passes. Each request first looks up the
 * caller's role and builds GroupBean and ServerBean lists from the server groups linked to the
 * logged-in user, so the JSP can offer a server picker. An optional action parameter then chooses
 * the flow: showProp reads the property from the probe configuration of the chosen server's
 * controller, save validates the submitted value and writes it back, and any other value redirects
 * to the data collector management page. Kernel failures become error keys on the returned page
 * rather than exceptions.
 */
package com.welnomex.ve.config;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.common.ProbeConfigAgent;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.account.Role;
import com.welnomex.octigate.avm.AVM;
import com.welnomex.octigate.avm.AVMHome;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerCommand;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AccessDeniedPage;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.overview.server.GroupBean;
import com.welnomex.ve.overview.server.ServerBean;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class EditDCPropertyAction implements AuthorizedAction {
    /**
     * Error keys for the current request, cleared at the start of processRequest and handed to the
     * returned Page; as an instance field its contents last until the next call clears them.
     */
    private ArrayList errorList = new ArrayList();

    /**
     * The Class object is resolved once through classForName and cached in
     * editDCPropertyActionClass before the logger is built.
     */
    private static Log log = new Log(EditDCPropertyAction.editDCPropertyActionClass == null
            ? (EditDCPropertyAction.editDCPropertyActionClass = classForName("com.welnomex.ve.config.EditDCPropertyAction"))
            : EditDCPropertyAction.editDCPropertyActionClass);

    public Page processRequest(HttpServletRequest request) throws Exception {

        // Creates the HTTP session if none exists yet; the returned session itself is not used
        // here.
        request.getSession();
        errorList.clear(); // clear the previous error list
        LoginSession ls = (LoginSession) request.getSession().getAttribute("loginSession");

        Account account = ls.getAccount();

        // Non-secure accounts get the access-denied page before any bean lookup is done.
        if (! account.isSecure())
            return new AccessDeniedPage(request);

        String action = request.getParameter("action");

        // The home lookup uses the same lazy class cache as the log field, so the class is loaded
        // on first use and reused afterwards.
        AccountManagerHome accountManagerHome = (AccountManagerHome) EJBFinder.getInstance().findEJBHome("AccountManagerHome", accountManagerHomeClass == null
                ? (accountManagerHomeClass = classForName("com.welnomex.octigate.account.AccountManagerHome"))
                : accountManagerHomeClass);

        AccountManager accountManager = accountManagerHome.create();
        Role role = accountManager.findRoleByRoleId(account.getRoleId());

        // The account's role is exposed to the JSP as the role attribute.
        request.setAttribute("role", role);

		try {
			ServerManager sm = ServerManagerCommand.getServerManager();
			ServerGroupManager sgm = ServerGroupManagerCommand.getServerGroupManager();


			com.welnomex.octigate.account.Account loggedInUser = ((LoginSession)request.getSession().getAttribute("loginSession")).getAccount();

			ArrayList servers = new ArrayList();
			ArrayList groups = new ArrayList();
			ArrayList newlist = new ArrayList();

			// Only groups linked to the logged-in user are listed; each yields one GroupBean
			// holding a ServerBean per server clone in that group.
			ServerGroupList  serverGroupList = sgm.findServerGroupListByUserID(loggedInUser.getUserId());

			boolean servers_avail=false;
			while ( serverGroupList.hasNext() )
			{
				ServerGroup   aServerGroup  = (ServerGroup ) serverGroupList.next();
				GroupBean g = new GroupBean();  
				g.setGroupId(String.valueOf(aServerGroup.getID()));
				g.setGroupName(aServerGroup.getName());

				servers = sm.findServerCloneListByServerList(aServerGroup.getLinkedServers());   // find all servers in a group
				// A fresh list per group, so each GroupBean keeps only its own servers.
				newlist = new ArrayList();
				for (int j=0; j < servers.size(); j++) {
					ServerClone sc = (ServerClone) servers.get(j);
					ServerBean s = new ServerBean();  
					s.setServerId( sc.getServerCloneId() );

					s.setServerName( sc.getDisplayName() );
					newlist.add(s);

					servers_avail=true; 
				}

				g.setServerBeanList(newlist);
				groups.add(g);

			}
			// serverBeanList ends up as the list built for the last group iterated, or an empty
			// list when the user has no groups.
			request.setAttribute("serverBeanList", newlist);
			request.setAttribute("groupBeanList", groups);
			// The incoming groupId and serverId are echoed back so the JSP can keep the current
			// selection.
			request.setAttribute("groupId", request.getParameter("groupId"));
			request.setAttribute("serverId", request.getParameter("serverId"));
		} catch (RemoteException e) {
					// Remote failures while building the listings are rethrown as
					// ServletException.
					throw new javax.servlet.ServletException(e);
		}
		
        // Without an action parameter only the listings are shown.
        if(action  != null ){

            String serverCloneId = request.getParameter("serverId");

            String serverId="";
            if(serverCloneId != null){
			
				// A server id ending in two dashes is treated as unavailable and ends the request
				// with SERVER_UNAVAILABLE; otherwise the part before the first dot is the server
				// id, e.g. 12.3 gives 12.
				if( serverCloneId.endsWith("--"))  {
					errorList.add(getClass().getName() + ".SERVER_UNAVAILABLE");
					return new Page("/config/data_collector_editProp.jsp", errorList);
				} else
					serverId = serverCloneId.substring(0,serverCloneId.indexOf("."));
			}
			
			if(action.equals("showProp")){
				Server server = null;

				ServerManager serverEJB = getServerManagerEJB();
				// The numeric server id leads to the server's controller id, which keys the probe
				// configuration lookup.
				server = serverEJB.findServerByServerId(Integer.parseInt(serverId));
				String controllerID = server.getControllerId(); 
				
				ProbeConfig pc = null;   
				ProbeConfigAgent pca = new ProbeConfigAgent(); 
				Properties prop = null; 

				try{
					pc = pca.getProbeConfigByControllerID(controllerID);
					
					prop  = pc.getDetail(); // java.util.Properties type
	
				}catch(KernelException ke){
					// A KernelException leaves prop null, so the page shows an empty value
					// together with KERNEL_UNAVAILABLE.
					log.error("ERROR", ke);
	
					errorList.add(getClass().getName() + ".KERNEL_UNAVAILABLE");
				}
				
				String securityProp = "";
				// securityProp stays empty when no configuration was read or the property is
				// absent.
				if(prop != null && prop.getProperty("security.enable") != null){
					securityProp = prop.getProperty("security.enable");
				}
				request.setAttribute("securityProp", securityProp);
				request.setAttribute("showProp", "true");
				
			}else if(action.equals("save")){
			
				String securityProp = request.getParameter("securityProp");
				Server server = null;

				ServerManager serverEJB = getServerManagerEJB();
				server = serverEJB.findServerByServerId(Integer.parseInt(serverId));
							String controllerID = server.getControllerId(); 

				ProbeConfig pc = null;   
				ProbeConfigAgent pca = new ProbeConfigAgent(); 
				Properties prop = null; 

				try{
					pc = pca.getProbeConfigByControllerID(controllerID);
					
					prop  = pc.getDetail(); // java.util.Properties type
	
					// Only true or false, in any letter case, are accepted; e.g. TRUE is stored as
					// TRUE, while yes adds INVALID_PROP and leaves the property as it was.
					if( (securityProp.equalsIgnoreCase("true")) || (securityProp.equalsIgnoreCase("false")) ){
						prop.setProperty( "security.enable", securityProp );
					}
					else{
						errorList.add(getClass().getName() + ".INVALID_PROP");
					}
					
					// updateProbeConfig is called whether the value was set or rejected.
					pca.updateProbeConfig(pc);
	
				}catch(KernelException ke){
					log.error("ERROR", ke);
	
					errorList.add(getClass().getName() + ".KERNEL_UNAVAILABLE");
				}
				// The submitted value is echoed back, not the one read from the configuration.
				request.setAttribute("securityProp", securityProp);
				request.setAttribute("showProp", "true");				
				
			}else{
			// Any other action redirects to the data collector management page.
			return new Page( request.getServletPath() + "/config/manageDataCollector", true);
			}
        }

        return new Page("/config/data_collector_editProp.jsp", errorList);

    }


    /**
     * Looks up the AVM home and creates a bean; any Exception during lookup or create is rethrown
     * as a RemoteException built from its toString.
     */
    private AVM getAVMEJB() throws RemoteException {
        try {
            AVMHome avmh = (AVMHome) EJBFinder.getInstance().findEJBHome("AVMHome", avmHomeClass == null
                    ? (avmHomeClass = classForName("com.welnomex.octigate.avm.AVMHome"))
                    : avmHomeClass);
            return avmh.create();
        } catch (Exception ne) {
            throw new RemoteException(ne.toString());
        }
    }


    /**
     * Creates the ServerManager bean used by showProp and save, rethrowing any Exception as a
     * RemoteException built from its toString.
     */
    private ServerManager getServerManagerEJB() throws RemoteException {
        try {
            ServerManagerHome sh = (ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome", serverManagerHomeClass == null
                    ? (serverManagerHomeClass = classForName("com.welnomex.octigate.server.ServerManagerHome"))
                    : serverManagerHomeClass);
            return sh.create();
        } catch (Exception ne) {
            throw new RemoteException(ne.toString());
        }
    }
    /**
     * Loads a class by name, turning ClassNotFoundException into the unchecked
     * NoClassDefFoundError so callers need no throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Lazily filled class caches read by the ternaries above; each is null until its first use.
     */
    static Class editDCPropertyActionClass;

    static Class accountManagerHomeClass;

    static Class avmHomeClass;

    static Class serverManagerHomeClass;

}
