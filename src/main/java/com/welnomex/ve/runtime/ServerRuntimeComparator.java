/*
 * Sorts runtime beans that arrive wrapped in MarshalledObject by one field chosen at construction,
 * using locale-aware collation for text. compare unwraps both elements, asks comparisonHelper for
 * an ascending result and negates it for descending order. For most fields, any entry whose value
 * equals the reference server's value is first rewritten to 0 or the empty string, so it compares
 * like an empty value. All four fields are set once in the constructor and only read afterwards.
 */
package com.welnomex.ve.runtime;

import com.welnomex.octigate.runtime.ServerRuntimeBean;

import java.rmi.MarshalledObject;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * A comparator that compares ServerRuntimeBeans based on the orderBy value,
 * the ascending boolean, and the current ServerBean.
 *
 */
public class ServerRuntimeComparator implements Comparator {

	/**
	 * Codes are grouped in blocks of a thousand; an orderBy value matching none of them reaches no
	 * switch case, so every pair compares as 0.
	 */
	public static final int SORT_FIELD_SERVER = 1001;

	public static final int SORT_FIELD_CPUSPEED = 2001;
	public static final int SORT_FIELD_CPUNUMBER = 2002;
	public static final int SORT_FIELD_MEMORY = 2003;
	public static final int SORT_FIELD_OSINFO = 2004;

	public static final int SORT_FIELD_JDKVERSION = 3001;
	public static final int SORT_FIELD_JDKINSTALL = 3002;
	public static final int SORT_FIELD_SECURITY = 3003;
	public static final int SORT_FIELD_CLASSPATH = 3004;
	public static final int SORT_FIELD_LIBRARYPATH = 3005;
	public static final int SORT_FIELD_MINHEAP = 3006;
	public static final int SORT_FIELD_MAXHEAP = 3007;

	public static final int SORT_FIELD_APPSERVER = 4001;
	public static final int SORT_FIELD_WORKINGDIR = 4002;
	public static final int SORT_FIELD_TRANSPORTS = 4003;
	public static final int SORT_FIELD_NUMBEROFEARS = 4004;
	public static final int SORT_FIELD_NUMBEROFWARS = 4005;
	public static final int SORT_FIELD_NUMBEROFEJBS = 4006;
	public static final int SORT_FIELD_JDBCPOOLS = 4007;


	/** Integer signifying which field to order by.  Uses static final ints. */
	int orderBy;

	/** Boolean signifying whether the sort is ascending. */
	boolean ascending;

	/** Locale for the user. */
	Locale locale;

	/** Current server. */
	ServerRuntimeBean server;


	/**
	 * Creates a new comparator object.
	 * @param orderBy Which field to order by.
	 * @param ascending Whether to sort ascending.
	 * @param locale The user's preferred locale.
	 * @param server The server with which the user is interacting.
	 */
	public ServerRuntimeComparator(int orderBy, boolean ascending,
																 Locale locale, ServerRuntimeBean server) {
		this.orderBy = orderBy;
		this.ascending = ascending;
		this.locale = locale;
		this.server = server;
	}


/////////////////////
// METHODS
/////////////////////

	/**
	 * Compares two ServerBeans using a few methods.
	 */
	public int compare(Object s1, Object s2) {
		// Elements must be MarshalledObject instances or this cast throws ClassCastException;
		// get() deserializes the wrapped bean on every comparison.
		MarshalledObject mo1 = (MarshalledObject) s1;
		ServerRuntimeBean m1 = null;
		try {
			m1 = (ServerRuntimeBean) mo1.get();
		} catch (Exception e) {
			// When unwrapping fails, a default-constructed bean is compared instead and the stack
			// trace is printed, so one bad element does not abort the whole sort.
			m1 = new ServerRuntimeBean();
			e.printStackTrace();
		}
		MarshalledObject mo2 = (MarshalledObject) s2;
		ServerRuntimeBean m2 = null;
		try {
			m2 = (ServerRuntimeBean) mo2.get();
		} catch (Exception e) {
			m2 = new ServerRuntimeBean();
			e.printStackTrace();
		}

		if (ascending) {
			return comparisonHelper(m1, m2);
		} else {
			// Negating flips the order: a helper result of -1 (m1 first) becomes 1 (m2 first).
			return comparisonHelper(m1, m2) * -1;
		}
	}

