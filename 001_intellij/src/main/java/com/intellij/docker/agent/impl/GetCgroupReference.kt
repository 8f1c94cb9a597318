package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object GetCgroupReference :
  FunctionReferenceImpl(
    1,
    HostConfig::class.java,
    "getCgroup",
    "getCgroup()Ljava/lang/String;",
    0,
  ),
  (HostConfig) -> String? {

  /**
   * Reads cgroup through the getter named in the signature; null means unset.
   */
  override fun invoke(p0: HostConfig): String? = p0.cgroup
}
