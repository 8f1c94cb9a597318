/*
 * Shows a getter's Bind array as a List copy; a null array stays null rather than becoming an
 * empty list.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.Bind

internal class BindListTarget<TARG>(private val targetGetter: (TARG) -> Array<Bind>?) :
  (TARG) -> List<Bind>? {
  override fun invoke(it: TARG): List<Bind>? {
    val ary = targetGetter.invoke(it)
    return ary?.toList()
  }
}