	/**
	 * Compares the field specified using the orderBy variable.
	 */
	public int comparisonHelper(ServerRuntimeBean m1, ServerRuntimeBean m2) {
		// A Collator for the user's locale orders strings by language rules rather than raw char
		// codes; a new one is obtained on each call.
		Collator c = Collator.getInstance(locale);
		String s1 = null;
		String s2 = null;
		String s10 = null;
		int i1 = 0;
		int i2 = 0;
		int i10 = 0;
		long l1 = 0;
		long l2 = 0;
		long l10 = 0;

		switch (orderBy) {
			// Null names sort before any non-null name; this field ignores the reference server's
			// value.
			case SORT_FIELD_SERVER:
				s1 = m1.getDisplayName();
				s2 = m2.getDisplayName();
				if (s1 == null && s2 == null) {
					return 0;
				} else if (s1 == null) {
					return -1;
				} else if (s2 == null) {
					return 1;
				} else {
					return c.compare(s1, s2);
				}
			case SORT_FIELD_CPUSPEED:
				i1 = m1.getCPUSpeed();
				i2 = m2.getCPUSpeed();
				i10 = server.getCPUSpeed();
				// Example: with the reference speed at 2400, entries of 2400 and 1800 become 0 and
				// 1800, so the 2400 entry sorts first in ascending order although it is larger.
				if (i1 == i10) {
					i1 = 0;
				}
				if (i2 == i10) {
					i2 = 0;
				}
				if (i1 < i2) {
					return -1;
				} else if (i1 > i2) {
					return 1;
				} else {
					return 0;
				}
			case SORT_FIELD_CPUNUMBER:
				i1 = m1.getNumberOfCPUs();
				i2 = m2.getNumberOfCPUs();
				i10 = server.getNumberOfCPUs();
				if (i1 == i10) {
					i1 = 0;
				}
				if (i2 == i10) {
					i2 = 0;
				}
				if (i1 < i2) {
					return -1;
				} else if (i1 > i2) {
					return 1;
				}

				// Only reached when CPU counts tie after rewriting; the online CPU count then
				// breaks the tie, rewritten against the reference server in the same way.
				i1 = m1.getNumberOfCPUsOnline();
				i2 = m2.getNumberOfCPUsOnline();
				i10 = server.getNumberOfCPUsOnline();
				if (i1 == i10) {
					i1 = 0;
				}
				if (i2 == i10) {
					i2 = 0;
				}
				if (i1 < i2) {
					return -1;
				} else if (i1 > i2) {
					return 1;
				} else {
					return 0;
				}
			case SORT_FIELD_MEMORY:
				l1 = m1.getTotalBytesOfMemory();
				l2 = m2.getTotalBytesOfMemory();
				l10 = server.getTotalBytesOfMemory();
				// Same rewrite on long byte counts; a value equal to the reference memory compares
				// as 0 bytes.
				if (l1 == l10) {
					l1 = 0;
				}
				if (l2 == l10) {
					l2 = 0;
				}
				if (l1 < l2) {
					return -1;
				} else if (l1 > l2) {
					return 1;
				} else {
					return 0;
				}
			case SORT_FIELD_OSINFO:
				s1 = m1.getOSName();
				s2 = m2.getOSName();
				s10 = server.getOSName();
				if (s1 == null && s2 == null) {
					return 0;
				} else if (s1 == null) {
					return -1;
				} else if (s2 == null) {
					return 1;
				} else {
					// A name the collator finds equal to the reference name becomes the empty
					// string; the check is skipped when the reference name is null.
					if (s10 != null && c.compare(s10, s1) == 0) {
						s1 = "";
					}
					if (s10 != null && c.compare(s10, s2) == 0) {
						s2 = "";
					}

					// Only a tie on OS name falls through to the version comparison.
					int result = c.compare(s1, s2);
					if (result != 0) {
						return result;
					}

					// Versions follow the same rules as names: both null gives 0 and a single null
					// sorts first.
					s1 = m1.getOSVersion();
					s2 = m2.getOSVersion();
					s10 = server.getOSVersion();
					if (s1 == null && s2 == null) {
						return 0;
					} else if (s1 == null) {
						return -1;
					} else if (s2 == null) {
						return 1;
					} else {
						if (s10 != null && c.compare(s10, s1) == 0) {
							s1 = "";
						}
						if (s10 != null && c.compare(s10, s2) == 0) {
							s2 = "";
						}
						return c.compare(s1, s2);
					}
				}

			case SORT_FIELD_JDKVERSION:
				s1 = m1.getJavaVersion();
				s2 = m2.getJavaVersion();
				s10 = server.getJavaVersion();
				if (s1 == null && s2 == null) {
					return 0;
				} else if (s1 == null) {
					return -1;
				} else if (s2 == null) {
					return 1;
				} else {
					// Same pattern as OS name: nulls first, then values matching the reference
					// server are emptied before collation.
					if (s10 != null && c.compare(s10, s1) == 0) {
						s1 = "";
					}
					if (s10 != null && c.compare(s10, s2) == 0) {
						s2 = "";
					}
					return c.compare(s1, s2);
				}
			case SORT_FIELD_JDKINSTALL:
				s1 = m1.getJavaHome();
				s2 = m2.getJavaHome();
				s10 = server.getJavaHome();
				if (s1 == null && s2 == null) {
					return 0;
				} else if (s1 == null) {
					return -1;
				} else if (s2 == null) {
					return 1;
				} else {
					if (s10 != null && c.compare(s10, s1) == 0) {
						s1 = "";
					}
					if (s10 != null && c.compare(s10, s2) == 0) {
						s2 = "";
					}
					return c.compare(s1, s2);
				}
			case SORT_FIELD_SECURITY:
				s1 = m1.getJavaSecurity();
				s2 = m2.getJavaSecurity();
				s10 = server.getJavaSecurity();
				if (s1 == null && s2 == null) {
					return 0;
				} else if (s1 == null) {
					return -1;
				} else if (s2 == null) {
					return 1;
				} else {
					if (s10 != null && c.compare(s10, s1) == 0) {
						s1 = "";
					}
					if (s10 != null && c.compare(s10, s2) == 0) {
						s2 = "";
					}
					return c.compare(s1, s2);
				}
			case SORT_FIELD_CLASSPATH:
				s1 = m1.getClassPath();
				s2 = m2.getClassPath();
				s10 = server.getClassPath();
				if (s1 == null && s2 == null) {
					return 0;
				} else if (s1 == null) {
					return -1;
				} else if (s2 == null) {
					return 1;
				} else {
					if (s10 != null && c.compare(s10, s1) == 0) {
						s1 = "";
					}
					if (s10 != null && c.compare(s10, s2) == 0) {
						s2 = "";
					}
					return c.compare(s1, s2);
				}
			case SORT_FIELD_LIBRARYPATH:
				s1 = m1.getLibraryPath();
				s2 = m2.getLibraryPath();
				s10 = server.getLibraryPath();
				if (s1 == null && s2 == null) {
					return 0;
				} else if (s1 == null) {
					return -1;
				} else if (s2 == null) {
					return 1;
				} else {
					if (s10 != null && c.compare(s10, s1) == 0) {
						s1 = "";
					}
					if (s10 != null && c.compare(s10, s2) == 0) {
						s2 = "";
					}
					return c.compare(s1, s2);
				}
			case SORT_FIELD_MINHEAP:
				// Same rewrite as memory, applied to the minimum heap setting.
				l1 = m1.getMinimumHeapSize();
				l2 = m2.getMinimumHeapSize();
				l10 = server.getMinimumHeapSize();
				if (l1 == l10) {
					l1 = 0;
				}
				if (l2 == l10) {
					l2 = 0;
				}
				// Equal heap sizes return 0, so equal entries are reported as equal.
				if (l1 < l2) {
					return -1;
				} else if (l1 > l2) {
					return 1;
				} else {
					return 0;
				}
			case SORT_FIELD_MAXHEAP:
				l1 = m1.getMaximumHeapSize();
				l2 = m2.getMaximumHeapSize();
				l10 = server.getMaximumHeapSize();
				if (l1 == l10) {
					l1 = 0;
				}
				if (l2 == l10) {
					l2 = 0;
				}
				if (l1 < l2) {
					return -1;
				} else if (l1 > l2) {
					return 1;
				} else {
					return 0;
				}

			case SORT_FIELD_APPSERVER:
				s1 = m1.getProductVersion();
				s2 = m2.getProductVersion();
				s10 = server.getProductVersion();
				if (s1 == null && s2 == null) {
					return 0;
				} else if (s1 == null) {
					return -1;
				} else if (s2 == null) {
					return 1;
				} else {
					if (s10 != null && c.compare(s10, s1) == 0) {
						s1 = "";
					}
					if (s10 != null && c.compare(s10, s2) == 0) {
						s2 = "";
					}

					return c.compare(s1, s2);
				}
			case SORT_FIELD_WORKINGDIR:
				s1 = m1.getStartupDirectory();
				s2 = m2.getStartupDirectory();
				s10 = server.getStartupDirectory();
				if (s1 == null && s2 == null) {
					return 0;
				} else if (s1 == null) {
					return -1;
				} else if (s2 == null) {
					return 1;
				} else {
					if (s10 != null && c.compare(s10, s1) == 0) {
						s1 = "";
					}
					if (s10 != null && c.compare(s10, s2) == 0) {
						s2 = "";
					}
					return c.compare(s1, s2);
				}
			case SORT_FIELD_TRANSPORTS:
				// Null arrays are handled before any length is read: both null gives 0 and a
				// single null sorts first.
				String[] a1 = m1.getTransportLabels();
				String[] a2 = m2.getTransportLabels();
				String[] a10 = server.getTransportLabels();
				int j = 0;
				if (a1 == null && a2 == null) {
					return 0;
				} else if (a1 == null) {
					return -1;
				} else if (a2 == null) {
					return 1;
				} else {
					// An array counts as matching the reference only when it has the same length
					// and every label collates equal; j reaching the end of the loop marks a full
					// match.
					if (a10 != null && a10.length == a1.length) {
						for (j = 0; j < a10.length; j++) {
							if (c.compare(a10[j], a1[j]) != 0) {
								break;
							}
						}
						if (j == a10.length) {
							a1 = a10;
						}
					}
					if (a10 != null && a10.length == a2.length) {
						for (j = 0; j < a10.length; j++) {
							if (c.compare(a10[j], a2[j]) != 0) {
								break;
							}
						}
						if (j == a10.length) {
							a2 = a10;
						}
					}

					// Shorter label lists sort first; lists of equal length are compared label by
					// label and the first differing label decides. Example: ["a"] against
					// ["a","b"] returns -1.
					if (a1.length < a2.length) {
						return -1;
					} else if (a1.length > a2.length) {
						return 1;
					} else {
						for (j = 0; j <a1.length; j++) {
							if (c.compare(a1[j], a2[j]) != 0) {
								return c.compare(a1[j], a2[j]);
							}
						}
					}
				}
				// Reached only when both lists have the same labels, leaving the switch so the
				// method returns 0.
				break;
			case SORT_FIELD_NUMBEROFEARS:
				i1 = m1.getNumberOfEARs();
				i2 = m2.getNumberOfEARs();
				i10 = server.getNumberOfEARs();
				if (i1 == i10) {
					i1 = 0;
				}
				if (i2 == i10) {
					i2 = 0;
				}
				if (i1 < i2) {
					return -1;
				} else if (i1 > i2) {
					return 1;
				} else {
					return 0;
				}
			case SORT_FIELD_NUMBEROFWARS:
				// The value compared here is the servlet count.
				i1 = m1.getNumberOfServlets();
				i2 = m2.getNumberOfServlets();
				i10 = server.getNumberOfServlets();
				if (i1 == i10) {
					i1 = 0;
				}
				if (i2 == i10) {
					i2 = 0;
				}
				if (i1 < i2) {
					return -1;
				} else if (i1 > i2) {
					return 1;
				} else {
					return 0;
				}
			case SORT_FIELD_NUMBEROFEJBS:
				i1 = m1.getNumberOfEJBs();
				i2 = m2.getNumberOfEJBs();
				i10 = server.getNumberOfEJBs();
				if (i1 == i10) {
					i1 = 0;
				}
				if (i2 == i10) {
					i2 = 0;
				}
				if (i1 < i2) {
					return -1;
				} else if (i1 > i2) {
					return 1;
				} else {
					return 0;
				}
			case SORT_FIELD_JDBCPOOLS:
				i1 = m1.getNumberOfConnectionPools();
				i2 = m2.getNumberOfConnectionPools();
				i10 = server.getNumberOfConnectionPools();
				if (i1 == i10) {
					i1 = 0;
				}
				if (i2 == i10) {
					i2 = 0;
				}
				if (i1 < i2) {
					return -1;
				} else if (i1 > i2) {
					return 1;
				} else {
					return 0;
				}
		};

		// Reached for equal transport lists and for any orderBy code with no case.
		return 0;
	}


	/**
	 * Override equals from Object.
	 */
	public boolean equals(Object obj) {
		// Only the sort field and direction are compared; locale and server are ignored. Any
		// non-comparator argument throws ClassCastException, and null throws NullPointerException
		// at the getOrderBy call.
		ServerRuntimeComparator comp = (ServerRuntimeComparator) obj;

		return (comp.getOrderBy() == orderBy &&
						comp.getAscending() == ascending);
	}


	/**
	 * Gets the field to sort by.
	 */
	public int getOrderBy() {
		return orderBy;
	}


	/**
	 * Gets whether ascending.
	 */
	public boolean getAscending() {
		return ascending;
	}

}
