/*
 * Fills gaps in a trend DataSet so that every time bucket between the start and end has a row,
 * adding zero-valued rows for buckets the input lacks. A Counter walks the buckets in order. For
 * interval groupings it runs from the bucket of startTimestamp to the bucket of endTimestamp, and
 * for cyclic groupings it covers a fixed span such as minutes 0 to 59. The input rows must arrive
 * in the same order the counter walks, because each one is matched only against the current
 * bucket. Each output row gets a display label from getXAxis and a zero-padded sort key from
 * getSortValue. Bucket keys are numbers joined by DELIMITER, and parseValue splits them back into
 * parts.
 */
package com.welnomex.ve.report.sql;

import com.welnomex.ve.report.data.Column;
import com.welnomex.ve.report.data.ColumnList;
import com.welnomex.ve.report.data.DataSet;
import com.welnomex.ve.report.data.Row;
import com.welnomex.ve.report.data.RowList;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

public class TrendUtil {
	
	private static final String copyright = "(c) 2002 Bluefin Labs Ltd.\nAll Rights Reserved\n";
	/**
	 * Separates the numeric parts of a bucket key, as in year^dayOfYear^hour. parseValue uses it
	 * as its token separator.
	 */
	public static final String DELIMITER = "^";
	
	/**
	 * The input must have at least six columns in the order given by the constants below, and the
	 * output keeps exactly those six. If an input row's key is never equal to the current bucket,
	 * that row is never consumed, so it and every row after it are replaced by zero rows.
	 */
	public static DataSet massageDataSet(DataSet dataSet, GroupBy groupBy, Calendar startTimestamp, Calendar endTimestamp){
		// These are positions in each input Row, and they are also the order in which fields are
		// added to the new rows.
		int XAXIS_COLUMN = 0;
		int METRIC_COLUMN = 1;
		int XVAL_COLUMN = 2;
		int NA_COLUMN = 3;
		int SORT_COLUMN = 4;
		int COUNT_COLUMN = 5;
		
		DataSet newDataSet = new DataSet();
		// Only the metric average and the six columns carry over; every row is rebuilt.
		newDataSet.setMetricAverage(dataSet.getMetricAverage());
		ColumnList columnList = dataSet.getColumnList();
		ColumnList newColumnList = new ColumnList();
		Column column = (Column)columnList.get(XAXIS_COLUMN);
		newColumnList.add(column);
		column = (Column)columnList.get(METRIC_COLUMN);
		newColumnList.add(column);
		column = (Column)columnList.get(XVAL_COLUMN);
		newColumnList.add(column);
		column = (Column)columnList.get(NA_COLUMN);
		newColumnList.add(column);
		column = (Column)columnList.get(SORT_COLUMN);
		newColumnList.add(column);
		column = (Column)columnList.get(COUNT_COLUMN);
		newColumnList.add(column);
		newDataSet.setColumnList(newColumnList);
		
		RowList rowList = dataSet.getRowList();
		RowList newRowList = new RowList();
		Counter currentCounter = null;
		Counter endCounter = null;
		Counter thisCounter = new Counter();
		
		boolean keepLooping = true;
		// Interval grouping is chosen by getGroupByType, while the cyclic spans are chosen by
		// getGroupBy. If neither matches, currentCounter stays null and the first call to equals
		// in the loop throws NullPointerException.
		if(groupBy.getGroupByType().equals("interval")){
			currentCounter = TrendUtil.getCounterForCalendar(groupBy, startTimestamp);
			endCounter = TrendUtil.getCounterForCalendar(groupBy, endTimestamp);
		} else if(groupBy.getGroupBy().equals("minuteOfHour")){
			currentCounter = new Counter("0");
			endCounter = new Counter("59");
		} else if(groupBy.getGroupBy().equals("hourOfDay")){
			currentCounter = new Counter("0");
			endCounter = new Counter("23");
		} else if(groupBy.getGroupBy().equals("dayOfWeek")){
			// The span 1 to 7 matches the values of Calendar.DAY_OF_WEEK, which getXAxis sets
			// directly.
			currentCounter = new Counter("1");
			endCounter = new Counter("7");
		} else if(groupBy.getGroupBy().equals("dayOfMonth")){
			currentCounter = new Counter("1");
			endCounter = new Counter("31");
		} else if(groupBy.getGroupBy().equals("monthOfYear")){
			// Months here run from 1 to 12, while Calendar months start at 0, so getXAxis
			// subtracts 1.
			currentCounter = new Counter("1");
			endCounter = new Counter("12");
		}
		Row currentRow = TrendUtil.getNextRow(rowList);
		
		// The count filler keeps scale 0, while the metric filler takes the scale of the first
		// row's metric.
		BigDecimal zeroCountDecimal = new BigDecimal("0");
		BigDecimal zeroDecimal      = new BigDecimal("0");
		// filler rows use the same scale as the metric values
		if ( currentRow != null ) {
			// For example, a first metric of 12.50 has scale 2, so filler metrics become 0.00.
			// With no input rows, the scale stays 0.
			zeroDecimal = zeroCountDecimal.setScale(((BigDecimal)currentRow.get( METRIC_COLUMN )).scale());
		}
		while(keepLooping){
			boolean manufactureRow = true;
			if(currentRow != null){
				String xVal = (String)currentRow.get(XVAL_COLUMN);
				// thisCounter is a single reused object, reloaded from each row's key string
				// before it is compared with the current bucket.
				thisCounter.setCounterValues(xVal);
				if(currentCounter.equals(thisCounter)){
					manufactureRow = false;
				}
				
			}
			Row newRow;
			if(manufactureRow){
				newRow = new Row();
				// A filler row gets the bucket's label, a zero metric, the counter's own key, an
				// empty NA value, the sort key and a zero count.
				newRow.add(TrendUtil.getXAxis(groupBy, currentCounter));
				newRow.add(zeroDecimal);
				newRow.add(currentCounter.getCounterValues());
				newRow.add("");
				newRow.add(TrendUtil.getSortValue(groupBy, currentCounter));
				newRow.add(zeroCountDecimal);
				newRowList.add(newRow);
			} else {
				newRow = new Row();
				newRow.add(TrendUtil.getXAxis(groupBy, currentCounter));
				newRow.add(currentRow.get(METRIC_COLUMN));
				newRow.add(currentRow.get(XVAL_COLUMN));
				// In the output the NA column is always empty, whatever the input held.
				newRow.add("");
				newRow.add(TrendUtil.getSortValue(groupBy, currentCounter));
				newRow.add(currentRow.get(COUNT_COLUMN));
				newRowList.add(newRow);
				// The input cursor moves only after a match, so each input row fills at most one
				// bucket.
				currentRow = TrendUtil.getNextRow(rowList);
			}
			
			
			// The end test runs before the increment, so the end bucket itself is emitted before
			// the loop stops.
			if(currentCounter.equals(endCounter)){
				keepLooping = false;
			}else {
				currentCounter.incrementCounter(groupBy);
			}
			
		}
		
		newDataSet.setRowList(newRowList);
		
		return newDataSet;
		
	}
	
	
	/**
	 * This reads the RowList's own cursor, so massageDataSet starts from wherever that cursor
	 * stands and leaves it advanced.
	 */
	private static Row getNextRow(RowList rowList){
		if(rowList.hasNext()){
			Row row = rowList.next();
			return row;
		} else {
			return null;
		}
		
	}
	
