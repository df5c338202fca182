/*
 * Pairs a menu section title with its list of InnerMenu sub-entries, both fixed at construction.
 */
package com.fendevel.smartcity311.model;

import com.fendevel.smartcity311.network.result.InnerMenu;

import java.util.ArrayList;

public class MenuListModel {

    private String title;
    private ArrayList<InnerMenu> subMenuList;

    public MenuListModel(String title, ArrayList<InnerMenu> subMenuList) {
        this.title = title;
        // Keeps the caller's list itself, not a copy, so later changes to that list show through
        // getSubMenuList.
        this.subMenuList = subMenuList;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<InnerMenu> getSubMenuList() {
        return subMenuList;
    }
}
