package com.welnomex.ve.report.capacity;

import com.welnomex.octigate.report.capacity.ASData;
import com.welnomex.octigate.report.capacity.ASDataSet;
import com.welnomex.ve.common.SessionInfo;

import java.util.ArrayList;
import java.util.Properties;

import javachart.servlet.Bean;
import javachart.servlet.regressApp;

/**
 * Utility class creates a javaChart object from the input data and
 * some other properties.
 */
public class BuildChart {

   /**
    * Constant containing the copyright information.
    */
   public static final String COPYRIGHT =
      "Licensed Materials - Property of Northwind\n\n"
      + "\n"
      + "(C) Copyright Northwind Ltd. 2005 All Rights Reserved.\n"
      + "\n"
      + "US Government Users Restricted Rights - Use, duplication or\n"
      + "disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n"
      + "@(#)72   1.1.1.3   "
      + "octigate.web/src/java/com/welnomex/ve/report/capacity/"
      + "BuildChart.java, am_octigate.web, claret, 20050427010014 3/23/05 14"
      + ":25:11\n";
  
  // ------------------------------------------------------------------- //
  //                          Instance Variables
  // ------------------------------------------------------------------- //
  
   /**
    * Session info.
    */
   SessionInfo _sessionInfo = null;
  
  /**
   * Creates a BuildChart object.
   */
  public BuildChart( SessionInfo sessionInfo ) {
     _sessionInfo = sessionInfo;
  } //-- End of Constructor BuildChart
  
  /**
   * Builds the chart for our data.
   *
   * @param dataSet The dataset of points that should be put into the
   * regressApp.
   * @param xMetric Id number corresponding to the metric being placed
   * on the X axis.
   * @param yMetric Id number corresponding to the metric being placed
   * on the Y axis.
   */
  public regressApp buildChart( Properties properties,
                                ASDataSet dataSet,
                                int xMetric,
                                int yMetric,
				boolean trend )
     throws Exception
  {  
     // Each property is copied straight from the caller's Properties, so a missing key passes null
     // to setProperty; the key names here must match those in the properties file.
     regressApp chart = new regressApp();
     
     // General Properties 
     chart.setProperty("byteStream",properties.getProperty("byteStream"));
     chart.setProperty("imageType",properties.getProperty("imageType"));
     chart.setProperty("useCache",properties.getProperty("useCache"));
     chart.setProperty("width",properties.getProperty("width"));
     chart.setProperty("height",properties.getProperty("height"));
     chart.setProperty("labelsOn",properties.getProperty("labelsOn"));
     chart.setProperty("lineOff",properties.getProperty("lineOff"));
     
     // Marker Properties 
     chart.setProperty("dataset0MarkerStyle",properties.getProperty("dataset0MarkerStyle"));

     // Line Properties
     if (trend) {
        // A trend chart draws dataset0 with its configured line style and color; otherwise the
        // line color comes from the dataset0LineTransparent key, so the points show without a
        // visible joining line.
        chart.setProperty("dataset0LineStyle",properties.getProperty("dataset0LineStyle"));
        chart.setProperty("dataset0LineColor",properties.getProperty("dataset0LineColor"));
     }
     else
        chart.setProperty("dataset0LineColor",properties.getProperty("dataset0LineTransparent"));
     
     // Label Properties 
     chart.setProperty("dataset0LabelFont",properties.getProperty("dataset0LabelFont"));
     chart.setProperty("dataset0LabelColor",properties.getProperty("dataset0LabelColor"));

     // Title Properties 
     chart.setProperty("titleFont",properties.getProperty("titleFont"));
     chart.setProperty("titleX",properties.getProperty("titleX"));

     // Plot Area Properties 
     chart.setProperty("backgroundColor",properties.getProperty("backgroundColor"));
     chart.setProperty("outlineBackground",properties.getProperty("outlineBackground"));
     chart.setProperty("plotAreaColor",properties.getProperty("plotAreaColor"));
     chart.setProperty("outlinePlotarea",properties.getProperty("outlinePlotarea"));
     chart.setProperty("plotAreaOutlineColor",properties.getProperty("plotAreaOutlineColor"));
     chart.setProperty("plotAreaRight",properties.getProperty("plotAreaRight"));
     chart.setProperty("plotAreaLeft",properties.getProperty("plotAreaLeft"));
     chart.setProperty("plotAreaTop",properties.getProperty("plotAreaTop"));
     chart.setProperty("plotAreaBottom",properties.getProperty("plotAreaBottom"));

     // X Axis Properties 
     chart.setProperty("xAxisLineColor",properties.getProperty("xAxisLineColor"));
     chart.setProperty("xAxisGridColor",properties.getProperty("xAxisGridColor"));
     chart.setProperty("xAxisGridWidth",properties.getProperty("xAxisGridWidth"));
     chart.setProperty("xAxisLabelColor",properties.getProperty("xAxisLabelColor"));
     chart.setProperty("xAxisLabelFont",properties.getProperty("xAxisLabelFont"));
     chart.setProperty("xAxisLabelCount",properties.getProperty("xAxisLabelCount"));
     chart.setProperty("xAxisTickColor",properties.getProperty("xAxisTickColor"));
     chart.setProperty("xAxisMinTickCount",properties.getProperty("xAxisMinTickCount"));
     chart.setProperty("xAxisOptions",properties.getProperty("xAxisOptions"));

     // Y Axis Properties 
     chart.setProperty("yAxisLineColor",properties.getProperty("yAxisLineColor")); 
     chart.setProperty("yAxisLabelColor",properties.getProperty("yAxisLabelColor")); 
     chart.setProperty("yAxisLabelFont",properties.getProperty("yAxisLabelFont")); 
     chart.setProperty("yAxisGridColor",properties.getProperty("yAxisGridColor")); 
     chart.setProperty("yAxisGridWidth",properties.getProperty("yAxisGridWidth")); 
     chart.setProperty("yAxisTickCount",properties.getProperty("yAxisTickCount")); 
     chart.setProperty("yAxisGridCount",properties.getProperty("yAxisGridCount")); 
     chart.setProperty("yAxisTickColor",properties.getProperty("yAxisTickColor")); 
     chart.setProperty("yAxisLabelCount",properties.getProperty("yAxisLabelCount")); 
     chart.setProperty("yAxisOptions",properties.getProperty("yAxisOptions")); 

     // 3D Properties 
     chart.setProperty("3D",properties.getProperty("3D")); 
     chart.setProperty("antialiasOn",properties.getProperty("antialiasOn")); 

     // Dwell Properties 
     chart.setProperty("dwellUseDatasetName",properties.getProperty("dwellUseDatasetName")); 
     chart.setProperty("dwellUseLabelString",properties.getProperty("dwellUseLabelString")); 
     chart.setProperty("dwellUseXValue",properties.getProperty("dwellUseXValue")); 
     chart.setProperty("dwellUseYValue",properties.getProperty("dwellUseYValue")); 
     chart.setProperty("dwellXString",properties.getProperty("dwellXString")); 
     chart.setProperty("dwellYString",properties.getProperty("dwellYString")); 

     // The X and Y lists are built in step so the Nth X value pairs with the Nth Y value; both
     // must end up with the same count.
     StringBuffer yData = new StringBuffer("");
     StringBuffer xData = new StringBuffer("");

     ArrayList dataList = dataSet.getData();
     ASData dataPoint = null;

     int ii;
     // Values are joined with commas and no trailing comma, e.g. points (1,5),(3,7) give xValues
     // "1,3" and yValues "5,7". An empty data list leaves both strings empty.
     for ( ii = 0; ii < dataList.size(); ii++) {
	dataPoint = (ASData) dataList.get(ii);
	if (ii == (dataList.size() - 1)) {
	   //last data point
	   xData.append( dataPoint.getXAxisValue() );
	   yData.append( dataPoint.getYAxisValue() );
	}
	else {
	   xData.append(dataPoint.getXAxisValue() + ",");
	   yData.append(dataPoint.getYAxisValue() + ",");
	}
     }

     chart.setProperty("dataset0yValues",yData.toString());
     chart.setProperty("dataset0xValues",xData.toString());

     // Horizontal line at the Y axis maximum, drawn as a second dataset
     StringBuffer xMax = new StringBuffer("");
     StringBuffer yMax = new StringBuffer("");
     long yAxisMax = 0;
     boolean isValidYMax = false;
     // Only a positive Y maximum draws the limit line; zero or negative means there is no maximum
     // and dataset1 is never set.
     if ( dataSet.getYAxisMax() > 0 ) {
	yAxisMax = dataSet.getYAxisMax();
	isValidYMax = true;
     }
     
     if ( isValidYMax && !dataList.isEmpty() ) {
	// The limit line is two points at the same height, running from x=0 to the largest X value.
	// For a max of 80 and X values 2,9,4 this gives yValues "80,80" and xValues "0,9".
	yMax.append( yAxisMax + "," );
	yMax.append( yAxisMax );
	xMax.append( "0," );
	// getXAxisMax reads element 0, so this call would fail on an empty list; it is only reached
	// when a positive Y maximum exists and the list has at least one point.
	xMax.append( getXAxisMax( dataList ) );
	chart.setProperty("dataset1yValues", yMax.toString() );
	chart.setProperty("dataset1xValues", xMax.toString() );
	chart.setProperty("dataset1LineStyle",properties.getProperty("dataset1LineStyle"));
	chart.setProperty("dataset1LineColor",properties.getProperty("dataset1LineColor"));
     }

     return chart;    
 
  } //--- End of method buildChart


