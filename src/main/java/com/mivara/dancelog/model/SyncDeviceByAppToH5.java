/*
 * Wraps one text value; the only constructor requires it, so there is no no-argument form.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class SyncDeviceByAppToH5 implements Serializable {

    public String success;

   public SyncDeviceByAppToH5(String success) {
       this.success = success;
   }
}
