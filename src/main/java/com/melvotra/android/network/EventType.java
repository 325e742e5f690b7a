/*
 * Maps request lifecycle stages to fixed lowercase labels, which toString returns.
 */
package com.melvotra.android.network;

import com.melvotra.android.util.ObjectUtils;

public enum  EventType {

    Before("before"),
    Complete("complete"),
    Redirect("redirect"),
    Errors("errors");


    private String label;

    private EventType(String label){
        this.label = label;
    }

    /**
     * Matches the given label against each constant's toString label and returns null when none
     * matches, so "redirect" gives Redirect but "Redirect" gives null.
     */
    public static EventType fromLabel(String label){
        for(EventType type : EventType.values()){
            if(ObjectUtils.safeEquals(type.toString(), label)){
                return type;
            }
        }

        return null;
    }

    @Override
    public String toString(){
        return this.label;
    }
}
