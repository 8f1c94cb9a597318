// Stand-in for the platform's status bar (WindowManager gives a project's): its widgets by their ids, each shown as a label with its
// icon and tooltip (in a bar that no frame shows here); a click on the label hands the widget the mouse event.
package com.intellij.openapi.wm

import com.intellij.openapi.Disposable
import com.intellij.util.Consumer
import java.awt.event.MouseEvent
import javax.swing.Icon

interface StatusBarWidget : Disposable {
  fun ID(): String

  fun install(statusBar: StatusBar)

  fun getPresentation(type: PlatformType): WidgetPresentation?

  override fun dispose() {}

  enum class PlatformType { DEFAULT, MAC }

  interface WidgetPresentation {
    fun getTooltipText(): String?
    fun getClickConsumer(): Consumer<MouseEvent>?
  }

  interface IconPresentation : WidgetPresentation {
    fun getIcon(): Icon?
  }
}

interface StatusBar {
  val frame: IdeFrame

  fun getWidget(id: String): StatusBarWidget?
  fun addWidget(widget: StatusBarWidget)
  fun removeWidget(id: String)
  fun updateWidget(id: String)
}
