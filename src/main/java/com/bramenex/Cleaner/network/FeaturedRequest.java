/*
 * Posts a featured-section request through the application's shared Volley queue and hands the
 * parsed FeaturedResponse or the error to one caller-supplied listener. The body is a
 * RequestEntity serialized with Gson, sent as a GsonRequest together with device info. Every
 * request is queued under this object's tag, so cancelRequests can drop all of them at once. The
 * Volley callbacks read the listener field at delivery time and ignore a reply while it is null,
 * so setListener should run before the reply arrives.
 */
package com.bramenex.Cleaner.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bramenex.Cleaner.MyApplication;
import com.bramenex.Cleaner.bean.FeaturedResponse;
import com.bramenex.Cleaner.bean.RequestEntity;
import com.bramenex.Cleaner.model.SectionTypes;
import com.bramenex.Cleaner.util.AppUtils;
import com.bramenex.Cleaner.network2.GsonRequest;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FeaturedRequest {
    Context context;
    String tag;

    public FeaturedRequest(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public interface FeaturedListener {
        void onResponse(FeaturedResponse response);
        void onError(VolleyError volleyError);
    }

    public void cancelRequests() {
        MyApplication.getInstance().cancelAll(tag);
    }

    FeaturedListener listener = null;

    private final Response.Listener<FeaturedResponse> successListener = new Response.Listener<FeaturedResponse>() {
        @Override
        public void onResponse(FeaturedResponse featuredResponse) {
            if (listener != null) {
                listener.onResponse(featuredResponse);
            }
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (listener != null) {
                listener.onError(volleyError);
            }
        }
    };

    public void setListener(FeaturedListener listener) {
        this.listener = listener;
    }

    public void request(String mode, int pageIndex) {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.action = SectionTypes.FEATURED;
        requestEntity.index = pageIndex;
        requestEntity.mode = mode;
        // An empty list, so the JSON carries an empty array, since Gson leaves null fields out by
        // default.
        requestEntity.entries = new ArrayList<>();
        // The endpoint can be overridden with the featured.url system property; the literal is
        // used otherwise.
        GsonRequest request = new GsonRequest(
                System.getProperty("featured.url", "http://appstore.example/api"),
                FeaturedResponse.class,
                new Gson().toJson(requestEntity),
                successListener,
                errorListener,
                AppUtils.getDeviceInfo(context));

        MyApplication.getInstance().addToRequestQueue(request, tag);
    }
}
