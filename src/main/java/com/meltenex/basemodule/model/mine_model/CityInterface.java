/*
 * Contract for a Parcelable tree node with an id, name, parent name, a child CityBean list, and
 * selected and enabled flags. The parent name is read-only, while every other property has a
 * setter.
 */
package com.meltenex.basemodule.model.mine_model;

import android.os.Parcelable;

import java.util.List;

public interface CityInterface extends Parcelable {
    public String getId();

    public void setId(String id);

    public String getName();

    public void setName(String name);

    public String getParentName();

    public List<CityBean> getChildren();

    public void setChildren(List<CityBean> children);

    public boolean isSelected();

    public void setSelected(boolean selected);

    public boolean isEnabled();

    public void setEnabled(boolean enabled);
}