	/**
	 * Builds the bucket key for a date; for "week" the year is the week's own year, which can
	 * differ from the calendar year around New Year, as in GroupBy.
	 */
	private static Counter getCounterForCalendar(GroupBy groupBy, Calendar date){
		String xVal = null;
		if(groupBy.getGroupBy().equals("hour")){
			// DAY_OF_YEAR counts from 1 and HOUR_OF_DAY from 0 to 23, so an hour key has the form
			// year^day^hour.
			xVal = date.get(Calendar.YEAR)+DELIMITER
					+date.get(Calendar.DAY_OF_YEAR)+DELIMITER
					+date.get(Calendar.HOUR_OF_DAY);
		} else if(groupBy.getGroupBy().equals("day")){
			xVal = date.get(Calendar.YEAR)+DELIMITER
			+date.get(Calendar.DAY_OF_YEAR);
		} else if(groupBy.getGroupBy().equals("week")){
			xVal = date.getWeekYear()+DELIMITER
			+date.get(Calendar.WEEK_OF_YEAR);
		} else if(groupBy.getGroupBy().equals("month")){
			// One is added so that month keys run from 1 to 12, which getXAxis reverses with -1.
			xVal = date.get(Calendar.YEAR)+DELIMITER
			+(date.get(Calendar.MONTH)+1);
		}
		
		// If the grouping matches none of the four names, xVal stays null when it is passed to
		// Counter.
		return new Counter(xVal);
		
	}
	
