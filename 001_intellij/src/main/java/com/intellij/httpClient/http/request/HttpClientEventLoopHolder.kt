package com.intellij.httpClient.http.request

import com.intellij.openapi.components.Service
import reactor.netty.resources.LoopResources

/** The Netty event loops every request of the client runs on. */
@Service
class HttpClientEventLoopHolder {
  /**
   * Two worker threads, both daemon, so the loops never keep the JVM from exiting.
   */
  val eventLoop: LoopResources = LoopResources.create("IJ HTTP Client", 2, true)
}
