/*
 * Maps a target to its VolumesFrom array through the getter and copies that array into a List,
 * passing null through.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.VolumesFrom

internal class VolumesFromListSource<TARG>(private val sourceGetter: (TARG) -> Array<VolumesFrom>?) :
  (TARG) -> List<VolumesFrom>? {
  override fun invoke(it: TARG): List<VolumesFrom>? {
    val ary = sourceGetter.invoke(it)
    return ary?.toList()
  }
}
