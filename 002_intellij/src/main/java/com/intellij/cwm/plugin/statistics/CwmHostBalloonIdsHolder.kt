/*
 * Supplies usage statistics with the balloon ids known to the host, one per notification display
 * id.
 */
package com.intellij.cwm.plugin.statistics

import com.intellij.cwm.plugin.ui.CWMHostNotifications
import com.intellij.internal.statistic.collectors.fus.ui.BalloonIdsHolder

@Suppress("unused")
class CwmHostBalloonIdsHolder : BalloonIdsHolder {
  /**
   * New DisplayId entries are included here without changing this class.
   */
  override fun getBalloonIds(): List<String> = CWMHostNotifications.DisplayId.entries.map { it.value }
}
