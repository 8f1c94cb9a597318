/*
 * Predicate that is true only for the image layers tab among Docker detail tabs.
 */
package com.intellij.docker.action.images

import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.image.layers.DockerImageLayersTab

internal object ImageLayersTabMatcher : (DockerDetailsTab<*>) -> Boolean {
  override fun invoke(it: DockerDetailsTab<*>): Boolean = it is DockerImageLayersTab
}
