/*
 * Prepares trace and summary beans for display: it fills in localized type names from SessionInfo
 * messages, builds HTML display strings through formatEventDisplay, filters summaries through the
 * enabled_stats table, and rebases timestamps. Each massage method sorts its list, then walks it
 * once, setting each timed entry's elapsed value relative to the first timed entry and its delta
 * relative to the previous one. The recalcThreshold methods later recompute exceed flags from
 * those stored deltas against the thresholds held on MethodTrace, so a list must be massaged
 * before its thresholds are recalculated.
 */
package com.welnomex.ve.method;

import com.welnomex.common.util.StringUtil;
import com.welnomex.model.AsyncMessageEvent;
import com.welnomex.octigate.method.BreadCrumbBean;
import com.welnomex.octigate.method.DrilldownEntryBean;
import com.welnomex.octigate.method.GpsRecordBean;
import com.welnomex.octigate.method.MethodTraceBean;
import com.welnomex.octigate.method.NestingSummaryBean;
import com.welnomex.octigate.method.SlowComponentBean;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TraceUtil {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-L62\n\n\n(C) Copyright Example Corp. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)70   1.7   octigate.web/src/java/com/welnomex/ve/method/TraceUtil.java, am_octigate.web, claret, 20050427010014 3/3/05 16:09:41\n";

	//indexed by event type
	public static final boolean[] enabled_stats= new boolean[] {
			true, true, true, true, false, true, false, false, true, false,
			false, true, true, true, true, true, true, true, true, true, true, true, true, true, false, false, false,
			false, true, true, false, false, false, false, false, false, false, false, false, false, true, false, true,
			true, true, true
	};
	
	/**
	 * Event type value that has no slot of its own in enabled_stats; the filters look up index 0
	 * for it instead of indexing with 999.
	 */
	public static final int PROGRAM_DUMMY=999;
	
	/**
	 * Sets each summary's localized event name in place, then returns only those whose type is
	 * enabled. The input list keeps every bean, including the filtered-out ones, with their names
	 * set. Any event type other than PROGRAM_DUMMY must be a valid index into enabled_stats, or
	 * the lookup throws ArrayIndexOutOfBoundsException.
	 */
	static public ArrayList prepareNestingSummary(ArrayList arr, SessionInfo sessionInfo) {
		ArrayList ret = new ArrayList ();

		for (int i=0; i<arr.size(); i++) {
			NestingSummaryBean nsb= (NestingSummaryBean) arr.get(i);
			nsb.setEventName(sessionInfo.getMessage("com.welnomex.model.RequestTypes."+nsb.getEventType()));
			
			//the program dummy type uses the flag at index 0
			if (enabled_stats[nsb.getEventType()==PROGRAM_DUMMY?0:nsb.getEventType()]) {
				ret.add(nsb);
			}
		}
		return ret;
	}
	
	/**
	 * Fills the type label and HTML text of each component in input order. It returns at most
	 * returnSize enabled components, stopping as soon as the limit is reached. For example, with
	 * returnSize 2 and types 3, 4, 5, type 4 is skipped because its flag is false, so it returns
	 * types 3 and 5. A returnSize of 0 or less still returns the first enabled component, because
	 * the size test runs only after an add.
	 */
	static public ArrayList prepareSlowComponents(ArrayList arr, int returnSize, SessionInfo sessionInfo) {
		ArrayList ret = new ArrayList ();

		for (int i=0; i<arr.size(); i++) {
			SlowComponentBean scb= (SlowComponentBean) arr.get(i);
			scb.setTypeDisplay(sessionInfo.getMessage("com.welnomex.model.RequestTypes."+scb.getType()));		
			scb.setTextString(formatEventDisplay(
					scb.getType(),scb.getText1(), scb.getText2(), scb.getText3(),sessionInfo));
			
			if (enabled_stats[scb.getType()==PROGRAM_DUMMY?0:scb.getType()]) {
				ret.add(scb);
				if (ret.size()>=returnSize)
					return ret;
			}
		}
		return ret;		
	}

	/**
	 * sorts the method list and fills in display names, elapsed/delta times and threshold flags
	 * @param mt
	 */
	static public void massageMethodTrace(MethodTrace mt, HttpServletRequest request) {
		// The beans in this list are changed in place and reordered by the sort below; the same
		// list is returned through mt.
		ArrayList methodList = mt.getMethodList();

		HttpSession session = request.getSession();
		// Reads the SessionInfo stored on the HTTP session under "sessionInfo"; every message
		// lookup below depends on it.
		SessionInfo sessionInfo= (SessionInfo)session.getAttribute("sessionInfo");

		// Sorting must come first, because each delta is measured against the entry just before it
		// in the list.
		Collections.sort(methodList, new MethodTraceBeanComparator(0, 0, request));
		
		long lastClock = 0, deltaClock = 0, currentClock = 0, startClock = 0;
		double lastCpu = 0, deltaCpu = 0, currentCpu = 0, startCpu = 0;
		
		for (int i=0; i<methodList.size(); i++) {
			MethodTraceBean mtb = (MethodTraceBean)methodList.get(i);
			// Label is the request-type message plus entry or exit. For a CICS trace, event id 0
			// uses the key suffix "program". A method type id of 1 means entry, and any other
			// value reads as exit.
			mtb.setMethodType(
					sessionInfo.getMessage("com.welnomex.model.RequestTypes."+
							(mt.isCics() && mtb.getEventTypeId()==0?"program":mtb.getEventTypeId()))+" "+
					sessionInfo.getMessage(mtb.getMethodTypeId()==1?"method.trace.entry":"method.trace.exit"));
			
			//exits of event type 13 get no method name unless text1 starts with LINK
			if (!(mtb.getMethodTypeId()==2 && mtb.getEventTypeId()==13 && !(mtb.getText1().startsWith("LINK")))) {
				mtb.setMethodName(formatEventDisplay(
							mtb.getEventTypeId(), mtb.getText1(), mtb.getText2(), mtb.getText3(), sessionInfo));

			}
			currentClock = mtb.getElapsedClock();
			currentCpu = mtb.getElapsedCpu();
			
			// The first entry sets both the start and the previous reference, so its elapsed and
			// delta are both 0.
			if (i==0) {
				startClock = currentClock;
				lastClock = currentClock;
				startCpu = currentCpu;
				lastCpu = currentCpu;
			}
			
			// Worked example: raw clocks 100, 130, 175 give deltas 0, 30, 45 and rebased elapsed
			// values 0, 30, 75; CPU follows the same arithmetic.
			deltaClock = currentClock - lastClock;
			deltaCpu = currentCpu - lastCpu;
			
			lastClock = currentClock;
			lastCpu = currentCpu;
			
			mtb.setElapsedClock(currentClock-startClock);
			mtb.setElapsedCpu(currentCpu-startCpu);
			
			mtb.setDeltaClock(deltaClock);
			mtb.setDeltaCpu(deltaCpu);
			
			// Uses a strict greater-than, while recalcThreshold uses greater-or-equal, so a delta
			// exactly equal to the threshold is flagged only after recalculation.
			mtb.setExceedClockThreshold(deltaClock > mt.getResTimeThreshold());
			mtb.setExceedCpuThreshold(deltaCpu > mt.getCpuThreshold());
		}
	}

	/**
	 * Sorts arr in place by natural order, so every element must be mutually Comparable. The
	 * method returns a new list holding GPS records unchanged and method trace beans with labels
	 * and rebased times. Elements of any other type are dropped. No threshold flags are set here.
	 */
	static public ArrayList massageMethodTrace(ArrayList arr, SessionInfo sessionInfo) throws Exception {
		ArrayList ret = new ArrayList ();

		long lastClock = 0, deltaClock = 0, currentClock = 0, startClock = 0;
		double lastCpu = 0, deltaCpu = 0, currentCpu = 0, startCpu = 0;
		
		boolean foundFirst = false;

		Collections.sort(arr);

		for (int i=0; i<arr.size(); i++) {			
			Object o= arr.get(i);
			if (o instanceof GpsRecordBean) {
				ret.add(o);
			} else if (o instanceof MethodTraceBean) {
				MethodTraceBean mtb = (MethodTraceBean)o;
				mtb.setMethodType(
						sessionInfo.getMessage("com.welnomex.model.RequestTypes."+
						mtb.getEventTypeId())+" "+
						sessionInfo.getMessage(mtb.getMethodTypeId()==1?"method.trace.entry":"method.trace.exit"));
				
				//exits of event type 13 get no method name unless text1 starts with LINK
				if (!(mtb.getMethodTypeId()==2 && mtb.getEventTypeId()==13 && !(mtb.getText1().startsWith("LINK")))) {
					mtb.setMethodName(formatEventDisplay(
								mtb.getEventTypeId(), mtb.getText1(), mtb.getText2(), mtb.getText3(), sessionInfo));
				}
				currentClock = mtb.getElapsedClock();
				currentCpu = mtb.getElapsedCpu();
				
				// foundFirst is used instead of i==0 because GPS records can come first and carry
				// no clock to start from.
				if (!foundFirst) {
					startClock = currentClock;
					lastClock = currentClock;
					startCpu = currentCpu;
					lastCpu = currentCpu;
					foundFirst = true;
				}
	
				deltaClock = currentClock - lastClock;
				deltaCpu = currentCpu - lastCpu;
				
				lastClock = currentClock;
				lastCpu = currentCpu;
				
				mtb.setElapsedClock(currentClock-startClock);
				mtb.setElapsedCpu(currentCpu-startCpu);
				
				mtb.setDeltaClock(deltaClock);
				mtb.setDeltaCpu(deltaCpu);
				
				ret.add(mtb);
			}
		}
		
		return ret;
	}

	/**
	 * Wraps each AsyncMessageEvent in an ImsEventBean and keeps GPS records; anything else is
	 * dropped. The combined list is sorted so that both kinds interleave in their natural order
	 * before times are rebased on the IMS beans alone.
	 */
	static public ArrayList massageEventTrace(ArrayList arr, SessionInfo sessionInfo) throws Exception {
		ArrayList ret = new ArrayList ();

		for (int i=0; i<arr.size(); i++) {			
			Object o= arr.get(i);
			if (o instanceof AsyncMessageEvent) {
				AsyncMessageEvent event = (AsyncMessageEvent)o;
				ImsEventBean bean = new ImsEventBean(event, sessionInfo);
				ret.add(bean);
			} else if (o instanceof GpsRecordBean) {
				ret.add(o);
			}
		}
		
		Collections.sort(ret);
		
		long startClock = 0, lastClock = 0, currentClock = 0;
		
		boolean foundFirst = false;
		
		for (int i=0; i<ret.size(); i++) {			
			Object o= ret.get(i);
			if (o instanceof ImsEventBean) {
				ImsEventBean bean = (ImsEventBean) o;
				
				currentClock = bean.getElapsedTime();
				
				if (!foundFirst) {
					startClock = currentClock;
					lastClock = currentClock;
					foundFirst = true;
				}

				
				// seq is the position in the combined list, so it skips the numbers taken by GPS
				// records. For example, IMS, GPS, IMS gives seq 0 and 2.
				bean.setSeq(i);
				bean.setElapsedTime(currentClock - startClock);
				bean.setDeltaElapsed(currentClock - lastClock);
				
				lastClock = currentClock;
			}
		}

		return ret;
	}
	
	/**
	 * Keeps only the AsyncMessageEvent entries of mt's method list, converting each to an
	 * ImsEventBean. Unlike the list-based variant, GPS records are not kept, so seq runs 0, 1, 2
	 * without gaps. It ends by replacing mt's method list with the result.
	 */
	static public void massageEventTrace(MethodTrace mt, HttpServletRequest request) throws Exception {
		ArrayList ret = new ArrayList ();
		
		HttpSession session = request.getSession();
		SessionInfo sessionInfo= (SessionInfo)session.getAttribute("sessionInfo");

		for (int i=0; i<mt.getMethodList().size(); i++) {			
			Object o= mt.getMethodList().get(i);
			if (o instanceof AsyncMessageEvent) {
				AsyncMessageEvent event = (AsyncMessageEvent)o;
				ImsEventBean bean = new ImsEventBean(event, sessionInfo);
				ret.add(bean);
			}
		}
		
		Collections.sort(ret);
		
		long startClock = 0, lastClock = 0, currentClock = 0;
		
		for (int i=0; i<ret.size(); i++) {			
			ImsEventBean bean = (ImsEventBean) ret.get(i);
			
			currentClock = bean.getElapsedTime();
			
			if (i==0) {
				startClock = currentClock;
				lastClock = currentClock;
			}

			bean.setSeq(i);
			bean.setElapsedTime(currentClock - startClock);
			bean.setDeltaElapsed(currentClock - lastClock);
			
			lastClock = currentClock;
		}

		mt.setMethodList(ret);
	}
	
	
	/**
	 * Mutates the caller's list: method trace beans are removed from it and it is sorted with a
	 * locale-aware comparator. The returned list keeps every remaining element in that sorted
	 * order, with times rebased only on the IMS event beans. Unlike massageEventTrace, no seq
	 * numbers are assigned.
	 */
	static public ArrayList massageAsyncTraceFragment(ArrayList arr, SessionInfo sessionInfo) {
		ArrayList ret = new ArrayList ();

		long startClock = 0, lastClock = 0, currentClock = 0;
		boolean startSet= false;

		//remove all method trace beans
		for (int i=arr.size()-1; i>=0; i--) {
			Object o= arr.get(i);
			if (o instanceof MethodTraceBean) {
				arr.remove(i);
			}
		}
		
		Collections.sort(arr, new EventBeanComparator(sessionInfo.getLocale()));
		
		for (int i=0; i<arr.size(); i++) {			
			Object o= arr.get(i);
			if (o instanceof ImsEventBean) {
				ImsEventBean bean = (ImsEventBean) o;
				currentClock = bean.getElapsedTime();
				if (!startSet) {
					startClock = currentClock;
					lastClock = currentClock;		
					startSet=true;
				}
				
				bean.setElapsedTime(currentClock - startClock);
				bean.setDeltaElapsed(currentClock - lastClock);
				lastClock = currentClock;
				
				ret.add(bean);
			} else {
				ret.add(o);
			}
		}
		
		return ret;
	}
	
	/**
	 * Updates each drilldown entry in place with its localized event string and HTML display name;
	 * there is no filtering or reordering, and nothing is returned.
	 */
	static public void prepareDrilldownEntries(ArrayList arr, SessionInfo sessionInfo) {

		for (int i=0; i<arr.size(); i++) {			
			DrilldownEntryBean deb= (DrilldownEntryBean) arr.get(i);
			deb.setEventString(sessionInfo.getMessage("com.welnomex.model.RequestTypes."+deb.getEventType()));
			deb.setDisplayName(
					TraceUtil.formatEventDisplay(
							deb.getEventType(), deb.getText1(), deb.getText2(), deb.getText3(), sessionInfo));
			
		}
	}
	
	/**
	 * Sets each crumb's link text in place. Type -1 marks the top level and takes a fixed message,
	 * while other types use formatEventDisplay. The depth is incremented on every call, so
	 * preparing the same list twice adds 2.
	 */
	static public void prepareBreadCrumbBeans(ArrayList arr, SessionInfo sessionInfo) {
		for (int i=0; i<arr.size(); i++) {
			BreadCrumbBean bcb = (BreadCrumbBean) arr.get(i);
			if (bcb.getType() == -1) {
				bcb.setLink(sessionInfo.getMessage(TraceUtil.class.getName()+".TOP_LEVEL"));
			} else {
				bcb.setLink(formatEventDisplay(bcb.getType(), bcb.getText1(), bcb.getText2(), bcb.getText3(), sessionInfo));
			}
			bcb.setDepth(bcb.getDepth()+1);
		}
	}
	
	/**
	 * recalculates the threshold flags of the trace fragment for key, or of the whole method list if key is empty
	 * @param mt
	 * @throws Exception
	 */
	static public void recalcThreshold(MethodTrace mt, String key) throws Exception {
		// Null, the empty string and the literal text "null" all mean "no fragment", so the whole
		// method list is recalculated instead.
		if (key == null || key.length()==0 || key.equals("null")) {
			recalcThreshold(mt);
			return;
		}
		
		// Only method trace beans and IMS event beans in the fragment get flags. The deltas they
		// already carry are compared, so they must have been computed by an earlier massage step.
		ArrayList trace = mt.getTraceFragment(key);

		for (int i=0; i<trace.size(); i++) {
			Object o = trace.get(i);
			if (o instanceof MethodTraceBean) {
				MethodTraceBean mtb = (MethodTraceBean) o;
				mtb.setExceedClockThreshold(mtb.getDeltaClock()>=mt.getResTimeThreshold());
				mtb.setExceedCpuThreshold(mtb.getDeltaCpu()>=mt.getCpuThreshold());
			} else if (o instanceof ImsEventBean) {
				ImsEventBean ieb = (ImsEventBean)o;
				ieb.setExceedThreshold(ieb.getDeltaElapsed()>=mt.getResTimeThreshold());
			}
		}
	}
	
	/**
	 * Recomputes flags across mt's entire method list using greater-or-equal comparisons; entries
	 * of other types are left untouched.
	 */
	static public void recalcThreshold(MethodTrace mt) throws Exception {
		for (int i=0; i<mt.getMethodList().size(); i++) {
			Object o = mt.getMethodList().get(i);
			if (o instanceof MethodTraceBean) {
				MethodTraceBean mtb = (MethodTraceBean) o;
				mtb.setExceedClockThreshold(mtb.getDeltaClock()>=mt.getResTimeThreshold());
				mtb.setExceedCpuThreshold(mtb.getDeltaCpu()>=mt.getCpuThreshold());
			} else if (o instanceof ImsEventBean) {
				ImsEventBean ieb = (ImsEventBean)o;
				ieb.setExceedThreshold(ieb.getDeltaElapsed()>=mt.getResTimeThreshold());
			}
		}
	}
	
	/**
	 * Unlike recalcThreshold, this reads from the async trace store and updates only IMS event
	 * beans, comparing their elapsed delta with the response-time threshold.
	 */
	static public void recalcFragmentThreshold(MethodTrace mt, String key) throws Exception {
		ArrayList trace = mt.getAsyncTrace(key);

		for (int i=0; i<trace.size(); i++) {
			Object o = trace.get(i);
			if (o instanceof ImsEventBean) {
				ImsEventBean ieb = (ImsEventBean)o;
				ieb.setExceedThreshold(ieb.getDeltaElapsed()>=mt.getResTimeThreshold());
			}
		}
	}
	
	/**
	 * Returns an HTML fragment for one event. Null texts become empty and are escaped before being
	 * wrapped in bold message labels, so the only markup left comes from this method or from the
	 * message bundle. Each case chooses which texts to show and in what order.
	 */
	static public String formatEventDisplay(int type, String text1, String text2, String text3, SessionInfo sessionInfo) {
		String key = TraceUtil.class.getName();
		if (text1 == null)
			text1 = "";
		if (text2 == null)
			text2 = "";
		if (text3 == null)
			text3 = "";

		text1 = escapeHtml(text1);
		text2 = escapeHtml(text2);
		text3 = escapeHtml(text3);

		StringBuffer sb = new StringBuffer();
				
		// Types with no case fall to the default, which joins text1 and text2 with a dot. For
		// example, "com.x.Foo" and "run" become "com.x.Foo.run", and two empty texts yield ".".
		switch (type) {
		case 1 :
		case 2 :
			sb.append(text1);
			break;
		case 3 :
			sb.append("<b>"+sessionInfo.getMessage(key+".EJB_NAME")+"</b>"+text2+"<br>");
			sb.append("<b>"+sessionInfo.getMessage(key+".EJB_METHOD")+"</b>"+text1);
			break;
		case 5 :
			sb.append("<b>"+sessionInfo.getMessage(key+".DATA_SOURCE_NAME")+"</b>"+text2+"<br>");
			sb.append("<b>"+sessionInfo.getMessage(key+".SQL_STATEMENT")+"</b>"+text3);
			break;
		case 12 :
			sb.append("<b>"+sessionInfo.getMessage(key+".QUEUE_MANAGER_NAME")+"</b>"+text2+"<br>");
			// The queue line and its break appear only when text3 has non-whitespace content. Type
			// 28 below builds the same layout.
			if (text3.trim().length()>0)
				sb.append("<b>"+sessionInfo.getMessage(key+".QUEUE_NAME")+"</b>"+text3+"<br>");
			sb.append("<b>"+sessionInfo.getMessage(key+".OPERATION")+"</b>"+text1);
			break;
		case 13 :
			sb.append(text1);
			break;
		case 14 :
			sb.append("<b>"+sessionInfo.getMessage(key+".PROVIDER_URL")+"</b>"+text2+"<br>");
			if (text3.trim().length()>0)
				sb.append("<b>"+sessionInfo.getMessage(key+".QUEUE_TOPIC_NAME")+"</b>"+text3);
			break;
		case 15 :
		case 16 :
			sb.append(new StringBuffer().append("<b>").append(sessionInfo.getMessage(key+".PROVIDER_URL")).append("</b>").append(text2).append("<br>").toString());
			if (text3.trim().length()>0)
				sb.append(new StringBuffer().append("<b>").append(sessionInfo.getMessage(key+".QUEUE_NAME")).append("</b>").append(text3).toString());
			break;			
		case 17 :
			sb.append("<b>"+sessionInfo.getMessage(key+".PROVIDER_URL")+"</b>"+text2+"<br>");
			sb.append("<b>"+sessionInfo.getMessage(key+".TOPIC_NAME")+"</b>"+text3);
			break;
		case 18 :
			// Types 18 and 19 take their first line from text3 and their second from text1,
			// leaving text2 unused.
			sb.append("<b>"+sessionInfo.getMessage(key+".PROVIDER_URL")+"</b>"+text3+"<br>");
			sb.append("<b>"+sessionInfo.getMessage(key+".LOOKUP_NAME")+"</b>"+text1);
			break;			
		case 19 :		
			sb.append("<b>"+sessionInfo.getMessage(key+".EMAIL_SERVER_URL")+"</b>"+text3+"<br>");
			sb.append("<b>"+sessionInfo.getMessage(key+".EMAIL_SUBJECT")+"</b>"+text1);
			break;
		case 20 :
			sb.append("<b>"+sessionInfo.getMessage(key+".EIS_NAME")+"</b>"+text1);
			break;
		case 21 :
			sb.append("<b>"+sessionInfo.getMessage(key+".DATA_SOURCE_NAME")+"</b>"+text2+"<br>");
			sb.append("<b>"+sessionInfo.getMessage(key+".SQL_STATEMENT")+"</b>"+text3);
			break;
		case 22 :
			sb.append(text1);
			break;
		case 23 :
			sb.append(text1);
			break;
		case 24 :
			sb.append(sessionInfo.getMessage(key+".CALL_TO_REMOTE"));
			break;
		case 25 :
			sb.append(sessionInfo.getMessage(key+".CALL_FROM_REMOTE"));
			break;
		case 26 :
			sb.append(sessionInfo.getMessage(key+".PUT_TO_MQ"));
			break;
		case 27 :
			sb.append(sessionInfo.getMessage(key+".GET_FROM_MQ"));
			break;
		case 28 :
			sb.append(new StringBuffer().append("<b>").append(sessionInfo.getMessage(key+".QUEUE_MANAGER_NAME")).append("</b>").append(text2).append("<br>").toString());
			if  (text3.trim().length()>0)
				sb.append(new StringBuffer().append("<b>").append(sessionInfo.getMessage(key+".QUEUE_NAME")).append("</b>").append(text3).append("<br>").toString());
			sb.append(new StringBuffer().append("<b>").append(sessionInfo.getMessage(key+".OPERATION")).append("</b>").append(text1).toString());
			break;
		case 29:
			sb.append(text1);
			break;
		
		case 40:
			
			// The field labels here are literal strings rather than message lookups, so they are
			// not localized.
			sb.append(new StringBuffer().append("<b>text1</b>").append(text1).append("<br>").toString());
			sb.append(new StringBuffer().append("<b>text2</b>").append(text2).append("<br>").toString());
			sb.append(new StringBuffer().append("<b>text3</b>").append(text3).toString());
			break;
			
		case 42:
			sb.append(text1);
			break;

		case 43:
			sb.append(new StringBuffer()
					.append("<b>").append(sessionInfo.getMessage(key +".LOCK_OBJECT")).append("</b>")
					.append(text3).append("<br>").toString());
			sb.append(new StringBuffer()
					.append("<b>").append(sessionInfo.getMessage(key +".LOCK_ACQUISITION_CLASS")).append("</b>")
					.append(text1).append("<br>").toString());
			sb.append(new StringBuffer()
					.append("<b>").append(sessionInfo.getMessage(key +".LOCK_ACQUISITION_METHOD")).append("</b>")
					.append(text2).toString()); 
			break;
			
		case 44:
			sb.append(new StringBuffer()
					.append("<b>").append(sessionInfo.getMessage(key +".LOCK_OBJECT")).append("</b>")
					.append(text3).append("<br>").toString());
			sb.append(new StringBuffer()
					.append("<b>").append(sessionInfo.getMessage(key +".LOCK_CONTENTION_CLASS")).append("</b>")
					.append(text1).append("<br>").toString());
			sb.append(new StringBuffer()
					.append("<b>").append(sessionInfo.getMessage(key +".LOCK_CONTENTION_METHOD")).append("</b>")
					.append(text2).toString()); 
			break;

		case 45:
			sb.append(new StringBuffer()
					.append("<b>").append(sessionInfo.getMessage(key +".LOCK_OBJECT")).append("</b>")
					.append(text3).append("<br>").toString());
			sb.append(new StringBuffer()
					.append("<b>").append(sessionInfo.getMessage(key +".LOCK_RELEASE_CLASS")).append("</b>")
					.append(text1).append("<br>").toString());
			sb.append(new StringBuffer()
					.append("<b>").append(sessionInfo.getMessage(key +".LOCK_RELEASE_METHOD")).append("</b>")
					.append(text2).toString()); 
			break;
		default :
			sb.append(text1);
			sb.append(".");
			sb.append(text2);
		}
		
		// The texts are already escaped at this point, so this replacement only matches a literal
		// <init> that arrived through the message lookups.
		return StringUtil.replace(sb.toString(), "<init>", "&lt;init&gt;");
	}

	/**
	 * Replaces the five HTML-significant characters with entities and copies every other character
	 * unchanged. For example, a<"b"> becomes a&lt;&quot;b&quot;&gt;. The argument must be
	 * non-null, which formatEventDisplay ensures before calling it.
	 */
	private static String escapeHtml(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&' : sb.append("&amp;"); break;
			case '<' : sb.append("&lt;"); break;
			case '>' : sb.append("&gt;"); break;
			case '"' : sb.append("&quot;"); break;
			case '\'' : sb.append("&#39;"); break;
			default : sb.append(c);
			}
		}
		return sb.toString();
	}


}
