/*
 * Holds three Strings for a welcome figure, its skip link and its show time; the show time stays
 * text, so a caller needing a number of seconds or milliseconds must parse it.
 */
package com.meltenex.basemodule.model.app_model;

public class WelcomeModel {

    private String starTheFigure;
    private String figureSkipLinks;
    private String figureShowTime;

    public String getFigureShowTime() {
        return figureShowTime;
    }

    public String getFigureSkipLinks() {
        return figureSkipLinks;
    }

    public String getStarTheFigure() {
        return starTheFigure;
    }

    public void setFigureShowTime(String figureShowTime) {
        this.figureShowTime = figureShowTime;
    }

    public void setFigureSkipLinks(String figureSkipLinks) {
        this.figureSkipLinks = figureSkipLinks;
    }

    public void setStarTheFigure(String starTheFigure) {
        this.starTheFigure = starTheFigure;
    }
}
