/*
 * Exposes HostConfig's kernel memory getter as a function object returning a nullable Long.
 */
package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig

/*SpecifiedFunctionReference*/
internal object GetKernelMemoryReference :
  (HostConfig) -> Long? {

  override fun invoke(p0: HostConfig): Long? = p0.kernelMemory
}
