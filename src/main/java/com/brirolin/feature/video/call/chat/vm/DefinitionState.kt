/*
 * Holds the definition dialog's visibility, channel and chosen index.
 */
package com.brirolin.feature.video.call.chat.vm

import com.brirolin.feature.video.call.chat.ui.dialog.Definition

data class DefinitionState(
    val isDialogShowing: Boolean,
    val channel: Int,
    val selectPosition: Int,
    val definitions: List<Definition>,
) {
    /**
     * Requires selectPosition to be a valid index into definitions.
     */
    val selectDefinition: Definition get() = definitions[selectPosition]
}
