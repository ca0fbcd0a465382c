package com.syrira.syriraSDK.loyalty.scratch;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.events.MessageListener;

/**
 * Forwards scratch requests to the Syrira singleton, passing the stored listener.
 */
public class ScratchRequester {

    MessageListener listener;

    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Dropped without any request when no listener is set, so call setListener first.
     */
    public void viewScratch(String scratchId) {
        if (listener != null) {
            Syrira.getInstance().viewScratchRequest(scratchId, listener);
        }
    }

    public void viewQuestDetails(String questGroupId, int questNum) {
        if (listener != null) {
            Syrira.getInstance().viewQuestDetailsRequest(questGroupId, questNum, listener);
        }
    }

    public void viewDetails(String documentId, String documentType) {
        if (listener != null) {
            Syrira.getInstance().viewDetailsRequest(documentId, documentType, listener);
        }
    }

    // Status updates are sent without a listener.
    public void updateScratchStatus(String scratchId, String scratchStatus) {
        // Sent even when no listener is set, unlike the view requests.
        Syrira.getInstance().statusUpdateScratchRequest(scratchId, scratchStatus, null);
    }
}
