package com.intellij.cwm.plugin.common.control

import com.intellij.openapi.editor.markup.TextAttributes
import com.jetbrains.codeWithMe.model.RdUserModel
import java.awt.Color
import java.awt.Font

/** The colours that tell the users of a session apart: each user gets a colour bucket, not taken by another user if one is free. */
object CodeWithMeColors {
  private val BACKGROUNDS = listOf(Color(0x3574F0), Color(0x5FB865), Color(0xE55765), Color(0xD6AE58), Color(0x955AE0), Color(0x2FC2B6))
  private val FOREGROUND = Color.WHITE

  val USER_1_BG: Color = BACKGROUNDS[0]
  val USER_1_FG: Color = FOREGROUND

  /** A bucket for [userName]: the one its name hashes to, or the next free one. */
  fun calculateColorBucketForUser(userName: String, occupiedBuckets: List<Int>): Int {
    // floorMod keeps the bucket in 0..5, even for a negative hash code.
    val preferred = Math.floorMod(userName.hashCode(), BACKGROUNDS.size)
    // Probes the buckets from the preferred one onward and wraps round. For example, preferred 4
    // with 4 and 5 taken gives 0. When all six are taken, the preferred bucket is shared.
    return (0 until BACKGROUNDS.size).map { (preferred + it) % BACKGROUNDS.size }.firstOrNull { it !in occupiedBuckets } ?: preferred
  }

  /**
   * Any int is folded into range, so 7 and -5 both give the second colour.
   */
  fun getBackgroundColor(colorBucket: Int): Color = BACKGROUNDS[Math.floorMod(colorBucket, BACKGROUNDS.size)]

  fun getForegroundColor(colorBucket: Int): Color = FOREGROUND

  /** The attributes of a user's markers (carets, names) in the editor. */
  fun getMarkerAttributes(user: RdUserModel): TextAttributes =
    TextAttributes(getForegroundColor(user.colorBucket), getBackgroundColor(user.colorBucket), null, null, Font.PLAIN)
}

fun RdUserModel.getBackgroundColor(): Color = CodeWithMeColors.getBackgroundColor(colorBucket)

fun RdUserModel.getForegroundColor(): Color = CodeWithMeColors.getForegroundColor(colorBucket)
