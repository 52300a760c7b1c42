/*
 * Adds IMS view state to SadPage: the locale, an event-type filter and sort settings for recent
 * events. Each process method takes a raw bean list, keeps only beans whose IMS message type
 * matches the filter (or every bean when the filter is 1000), sorts them and stores the result as
 * the processed list. A raw list must be set before its process method runs, because a null list
 * makes it throw.
 */
package com.welnomex.ve.sad;

import com.welnomex.common.util.BeanComparator;
import com.welnomex.ve.common.SessionInfo;
import com.welnomex.ve.method.EventBeanComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ImsSadPage extends SadPage
{

    public final static String ACTIVE_LASTKNOWN_REGION  = "12";  

    public ArrayList getRecentEventsBeanList()
    {
        return _recentEventsBeanList;
    }

    public void setRecentEventsBeanList(ArrayList recentEventsBeanList)
    {
        _recentEventsBeanList = recentEventsBeanList;
    }

    public ArrayList getProcessedRecentEventsBeanList()
    {
        return _processedRecentEventsBeanList;
    }

    public void setProcessedRecentEventsBeanList(ArrayList processedRecentEventsBeanList)
    {
        _processedRecentEventsBeanList = processedRecentEventsBeanList;
    }

    public int getEventTypeFilter()
    {
        return _eventTypeFilter;
    }

    public void setEventTypeFilter(int eventTypeFilter)
    {
        _eventTypeFilter = eventTypeFilter;
    }

    public int getSortEventsField()
    {
        return _sortEventsField;
    }

    public void setSortEventsField(int sortEventsField)
    {
        _sortEventsField = sortEventsField;
    }

    public int getSortEventsOrder()
    {
        return _sortEventsOrder;
    }

    public void setSortEventsOrder(int sortEventsOrder)
    {
        _sortEventsOrder = sortEventsOrder;
    }

    public Locale getLocale()
    {
        return _locale;
    }

    public void setLocale(Locale locale)
    {
        _locale = locale;
    }

    /**
     * Takes the locale from the SessionInfo in the HTTP session; a session without one makes this
     * constructor throw a NullPointerException.
     */
    public ImsSadPage(HttpServletRequest request)
    {
        super(request);
        HttpSession session = request.getSession();
        SessionInfo sessionInfo = (SessionInfo)session.getAttribute("sessionInfo");
        setLocale(sessionInfo.getLocale());
    }

    /**
     * For example, with filter 2 and threads of types 1, 2 and 2, only the two type-2 threads are
     * kept. They are then ordered by a BeanComparator built from
     * getActiveRequestSortFiled(getSortField()) and reversed when the order is "desc". A list of
     * zero or one entries is not sorted.
     */
    public void processThreadBeanList()
    {
        ArrayList list = getThreadBeanList();
        ArrayList processedList = new ArrayList();
        for(int i = 0; i < list.size(); i++)
        {
            ThreadBean threadBean = (ThreadBean)list.get(i);
            if(getEventTypeFilter() == 1000 || threadBean.getImsMessageType() == getEventTypeFilter())
                processedList.add(threadBean);
        }

        if(processedList.size() > 1)
        {
            BeanComparator comparator = new BeanComparator(getActiveRequestSortFiled(getSortField()));
            Collections.sort(processedList, comparator);
            // Any order other than exactly "desc" keeps the comparator's order.
            if(getSortOrder().equals("desc"))
                Collections.reverse(processedList);
        }
        
        setProcessedThreadBeanList(processedList);
    }

    /**
     * Uses the same filter-then-sort steps as processThreadBeanList on the recent-request list;
     * every entry must be an ImsRecentRequestBean or the cast throws ClassCastException.
     */
    public void processRecentRequestBeanList()
    {
        ArrayList list = getRecentRequestBeanList();
        ArrayList processedList = new ArrayList();

        for(int i = 0; i < list.size(); i++)
        {
            ImsRecentRequestBean imsRecentRequestBean = (ImsRecentRequestBean)list.get(i);
            if(getEventTypeFilter() == 1000 || imsRecentRequestBean.getImsMessageType() == getEventTypeFilter())
                processedList.add(imsRecentRequestBean);
        }

        if(processedList.size() > 1)
        {
            BeanComparator comparator = new BeanComparator(getRecentRequestSortFiled(getSortField()));
            Collections.sort(processedList, comparator);
            if(getSortOrder().equals("desc"))
                Collections.reverse(processedList);
        }
        
        setProcessedRecentRequestBeanList(processedList);
    }

    /**
     * Sorts the recent-events list in place with no type filter, so the processed list is the same
     * object as the raw list; field, order and locale are all passed to EventBeanComparator.
     */
    public void processRecentEventsBeanList()
    {
        ArrayList eventList = getRecentEventsBeanList();
        EventBeanComparator comp = new EventBeanComparator(getSortEventsField(), getSortEventsOrder(), getLocale());
        Collections.sort(eventList, comp);
        setProcessedRecentEventsBeanList(eventList);
    }

   
    private ArrayList _recentEventsBeanList;

    
    private ArrayList _processedRecentEventsBeanList;

    
    private int _eventTypeFilter;

    
    private int _sortEventsField;

    
    private int _sortEventsOrder;

    
    private Locale _locale;

    
    /**
     * Filter value meaning no filtering; the other FILTER_SHOW values are compared with each
     * bean's IMS message type.
     */
    public static final int FILTER_SHOW_ALL = 1000;

    
    public static final int FILTER_SHOW_OTMA = 1;

    
    public static final int FILTER_SHOW_BTAM = 2;

    
    public static final int FILTER_SHOW_VTAM = 3;

    
    public static final int FILTER_SHOW_APPC = 4;

    
    public static final int SORT_FIELD_TIMESTAMP = 0;

    
    public static final int SORT_FIELD_TAG = 1;

    
    public static final int SORT_FIELD_EVENT_TYPE = 3;

    
    public static final int SORT_FIELD_DATA = 4;

    
    public static final int SORT_ORDER_ASCENDING = 0;

    
    public static final int SORT_ORDER_DESCENDING = 1;

}
