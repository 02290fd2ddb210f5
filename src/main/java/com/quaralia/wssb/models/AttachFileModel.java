/*
 * A picked file's local path and the name shown in the attachment list.
 */
package com.quaralia.wssb.models;

public class AttachFileModel {
	public String LocalPath;
	public String AttachFileName;
}
