/*
 * Carries one presence status and its LandData as a discovery datagram's JSON body.
 */
package com.quavetia.app.transfer.biz.connect.discovery.contract;

import com.quavetia.app.transfer.bo.LandData;

import constant.PresenceStatus;

/**
 * The JSON body of one discovery datagram.
 */
public class DiplomacyMessage {
    public PresenceStatus status;
    public LandData data;

    /**
     * Fills both fields as given, null included, so a message may carry a status with no data.
     */
    public static DiplomacyMessage create(PresenceStatus status, LandData data) {
        DiplomacyMessage msg = new DiplomacyMessage();
        msg.status = status;
        msg.data = data;
        return msg;
    }
}
