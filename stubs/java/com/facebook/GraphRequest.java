/* Stand-in for the Facebook SDK's GraphRequest. Nothing goes over the network: the answer is made
 * here and delivered on the main thread. GET /me gives the stand-in account (id from the token;
 * name and gender from the system properties fb.name and fb.gender); POST /me/feed or /me/photos
 * gives a new {"id"}; DELETE /me/permissions gives {"success": true}. Other requests, or no token,
 * give an error. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private static int postCount;

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing and does its work on the main thread, while the SDK's executeAsync returns a
     * GraphRequestAsyncTask and runs the request off it.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = respond();
                if (callback != null) callback.onCompleted(response);
            }
        });
    }

    /**
     * The parameters Bundle is never read, so /me gives id, name and gender whatever fields are
     * asked; the Facebook SDK sends the parameters with the request.
     */
    private GraphResponse respond() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used to query information about the current user."));
        }
        String path = graphPath == null ? "" : graphPath.replaceAll("^/+|/+$", "");
        try {
            JSONObject json = new JSONObject();
            if (httpMethod == HttpMethod.GET && path.equals("me")) {
                json.put("id", accessToken.getUserId());
                json.put("name", System.getProperty("fb.name", "Test User"));
                json.put("gender", System.getProperty("fb.gender", "male"));
            } else if (httpMethod == HttpMethod.POST && (path.equals("me/feed") || path.equals("me/photos"))) {
                json.put("id", accessToken.getUserId() + "_" + (++postCount));
            } else if (httpMethod == HttpMethod.DELETE && path.equals("me/permissions")) {
                json.put("success", true);
            } else {
                return new GraphResponse(null, new FacebookRequestError("Unsupported " + httpMethod + " request: /" + path));
            }
            return new GraphResponse(json, null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
