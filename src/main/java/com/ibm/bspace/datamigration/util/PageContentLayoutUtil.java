/*
 * Supplies fixed HTML page layouts as string constants, one method per layout, with no state or
 * parameters. Every fragment starts with hidden decoration spans, then a hidden-widgets container
 * followed by a clearing div, then the named drop containers that make up the visible layout. Each
 * layout has exactly one container named ibmMainContainer, while the other regions are named left,
 * middle, right or bottom depending on the layout. The LayoutResizers decoration is present in
 * every layout except the one-column, two-row and custom ones, which carry only LayoutFilters.
 */
package com.ibm.bspace.datamigration.util;

public class PageContentLayoutUtil {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2010, 2011.";
	
	/**
	 * Only a single column, which is the main container; with just one column there is no resizer
	 * span.
	 */
	public static String getOneColLayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibm1Col ibmDndColumn\" name=\"ibmMainContainer\"></div>";
	}
	/**
	 * The main container spans the full width as a row, above two columns named left and right
	 * that use unequal column classes.
	 */
	public static String getOneRowTwoColLayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutResizers</span><span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibmRow ibmDndRow\" name=\"ibmMainContainer\"></div><div class=\"component-container ibmExpCol2 ibmDndColumn\" name=\"left\"></div><div class=\"component-container ibmExpCol1 ibmRightCol ibmDndColumn\" name=\"right\"></div>";
	}
	/**
	 * The main container is a full-width row above three equal columns named left, middle and
	 * right.
	 */
	public static String getOneRowThreeColLayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutResizers</span><span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibmRow ibmDndRow\" name=\"ibmMainContainer\"></div><div  class=\"component-container ibm3Col ibmDndColumn\" name=\"left\"></div><div  class=\"component-container ibm3Col ibmDndColumn\" name=\"middle\"></div><div  class=\"component-container ibm3Col ibmRightCol ibmDndColumn\" name=\"right\"></div>";
	}
	/**
	 * Two equal columns. The main container takes the left position, so no container is named
	 * left; the second one is named right.
	 */
	public static String getTwoColEqualLayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutResizers</span><span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibm2Col ibmDndColumn\" name=\"ibmMainContainer\"></div><div class=\"component-container ibm2Col ibmRightCol ibmDndColumn\" name=\"right\"></div>";
	}
	/**
	 * Two unequal columns: the main container comes first and the narrower side column, named
	 * right, comes second.
	 */
	public static String getTwoColLeftLayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutResizers</span><span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibm2ColLeftMain ibmDndColumn\" name=\"ibmMainContainer\"></div><div class=\"component-container ibm2ColLeftSide ibmDndColumn\" name=\"right\"></div>";
	}	
	/**
	 * The mirror of the left layout: the side column, named left, comes first and the main
	 * container second.
	 */
	public static String getTwoColRightLayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutResizers</span><span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibm2ColRightSide ibmDndColumn\" name=\"left\"></div><div class=\"component-container ibm2ColRightMain ibmDndColumn\" name=\"ibmMainContainer\"></div>";
	}
	/**
	 * Two stacked full-width rows, the main container and one named bottom; there is no resizer
	 * span, as there are no side-by-side columns.
	 */
	public static String getTwoRowLayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibmRow ibmDndRow\" name=\"ibmMainContainer\"></div><div class=\"component-container ibmRow ibmDndRow\" name=\"bottom\"></div>";
	}	
	/**
	 * Three columns with the main container in the middle position between two side columns named
	 * left and right.
	 */
	public static String getThreeColCenterLayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutResizers</span><span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibm3ColSide ibmDndColumn\" name=\"left\"></div><div class=\"component-container ibm3ColMain ibmDndColumn\" name=\"ibmMainContainer\"></div><div class=\"component-container ibm3ColSide ibmDndColumn\" name=\"right\"></div>";
	}	
	/**
	 * Three equal columns in which the main container occupies the left position, followed by
	 * middle and right.
	 */
	public static String getThreeColEqualLayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutResizers</span><span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibm3Col ibmDndColumn\" name=\"ibmMainContainer\"></div><div class=\"component-container ibm3Col ibmDndColumn\" name=\"middle\"></div><div class=\"component-container ibm3Col ibmRightCol ibmDndColumn\" name=\"right\"></div>";
	}
	/**
	 * The main container is a full-width column on top, with two half-width columns named left and
	 * right below it.
	 */
	public static String getTLayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutResizers</span><span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibm1Col ibmDndColumn\" name=\"ibmMainContainer\"></div><div class=\"component-container ibm2Col ibmDndColumn\" name=\"left\"></div><div class=\"component-container ibm2Col ibmRightCol ibmDndColumn\" name=\"right\"></div>";
	}
	/**
	 * Two half-width columns, the main container and right, above a full-width column named
	 * bottom.
	 */
	public static String getInvertedTLayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutResizers</span><span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibm2Col ibmDndColumn\" name=\"ibmMainContainer\"></div><div class=\"component-container ibm2Col ibmRightCol ibmDndColumn\" name=\"right\"></div><div class=\"component-container ibm1Col ibmDndColumn\" name=\"bottom\"></div>";
	}
	/**
	 * The main container on top, two half-width columns named left and right, then a full-width
	 * column named bottom.
	 */
	public static String getILayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutResizers</span><span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibm1Col ibmDndColumn\" name=\"ibmMainContainer\"></div><div class=\"component-container ibm2Col ibmDndColumn\" name=\"left\"></div><div class=\"component-container ibm2Col ibmRightCol ibmDndColumn\" name=\"right\"></div><div class=\"component-container ibm1Col ibmDndColumn\" name=\"bottom\"></div>";
	}
	/**
	 * After the main row and a left column comes a wrapper div with no component-container class
	 * and no name, so it is not a drop target itself; it holds the middle, right and bottom
	 * containers.
	 */
	public static String getCustomLayout() {
		return "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span><div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div><div class=\"component-container ibmRow ibmDndRow\" name=\"ibmMainContainer\"></div><div class=\"component-container ibmExpCol1 ibmDndColumn\" name=\"left\"></div><div class=\"ibmExpCol2 ibmRightCol\"><div class=\"component-container ibmInnerCol ibmDndColumn\" name=\"middle\"></div><div class=\"component-container ibmInnerCol ibmRightCol ibmDndColumn\" name=\"right\"></div><div class=\"component-container ibmClearRow ibmDndRow\" name=\"bottom\"></div></div>";
	}

	
}
