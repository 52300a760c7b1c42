package com.welnomex.octigate.trap;

/**
 * Constants shared by the trap pages and the trap business layer.
 */
public interface TrapUiConstants {

    /**
     * The comparison of a trap condition, indexed by TrapDefinition.getOperator(): the metric
     * value against the threshold.
     */
    String[] OPERATORS = { ">", ">=", "<", "<=", "=" };
}
