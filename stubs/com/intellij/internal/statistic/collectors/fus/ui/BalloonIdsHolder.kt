// Stand-in for the platform's usage statistics: the ids of the balloons a plug-in shows.
package com.intellij.internal.statistic.collectors.fus.ui

interface BalloonIdsHolder {
  fun getBalloonIds(): List<String>
}
