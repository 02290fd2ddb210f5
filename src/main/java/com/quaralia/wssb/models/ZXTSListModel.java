/*
 * Serializable row holding a question, its ask date and an answered flag, all strings.
 */
package com.quaralia.wssb.models;

import java.io.Serializable;

public class ZXTSListModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public String RowGuid;
    public String QUESTION;
    public String ASKDATE;
    public String ISANSWER;
}
