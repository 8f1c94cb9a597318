// Stand-in for the platform's plain artifact type: files and folders laid out as they are.
package com.intellij.packaging.impl.artifacts

import com.intellij.packaging.artifacts.ArtifactType

class PlainArtifactType private constructor() : ArtifactType("plain") {
  companion object {
    private val INSTANCE = PlainArtifactType()

    @JvmStatic
    fun getInstance(): PlainArtifactType = INSTANCE
  }
}
