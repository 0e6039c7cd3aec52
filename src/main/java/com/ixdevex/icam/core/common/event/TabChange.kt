/*
 * Immutable event holding a tab index, with value equality from the data class.
 */
package com.ixdevex.icam.core.common.event

data class TabChange(val index: Int)
