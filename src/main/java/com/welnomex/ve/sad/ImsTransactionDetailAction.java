/*
 * Builds the IMS transaction-detail page for one thread on one server. On refresh it fetches the
 * snapshot and request records through SadManager, picks the matching ThreadBean, and scans the
 * thread's method list backwards for a RequestLevelRecord of request type 5, whose SQL becomes the
 * last hanging SQL. A cancel request redirects to the IMS thread list instead. Otherwise it checks
 * that the transaction is still present and is the same one that was opened, and shows an empty
 * bean if not; the page is stored in the request, not the session.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.model.RequestLevelRecord;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ImsTransactionDetailAction implements AuthorizedAction
{

    private static final String _copyright =    "(c) 2004 Sample Software Ltd." + "\n" + 
                                                "All Rights Reserved" + "\n";

    /**
     * Logger built with the same cached-Class pattern as ImsSadAction: classForName runs while the
     * field is null and its result is stored in imsTransactionDetailActionClass.
     */
    private static Log _log = new Log( ImsTransactionDetailAction.imsTransactionDetailActionClass == null ? 
									  (ImsTransactionDetailAction.imsTransactionDetailActionClass = classForName("com.welnomex.ve.sad.ImsTransactionDetailAction")):
									   ImsTransactionDetailAction.imsTransactionDetailActionClass);

    public ImsTransactionDetailAction()
    {
    }

    /**
     * Probe, publish-server and kernel errors are logged and turned into message keys. When no
     * refresh is asked for, empty snapshot and thread beans are shown.
     */
    public Page processRequest(HttpServletRequest request) throws Exception
    {
        ServerManager serverManager = ServerManagerCommand.getServerManager();

        TransactionDetailPage threadDetailPage = new TransactionDetailPage(request);

        SadManager sadManager = new SadManager(request);

        this.getClass().getName();

        SnapshotBean snapshotBean = new SnapshotBean();

        ThreadBean threadBean = new ThreadBean();

        ArrayList messageKeyList = new ArrayList();
        HttpSession session = request.getSession();
        LoginSession loginSession = (LoginSession)session.getAttribute("loginSession");
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
        loginSession.getAccount();
        if(threadDetailPage.getRefresh())
        {
            ServerClone server = serverManager.findServerCloneByServerCloneId(threadDetailPage.getServerId());

            // An unknown server id adds SERVER_NOT_FOUND and keeps the empty beans.
            if(server != null)
            {
                // The monitor level is copied before any fetch, so it is set even when a fetch
                // fails.
                threadDetailPage.setMonitorLevel(server.getMonitorLevel());
                String probeId = server.getFullProbeId();
                try
                {
                    snapshotBean = sadManager.getSnapshotBean(probeId);
                    ArrayList requestList = sadManager.getRequestRecordList(probeId);
                    snapshotBean.setTotalThreadCount(String.valueOf(requestList.size()));
                    threadBean = sadManager.getThreadBeanByThreadId(requestList, threadDetailPage.getThreadId());


					Object value = null;
					String lastHangingSql = null;
					RequestLevelRecord rlr = null;
					// Walking from the last event to the first means the match with the highest
					// index is found first, and the break stops there. For example, with type-5
					// records at indexes 1 and 4 of five events, the one at 4 is used; with no
					// match, the thread bean's last hanging SQL is not touched.
					ArrayList eventList = sadManager.getMethodList(probeId, threadDetailPage.getThreadId());
					int eventsCount=eventList.size();
					for(int i = (eventsCount -1); i >= 0; i--)
					{
						value = eventList.get(i);
						if(value instanceof RequestLevelRecord)
						{
							rlr = (RequestLevelRecord)value;
							if ( 	( rlr.getRequestType() == 5 )
								)
							{
								lastHangingSql = rlr.getSQL();
								//set last hanging sql to threadbean
								threadBean.setLastHangingSql(lastHangingSql);
								break;
							}
						}
					}

                }
                catch(ProbeException e)
                {
					_log.error("ERROR", e);
                    messageKeyList.add("sad.requestdetail.SERVER_ERROR");
                }
                catch(PublishServerException e)
                {
					_log.error("ERROR", e);
                    messageKeyList.add("sad.requestdetail.PS_ERROR");
                }
                catch(KernelException e)
                {
					_log.error("ERROR", e);
                    messageKeyList.add("sad.requestdetail.KERNEL_ERROR");
                }
            }
            else
            {
                messageKeyList.add("sad.requestdetail.SERVER_NOT_FOUND");
            }
        }
        threadDetailPage.setSnapshotBean(snapshotBean);
        threadDetailPage.setThreadBean(threadBean);
        // Cancel is checked only after any fetch, and it returns a redirect to the thread list
        // with the same group and server and an empty refresh parameter; messages gathered so far
        // are not shown.
        if(threadDetailPage.getCancel())
        {
            StringBuffer redirectURL = new StringBuffer(request.getServletPath());
            redirectURL.append("/sad/imsThreadList?");
            redirectURL.append("group=").append(threadDetailPage.getGroupId());
            redirectURL.append("&server=").append(threadDetailPage.getServerId());
            redirectURL.append("&refresh=");
            return new Page(redirectURL.toString(), true);
        }
        // The transaction check runs only when no error has been recorded.
        if(messageKeyList.size() == 0)
        {
            try
            {
                // A thread id that is empty or parses to zero means there is no transaction. A
                // non-numeric id throws NumberFormatException, which is swallowed, so no message
                // is added. If the page carries a start time, it must equal the string form of the
                // bean's client start time getTime(), for example "1000" against 1000, or
                // NO_TRANSACTION is added.
                if(threadBean.getThreadId().length() == 0 || Integer.parseInt(threadBean.getThreadId()) == 0)
                    messageKeyList.add("sad.requestdetail.NO_TRANSACTION");
                else
                if(!threadDetailPage.getRequestStartDateTime().equals(""))
                {
                    String origRequestStartDateTime = threadDetailPage.getRequestStartDateTime();
                    String thisRequestStartDateTime = String.valueOf(threadBean.getClientRequestStartDateTime().getTime());
                    if(!origRequestStartDateTime.equals(thisRequestStartDateTime))
                        messageKeyList.add("sad.requestdetail.NO_TRANSACTION");
                }
            }
            catch(NumberFormatException e) { }
            // When any message was added, an empty ThreadBean replaces the fetched one, so no old
            // details are shown next to the error.
            if(messageKeyList.size() > 0)
                threadDetailPage.setThreadBean(new ThreadBean());
        }

        // Stored as a request attribute, so it is available only while this response is rendered.
        request.setAttribute("threadDetailPage", threadDetailPage);


         
        Page tdPage = new Page("/sad/ims_transaction_detail.jsp", messageKeyList);
        tdPage.setForceReload(true);
        return tdPage;
    }

    static Class imsTransactionDetailActionClass;

     /**
      * Same name-to-Class helper as in ImsSadAction, rethrowing ClassNotFoundException as
      * NoClassDefFoundError so it can run in a static initializer.
      */
     static Class classForName(String className)
        {
                        try {
                                return Class.forName(className);
                                }
                        catch (ClassNotFoundException e) {
                                throw new NoClassDefFoundError(e.getMessage());
                                }
        }


}
