/*
 * Fixed HTML fragments used to build page layouts. Each container div combines
 * component-container, a width class and a drag-and-drop class (ibmDndColumn or ibmDndRow). Its
 * name attribute marks the region: ibmMainContainer, left, middle, right or bottom. The hidden
 * spans carry decoration class names as text. Several constants hold exactly the same markup, so
 * editing one does not change its twins.
 */
package com.ibm.bspace.datamigration.constants;

/**
 * Only static string constants; the class has no behaviour.
 */
public class PageLayoutConstant
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2010, 2011.";

    /**
     * display:none keeps the decoration name out of the rendered page while leaving it in the
     * markup.
     */
    public static final  String LayoutResizersSpan = "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutResizers</span>";

    public static final  String LayoutFiltersSpan = "<span style=\"display:none\" class=\"decoration\">com.ibm.pb.decorations.LayoutFilters</span>";

    /**
     * Holds the ibmHiddenWidgets row, followed by a clear:both div so later content starts below
     * it.
     */
    public static final  String HiddenWidgetsDiv = "<div class=\"hiddenWidgetsDiv\"><div class=\"component-container hiddenWidgetsContainer ibmDndRow\" name=\"ibmHiddenWidgets\"></div><div style=\"clear:both\"></div></div>";

    // Row Div - 1 block
    public static final  String OneRowDiv = "<div class=\"component-container ibmRow ibmDndRow\" name=\"ibmMainContainer\"></div>";

    // Col Div - 1 block
    public static final  String OneColDiv = "<div class=\"component-container ibm1Col ibmDndColumn\" name=\"ibmMainContainer\"></div>";

    // Row Div - 2 block
    public static final  String OneRowTwoColLeftDiv = "<div class=\"component-container ibmExpCol2 ibmDndColumn\" name=\"left\"></div>";

    /**
     * Pairs with OneRowTwoColLeftDiv: the left region uses ibmExpCol2 and the right uses
     * ibmExpCol1. Right-most columns also carry ibmRightCol here and throughout this class.
     */
    public static final  String OneRowTwoColRightDiv = "<div class=\"component-container ibmExpCol1 ibmRightCol ibmDndColumn\" name=\"right\"></div>";

    // Row Div - 3 block
    public static final  String OneRowThreeColLeftDiv = "<div  class=\"component-container ibm3Col ibmDndColumn\" name=\"left\"></div>";

    /**
     * Same classes as the left and right three-column divs; only the name attribute differs.
     */
    public static final  String OneRowThreeColMidDiv = "<div  class=\"component-container ibm3Col ibmDndColumn\" name=\"middle\"></div>";

    /**
     * Same markup as ThreeColEqualRightDiv.
     */
    public static final  String OneRowThreeColRightDiv = "<div  class=\"component-container ibm3Col ibmRightCol ibmDndColumn\" name=\"right\"></div>";
    
    // Col Div - 2 block
    public static final  String TwoColEqualMainDiv = "<div class=\"component-container ibm2Col ibmDndColumn\" name=\"ibmMainContainer\"></div>";

    /**
     * Same markup as TLayoutRightDiv, ILayoutRightDiv and InvTLayoutRightDiv.
     */
    public static final  String TwoColEqualRightDiv = "<div class=\"component-container ibm2Col ibmRightCol ibmDndColumn\" name=\"right\"></div>";

    /**
     * Main region for the two-column layout whose main column is ibm2ColLeftMain; its side column
     * is TwoColLeftRightDiv.
     */
    public static final  String TwoColLeftMainDiv = "<div class=\"component-container ibm2ColLeftMain ibmDndColumn\" name=\"ibmMainContainer\"></div>";

    /**
     * The side column is named right even though its class is ibm2ColLeftSide.
     */
    public static final  String TwoColLeftRightDiv = "<div class=\"component-container ibm2ColLeftSide ibmDndColumn\" name=\"right\"></div>";

    /**
     * Mirror of TwoColLeftMainDiv; the side column is TwoColRightLeftDiv, named left.
     */
    public static final  String TwoColRightMainDiv = "<div class=\"component-container ibm2ColRightMain ibmDndColumn\" name=\"ibmMainContainer\"></div>";

    public static final  String TwoColRightLeftDiv = "<div class=\"component-container ibm2ColRightSide ibmDndColumn\" name=\"left\"></div>";

    /**
     * A full-width row region named bottom, using ibmDndRow rather than ibmDndColumn.
     */
    public static final  String TwoRowBottomDiv = "<div class=\"component-container ibmRow ibmDndRow\" name=\"bottom\"></div>";

    // Col Div - 3 block
    public static final  String ThreeColCenterLeftDiv = "<div class=\"component-container ibm3ColSide ibmDndColumn\" name=\"left\"></div>";

    /**
     * The centre column uses ibm3ColMain while both sides use ibm3ColSide.
     */
    public static final  String ThreeColCenterMainDiv = "<div class=\"component-container ibm3ColMain ibmDndColumn\" name=\"ibmMainContainer\"></div>";

    public static final  String ThreeColCenterRightDiv = "<div class=\"component-container ibm3ColSide ibmDndColumn\" name=\"right\"></div>";

    /**
     * Differs from OneRowThreeColLeftDiv by naming the region ibmMainContainer instead of left,
     * and by the spacing inside the tag.
     */
    public static final  String ThreeColEqualLeftDiv = "<div class=\"component-container ibm3Col ibmDndColumn\" name=\"ibmMainContainer\"></div>";

    public static final  String ThreeColEqualMidDiv = "<div class=\"component-container ibm3Col ibmDndColumn\" name=\"middle\"></div>";

    public static final  String ThreeColEqualRightDiv = "<div class=\"component-container ibm3Col ibmRightCol ibmDndColumn\" name=\"right\"></div>";

    //T-Layout
    public static final  String TLayoutRowDiv ="<div class=\"component-container ibm1Col ibmDndColumn\" name=\"ibmMainContainer\"></div>";
    /**
     * Same markup as ILayoutLeftDiv.
     */
    public static final  String TLayoutLeftDiv ="<div class=\"component-container ibm2Col ibmDndColumn\" name=\"left\"></div>";
    public static final  String TLayoutRightDiv ="<div class=\"component-container ibm2Col ibmRightCol ibmDndColumn\" name=\"right\"></div>";
    /**
     * Unlike TLayoutLeftDiv, the left half is named ibmMainContainer, so the main region sits in
     * the upper row.
     */
    public static final  String InvTLayoutLeftDiv ="<div class=\"component-container ibm2Col ibmDndColumn\" name=\"ibmMainContainer\"></div>";
    public static final  String InvTLayoutRightDiv ="<div class=\"component-container ibm2Col ibmRightCol ibmDndColumn\" name=\"right\"></div>";
    /**
     * Same markup as ILayoutBottomRowDiv: a one-column-wide region named bottom.
     */
    public static final  String InvTLayoutBottomRowDiv ="<div class=\"component-container ibm1Col ibmDndColumn\" name=\"bottom\"></div>";
    
    // I-Layout
    public static final  String ILayoutRowDiv ="<div class=\"component-container ibm1Col ibmDndColumn\" name=\"ibmMainContainer\"></div>";
    public static final  String ILayoutLeftDiv ="<div class=\"component-container ibm2Col ibmDndColumn\" name=\"left\"></div>";
    public static final  String ILayoutRightDiv ="<div class=\"component-container ibm2Col ibmRightCol ibmDndColumn\" name=\"right\"></div>";
    public static final  String ILayoutBottomRowDiv ="<div class=\"component-container ibm1Col ibmDndColumn\" name=\"bottom\"></div>";

    /**
     * A single nested fragment: a left column (ibmExpCol1), then an ibmExpCol2 wrapper holding the
     * middle and right inner columns and a bottom row. The bottom row uses ibmClearRow, so it sits
     * below both inner columns inside the wrapper.
     */
    public static final  String CustomRemainedDiv = "<div class=\"component-container ibmExpCol1 ibmDndColumn\" name=\"left\"></div><div class=\"ibmExpCol2 ibmRightCol\"><div class=\"component-container ibmInnerCol ibmDndColumn\" name=\"middle\"></div><div class=\"component-container ibmInnerCol ibmRightCol ibmDndColumn\" name=\"right\"></div><div class=\"component-container ibmClearRow ibmDndRow\" name=\"bottom\"></div></div>";
}
