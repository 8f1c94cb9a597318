// Stand-in for the platform's abbreviations of actions (names typed in Find Action); none are set here.
package com.intellij.openapi.actionSystem

import java.util.concurrent.ConcurrentHashMap

class AbbreviationManager {
  private val abbreviations = ConcurrentHashMap<String, MutableSet<String>>()

  fun getAbbreviations(actionId: String): Set<String> = abbreviations[actionId].orEmpty().toSet()

  fun remove(abbreviation: String, actionId: String) {
    abbreviations[actionId]?.remove(abbreviation)
  }

  companion object {
    private val instance = AbbreviationManager()

    @JvmStatic
    fun getInstance(): AbbreviationManager = instance
  }
}
