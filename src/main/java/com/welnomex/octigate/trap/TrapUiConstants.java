package com.welnomex.octigate.trap;

/**
 * Constants shared by the trap pages and the trap business layer. The names of target types,
 * action types, severities and operators are the bundle keys trap.metricname.N,
 * trap.alertname.N, trap.severityname.N and trap.operator.N.
 */
public interface TrapUiConstants {

    /**
     * The comparison of a trap condition, indexed by TrapDefinition.getOperator(): the metric
     * value against the threshold.
     */
    String[] OPERATORS = { ">", ">=", "<", "<=", "=" };

    /** Trap type of a trap on a request, method or SQL call (it has a scope). */
    int APPLICATION_TRAP = 1;

    /** Trap type of a trap on a server resource. */
    int SERVER_RESOURCE_TRAP = 2;

    /** The target types (metrics) of application traps. */
    int[] APPLICATION_TARGETS = { 0, 1, 2, 3, 20, 21, 22, 23 };

    /** The target types (metrics) of server resource traps. */
    int[] SERVER_RESOURCE_TARGETS = { 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19 };

    /** The target type that has no threshold (the server is unavailable). */
    int TARGET_NO_THRESHOLD = 16;

    /** The target type of thrown exceptions, filtered by exception name. */
    int TARGET_EXCEPTION = 21;

    /** Alert action types: e-mail, SNMP trap, and the captures of stack trace, thread dump and method trace. */
    int ACTION_EMAIL = 0;
    /**
     * These values are the N of the bundle keys trap.alertname.N, so renumbering one changes the
     * name shown for it.
     */
    int ACTION_SNMP = 1;
    int ACTION_STACKTRACE = 2;
    int ACTION_THREADDUMP = 3;
    int ACTION_METHODTRACE = 4;
    /**
     * The count of action types, one above the highest. The valid types run from 0 to ACTION_TYPES
     * - 1, so a new type needs this raised.
     */
    int ACTION_TYPES = 5;

    /** Severities 1 (highest) to 3. */
    int[] SEVERITIES = { 1, 2, 3 };
}
