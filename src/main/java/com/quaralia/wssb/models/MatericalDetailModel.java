/*
 * Material entry for a service item, with the attachment count and guid kept as strings.
 */
package com.quaralia.wssb.models;

public class MatericalDetailModel {
	public String MaterialName;
	public String AttachCount;
	public String ClientGuid;
}
