/*
 * Label and value pair; ItemText is what the area list shows.
 */
package com.quaralia.wssb.models;

public class TaskKindModel {
	public String ItemText;
	public String ItemValue;
}
