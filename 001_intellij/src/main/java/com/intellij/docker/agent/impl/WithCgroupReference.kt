package com.intellij.docker.agent.impl

import com.github.dockerjava.api.model.HostConfig
import kotlin.jvm.internal.FunctionReferenceImpl

/*SpecifiedFunctionReference*/
private object WithCgroupReference :
  FunctionReferenceImpl(
    2,
    HostConfig::class.java,
    "withCgroup",
    "withCgroup(Ljava/lang/String;)Lcom/github/dockerjava/api/model/HostConfig;",
    0,
  ),
  (HostConfig, String?) -> HostConfig {

  /**
   * Forwards p1 unchanged, null included, and returns the result of withCgroup.
   */
  override fun invoke(p0: HostConfig, p1: String?): HostConfig = p0.withCgroup(p1)
}
