/*
 * Handles the submission of the activate-trap form. It checks the duration, iteration count,
 * suppression override, group and server fields, builds an ActivationRecord for each newly
 * targeted server, and passes them to the trap manager in one activateTrap call. Each failed check
 * returns a not-ok ActionResult with a message key, after running ShowActivateTrapAction on the
 * same request and session. On success it writes an audit entry listing the probe IDs of the new
 * targets. It stores a session warning when any of those probes is not among the registered
 * PPEPROBE services, runs ManageAction, and returns the management page result.
 */
package com.welnomex.ve.trap;

import com.welnomex.common.audit.Audit;
import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.ServiceProxyList;
import com.welnomex.octigate.account.Account;
import com.welnomex.octigate.account.AccountManager;
import com.welnomex.octigate.account.AccountManagerHome;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.Server;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroup;
import com.welnomex.octigate.servergroup.ServerGroupList;
import com.welnomex.octigate.servergroup.ServerGroupManager;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.octigate.trap.ActivationRecord;
import com.welnomex.octigate.trap.TrapDefinition;
import com.welnomex.octigate.trap.TrapManager;
import com.welnomex.octigate.trap.TrapManagerHome;
import com.welnomex.octigate.trap.TrapUiConstants;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.common.SupportedFeatureHelper;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *	Provides action processing for "activate trap" web form
 *  @see WebAction
 *  @see com.welnomex.octigate.trap.TrapUiConstants
 *
 */
public class DoActivateTrapAction implements WebAction, TrapUiConstants {

    // Static class attributes
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Software\n"
            + "5724-L62\n\n\n"
            + "(C) Copyright Acme Software 2005 All Rights Reserved.\n\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Acme Software.\n\n"
            + "@(#)85   1.6   octigate.web/src/java/com/welnomex/ve/trap/DoActivateTrapAction.java, am_octigate.web, claret, 20050427010014 2/17/05 15:32:24\n";

    /**
     * Logs any exception caught in processRequest before it is rethrown as ActionException.
     */
    private static Log cLog = new Log(
            DoActivateTrapAction.class);

    private TrapManagerHome trapManagerHome = null;

