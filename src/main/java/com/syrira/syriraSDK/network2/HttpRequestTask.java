/*
 * Runs one HTTP request on a worker thread and hands the outcome to a ResponseCallback on the main
 * thread. doInBackground calls createConnection, which builds the URL from base URL and path, sets
 * headers through applyHeaders, signs POST bodies, and writes either the body or form data. It
 * then reads the whole response into resultBody. On any exception, handleError stores a status
 * code and error text in fields that onPostExecute later turns into a NetworkResponse. setListener
 * and setDecodeUrl must be called before execute, because the later steps read them.
 */
package com.syrira.syriraSDK.network2;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.loyalty.LoyaltyManager;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.utils.ColorHashEncoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Boolean result has three states: true after a non-empty body was read, false after an
 * exception, and null when the response stream is missing or empty. onPostExecute maps each state
 * to a different NetworkResponse.
 */
public class HttpRequestTask extends AsyncTask<Void, Void, Boolean> {

    private final String logTag = HttpRequestTask.class.getSimpleName();

    /**
     * Used to decode the URL and to encode form parameters. The response itself is read with the
     * platform default charset instead.
     */
    private String charset = "UTF-8";
    private String baseUrl;
    private String path;
    private HttpMethod method;
    private ResponseFormat contentType;
    private Map<String, String> queryParams;
    private Map<String, String> headers;
    private Object body;

    private String signatureHeader = "X-Signature";

    private ResponseCallback listener;

    /**
     * handleError is the only writer of responseBody, responseCode and errorMessage, and
     * doInBackground is the only writer of resultBody. onPostExecute reads them after the
     * background step ends.
     */
    private Object responseBody;
    private int responseCode;
    private Object errorMessage;
    private String resultBody;

    /**
     * Off by default. When on, the fully built URL string is percent-decoded before the connection
     * is opened (see decodeUrlIfSet).
     */
    private boolean decodeUrl = false;

    /**
     * A null map or body leaves its field null. Later this means no query string or form data, no
     * extra headers and no request body.
     */
    HttpRequestTask(String baseUrl, String path, HttpMethod method, ResponseFormat contentType,
                    @Nullable Map<String, String> queryParams, @Nullable Map<String, String> headers,
                    @Nullable Object body) {
        this.baseUrl = baseUrl;
        this.path = path;
        this.method = method;
        this.contentType = contentType;
        if (queryParams != null) {
            this.queryParams = queryParams;
        }
        if (headers != null) {
            this.headers = headers;
        }
        if (body != null) {
            this.body = body;
        }
    }

    /*********************************** init HELPER METHODS ***********************************/

    private Uri.Builder buildUri(String baseUrl,String path) {
        // When baseUrl is missing, only the path remains and the URL has no protocol. new URL then
        // throws in createConnection, and the request ends as the 105 error from handleError.
        Uri.Builder uriBuilder = Uri.parse("").buildUpon();
        if (baseUrl != null && !baseUrl.equalsIgnoreCase("")) {
            uriBuilder = Uri.parse(baseUrl).buildUpon();
        } else {
            Log.e(logTag, "No Base URL was set");
        }
        // appendPath encodes the whole path as one segment, slashes included. Path "v1/users"
        // becomes "v1%2Fusers" unless decodeUrl turns it back.
        uriBuilder.appendPath(path);
        return uriBuilder;
    }

