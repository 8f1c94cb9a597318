/*
 * Turns a getter that returns an LxcConf array into one that returns a List copy, or null when the
 * array is null.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.LxcConf

internal class LxcConfListSource<TARG>(private val sourceGetter: (TARG) -> Array<LxcConf>?) :
  (TARG) -> List<LxcConf>? {
  override fun invoke(it: TARG): List<LxcConf>? {
    val ary = sourceGetter.invoke(it)
    return ary?.toList()
  }
}
