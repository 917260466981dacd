/*
 * Receives the ULibResponse when a check or cache-load task finishes.
 */
package com.lanverio.UpAndAuLib;

import com.lanverio.UpAndAuLib.protocol.ULibResponse;

public interface UpgradeAndAuxiliaryCallback {

    /**
     * 回调
     *
     * @param response 返回
     */
    public void onCallback(ULibResponse response);
}
