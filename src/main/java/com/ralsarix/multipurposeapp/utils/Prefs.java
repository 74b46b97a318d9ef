/*
 * Wraps one private SharedPreferences file. save writes Strings as they are and every other value
 * as Gson JSON, and the getters turn the JSON back into objects through a Class or a TypeToken.
 * Each call to with builds a new wrapper over the application context, so nothing is cached
 * between calls except what SharedPreferences itself keeps.
 */
package com.ralsarix.multipurposeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralsarix.multipurposeapp.webservices.pojos.CategoriesResult;
import com.ralsarix.multipurposeapp.webservices.pojos.PostsResult;
import com.ralsarix.multipurposeapp.webservices.pojos.appConfigData.pojoAppConfigResult;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences store: strings are kept as they are, any other value as Gson JSON.
 */
public class Prefs {

    private static final String PREFS_NAME = "multipurpose_prefs";
    private SharedPreferences mPreferences;
    private Gson mGson = new Gson();

    private Prefs(Context context) {
        // Using the application context means the wrapper never holds an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Prefs with(Context context) {
        return new Prefs(context);
    }

    /**
     * Stores a String as is and any other value (user, list...) as JSON; null removes the key.
     */
    public void save(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value == null)
            editor.remove(key);
        else
            editor.putString(key, value instanceof String ? (String) value : mGson.toJson(value));
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    /**
     * Null when absent.
     */
    public <T> T getObject(String key, Class<T> c) {
        String json = mPreferences.getString(key, null);
        // Gson turns the stored JSON into an instance of the given class.
        return json == null ? null : mGson.fromJson(json, c);
    }

    public List<PostsResult> getPosts(String key) {
        // The anonymous TypeToken subclass keeps the element type that erasure would lose, so Gson
        // builds PostsResult objects rather than generic maps.
        return getList(key, new TypeToken<ArrayList<PostsResult>>() {});
    }

    public List<CategoriesResult> getCategories(String key) {
        return getList(key, new TypeToken<ArrayList<CategoriesResult>>() {});
    }

    /**
     * Ids of the in-app messages already shown; an empty mutable list when none.
     */
    public List<String> getInAPPMessages() {
        List<String> list = getList(Constants.PREFERENCES_IN_APP_MESSAGE, new TypeToken<ArrayList<String>>() {});
        // Unlike getPosts and getCategories, a missing key gives an empty ArrayList, so callers
        // can add to it without a null check.
        return list != null ? list : new ArrayList<String>();
    }

    public pojoAppConfigResult getAppConfigData(String key) {
        return getObject(key, pojoAppConfigResult.class);
    }

    private <T> List<T> getList(String key, TypeToken<ArrayList<T>> type) {
        String json = mPreferences.getString(key, null);
        // Returns null when the key is missing, which callers of getPosts and getCategories must
        // handle.
        return json == null ? null : mGson.<List<T>>fromJson(json, type.getType());
    }
}