    /**
     * URLDecoder also turns '+' into a space. If the charset is unsupported, the result is an
     * empty string, and the following new URL call then fails.
     */
    private String decodeUrlIfSet(String url) {
        String decodedUrl = url;
        try {
            if (decodeUrl) {
                decodedUrl = URLDecoder.decode(url, charset);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decodedUrl = "";
        }
        return decodedUrl;
    }

    /**
     * The request method and all headers are set before connect or getOutputStream, because
     * HttpURLConnection rejects those changes once connected. A DELETE, or another non-GET request
     * with no body and no query parameters, sends nothing here; it connects later when
     * doInBackground calls getInputStream.
     */
    private HttpURLConnection createConnection(String baseUrl, String path, HttpMethod method, ResponseFormat contentType,
                                               @Nullable Map<String, String> queryParams, @Nullable Map<String, String> headers,
                                               @Nullable Object body)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException {

        Uri.Builder uri = buildUri(baseUrl,path);

        switch(method) {
            case POST:
            case PUT:
            case PATCH:
            case DELETE: {
                HttpURLConnection urlConnection = openConnection(new URL(decodeUrlIfSet(uri.build().toString())));
                urlConnection.setRequestMethod(method.name());

                urlConnection = applyHeaders(urlConnection, headers, contentType);

                // only POST requests are signed
                if (method == HttpMethod.POST) {
                    // The signature is an HMAC of body.toString() keyed by the subtitle. It is
                    // added only when there is a body and the subtitle is non-empty.
                    if (body != null && LoyaltyManager.getInstance().getSubtitle() != null && !LoyaltyManager.getInstance().getSubtitle().isEmpty()) {
                        // The signed text is the same body.toString() that is written below.
                        String signature = ColorHashEncoder.hmac(LoyaltyManager.getInstance().getSubtitle(), body.toString());
                        urlConnection.setRequestProperty(signatureHeader, signature);
                    }
                }

                // setDoOutput(true) is required before getOutputStream can be used. It is set even
                // when nothing gets written.
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                if (body != null) {				// add body
                    urlConnection.connect();
                    DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                    // The bytes come from the platform default encoding, not from the charset
                    // field.
                    os.write(body.toString().getBytes());
                    os.flush();
                    os.close();
                } else if (method != HttpMethod.DELETE) {	// add form parameters
                    // With no body, query parameters are sent in the request body as a URL-encoded
                    // form. For example, {a: "x y", b: "1"} is written as "a=x%20y&b=1", in map
                    // iteration order.
                    if (queryParams != null) {
                        Uri.Builder builder = new Uri.Builder();
                        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                            builder.appendQueryParameter(entry.getKey(), entry.getValue());
                        }
                        String query = builder.build().getEncodedQuery();

                        OutputStream os = urlConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, charset));
                        writer.write(query);
                        writer.flush();
                        writer.close();
                        // getOutputStream has already opened the connection, so this connect call
                        // changes nothing.
                        urlConnection.connect();
                    }
                }

                return urlConnection;
            }
            // GET puts query parameters in the URL and never writes a body.
            case GET: {
                if (queryParams != null) {
                    for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                        if (decodeUrl){
                            // With decodeUrl, "a b" becomes "a%20b". appendQueryParameter turns
                            // that into "a%2520b", and decodeUrlIfSet returns it to "a%20b", so the
                            // space stays encoded in the final URL.
                            uri.appendQueryParameter(entry.getKey(), entry.getValue().replace(" ", "%20"));
                        }
                        else {
                            uri.appendQueryParameter(entry.getKey(), entry.getValue());
                        }
                    }
                }
                HttpURLConnection urlConnection = openConnection(new URL(decodeUrlIfSet(uri.build().toString())));
                urlConnection.setRequestMethod(method.name());

                urlConnection = applyHeaders(urlConnection, headers, contentType);
                urlConnection.connect();

