package com.syrira.syriraSDK.loyalty.scratch;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.events.MessageListener;

/**
 * Forwards scratch requests to the Syrira singleton, passing the stored listener.
 */
public class ScratchRequester {

    MessageListener callback;

    public void setCallback(MessageListener callback) {
        this.callback = callback;
    }

    /**
     * Dropped without any request when no callback is set, so call setCallback first.
     */
    public void viewScratch(String scratchId) {
        if (callback != null) {
            Syrira.getInstance().viewScratchRequest(scratchId, callback);
        }
    }

    public void viewQuestDetails(String scratchId, int questNum) {
        if (callback != null) {
            Syrira.getInstance().viewQuestDetailsRequest(scratchId, questNum, callback);
        }
    }

    public void viewDetails(String scratchId, String type) {
        if (callback != null) {
            Syrira.getInstance().viewDetailsRequest(scratchId, type, callback);
        }
    }

    // Status updates are sent without a callback.
    public void updateScratchStatus(String scratchId, String scratchStatus) {
        // Sent even when no callback is set, unlike the view requests.
        Syrira.getInstance().statusUpdateScratchRequest(scratchId, scratchStatus, null);
    }
}
