// Stand-in for the instrumentation a data collector puts into a monitored application server:
// a servlet filter on the console's own requests, so that each HTTP request is recorded on its
// thread as an in-flight request and, once complete, as a recent one (RecordedRequests). The
// data collector and publish server stand-ins serve these as the monitored requests.
package com.welnomex.probe;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Records each HTTP request while it runs on its thread. A request the data collector suspended
 * is held at its end until resumed or killed; the thread's priority, if changed, is given back
 * and the interrupt of a kill cleared when the request ends.
 */
public class MonitoringFilter implements Filter {

    public void init(FilterConfig config) {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        if (!(request instanceof HttpServletRequest)) {
            chain.doFilter(request, response);
            return;
        }
        RecordedRequest recorded = RecordedRequests.begin((HttpServletRequest) request);
        try {
            chain.doFilter(request, response);
            recorded.awaitResume();
        } catch (InterruptedException e) {
            if (!recorded.isInterruptRequested()) {
                Thread.currentThread().interrupt();
            }
        } finally {
            RecordedRequests.end(recorded);
            if (recorded.isInterruptRequested()) {
                // the interrupt of a kill ends with the request, not with the pooled thread
                Thread.interrupted();
            }
            Thread.currentThread().setPriority(recorded.getOriginalPriority());
        }
    }

    public void destroy() {
    }
}
