/*
 * Holds the status code, body text and error text of a network response, and implements Parcelable
 * so it can be passed between Android components. writeToParcel and the Parcel constructor must
 * handle the fields in the same order. The error accessor falls back to an empty string, while the
 * body accessor expects the body to have been set.
 */
package com.syrira.syriraSDK.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrira.syriraSDK.json.Keep;

public class NetworkResponse implements Parcelable {


    /**
     * status code of the response
     */
    private int code;

    /**
     * response as a string
     */
    private String response;

    private String error;


    public NetworkResponse() {

    }

    /**
     * The error stays null here, so getError returns an empty string until setError is called.
     */
    public NetworkResponse(int code, String response) {
        this.code = code;
        this.response = response;

    }

    /**
     * Reads code, response, then error: the exact order writeToParcel writes them, so changing one
     * side requires changing the other.
     */
    protected NetworkResponse(Parcel in) {
        code = in.readInt();
        response = in.readString();
        error = in.readString();
    }

    public int getCode() {
        return code;
    }

    /**
     * Unlike getError there is no null fallback, so response must be set first, because a response
     * built with the no-argument constructor throws NullPointerException here.
     */
    public String getResponse() {
        return response.toString();
    }


    public void setCode(int code) {
        this.code = code;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getError() {
        return error!=null ? error : "";
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "NetworkResponse{" +
                "code=" + code +
                ", response='" + response + '\'' +
                ", error='" + error + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(response);
        dest.writeString(error);
    }

    @Keep
    public static final Creator<NetworkResponse> CREATOR = new Creator<NetworkResponse>() {
        @Override
        public NetworkResponse createFromParcel(Parcel in) {
            return new NetworkResponse(in);
        }

        @Override
        public NetworkResponse[] newArray(int size) {
            return new NetworkResponse[size];
        }
    };
}
