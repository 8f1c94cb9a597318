// Stand-in for the rd platform's constants: the characters a user name may not hold (controls and markup).
package com.jetbrains.rd.platform

object RdConstants {
  val notAllowedNameCharactersRegex: Regex = Regex("[\\p{Cntrl}<>&\"']")
}
