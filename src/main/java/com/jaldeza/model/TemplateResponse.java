/*
 * Mirrors a template response as public-field classes: a list of TemplateResponseResult records,
 * plus the layout sections (theme layout, settings, toolbar with tab items, navigation and menu
 * tables of cells, logo, background and header title). Every size, position, colour and count is a
 * String, so numeric use needs parsing by the reader. The numbered Size and Location classes share
 * one shape (Width/Height, X/Y) but are distinct types and cannot be swapped for each other. All
 * nested classes are non-static, so each instance belongs to an enclosing TemplateResponse.
 */
package com.jaldeza.model;

import java.util.List;

public class TemplateResponse {
	
	/**
	 * One entry of Toolbar.TabItems; it uses the Size6 and Location6 variants.
	 */
	public class TabItem {
   		 public String Image;
		 public String Color;
		 public String Title;
		 public Size6 Size;
		 public Location6 Location;
	}
	
	public class Size7 {
		 public String Width;
		 public String Height;
	}
	
	public class Location7 {
		 public String X;
		  public String Y;
	}
	
	/**
	 * The Setting section, placed with the Size7 and Location7 variants.
	 */
	public class Setting {
		public String Image;
	    public Size7 Size;
	    public Location7 Location;
	    public String Title;
	}
	
	public class Size6 {
	    public String Width;
	    public String Height;
	}
	
	public class Location6 {
	    public String X;
	    public String Y;
	}

	public class Size5 {
		public String Width;
		public String Height;
	}
	
	public class Location5 {
		public String X;
		public String Y;
	}
	
	public class Toolbar {
	    public String Image;
	    public String Color;
	    public Size5 Size;
	    public Location5 Location;  
	    public List<TabItem> TabItems;
	}
	
	public class Size4 {
		public String Width;
		public String Height;
	}
	
	public class Location4 {
		public String X;
		public String Y;
	}
	
	
	public class Size3 {
		public String Width;
		public String Height;
	}
	
	public class Location3 {
		public String X;
		public String Y;
	}

	public class Location2 {
		public String X;
		public String Y;
	}
	
	public class Size2 {
		public String Width;
		public String Height;
	}
	
	public class Logo {
		public Location2 Location;
		public String Image;
		public Size2 Size;
	}

	/**
	 * Lower-case class name, matching the field named background in Data and TemplateContent; it
	 * uses the unnumbered Size and Location.
	 */
	public class background {
		public String Color;
		public String Image;
		public Size Size;
		public Location Location;
	}
	public class Location {
		public String X;
		public String Y;
	}
	
	public class Size {
		public String Width;
		public String Height;
	}
	
	/**
	 * Cell2 and Cell have identical fields; NavigationTable lists Cell2 while MenuTable lists
	 * Cell.
	 */
	public class Cell2 {	
		public String CellColor;
		public String CellImage;
		public String TextColor;
		public String Font;
		public String FontName;
	}
	
	public class Cell {
		public String CellColor;
		public String CellImage;
		public String TextColor;
		public String Font;
		public String FontName;
	}

	 public class NavigationTable {
		 public Size4 Size;
		 public Location4 Location;
		 public String TableRowHeight;
		 public String CellHighlightedColor;
		 public String TableBackgroundColor;
		 public String Image;
		 public List<Cell2> Cells;
	}



	public class MenuTable {
		 public Size3 Size;
		 public Location3 Location;
		 public String TableRowHeight;
		 public String CellHighlightedColor;
		 public String Image;
		 public String TableBackgroundColor;
		 public List<Cell> Cells;
	}

	
	public class TableView {
	    public NavigationTable NavigationTable;
	    public MenuTable MenuTable;
	}
	
	/**
	 * Data here is a raw String, not an instance of the nested Data class.
	 */
	public class TemplateResponseResult {
		public String TemplateId;
		public String Name;
		public String ScreenId;
		public String ModifiedOn;
		public boolean IsActive;
		public String Data;

	}

	/**
	 * Gathers every layout section, including ThemeLayout and Setting, which TemplateContent
	 * lacks; TemplateContent has HomeTextTitle instead.
	 */
	public class Data {
		public ThemeLayout ThemeLayout;
		public Setting Setting;
		public Toolbar Toolbar;
		public TableView TableView;
		public Logo Logo;
		public Size Size;
		public Location Location;
		public background background;
		public ViewHeaderTitle ViewHeaderTitle;

	}

	/**
	 * Tile row counts, sizes and spacing for phone and tablet, each held as text.
	 */
	public class ThemeLayout {
	     public String PhoneNumberOfRows;
		  public String TabletTileSpacing;
		  public String TabletTileHeight;
		  public String PhoneTileWidth;
		  public String TabletNumberOfRows;
		  public String PhoneTileHeight;
		  public String TabletTileWidth;
		  public String PhoneTileSpacing;
	}
	
	
	
	

	public class HomeTextTitle {
	    public String ChannelTextSelectedColor;
		public String HomeHeadingColor;
		public String ChannelTileColor;
		public String SocialIconsColor;
		public String ChannelTextColor;
		public String ChannelMndtryTileColor;
		public String ChannelMndtryTextColor;
		public String HomeButtonColor;
		public String ChannelTileSelectedColor;


	}

	public class TemplateContent {

		public background background;
		public Logo Logo;
		public Toolbar Toolbar;
		public HomeTextTitle HomeTextTitle;
		public TableView TableView;
		public ViewHeaderTitle ViewHeaderTitle;
	}

	public class ViewHeaderTitle {
		public String BackgroundColor;
		public String Height;
		public String Font;
		public String TextColor;
		public String FontName;
		/**
		 * Held as text, not as a boolean.
		 */
		public String isHeaderVisible;
		public String BackgroundImage;


	}

	/**
	 * Package-private, unlike the other fields, so only code in com.jaldeza.model can read it
	 * directly.
	 */
	String ServerResponseDateTime;
	public List<TemplateResponseResult> TemplateDatum;
}
