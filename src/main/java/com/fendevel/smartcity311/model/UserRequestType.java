/*
 * Lists three kinds of user request: RECENT, FAVORITE and SERVER.
 */
package com.fendevel.smartcity311.model;

public enum UserRequestType {

	RECENT,
	FAVORITE,
	SERVER
}
