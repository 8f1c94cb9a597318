/*
 * Builds fake JavaScript and JSX PSI trees from dynamic proxies and asks the registered React
 * structure view extension for the nodes of a component and of a switch statement. psi makes each
 * proxy over children that already exist and records itself as their parent, so trees are built
 * from the leaves up. The factory makes nodes that keep their name and element. tree renders them
 * as name[children], asking each node's own provider for its children, recursively.
 */
package com.intellij.react.structureView

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.lang.javascript.psi.JSBinaryExpression
import com.intellij.lang.javascript.psi.JSCaseClause
import com.intellij.lang.javascript.psi.JSElement
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSSwitchStatement
import com.intellij.lang.javascript.structureView.JSFrameworkSpecificStructureExtension
import com.intellij.lang.javascript.structureView.JSNodeFactory
import com.intellij.lang.javascript.structureView.JSStructureViewElementBase
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlTag
import java.lang.reflect.Proxy
import java.util.IdentityHashMap
import javax.swing.Icon
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Test

/** React's structure view extension, as javascript.xml registers it: a component's JSX tree, `a && <B/>` and `switch` cases. */
class ReactStructureViewExtensionTest {
  /**
   * Keyed by reference, so lookups never call the proxies' equals, which the handler does not
   * answer itself.
   */
  private val parents = IdentityHashMap<PsiElement, PsiElement>()

  /** A PSI element of [types] with [text] over [children]; other getters answer from [members]. */
  private inline fun <reified T : PsiElement> psi(text: String, vararg children: PsiElement, members: Map<String, Any?> = emptyMap(),
                                                   types: Array<Class<*>> = arrayOf(T::class.java)): T {
    // One proxy implements every interface in types. Getters not listed here return whatever
    // members maps their name to, or null.
    val element = Proxy.newProxyInstance(javaClass.classLoader, types) { proxy, method, _ ->
      when (method.name) {
        "getText" -> text
        "getParent" -> parents[proxy as PsiElement]
        "getChildren" -> arrayOf(*children)
        "getLastChild" -> children.lastOrNull()
        "hashCode" -> System.identityHashCode(proxy)
        else -> members[method.name]
      }
    } as T
    // A child's getParent is answered from this map, so a child only sees its parent once the
    // parent has been created.
    children.forEach { parents[it] = element }
    return element
  }

  /** A JSX tag, which is an expression too. */
  private fun tag(name: String, vararg children: PsiElement): XmlTag =
    psi("<$name/>", *children, members = mapOf("getName" to name), types = arrayOf(XmlTag::class.java, JSExpression::class.java))

  /**
   * Keeps the name and element the factory was given, so tree can print the name and ask for
   * children of the element.
   */
  private class Node(val name: String?, val element: PsiElement) : JSStructureViewElementBase()

  private val factory = object : JSNodeFactory {
    override fun create(name: String?, icon: Icon?, element: PsiElement): JSStructureViewElementBase = Node(name, element)
  }

  /** The nodes as `name[children]`, each node's children asked of the provider it was given. */
  private fun tree(nodes: List<StructureViewTreeElement>): String = nodes.joinToString { node ->
    node as Node
    // A node without a provider, or whose provider yields nothing, prints as its bare name.
    val children = node.nodeProvider?.getNodes(node.element, factory).orEmpty()
    node.name + if (children.isEmpty()) "" else "[" + tree(children) + "]"
  }

  private fun nodesOf(element: PsiElement): String {
    // Fails unless exactly one registered extension is React's; the provider for the element is
    // assumed to exist.
    val extension = JSFrameworkSpecificStructureExtension.EP_NAME.extensionList.single { it is ReactStructureViewExtension }
    return tree(extension.findNodeProvider(element)!!.getNodes(element, factory))
  }

  @Test
  fun `component's JSX children, short circuits and switch cases become nodes`() {
    val ready = psi<JSExpression>("ready")
    val spinner = tag("Spinner", tag("Icon"))
    val shortCircuit = psi<JSBinaryExpression>("ready && <Spinner/>", ready, spinner, members = mapOf("getLOperand" to ready, "getROperand" to spinner))
    val component = psi<JSFunctionExpression>("() => <div/>", tag("div", psi<JSEmbeddedContent>("{...}", shortCircuit), tag("Footer")))
    // This wrapper only gives the component a parent; the component's top node is expected to be
    // named default. In the expected string the div itself does not appear. The short circuit
    // becomes if (ready) over the Icon inside Spinner, and Footer follows it.
    psi<JSElement>("export default () => <div/>", component)
    assertEquals("default[if (ready)[Icon], Footer]", nodesOf(component))

    // A clause answering isDefault true prints as default; the other prints as case with its case
    // expression's text in parentheses.
    val cases = arrayOf(psi<JSCaseClause>("case 'a':", members = mapOf("isDefault" to false, "getCaseExpression" to psi<JSExpression>("'a'"))),
                        psi<JSCaseClause>("default:", members = mapOf("isDefault" to true)))
    val switch = psi<JSSwitchStatement>("switch (mode) {}", tag("A"), members = mapOf("getSwitchExpression" to psi<JSExpression>("mode"), "getCaseClauses" to cases))
    assertEquals("switch (mode)[case ('a'), default]", nodesOf(switch))
    // The same switch without a JSX tag among its children is not accepted.
    assertFalse(ReactStructureViewExtension().accept(psi<JSSwitchStatement>("switch (mode) {}")))
  }
}
