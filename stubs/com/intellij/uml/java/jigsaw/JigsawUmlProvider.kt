// Stand-in for the diagram framework's diagram of Java modules (module-info files): the Java PSI it reads is not here,
// so it finds no module in any selection.
package com.intellij.uml.java.jigsaw

import com.intellij.diagram.DiagramDataModel
import com.intellij.diagram.DiagramElementManager
import com.intellij.diagram.DiagramProvider
import com.intellij.diagram.DiagramVfsResolver
import com.intellij.diagram.presentation.DiagramState
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * In this stub no selection ever yields a module, no element resolves by name and createDataModel
 * always throws, whereas the real provider reads Java module declarations to build its diagrams.
 */
class JigsawUmlProvider private constructor() : DiagramProvider<Any>() {
  override fun getID(): String = "JAVA_MODULES"

  override fun getElementManager(): DiagramElementManager<Any> = object : DiagramElementManager<Any> {
    override fun findInDataContext(dataContext: DataContext): Any? = null
    override fun findElementsInDataContext(dataContext: DataContext): Collection<Any> = emptyList()
    override fun isAcceptableAsNode(element: Any?): Boolean = false
    override fun getNodeItems(element: Any): Array<Any> = emptyArray()
    override fun canCollapse(element: Any): Boolean = false
    override fun isContainerFor(container: Any, element: Any): Boolean = false
    override fun getElementTitle(element: Any): String = element.toString()
    override fun getNodeTooltip(element: Any): String = element.toString()
  }

  override fun getVfsResolver(): DiagramVfsResolver<Any> = object : DiagramVfsResolver<Any> {
    override fun getQualifiedName(element: Any): String = element.toString()
    override fun resolveElementByFQN(fqn: String, project: Project): Any? = null
  }

  override fun createDataModel(project: Project, element: Any?, file: VirtualFile?, presentation: DiagramState): DiagramDataModel<Any> =
    throw UnsupportedOperationException("no Java module is found here")

  companion object {
    private val instance = JigsawUmlProvider()

    @JvmStatic
    fun getInstance(): JigsawUmlProvider = instance
  }
}