    /**
     * Processes an activate trap request
     * 
     * @param request
     *            HttpServletRequest containing request parameters
     * @param session
     *            HttpSession linking the current request with the browser
     *            instance
     * @return ActionResult containing the Management hack page
     */
    public ActionResult processRequest(HttpServletRequest request,
            HttpSession session) throws ActionException {

        // Any exception not handled by an inner branch is logged and rethrown as ActionException
        // by the outer catch. This includes a missing or non-numeric trapdefid, since
        // Integer.parseInt throws NumberFormatException for both.
        try {
            TrapManagerHome trapManagerHome = (TrapManagerHome) EJBFinder
                    .getInstance().findEJBHome("TrapManagerHome",
                            TrapManagerHome.class);
            TrapManager trapManager = trapManagerHome.create();

            // Created once so that every rejection path below can run it against the same request
            // and session before returning its error result.
            ShowActivateTrapAction activatePage = new ShowActivateTrapAction();

            int trapDefID = Integer.parseInt(request
                    .getParameter("trapdefid"));
            int userId = TrapHelper.getUserId(request);
            TrapDefinition td = trapManager.getTrapDefByID(trapDefID);
            ArrayList activationRecords = new ArrayList();
            int suppressionTime = 0;
            SessionInfo sessionInfo = (SessionInfo) session
                .getAttribute("sessionInfo");

            // Get all of the current activation records

            ArrayList currentActive = td.getActivationRecords();
            // probeList holds the server IDs, as Integer, that this trap is already activated on.
            // newProbes collects the probe IDs of servers that get a new record; they are used for
            // the audit text and the probe check.
            ArrayList probeList = new ArrayList();
            ArrayList newProbes = new ArrayList();

            for (int i = 0; i < currentActive.size(); i++) {
                ActivationRecord ar = (ActivationRecord) currentActive
                        .get(i);
                probeList.add(new Integer(ar.getServerID()));        
            }
            
            // duration is in minutes and stays 0 unless the minutes checkbox is "on". When it is
            // on, the value must be present and parse to a number from 1 to 1440. A missing,
            // empty, non-numeric or out-of-range value all go to the same catch.
            long duration;
            if ("on".equals(request.getParameter("minutes"))) {
            	try {
                	 if(request.getParameter("duration")== null || request.getParameter("duration").equals(""))
                		 throw new NumberFormatException();
                	 duration = Long.parseLong(request.getParameter("duration"));
                	 if((duration<1)||(duration>1440))
                		 throw new NumberFormatException();
				} catch (NumberFormatException ne) {
	                // The submitted duration text is put back as a request attribute so it is
	                // available when ShowActivateTrapAction runs.
	                ActionResult badDuration = new ActionResult();
	                badDuration.setOk(false);
	                badDuration.addMessage("INVALID_DURATION");
	                request.setAttribute("duration", request
	                        .getParameter("duration"));
	                activatePage.processRequest(request, session);
	                return badDuration;					
				}
            } else duration = 0;

            // When iteration limiting is "on", actioncount must be present and parse to at least
            // 1. An empty string already fails in parseInt, before the equals check is reached.
            if ("on".equals(request.getParameter("occurances"))) {
                try {
               	 if(request.getParameter("actioncount")== null)
                		 throw new NumberFormatException();
               	 if(Integer.parseInt(request.getParameter("actioncount"))<1 ||request.getParameter("actioncount").equals(""))
                		 throw new NumberFormatException();

               } catch (NumberFormatException ne) {
                    ActionResult badIterations = new ActionResult();
                    badIterations.setOk(false);
                    badIterations.addMessage("INVALID_ITERATION_COUNT");
                    // Both the duration and actioncount texts are copied back as request
                    // attributes before the form action runs.
                    request.setAttribute("duration", request
                            .getParameter("duration"));                   
                    request.setAttribute("actioncount", request
                            .getParameter("actioncount"));
                    activatePage.processRequest(request, session);
                    return badIterations;
                }				
			}
			// Override Suppression count
            if (request.getParameter("suppression") == null) {
                // With no suppression field at all, the trap definition's own suppression time is
                // used, but only if it is positive; otherwise suppressionTime stays 0.
                if (td.getSuppressionTime() > 0) {
                    suppressionTime = td.getSuppressionTime();
                }
            } else {
				// Input field left blank with the default option selected: use the trap's own suppression time
				if (request.getParameter("suppression").equals("") && "default".equals(request.getParameter("suppression_time"))){
					if (td.getSuppressionTime() > 0) {
						suppressionTime = td.getSuppressionTime();
					}
				} else {
					// Any other input, including an empty field with a non-default option, must
					// parse to 1 through 9999. For example, "0" and "10000" fail the range check,
					// and "" fails in parseInt.
					try {
						suppressionTime = Integer.parseInt(request
								.getParameter("suppression"));
						if ((suppressionTime < 1) || (suppressionTime > 9999))
							throw new NumberFormatException();
					} catch (NumberFormatException ne) {
						ActionResult badSuppression = new ActionResult();
						badSuppression.setOk(false);
						badSuppression
								.addMessage("INVALID_OVERRIDE_SUPPRESSION_COUNT");
						// This holds the parsed number when parsing succeeded but the range check
						// failed, and 0 when parsing itself failed.
						request.setAttribute("suppressiontime", String
								.valueOf(suppressionTime));
						activatePage.processRequest(request, session);
						return badSuppression;
					}
				}
			}
                        
			// The check applies only when both a duration and a suppression time are set; the
			// suppression time must then be strictly below the duration. The two are compared as
			// plain numbers: duration 30 with suppression 30 is rejected, while duration 31 with
			// suppression 30 passes.
			if ((duration > 0) && (suppressionTime > 0)) {
				if (suppressionTime >= duration) {
					ActionResult lessThanDuration = new ActionResult();
					lessThanDuration.setOk(false);
					lessThanDuration
							.addMessage("LESS_THAN_DURATION_SUPPRESSION");
					request.setAttribute("suppressiontime", String
							.valueOf(suppressionTime));
					activatePage.processRequest(request, session);
					return lessThanDuration;
				}
			}
						
			//check for invalid group 
			if ("-1".equals(request.getParameter("group"))) {
				// A group value of -1 is rejected here, before any server handling and whatever
				// the server choice is.
				ActionResult noGroup = new ActionResult();
				noGroup.setOk(false);
				noGroup.addMessage("INVALID_GROUP");
				activatePage.processRequest(request, session);
				return noGroup;					
			}

            // A missing server parameter, or -1, goes to the INVALID_SERVER_SELECTION branch at
            // the end. The value 0 means the whole selected group; any other value is taken as a
            // single server ID.
            if ((request.getParameter("server") != null)
                    && (!request.getParameter("server").equals("-1"))) {
                //
                // Handle the case where the user selects a ServerGroup to
                // activate on
                if (request.getParameter("server").equals("0")) {
				
					//check for invalid group 
					if ("-1".equals(request.getParameter("group"))) {
						ActionResult badGroup = new ActionResult();
						badGroup.setOk(false);
						badGroup.addMessage("INVALID_GROUP");
						activatePage.processRequest(request, session);
						return badGroup;					
					}

				
                    // Walk through all of the servers in the group
                    ServerGroupManagerHome serverGroupManagerHome = (ServerGroupManagerHome) EJBFinder
                            .getInstance().findEJBHome(
                                    "ServerGroupManagerHome",
                                    ServerGroupManagerHome.class);
                    ServerGroupManager serverGroupManager = serverGroupManagerHome
                            .create();
                    // The group is looked up by the numeric group parameter and the request locale
                    // string. A non-numeric group throws here and ends in the outer catch.
                    ServerGroupList theGroupList = serverGroupManager
                            .findServerGroupByGroupID(Integer
                                    .parseInt(request.getParameter("group")),
                                    request.getLocale().toString());

					if(!theGroupList.hasNext()) {
						ActionResult emptyGroup = new ActionResult();
						emptyGroup.setOk(false);
						emptyGroup.addMessage("EMPTY_GROUP");
						activatePage.processRequest(request, session);
						return emptyGroup;
					}

                    // Only the first group in the returned list is used.
                    ServerGroup theGroup = theGroupList.next();
                    ArrayList theServers = theGroup.getLinkedServers();
		    // Counts the linked servers that already have an activation record for this trap.
		    int alreadyActiveList = 0;
					
                    // A server that fails the feature check or the target-type check rejects the
                    // whole group. Nothing is sent to the trap manager before activateTrap, so
                    // records already built for earlier servers are simply dropped.
                    for (int i = 0; i < theServers.size(); i++) {
                        Server theServer = (Server) theServers.get(i);
                        // Check for supported features
                        if (SupportedFeatureHelper
                                .isNotSupportedByServerID(String.valueOf(theServer
                                        .getServerId()), request)) {

                            // Reject the group if a server does not support the feature
                            ActionResult notSupportedGroup = new ActionResult();
                            notSupportedGroup.setOk(false);
                            notSupportedGroup
                                    .addMessage("FEATURE_NOT_SUPPORTED");
                            activatePage.processRequest(request, session);
                            return notSupportedGroup;
                        }
                        
                        // For a server whose isWBI is true, a trap definition with target type 13,
                        // 18 or 15 is rejected.
                        if (theServer.isWBI()) {
                        	// target types not allowed on WBI servers
                        	int ttype = td.getTargetType();
                        	if ((ttype == 13)
                        	 || (ttype == 18)
                        	 || (ttype == 15)) {
                                ActionResult notSupported = new ActionResult();
                                notSupported.setOk(false);
                                notSupported.addMessage("INVALID_TARGET_TYPE");
                                activatePage.processRequest(request, session);
                                return notSupported;                        		
                        	}
                        }
											
                        // Servers already in probeList are skipped rather than rejected.
                        // Activating a group a second time therefore adds records only for servers
                        // that are not yet active.
                        if (!probeList.contains( new Integer(theServer.getServerId()))) {
                            ActivationRecord ar = new ActivationRecord();  
                            ar.setServerID(theServer.getServerId());
                            ar.setGroupID(Integer.parseInt(request
                                    .getParameter("group")));
                            ar.setUserID(userId);
                            if (duration != 0) {
                                // Minutes are converted to milliseconds in long arithmetic; for
                                // example, 30 minutes becomes 30 * 60 * 1000 = 1,800,000. The
                                // 1440-minute cap keeps the value at most 86,400,000.
                                ar.setDuration(duration * 60 * 1000);
                            }
                            // Iterations come from actioncount only when occurances is "on", in
                            // which case it was already checked above; otherwise 0 is stored.
                            ar
                                    .setIterations("on".equals(request
                                            .getParameter("occurances")) ? Integer
                                            .parseInt(request
                                                    .getParameter("actioncount"))
                                            : 0);
                            ar
                                    .setSuppressionTime(suppressionTime);

                            activationRecords.add(ar);  
                            newProbes.add(theServer.getProbeId());
                        }
			else {
			    alreadyActiveList+=1;
 			}
                    }
		    // A group with no linked servers also matches here, because 0 equals 0, so it is
		    // reported as ALREADY_ACTIVEGROUP.
		    if (alreadyActiveList==theServers.size()) {
			ActionResult alreadyActiveGroup = new ActionResult();
			alreadyActiveGroup.setOk(false);
			alreadyActiveGroup.addMessage("ALREADY_ACTIVEGROUP");
			activatePage.processRequest(request, session);
			return alreadyActiveGroup;
		    }
                }
                else
                {
                	// Check if server already active...if it is, show error and return
                	if (probeList.contains(new Integer(request.getParameter("server"))))
                	{
    					// Rejected when the chosen server ID is already in probeList, meaning this
    					// trap already has an activation on that server.
    					ActionResult alreadyActive = new ActionResult();
    					alreadyActive.setOk(false);
    					alreadyActive.addMessage("ALREADY_ACTIVE");
    					activatePage.processRequest(request, session);
    					return alreadyActive;
                	}
                    // Check for supported features
                    if (SupportedFeatureHelper.isNotSupportedByServerID(
                            request.getParameter("server"), request)) {
                        // Reject a server that does not support the feature
                        ActionResult notSupportedGroup = new ActionResult();
                        notSupportedGroup.setOk(false);
                        notSupportedGroup
                                .addMessage("FEATURE_NOT_SUPPORTED");
                        activatePage.processRequest(request, session);
                        return notSupportedGroup;
                    } else {
                        // Handle the case where we want to do the activation
                        // for a single server

                        ActivationRecord ar = new ActivationRecord();
                        // The server and group parameters are parsed again as ints. A non-numeric
                        // value throws and ends in the outer catch rather than producing a form
                        // error.
                        ar.setServerID(Integer.parseInt(request
                                .getParameter("server")));
                        ar.setGroupID(Integer.parseInt(request
                                .getParameter("group")));
                        ar.setUserID(userId);
                        if (duration != 0) {
                            ar.setDuration(duration * 60 * 1000);
                        }
                        ar.setSuppressionTime(suppressionTime);                     
                        ar
                                .setIterations("on".equals(request
                                        .getParameter("occurances")) ? Integer
                                        .parseInt(request
                                                .getParameter("actioncount"))
                                        : 0);
                                        
                        // The record is added before the server is fetched, but the target-type
                        // check below can still reject the request, because nothing is persisted
                        // until activateTrap.
                        activationRecords.add(ar);

                        // The server is fetched only to check isWBI and to get its probe ID for
                        // newProbes.
                        ServerManagerHome serverManagerHome = (ServerManagerHome) EJBFinder
                                .getInstance().findEJBHome("ServerManagerHome",
                                        ServerManagerHome.class);
                        ServerManager serverManager = serverManagerHome
                                .create();
                        Server theServer = serverManager
                                .findServerByServerId(ar.getServerID());
                        if (theServer.isWBI()) {
                        	// target types not allowed on WBI servers
                        	int ttype = td.getTargetType();
                        	if ((ttype == 13)
                        	 || (ttype == 18)
                        	 || (ttype == 15)) {
                                ActionResult notSupported = new ActionResult();
                                notSupported.setOk(false);
                                notSupported.addMessage("INVALID_TARGET_TYPE");
                                activatePage.processRequest(request, session);
                                return notSupported;                        		
                        	}
                        }
                        newProbes.add(theServer.getProbeId());
                    }
                }
            }

            //
            // Handle the case where a user selects an invalid Server option
            // from the list
            else {
                // Reached when the server parameter is missing or equal to -1.
                ActionResult badServer = new ActionResult();
                badServer.setOk(false);
                badServer.addMessage("INVALID_SERVER_SELECTION");
                activatePage.processRequest(request, session);
                return badServer;
            }

             // The definition's activation list is set to only the records built in this request.
             // Any exception from activateTrap becomes a PROBE_ERROR form result instead of an
             // ActionException.
             td.setActivationRecords(activationRecords);
             try {
				trapManager.activateTrap(td);
			} catch (Exception e) {
				ActionResult badProbe = new ActionResult();
				badProbe.setOk(false);
				badProbe.addMessage("PROBE_ERROR");
				activatePage.processRequest(request, session);
				return badProbe;
			}

             
             
            AccountManagerHome accountManagerHome = (AccountManagerHome) EJBFinder
            .getInstance().findEJBHome("AccountManagerHome",
                    AccountManagerHome.class);
    		AccountManager accountManager = accountManagerHome.create();            
        	// The account is looked up by the trap definition's user ID, not by the requesting
        	// user, and its username goes into the audit entry.
        	Account theUser = accountManager.findAccountByUserId(td.getUserID());
                    	                        
            StringBuffer sb = new StringBuffer();
            boolean needWarning = false;
            
            // Builds a comma-separated list of the new probe IDs, for example "p1, p2". It sets
            // needWarning if any probe is not found or if the lookup itself throws.
            for (int i=0; i < newProbes.size(); i++)
	  	    {
            	if (i>0)
            	{
            		sb.append(", ");
            	}
				sb.append((String)newProbes.get(i));
				//Determine if probe is active
				try {
					if (!isProbeActiveAndConfigured((String)newProbes.get(i))) {
						needWarning = true;
					}
				} catch (ActionException e) {
					needWarning = true;
				}
			}
                       	                        
            // The audit arguments are, in order: the trap description, the username of the trap's
            // account, the duration in minutes, and the iterationsleft parameter (or the localized
            // infinite text when it is absent). They are followed by the suppression time, the
            // probe list and the requesting user's name.
            Audit.add("trap.activate", new Object[] { TrapHelper.getAuditDesc(td, request),
                                                      theUser.getUsername(),
                                                      String.valueOf(duration), 
                                                      (request.getParameter("iterationsleft")==null)?sessionInfo.getMessage("trap.duration.infinite"):request.getParameter("iterationsleft"),
                                                      String.valueOf(suppressionTime), 
                                                      sb.toString(),
                                                      TrapHelper.getUserName(request)});
            ActionResult managementPage = new ActionResult(
                    "MANAGEMENT_HACK_PAGE", true);
            ManageAction ma = new ManageAction();
            // The warning is a localized message from sessionInfo, and it is set in the session
            // before ManageAction runs.
            if (needWarning) {
            	String errorMessage = sessionInfo.getMessage("trap.message.INACTIVE_PROBE");
            	session.setAttribute("trap_warning", errorMessage);
            }
            // ManageAction runs on the same request and session. Its own result is discarded, and
            // the management page result created above is returned instead.
            ma.processRequest(request, session);
            return managementPage;

        } catch (Exception e) {
            cLog.error("ERROR", e);
            throw new ActionException(e.toString());
        }
    }

