/*
 * Shows the message data of one IMS request in the hex popup. It finds the server clone named by
 * the serverId parameter and reads that server's request records. It takes the first record whose
 * thread id equals the threadId parameter, turns its message data segment into hex rows and stores
 * a PopHexPage in the session as popHexPage. If the server is missing or a lookup fails, the popup
 * still opens, titled with the localized error text and built from an empty RequestRecord.
 */
package com.welnomex.ve.sad;

import com.welnomex.kernel.common.KernelException;
import com.welnomex.model.RequestRecord;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManager;
import com.welnomex.octigate.server.ServerManagerCommand;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.method.CharSetUtil;
import com.welnomex.ve.method.PopHexPage;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ImsMessageDataAction implements AuthorizedAction
{
	public Page processRequest(HttpServletRequest request) throws Exception
	{
		ServerManager serverManager = ServerManagerCommand.getServerManager();
		SadManager sadManager = new SadManager(request);
		HttpSession session = request.getSession();
		SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
		RequestRecord theRequest = new RequestRecord();
		String errorMessage = null;

		ServerClone server = serverManager.findServerCloneByServerCloneId(request.getParameter("serverId"));
		if (server != null)
		{
			String probeId = server.getFullProbeId();
			try
						{
				ArrayList requestRecordList = sadManager.getRequestRecordList(probeId);
				for (int i = 0; i < requestRecordList.size(); i++)
						{
					RequestRecord rec = (RequestRecord)requestRecordList.get(i);
					// The first record with a matching thread id is used; if none matches,
					// theRequest stays the empty record created above.
					if (rec.getThreadID().equals(request.getParameter("threadId")))
					{
						theRequest = (RequestRecord)requestRecordList.get(i);
						break;
					}
				}
			}
					catch(ProbeException e)
			{
						// These failures leave theRequest empty; the looked-up message is shown
						// as the popup title.
						errorMessage = sessionInfo.getMessage("sad.requestdetail.SERVER_ERROR");
					}
		catch(PublishServerException e)
			{
							errorMessage = sessionInfo.getMessage("sad.requestdetail.PS_ERROR");
			}

		catch(KernelException e)
		{
						errorMessage = sessionInfo.getMessage("sad.requestdetail.KERNEL_ERROR");
			}
		}
		else
		{
			errorMessage = sessionInfo.getMessage("sad.requestdetail.SERVER_NOT_FOUND");
		}


		if ((theRequest.getThreadID() != null) && !(theRequest.getThreadID().equals(
			request.getParameter("threadId"))))
		{
		}

		ArrayList rows = new ArrayList();
		rows = CharSetUtil.getHexDataRowsFromBytes(theRequest.getMessageDataSegment());
		PopHexPage php = new PopHexPage();
		// When errorMessage is set it replaces the normal title, so the failure appears in the
		// popup heading.
		php.setTitle(errorMessage != null ? errorMessage : sessionInfo.getMessage("com.welnomex.ve.method.PopHexAction.messagedata"));
		// The popup opens on page 1 with 20 rows per page and character set 0.
		php.setCharSet(0);
		php.setCurrentPage(1);
		php.setNumPerPage(20);
		php.setHexRows(rows);
		php.setSessionInfo(sessionInfo);
		session.setAttribute("popHexPage", php);
		return new Page("/ve/method/popHex", true);
	}
}
