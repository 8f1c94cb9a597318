/*
 * Feeds Ivy's logger output into a script progress consumer: normal and raw messages are both
 * passed on unchanged with their level dropped, and progress callbacks do nothing.
 */
package com.intellij.database.extensions

import com.intellij.database.loaders.DataLoader
import org.apache.ivy.util.AbstractMessageLogger

internal class IvyMessagesAdapter(val consumer: DataLoader.ScriptProgressMessagesConsumer) : AbstractMessageLogger() {
  override fun log(msg: String, level: Int) {
    consumer.message(msg)
  }

  override fun rawlog(msg: String, level: Int) {
    consumer.message(msg)
  }

  override fun doProgress() {
  }

  override fun doEndProgress(msg: String?) {
  }
}
