/*
 * Hot service entry from Data; TaskName labels its grid cell.
 */
package com.quaralia.wssb.models;

public class HotserviceModel {
	public String TaskGuid;
	public String TaskName;
}
