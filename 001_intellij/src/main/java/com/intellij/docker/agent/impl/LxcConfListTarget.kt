/*
 * Shows a getter's LxcConf array as a List copy; a null array gives null rather than an empty
 * list.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.LxcConf

internal class LxcConfListTarget<TARG>(private val targetGetter: (TARG) -> Array<LxcConf>?) :
  (TARG) -> List<LxcConf>? {
  override fun invoke(it: TARG): List<LxcConf>? {
    val ary = targetGetter.invoke(it)
    return ary?.toList()
  }
}
