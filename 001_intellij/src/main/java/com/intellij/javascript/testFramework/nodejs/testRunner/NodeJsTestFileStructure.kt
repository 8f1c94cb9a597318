/*
 * Indexes the Node.js suites and tests found in one JS or TypeScript file, so callers can map
 * between source positions and fully qualified test names. Callers add top-level elements with
 * addChild and then must call postProcess. That call runs the root node's post-processing and
 * records each element's reference name element in an identity map. Lookups by leaf PSI element
 * depend on that map, while lookups by text range or by name walk the tree rooted at myNode.
 */
package com.intellij.javascript.testFramework.nodejs.testRunner

import com.intellij.javascript.testFramework.AbstractTestFileStructure
import com.intellij.javascript.testFramework.JsTestElementPath
import com.intellij.javascript.testFramework.util.JsTestFqn
import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.util.SmartList
import java.util.IdentityHashMap

class NodeJsTestFileStructure(jsFile: JSFile) : AbstractTestFileStructure(jsFile) {
  private val myNode: NodeJsTestStructureNode = NodeJsTestStructureNode()
  /**
   * Keyed by identity, so only the exact PSI leaf registered here matches; it stays empty until
   * postProcess runs.
   */
  private val myLeafElementToInfoMap: IdentityHashMap<PsiElement, AbstractNodeJsTestStructureElement> = IdentityHashMap()

  val isTypeScript: Boolean = DialectDetector.isTypeScript(jsFile)

  fun addChild(child: AbstractNodeJsTestStructureElement) {
    myNode.addChild(child)
  }

  override fun isEmpty(): Boolean = myNode.isEmpty()

  override fun getChildren(): List<AbstractNodeJsTestStructureElement> = myNode.getChildren()

  override fun findTestElementPath(testIdentifierLeafElement: PsiElement): JsTestElementPath? {
    val element = myLeafElementToInfoMap.get(testIdentifierLeafElement)
    return toTestElementPath(element)
  }

  override fun findTestElementPath(textRange: TextRange): JsTestElementPath? {
    val element = findTestElement(textRange)
    return toTestElementPath(element)
  }

  /**
   * For suite names [a, b] and test t, this descends into a, then b, and returns child t of b. A
   * missing or non-suite name on the path gives null. With no test name, the last suite found is
   * returned.
   */
  fun findElement(testFqn: JsTestFqn): AbstractNodeJsTestStructureElement? {
    var foundElement: AbstractNodeJsTestStructureElement? = null
    var node = myNode
    for (it in testFqn.suitNames) {
      val suite = node.findChildByName(it)
      if (suite is NodeJsTestStructureSuit) {
        foundElement = suite
        node = suite.node
      }
      else {
        return null
      }
    }
    testFqn.testName?.let {
      foundElement = node.findChildByName(it)
    }
    return foundElement
  }

  override fun findPsiElement(testFqn: JsTestFqn): PsiElement? {
    return findElement(testFqn)?.navigationElement
  }

  private fun findTestElement(textRange: TextRange): AbstractNodeJsTestStructureElement? {
    return myNode.findTestElement(textRange)
  }

  fun postProcess() {
    myNode.postProcess()
    // The same callback is passed for both kinds of visited element, so every visited element is
    // registered.
    myNode.iterateChildrenRecursively(this::registerStructureElement, this::registerStructureElement)
  }

  private fun registerStructureElement(element: AbstractNodeJsTestStructureElement) {
    // Elements without a reference name element are skipped, and a later element with the same
    // leaf replaces an earlier one.
    element.getReferenceExpression().referenceNameElement?.let {
      myLeafElementToInfoMap[it] = element
    }
  }

  companion object {
    /**
     * A suite gives a null test name, while a test gives its own name and starts the walk at its
     * parent. Suite names are collected innermost first and then reversed, so test t inside b
     * inside a gives [a, b] and t.
     */
    private fun toTestElementPath(element: AbstractNodeJsTestStructureElement?): JsTestElementPath? {
      if (element == null) return null
      var suite: NodeJsTestStructureSuit? = null
      val testElement: PsiElement
      var testName: String? = null
      if (element is NodeJsTestStructureSuit) {
        suite = element
        testElement = element.enclosingPsiElement
      }
      else {
        testName = element.name
        testElement = element.enclosingPsiElement
        suite = element.parent
      }
      val suites = SmartList<String>()
      while (suite != null) {
        suites.add(suite.name)
        suite = suite.parent
      }
      suites.reverse()
      return JsTestElementPath(suites, testName, testElement)
    }
  }
}