    /**
     * Method isProbeActiveAndConfigured.
     * 
     * @return boolean
     */
    public static boolean isProbeActiveAndConfigured(String probeId) throws ActionException {
    	// Fetches every PPEPROBE service proxy and returns true at the first one whose component
    	// ID matches probeId up to the first dot. Null proxies are logged and skipped. Any
    	// exception during the lookup is rethrown as ActionException, which the caller treats as
    	// an inactive probe.
    	try {
			new ServiceAttribute(probeId, "PPEPROBE");		
			LookupAgent lookup = LookupAgentFactory.getInstance().getLookupAgent();
			ServiceProxyList allProbes = lookup.getAllProxies("PPEPROBE");
		
			// Get The Probes
			allProbes.first();			
			boolean isFound = false;
			ServiceProxy proxy=null;
			// The loop runs size() times, advancing with next() after first(), and stops early at
			// a match.
			for(int i=0;i<allProbes.size();i++){
				proxy = allProbes.next();
				if (proxy == null)
				{
					cLog.debugMessage("CheckActiveProbe " + probeId + " ; ServiceProxy is null ");    		    					
				} else {
					ServiceAttribute attr =proxy.getServiceAttribute();
					String checkprobeid = attr.getComponentID();
					// Both IDs are cut at their first dot before comparing, so "abc.1" matches
					// "abc.2" and also "abc".
					if (getGeneralizedProbeId(checkprobeid).equals(getGeneralizedProbeId(probeId))) {
						isFound=true;	
						break;
					}
				}
			}
			return isFound;
		} catch (Exception e) {
			throw new ActionException(e.toString());
		}    	
    }
    
	/**
	 * Returns probeId unchanged when it has no dot, so "abc" stays "abc", while "abc.x.y" becomes
	 * "abc". An ID that starts with a dot becomes the empty string, and a null ID throws
	 * NullPointerException.
	 */
	public static String getGeneralizedProbeId(String probeId)
	{
		// drop everything from the first dot on
		int index = probeId.indexOf(".");
		if (index != -1) {
			probeId = probeId.substring(0,index);
		}
		return probeId;
	}
}