                return urlConnection;
            }
        }

        // No current constant reaches this line, since every HttpMethod value has a case above.
        return null;
    }

    /**
     * With a connection, the server's status code and its error body (or the status message when
     * there is no error stream) become responseCode and responseBody. Without one, because the
     * connection could not be built, responseCode becomes 105 and a JSON description goes to
     * errorMessage. Exceptions raised while reading the error are only printed.
     */
    private void handleError(Exception e, HttpURLConnection urlConnection) {
        if (urlConnection != null) {
            try {
                this.responseCode = urlConnection.getResponseCode();
                Object responseBodyError;

                if (urlConnection.getErrorStream() != null) {
                    InputStream responseStream = urlConnection.getErrorStream();
                    StringBuilder responseStrBuilder = new StringBuilder();
                    String inputStr;
                    BufferedReader streamReader = new BufferedReader(
                            new InputStreamReader(responseStream));
                    // Every line gets a trailing newline, so a one-line error body "bad" is stored
                    // as "bad\n".
                    while ((inputStr = streamReader.readLine()) != null)
                        responseStrBuilder.append(inputStr).append("\n");
                    responseBodyError = responseStrBuilder.toString();
                } else
                responseBodyError = urlConnection.getResponseMessage();

                responseBody = responseBodyError;
                errorMessage = urlConnection.getErrorStream().toString();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else { //on connection error timeout etc.
            JSONObject error = new JSONObject();

            try {
                error.put("code", "105");

                error.put("message", "Error: No internet connection");
                error.put("error", "Error: No internet connection");
                error.put("title", "No internet connection.");
                error.put("description", "Houston we have a problem");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            this.responseCode=105;
            errorMessage = error.toString();
        }
    }

    /**
     * Custom headers are applied last, so a caller's entry with the same name replaces a default
     * such as Content-Type. Formats other than JSON and XML get only the custom headers.
     */
    private HttpURLConnection applyHeaders(HttpURLConnection urlConnection, @Nullable Map<String, String> headers, ResponseFormat contentType) {

        if (contentType == ResponseFormat.JSON) {
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("X-Syrira-App", String.format("%s/%s/%s/%s", Syrira.sPackageName, Syrira.sAppVersion, "Syrira-SDK", Syrira.sSdkVersion));
            urlConnection.setRequestProperty("X-Syrira-ID", Syrira.sPreferences.getString("syrira_id"));
            // Line breaks and commas are removed from the model name, so "Pixel, 7" is sent as
            // "Pixel 7".
            urlConnection.setRequestProperty("X-Syrira-Device", String.format("%s/%s/%s", Build.BRAND, Build.MODEL.replaceAll("\\r|\\n|\\,", ""), Build.VERSION.RELEASE));
            urlConnection.setRequestProperty("User-Agent", Syrira.sUserAgent);
            // If the lookup yields null, String.format sends the text "null".
            urlConnection.setRequestProperty("X-Syrira-Ref", String.format("%s", Syrira.sPreferences.getStringWithDefault("referrer", null)));
            // Dots are removed, so version "1.2.3" is sent as "123".
            urlConnection.setRequestProperty("X-Syrira-SDK-Version", Syrira.sSdkVersion.replaceAll("\\.", ""));

            // Base64-encoded app token for basic auth
            String authToken = new String(Base64.encode(Syrira.sPreferences.getString("app token").getBytes(), Base64.NO_WRAP));
            urlConnection.setRequestProperty("Authorization", "Basic " + authToken);

        } else if (contentType == ResponseFormat.XML) {
            urlConnection.setRequestProperty("Content-Type", "application/xml");
            urlConnection.setRequestProperty("Accept", "application/xml");
        }

        if (headers != null && urlConnection != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return urlConnection;
    }

    /*********************************** END init HELPER METHODS ***********************************/


    private HttpURLConnection openConnection(URL url) throws IOException {
        // Only "http" gets a plain connection. Any other protocol is cast to HttpsURLConnection; a
        // non-HTTPS connection fails that cast, and doInBackground reports the failure through
        // handleError with no connection.
        if (url.getProtocol().equals("http")) {
            return (HttpURLConnection) url.openConnection();
        } else {
            return (HttpsURLConnection) url.openConnection();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        // Cleared before each attempt. Only a fully read, non-empty body sets it.
        resultBody = null;
        try{
            urlConnection = createConnection(baseUrl,path,method, contentType, queryParams, headers, body);

            assert urlConnection != null;
            InputStream stream = urlConnection.getInputStream();
            StringBuilder buffer = new StringBuilder();

            if (stream == null) {
                return null;
            }

            reader = new BufferedReader(new InputStreamReader(stream));

            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append("\n");
            }

            // An empty body, such as a 204 reply, returns null. onPostExecute reports that as code
            // 905, not as a success.
            if (buffer.length() == 0) {
                return null;
            }

            resultBody = buffer.toString();
            return true;
        } catch(Exception e){
            handleError(e,urlConnection);
            return false;
        } finally {
            // Disconnecting and closing the reader happen on every exit path, including the early
            // null returns.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                    Log.e(logTag, "Error Closing Stream", e);
                }
            }
        }
    }

    /**
     * Must be set before execute. With no listener, onPostExecute drops the result.
     */
    void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // Runs on the main thread. Any successful read is reported as code 200 whatever the real
        // status was, so a 201 reply also shows up as 200.
        NetworkResponse networkResponse = new NetworkResponse();
        if (listener != null) {
            if(success == null){
                networkResponse.setCode(905);
                listener.onFailure(networkResponse);
            } else if (success) {
                networkResponse.setCode(200);
                networkResponse.setResponse(resultBody);
                listener.onSuccess(networkResponse);
            } else {
                // The code and error text come from handleError. A 404 whose body is "x" gives
                // code 404 and error "x\n".
                networkResponse.setCode(responseCode);
                networkResponse.setError(String.valueOf(responseBody));
                listener.onFailure(networkResponse);
            }
        }
    }

    /**
     * doInBackground reads this value, so it must be set before execute.
     */
    void setDecodeUrl(boolean decodeUrl) {
        this.decodeUrl = decodeUrl;
    }
}
