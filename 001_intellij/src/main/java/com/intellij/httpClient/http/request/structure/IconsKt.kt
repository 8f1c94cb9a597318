/*
 * Builds rounded text badges used as icons, either in a shared grey style or in per-kind color
 * pairs for request methods and protocols, each given as light and dark theme values. The UI mode
 * decides the colors: in the new UI the text takes the accent color over a pale background,
 * otherwise white text sits on the accent color. Corner radius, font and insets are set when the
 * badge is created and set again whenever the user scale changes.
 */
package com.intellij.httpClient.http.request.structure

import com.intellij.ui.ExperimentalUI
import com.intellij.ui.JBColor
import com.intellij.ui.TextIcon
import com.intellij.ui.scale.JBUIScale
import com.intellij.util.ui.JBUI
import java.awt.Color
import javax.swing.Icon

private val TEXT_COLOR = JBColor(Color.WHITE, Color.WHITE)
private val textFont = JBUI.Fonts.create("Inter", 12)

private val GREY_COLOR = JBColor(0x6C707E, 0xCED0D6)
private val GREY_BACKGROUND_COLOR = JBColor(0xEBECF0, 0x43454A)

internal val DELETE_ICON_COLOR = JBColor(Color(0xDB3B4B), Color(0xDB5C5C))
internal val DELETE_ICON_BACKGROUND_COLOR = JBColor(Color(0xFFF7F7), Color(0x402929))

internal val GET_ICON_COLOR = JBColor(Color(0x3574F0), Color(0x548AF7))
internal val GET_ICON_BACKGROUND_COLOR = JBColor(Color(0xEDF3FF), Color(0x25324D))

internal val POST_ICON_COLOR = JBColor(Color(0x208A3C), Color(0x57965C))
internal val POST_ICON_BACKGROUND_COLOR = JBColor(Color(0xF2FCF3), Color(0x253627))

internal val PUT_ICON_COLOR = JBColor(Color(0xC27D04), Color(0xD6AE58))
internal val PUT_ICON_BACKGROUND_COLOR = JBColor(Color(0xFFFAEB), Color(0x3D3223))

internal val GRAPHQL_ICON_COLOR = JBColor(Color(0x834DF0), Color(0xA571E6))
internal val GRAPHQL_ICON_BACKGROUND_COLOR = JBColor(Color(0xFAF5FF), Color(0x2F2936))

internal val GRPC_ICON_COLOR = JBColor(Color(0x039BA1), Color(0x24A394))
internal val GRPC_ICON_BACKGROUND_COLOR = JBColor(Color(0xF2FCFC), Color(0x1D3838))

internal val WEBSOCKET_ICON_COLOR = JBColor(Color(0x3574F0), Color(0x548AF7))
internal val WEBSOCKET_ICON_BACKGROUND_COLOR = JBColor(Color(0xEDF3FF), Color(0x25324D))

fun generateGreyIcon(text: String): Icon = generateIcon(GREY_COLOR, GREY_BACKGROUND_COLOR, text)

internal fun generateIcon(color: JBColor, backgroundColor: JBColor, text: String): Icon {
  val isNewUI = ExperimentalUI.isNewUI()
  val textColor = if (isNewUI) color else TEXT_COLOR
  val icon = TextIcon(text, textColor, if (isNewUI) backgroundColor else color, textColor, 5, isNewUI)
  icon.setFont(textFont)
  val round = 20
  // The radius is scaled to the current user scale, so 20 becomes 30 pixels at a scale of 1.5.
  icon.setRound(JBUIScale.scale(round))
  val (topBottom, leftRight) = 4 to 6
  icon.setInsets(JBUI.insets(topBottom, leftRight))
  // The listener recomputes radius and insets from the unscaled constants, so the badge geometry
  // follows a later scale change instead of keeping the size it was created with.
  JBUIScale.addUserScaleChangeListener {
    icon.setRound(JBUIScale.scale(round))
    icon.setFont(textFont)
    icon.setInsets(JBUI.insets(topBottom, leftRight))
  }
  return icon
}
