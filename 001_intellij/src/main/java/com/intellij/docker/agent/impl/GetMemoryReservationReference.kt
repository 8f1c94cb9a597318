/*
 * Exposes HostConfig's memory reservation getter as a function object returning a nullable Long.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

/*SpecifiedFunctionReference*/
internal object GetMemoryReservationReference :
  (HostConfig) -> Long? {

  override fun invoke(p0: HostConfig): Long? = p0.memoryReservation
}
