/*
 * Describes one node of a menu tree, where each node can hold two lists of further nodes,
 * child_menu and sub_child_menu, and toString prints the whole subtree. The id, name, nav_name,
 * visibility and child lists have setters. next_interface, action, value and icon have getters
 * only, so they change only when those fields are filled by something other than a setter, such as
 * deserialization.
 */
package com.fendevel.smartcity311.network.result;

import java.io.Serializable;
import java.util.List;

public class InnerMenu implements Serializable
{

    private String id;
    private String name;
    private String nav_name;
    /**
     * An int, not a boolean: isVisible returns the raw number, so callers must compare it
     * themselves instead of treating it as a flag.
     */
    private int is_visible;
    /**
     * Nested nodes are again InnerMenu, so the tree can be any depth; a null list prints as null
     * in toString, while an empty one prints as [].
     */
    private List<InnerMenu> child_menu;
    private String next_interface;
    private String action;
    private String value;
    private String icon;
    private List<InnerMenu> sub_child_menu;

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The navName
     */
    public String getNavName() {
        return nav_name;
    }

    /**
     * 
     * @param nav_name
     *     The nav_name
     */
    public void setNavName(String nav_name) {
        this.nav_name = nav_name;
    }

    /**
     * 
     * @return
     *     The isVisible
     */
    public int isVisible() {
        return is_visible;
    }

    /**
     * 
     * @param is_visible
     *     The is_visible
     */
    public void setVisible(int is_visible) {
        this.is_visible = is_visible;
    }

    /**
     * 
     * @return
     *     The childMenu
     */
    public List<InnerMenu> getChildMenu() {
        return child_menu;
    }

    /**
     * 
     * @param childMenu
     *     The child_menu
     */
    public void setChildMenu(List<InnerMenu> childMenu) {
        this.child_menu = childMenu;
    }


    /**
     * 
     * @return
     *     The action
     */
    public String getAction() {
        return action;
    }

    /**
     * 
     * @return
     *     The value
     */
    public String getValue() {
        return value;
    }


    /**
     * 
     * @return
     *     The icon
     */
    public String getIcon() {
        return icon;
    }

   
    /**
     * 
     * @return
     *     The subChildMenu
     */
    public List<InnerMenu> getSubChildMenu() {
        return sub_child_menu;
    }

    /**
     * 
     * @param sub_child_menu
     *     The sub_child_menu
     */
    public void setSubChildMenu(List<InnerMenu> sub_child_menu) {
        this.sub_child_menu = sub_child_menu;
    }

    /**
     *
     * @return
     *     The nextInterface
     */
    public String getNextInterface() {
        return next_interface;
    }

    @Override
    public String toString() {
        // Only id, name and nav_name are wrapped in single quotes, so a null there prints as
        // 'null' while the other fields print a bare null. The lists print through their own
        // toString, which calls each child's toString. Example: a node with only id "a" set gives
        // 'InnerMenu':{'id':'a', 'name':'null', 'nav_name':'null', 'is_visible':0,
        // 'child_menu':null, ...}.
        return "'InnerMenu':{" +
                "'id':'" + id + '\''+
                ", 'name':'" + name + '\''+
                ", 'nav_name':'" + nav_name + '\''+
                ", 'is_visible':" + is_visible +
                ", 'child_menu':" + child_menu +
                ", 'next_interface':" + next_interface +
                ", 'action':" + action +
                ", 'value':" + value +
                ", 'icon':" + icon +
                ", 'sub_child_menu':" + sub_child_menu +
                '}';
    }
}
