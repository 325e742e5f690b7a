/*
 * Two-field holder with getters and setters.
 */
package com.meltenex.basemodule.model.login_model;

/**
 * The server's business config: the about-us data and the map (city list) data.
 */
public class ConfigInfo {

    private AboutModel aboutUs;
    /**
     * Starts as a new MapModel, so getMap() is non-null until setMap(null); aboutUs has no such
     * default and starts null.
     */
    private MapModel map = new MapModel();

    public AboutModel getAboutUs() {
        return aboutUs;
    }

    public void setAboutUs(AboutModel aboutUs) {
        this.aboutUs = aboutUs;
    }

    public MapModel getMap() {
        return map;
    }

    public void setMap(MapModel map) {
        this.map = map;
    }
}
