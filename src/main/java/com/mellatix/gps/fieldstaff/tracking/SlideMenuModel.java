/*
 * Holds one slide-menu row: its title, the drawable resource id of its icon, and a selected flag.
 */
package com.mellatix.gps.fieldstaff.tracking;

public class SlideMenuModel {
	public String menuTitle;
	public boolean isSelected;
	public int menuIcon;

	public SlideMenuModel(String menuTitle, int menuIcon, boolean isSelected) {
		super();
		this.menuTitle = menuTitle;
		this.menuIcon = menuIcon;
		this.isSelected = isSelected;
	}	
}
