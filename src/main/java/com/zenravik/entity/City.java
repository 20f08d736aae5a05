/*
 * Describes a region with an id, a name, a short name and a list of child Area entries, and keeps
 * one process-wide current city in a static field. getCurrentCity loads that city from the private
 * "city" SharedPreferences on first use, and setCurrentCity replaces it and writes it back. Both
 * methods rely on the same three preference keys, so any new persisted field must be added to
 * both.
 */
package com.zenravik.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.zenravik.application.App;

import java.util.List;

public class City {

    private int region_id;

    private String region_name;

    private List<Area> children;

    /**
     * 简称
     */
    private String brief_name;

    /**
     * Shared by all callers; null only until the first getCurrentCity call or a non-null
     * setCurrentCity.
     */
    private static City mCurrentCity = null;

    public int getRegion_id() {
        return region_id;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public List<Area> getChildren() {
        return children;
    }

    public void setChildren(List<Area> children) {
        this.children = children;
    }

    public String getBrief_name() {
        return brief_name;
    }

    public void setBrief_name(String brief_name) {
        this.brief_name = brief_name;
    }

    /**
     * Does not return null: on the first call restoreCurrentCity always builds a City, from stored
     * values or from the defaults when nothing was stored.
     */
    public static City getCurrentCity() {
        if (mCurrentCity == null) {
            restoreCurrentCity();
        }
        return mCurrentCity;
    }

    private static void restoreCurrentCity() {
        // The restored city has only id, name and brief name; children stays null because it is
        // never persisted.
        SharedPreferences prefs = App.getContext().getSharedPreferences("city", Context.MODE_PRIVATE);
        mCurrentCity = new City();
        // With an empty preference file the city gets region id 60 and the two default name
        // strings given below.
        mCurrentCity.setRegion_id(prefs.getInt("region_id", 60));
        mCurrentCity.setRegion_name(prefs.getString("region_name", "\u53a6\u95e8\u5e02"));
        mCurrentCity.setBrief_name(prefs.getString("brief_name", "\u53a6\u95e8"));
    }

    /**
     * A null argument is ignored, so the previous current city and the stored values stay as they
     * were.
     */
    public static void setCurrentCity(City city) {
        if (city != null) {
            mCurrentCity = city;
            storeCurrentCity();
        }
    }

    private static void storeCurrentCity() {
        if (mCurrentCity != null) {
            SharedPreferences preferences = App.getContext().getSharedPreferences("city", Context.MODE_PRIVATE);
            Editor editor = preferences.edit();
            editor.putInt("region_id", mCurrentCity.getRegion_id());
            editor.putString("region_name", mCurrentCity.getRegion_name());
            editor.putString("brief_name", mCurrentCity.getBrief_name());
            // commit writes synchronously, so this call blocks the calling thread until the
            // preferences are saved.
            editor.commit();
        }
    }
}
