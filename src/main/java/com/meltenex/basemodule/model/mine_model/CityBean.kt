/*
 * Implements CityInterface through explicit accessors over private constructor properties.
 * @Parcelize generates the Parcelable code from those six properties, children included, so a
 * whole tree travels in one parcel.
 */
package com.meltenex.basemodule.model.mine_model

import kotlinx.android.parcel.Parcelize

/**
 * A city item of CityInterface; its children are city items again.
 */
@Parcelize
class CityBean(
    private var id: String? = null,
    private var name: String? = null,
    private var parentName: String? = null,
    private var children: MutableList<CityBean>? = null,
    private var selected: Boolean = false,
    private var enabled: Boolean = true
) : CityInterface {
    override fun getId() = id
    override fun setId(id: String?) { this.id = id }
    override fun getName() = name
    override fun setName(name: String?) { this.name = name }
    /**
     * parentName has only a getter here, so it stays as it was built.
     */
    override fun getParentName() = parentName
    override fun getChildren() = children
    override fun setChildren(children: MutableList<CityBean>?) { this.children = children }
    /**
     * selected starts false and enabled starts true when they are not given.
     */
    override fun isSelected() = selected
    override fun setSelected(selected: Boolean) { this.selected = selected }
    override fun isEnabled() = enabled
    override fun setEnabled(enabled: Boolean) { this.enabled = enabled }
}
