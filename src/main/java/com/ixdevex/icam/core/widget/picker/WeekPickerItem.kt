/*
 * Named checkable entry whose equality and hash use only name. Two items that differ only in
 * isChecked compare equal and collapse into one in hashed collections.
 */
package com.ixdevex.icam.core.widget.picker

data class WeekPickerItem(var name: String, var isChecked: Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WeekPickerItem

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

}