	/**
	 * Each Calendar starts from the current time, and only the fields set here change. For
	 * example, a day label keeps the current hour, which the date-only format hides.
	 */
	private static String getXAxis(GroupBy groupBy, Counter counter){
		String label = "";
		Calendar calendar;
		
		SimpleDateFormat timeDateFormat;
		if(groupBy.getGroupBy().equals("hour")){
			calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR,counter.getValue0());
			calendar.set(Calendar.DAY_OF_YEAR,counter.getValue1());
			calendar.set(Calendar.HOUR_OF_DAY,counter.getValue2());
			calendar.set(Calendar.MINUTE,0);
			timeDateFormat = new SimpleDateFormat("HH:mm");
			// The label is the default locale's short date followed by the 24-hour time, with
			// minutes fixed at 00.
			label = DateFormat.getDateInstance(DateFormat.SHORT).format(calendar.getTime())+" "+timeDateFormat.format(calendar.getTime());
		} else if(groupBy.getGroupBy().equals("day")){
			calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR,counter.getValue0());
			calendar.set(Calendar.DAY_OF_YEAR,counter.getValue1());
			label = DateFormat.getDateInstance(DateFormat.SHORT).format(calendar.getTime());
		} else if(groupBy.getGroupBy().equals("week")){
			// Week labels are built from the key without a Calendar, in the form year Wk n.
			label = counter.getValue0()+" Wk "+counter.getValue1();
		} else if(groupBy.getGroupBy().equals("month")){
			calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR,counter.getValue0());
			// The day is set to 1 before the month. Otherwise a current day such as 31 could roll
			// a shorter month forward into the next one.
			calendar.set(Calendar.DAY_OF_MONTH,1);
			calendar.set(Calendar.MONTH,counter.getValue1()-1);
			timeDateFormat = new SimpleDateFormat("MMM");
			label =  timeDateFormat.format(calendar.getTime())+" "+counter.getValue0();
		} else if(groupBy.getGroupBy().equals("minuteOfHour")){
			label = ""+counter.getValue0();
		} else if(groupBy.getGroupBy().equals("hourOfDay")){
			calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY,counter.getValue0());
			calendar.set(Calendar.MINUTE,0);
			timeDateFormat = new SimpleDateFormat("HH:mm");
			label = timeDateFormat.format(calendar.getTime());
		} else if(groupBy.getGroupBy().equals("dayOfWeek")){
			calendar = Calendar.getInstance();
			// Setting DAY_OF_WEEK moves within the current week, and only the weekday name is
			// formatted.
			calendar.set(Calendar.DAY_OF_WEEK,counter.getValue0());
			timeDateFormat = new SimpleDateFormat("E");
			label = timeDateFormat.format(calendar.getTime());
		} else if(groupBy.getGroupBy().equals("dayOfMonth")){
			label = ""+counter.getValue0();
		} else if(groupBy.getGroupBy().equals("monthOfYear")){
			calendar = Calendar.getInstance();
			// The day is set to 1 before the month, so a day such as 31 cannot push a shorter
			// month's label forward.
			calendar.set(Calendar.DAY_OF_MONTH,1);
			calendar.set(Calendar.MONTH,counter.getValue0()-1);
			timeDateFormat = new SimpleDateFormat("MMM");
			label = timeDateFormat.format(calendar.getTime());
		}
		return label;
		
	}
	
	
	/**
	 * Key parts are padded to fixed widths so that the resulting strings sort in time order. For
	 * example, day 5 at hour 9 gives the year followed by 005 and then 09. The year itself is not
	 * padded.
	 */
	private static String getSortValue(GroupBy groupBy, Counter counter){
		DecimalFormat twoDecimalFormat = new DecimalFormat("00");
		DecimalFormat threeDecimalFormat = new DecimalFormat("000");
		String value = "";
		
		if(groupBy.getGroupBy().equals("hour")){			
			value = new StringBuffer().append(counter.getValue0()).append( threeDecimalFormat.format(counter.getValue1())).append( twoDecimalFormat.format(counter.getValue2())).toString();
		} else if(groupBy.getGroupBy().equals("day")){
			value = new StringBuffer().append(counter.getValue0()).append( threeDecimalFormat.format(counter.getValue1())).toString();
		} else if(groupBy.getGroupBy().equals("week")){
			value = new StringBuffer().append(counter.getValue0()).append( twoDecimalFormat.format(counter.getValue1())).toString();
		} else if(groupBy.getGroupBy().equals("month")){
			value = new StringBuffer().append(counter.getValue0()).append( twoDecimalFormat.format(counter.getValue1())).toString();
		} else if(groupBy.getGroupBy().equals("minuteOfHour")){
			value = twoDecimalFormat.format(counter.getValue0());
		}  else if(groupBy.getGroupBy().equals("hourOfDay")){
			value = twoDecimalFormat.format(counter.getValue0());
		} else if(groupBy.getGroupBy().equals("dayOfWeek")){
			value = twoDecimalFormat.format(counter.getValue0());
		} else if(groupBy.getGroupBy().equals("dayOfMonth")){
			value = twoDecimalFormat.format(counter.getValue0());
		} else if(groupBy.getGroupBy().equals("monthOfYear")){
			value = twoDecimalFormat.format(counter.getValue0());
		}
		return value;
	}
	
	
	/**
	 * Returns the token at zero-based position i, or "" when the text has fewer tokens. For
	 * example, "7^15^3" with i = 1 gives "15". StringTokenizer skips empty tokens, so in "a^^b"
	 * position 1 is "b".
	 */
	public static String parseValue(String text, int i){
		String match = "";
		String token = "";
		StringTokenizer st = new StringTokenizer(text,TrendUtil.DELIMITER);
		int currentCount = 0;
		while(st.hasMoreTokens()){
			token = st.nextToken();
			if(currentCount>=i){
				match = token;
				break;
			}
			currentCount++;			
		}
		return match;
	}
	

}
