/*
 * Holds per-screen settings: each ScreenSetting names a template and gives alpha values for itself
 * and for each navigation and menu table item.
 */
package com.jaldeza.model;

import java.util.List;

public class UserSettings {


	 public class MenuSettingItem {
		public  double Alpha;
	}
	 
	 public class LeftMenuSettingItem {
			public  double Alpha;
		}


	 public class ScreenSetting {
		 public  List<LeftMenuSettingItem> NavigationTable;
		 public  List<MenuSettingItem> MenuTable;
		 public  String TemplateName;
		 public  double Alpha;
		 public  String TemplateId;
	}
	 

	 public  List<ScreenSetting> Setting;



}