  /**
   * This method checks for an X11 compatible display.
   *
   * @return true, if it finds a valid display.  Otherwise false.
   */ 
   public static boolean
   testX11()
   {
      // This renders a small throwaway chart only to see whether image rendering works in this
      // environment. Ordinary Exceptions are swallowed and still count as success; only a
      // Throwable that is not an Exception, such as an Error from the graphics layer, returns
      // false.
      boolean result = true;
      try {
   
         Bean chart = new regressApp();
         chart.setProperty("imageType", "j_png");
         chart.setProperty("width", "640");
         chart.setProperty("height", "160");
         chart.setProperty("chartType", "regress");
         chart.setProperty("useCache", "false" );
         chart.setProperty("byteStream", "true");
         chart.getImageBytes();
   
      } catch (Exception e) {
   
   
   
      } catch (Throwable t) {
   
         result = false;
   
      }
   
      return result;
   
   } //--- End of method testX11() 
   

   /**
    * Returns the largest X value in the list. The list must not be empty, or get(0) throws; with a
    * single point, that point's X is returned.
    */
   public long getXAxisMax( ArrayList dataList ) {
      ASData dataPoint = null;
      long xValue = 0;
      dataPoint = (ASData) dataList.get(0);
      xValue = dataPoint.getXAxisValue();
      
      long max = 0;
      max = xValue;
      
      for ( int ii=1; ii < dataList.size(); ii++ ) {
	 dataPoint = (ASData) dataList.get(ii);
	 xValue = dataPoint.getXAxisValue();
	 if ( xValue > max ) {
	    max = xValue;
	 }
      }
      return max;
   }
     
} //--- endof Class BuildChart
