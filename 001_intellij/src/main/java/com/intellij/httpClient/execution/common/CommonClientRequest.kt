package com.intellij.httpClient.execution.common

/** A request any execution support can take. */
interface CommonClientRequest

/** What an execution support answers. */
interface CommonClientResponse {
  /**
   * Every support's response has a body; Empty stands for none.
   */
  val body: CommonClientResponseBody
}
