/*
 * Plain data holder for one redemption record: record id, offer and reward ids, a type,
 * installation and application ids, a points value and a status. Each field carries a @FieldName
 * giving its external name. Most setters return this so calls can be chained, for example new
 * Redemption().setOfferId(a).setRewardId(b); setType and setPoints return void and end such a
 * chain.
 */
package com.syrira.syriraSDK.loyalty.model.redeem;

import com.syrira.syriraSDK.json.FieldName;

public class Redemption {

    @FieldName(name = "_id")
    private            String id;
    @FieldName(name = "offerId")
    private            String offerId;
    @FieldName(name = "rewardId")
    private            String rewardId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @FieldName(name = "type")
    private            String type;

    @FieldName(name = "installationId")
    private            String installationId;
    @FieldName(name = "applicationId")
    private            String applicationId;
    /**
     * Being an int, an unset value reads as 0 and cannot be told apart from a real zero.
     */
    @FieldName(name = "points")
    private            int    points;
    @FieldName(name = "status")
    private            String status;

    public Redemption(){
    }

    /**
     * Takes id as the last argument, after status, although it is the first field; type and points
     * are not set here, so they stay null and 0.
     */
    public Redemption(String offerId, String rewardId, String installationId, String applicationId, String status, String id) {
        this.offerId = offerId;
        this.rewardId = rewardId;
        this.installationId = installationId;
        this.applicationId = applicationId;
        this.status = status;
        this.id = id;
    }

    /**
     *
     * @return The offerId
     */
    public String getOfferId() {
        return offerId;
    }

    /**
     *
     * @param offerId The OfferId
     */
    public Redemption setOfferId(String offerId) {
        this.offerId = offerId;
        return this;
    }

    /**
     *
     * @return The rewardId
     */
    public String getRewardId() {
        return rewardId;
    }

    /**
     *
     * @param rewardId The RewardId
     */
    public Redemption setRewardId(String rewardId) {
        this.rewardId = rewardId;
        return this;
    }

    /**
     *
     * @return The installationId
     */
    public String getInstallationId() {
        return installationId;
    }

    /**
     *
     * @param installationId The InstallationId
     */
    public Redemption setInstallationId(String installationId) {
        this.installationId = installationId;
        return this;
    }

    /**
     *
     * @return The applicationId
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     *
     * @param applicationId The ApplicationId
     */
    public Redemption setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        return this;
    }

    /**
     *
     * @return The points
     */
    public int getPoints() {
        return points;
    }

    /**
     *
     * @param points The Points
     */
    public void setPoints(int points) {
        this.points = points;
    }

    /**
     *
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status The Status
     */
    public Redemption setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     *
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id The Id
     */
    public Redemption setId(String id) {
        this.id = id;
        return this;
    }

}
