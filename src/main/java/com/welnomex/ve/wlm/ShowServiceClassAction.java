package com.welnomex.ve.wlm;

import com.welnomex.model.ResourceRecord;
import com.welnomex.octigate.common.EJBFinder;
import com.welnomex.octigate.server.ServerClone;
import com.welnomex.octigate.server.ServerManagerHome;
import com.welnomex.octigate.servergroup.ServerGroupManagerHome;
import com.welnomex.ve.common.LoginSession;
import com.welnomex.ve.framework.AuthorizedAction;
import com.welnomex.ve.framework.Page;
import com.welnomex.ve.sra.BaseSRHandler;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * The workload manager service classes of a z/OS server chosen by group and server clone ("id"),
 * each with the figures of the enclaves running in it. The publish server serves service classes
 * as resources of type 7 and enclaves as resources of type 8 under their service class.
 */
public class ShowServiceClassAction implements AuthorizedAction {

    static final int SERVICE_CLASS = 7;
    static final int ENCLAVE = 8;

    public Page processRequest(HttpServletRequest request) throws Exception {
        LoginSession loginSession = (LoginSession) request.getSession().getAttribute("loginSession");
        // The group list is set before the server check, so the page can offer groups even when no
        // server is chosen.
        request.setAttribute("groups", ((ServerGroupManagerHome) EJBFinder.getInstance().findEJBHome(
            "ServerGroupManagerHome", ServerGroupManagerHome.class)).create()
            .findServerGroupListByUserID(loginSession.getAccount().getUserId()));
        ArrayList errorList = new ArrayList();
        ServerClone server = getServer(request, errorList);
        if (server != null) {
            // A null name means every service class of the server.
            ArrayList classes = getServiceClasses(server, null);
            request.setAttribute("serviceClasses", classes);
            if (classes.isEmpty()) {
                errorList.add(getClass().getName() + ".NO_SERVICE_CLASSES");
            }
        }
        return new Page("/wlm/serviceClasses.jsp", errorList);
    }

    /**
     * The z/OS server clone of the request's "id", set as "server"; null, with the message
     * PICK_SERVER, when none is chosen or it is not on z/OS.
     */
    static ServerClone getServer(HttpServletRequest request, ArrayList errorList) throws Exception {
        ServerClone server = ((ServerManagerHome) EJBFinder.getInstance().findEJBHome("ServerManagerHome",
            ServerManagerHome.class)).create().findServerCloneByServerCloneId(request.getParameter("id"));
        // A server not on z/OS is turned away like an unknown id, and "server" is left unset.
        if (server == null || !server.isZOS()) {
            errorList.add("com.welnomex.ve.wlm.PICK_SERVER");
            return null;
        }
        request.setAttribute("server", server);
        return server;
    }

    /** The enclaves (ResourceRecord) of the server running in service class sc. */
    static ArrayList getEnclaves(ServerClone server, String sc) throws Exception {
        // The publish agent is found by the full probe id and is also asked with it.
        String ocid = server.getFullProbeId();
        ArrayList enclaves = new ArrayList();
        for (Object enclave : BaseSRHandler.getPublishAgent(ocid).getResourceStatistics(ocid, ENCLAVE)) {
            // Enclaves are matched to their class by parent name. A null sc matches none.
            if (sc != null && sc.equals(((ResourceRecord) enclave).getParent())) {
                enclaves.add(enclave);
            }
        }
        return enclaves;
    }

    /**
     * The service classes (ResourceRecord) of the server, or only the one named sc, each with the
     * figures of its enclaves added: "enclaves" (their number), "cpu" (their total CPU time, ms)
     * and "elapsed" (their average elapsed time, ms).
     */
    static ArrayList getServiceClasses(ServerClone server, String sc) throws Exception {
        String ocid = server.getFullProbeId();
        ArrayList classes = new ArrayList();
        for (Object o : BaseSRHandler.getPublishAgent(ocid).getResourceStatistics(ocid, SERVICE_CLASS)) {
            ResourceRecord serviceClass = (ResourceRecord) o;
            if (sc == null || sc.equals(serviceClass.getName())) {
                // Fetches the server's enclaves again for each matching class, so the publish
                // agent is asked once more per class.
                ArrayList enclaves = getEnclaves(server, serviceClass.getName());
                // Example: cpu 10.4 and 20.3 give "31"; elapsed 100 and 151 give an average of
                // "126", since rounding goes half up.
                double cpu = 0;
                double elapsed = 0;
                for (Object enclave : enclaves) {
                    cpu += ((ResourceRecord) enclave).getMetric("cpu");
                    elapsed += ((ResourceRecord) enclave).getMetric("elapsed");
                }
                serviceClass.setMetric("enclaves", String.valueOf(enclaves.size()));
                serviceClass.setMetric("cpu", String.valueOf(Math.round(cpu)));
                // A class with no enclaves gets an elapsed average of 0.
                serviceClass.setMetric("elapsed", String.valueOf(enclaves.isEmpty() ? 0 : Math.round(elapsed / enclaves.size())));
                classes.add(serviceClass);
            }
        }
        return classes;
    }
}
