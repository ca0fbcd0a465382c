/*
 * Fetches gift packs with a GET to the "giftpacks" path, expecting a JSON array, and maps each
 * element to a GiftPack. The parsed packs are sorted by GiftPack's natural order and then passed
 * to listener.success. HTTP failures go straight to listener.failure.
 */
package com.syrira.syriraSDK.loyalty.ui.gifts;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.device.JsonMapper;
import com.syrira.syriraSDK.device.JsonMappingException;
import com.syrira.syriraSDK.loyalty.model.RedemptionStartResultListener;
import com.syrira.syriraSDK.loyalty.model.giftpack.GiftPack;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network2.HttpMethod;
import com.syrira.syriraSDK.network2.ResponseCallback;
import com.syrira.syriraSDK.network2.ResponseFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GiftPackNetworkSource implements GiftContract.GiftPackDataSource {


    @Override
    public void fetchGiftPacks(final RedemptionStartResultListener<List<GiftPack>> listener) {
        Syrira.getNetworkRequest().setPath("giftpacks").setMethod(HttpMethod.GET).setFormat(ResponseFormat.JSON).setCallback(new ResponseCallback() {
            @Override
            public void onSuccess(NetworkResponse response) {
                try {
                    JSONArray array = new JSONArray(response.getResponse());
                    List<GiftPack> giftPackList = new ArrayList<>();
                    // An element that fails mapping is logged and skipped, so one bad entry does
                    // not drop the rest. For [a, bad, c], the listener receives two packs.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            giftPackList.add(JsonMapper.fromJson(GiftPack.class, array.getJSONObject(i)));
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        }
                    }
                    // Sorts with GiftPack's compareTo, so the order shown in the tabs depends on
                    // that class.
                    Collections.sort(giftPackList);
                    listener.success(giftPackList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetworkResponse response) {
                listener.failure(response);
            }
        }).execute();
    }

}
