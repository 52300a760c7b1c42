package com.welnomex.ve.report.sql;

/**
 * The record filter under the name the report procs of this package use.
 */
public class RecordFilter extends com.welnomex.octigate.report.capacity.RecordFilter
{
}
