/*
 * Checks the scripts that scroll the Swagger UI preview and the handlers that connect preview
 * clicks to the IDE. The first test only records the scripts a browser is given. The other tests
 * replay those scripts in a small Rhino page, `PreviewPage`, which fakes the preview's DOM. Calls
 * the page makes toward the IDE are routed to the browser's registered JS queries, so a click in
 * the fake page moves the real editor caret and is counted as a request.
 */
package com.intellij.swagger.core.ui.utils

import com.intellij.idea.PluginRegistry
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.swagger.core.ui.SwaggerEditorWithPreview
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiManager
import com.intellij.swagger.core.model.specification.SwaggerFileHelper
import com.intellij.ui.jcef.JBCefBrowser
import com.intellij.ui.jcef.JBCefJSQuery
import org.mozilla.javascript.BaseFunction
import org.mozilla.javascript.Context
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class SwaggerUiJsUtilsTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `the Swagger UI preview is scrolled to an endpoint, a deprecated one and a model by their coordinates`() {
    val project = PluginRegistry.projectManager.open(dir)
    val path = dir.resolve("api.json")
    Files.writeString(path, """
      {"swagger": "2.0", "paths": {"/pets": {"get": {}, "delete": {"deprecated": true}}},
       "definitions": {"Pet": {"type": "object"}}}
    """.trimIndent())
    val file = PsiManager.getInstance(project).findFile(LocalFileSystem.getInstance().findFileByNioFile(path)!!)!!
    val specification = SwaggerFileHelper.createSpecificationFile(file, file.virtualFile, project, updateLocalization = true)!!
    // The destructuring relies on the operations of `/pets` coming in declaration order: GET
    // first, then DELETE.
    val (get, delete) = specification.urls.single().supportedOperations
    // No page is loaded; the test only reads back the scripts handed to this browser through
    // `executedScripts`.
    val browser = JBCefBrowser()

    scrollToOpenapiEndpoint(browser, get)
    scrollToOpenapiEndpoint(browser, delete)
    scrollToOpenapiModel(browser, specification.allLocalObjectDefinitions.single())

    // A deprecated operation is looked up under the class with the `__deprecated` suffix. A model
    // is tried under two title classes joined with `||`, so the second lookup runs only when the
    // first finds nothing.
    assertEquals(listOf("""scrollToElement("opblock-summary-path", "Endpoint#GET#/pets")""",
                        """scrollToElement("opblock-summary-path__deprecated", "Endpoint#DELETE#/pets")""",
                        "scrollToElement(\"model model-title\", \"Model#Pet\") || \nscrollToElement(\"model-title__text\", \"Model#Pet\")"),
                 browser.executedScripts)
  }

  @Test
  fun `the preview of an opened specification follows the caret to the path or operation under it`() {
    val project = PluginRegistry.projectManager.open(dir)
    val text = """{"swagger": "2.0", "paths": {"/pets": {"get": {}, "delete": {}}}}"""
    val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("api.json"), text))!!
    FileEditorManager.getInstance(project).openFile(file, true)
    val editor = FileEditorManager.getInstance(project).getSelectedEditor(file) as SwaggerEditorWithPreview

    // The offset `+ 2` lands inside the `/pets` key, not on an operation. The preview is expected
    // to scroll to the path's first operation, GET.
    editor.editor.caretModel.moveToOffset(text.indexOf("/pets") + 2)
    // The preview reacts to the caret asynchronously, so the test polls. Both waits below share
    // this one 10-second deadline.
    val deadline = System.currentTimeMillis() + 10_000
    // Only `scrollToElement` calls are counted; the browser also receives other scripts.
    val scrolls = { editor.browser.executedScripts.filter { it.startsWith("scrollToElement") } }
    while (scrolls().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertEquals(listOf("""scrollToElement("opblock-summary-path", "Endpoint#GET#/pets")"""), scrolls())

    // Inside the `delete` key the caret selects that operation, so a second scroll to DELETE is
    // expected.
    editor.editor.caretModel.moveToOffset(text.indexOf("delete") + 2)
    while (scrolls().size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertEquals("""scrollToElement("opblock-summary-path", "Endpoint#DELETE#/pets")""", scrolls().last())
  }

  @Test
  fun `a click on an operation of the preview moves the caret to it, a click on Execute is counted, the preview scrolls to an endpoint`() {
    val project = PluginRegistry.projectManager.open(dir)
    val text = """{"swagger": "2.0", "paths": {"/pets": {"get": {}, "delete": {}}}}"""
    val file = LocalFileSystem.getInstance().findFileByNioFile(Files.writeString(dir.resolve("api.json"), text))!!
    FileEditorManager.getInstance(project).openFile(file, true)
    val editor = FileEditorManager.getInstance(project).getSelectedEditor(file) as SwaggerEditorWithPreview
    // The page is built after the editor has set up its browser, so the handlers the editor
    // installed are replayed into it.
    val page = PreviewPage(editor.browser)

    // `deletePath` is the link nested inside the DELETE path span, not the span itself, so the
    // click handler must find the operation from a descendant.
    page.run("click(deletePath)")
    page.run("click(executeButton)")
    val deadline = System.currentTimeMillis() + 10_000
    // The caret moves asynchronously; the test polls until it reaches the quoted `"delete"` key or
    // 10 seconds pass.
    while (editor.editor.caretModel.offset != text.indexOf("\"delete\"") && System.currentTimeMillis() < deadline) Thread.sleep(20)
    assertEquals(text.indexOf("\"delete\""), editor.editor.caretModel.offset)
    // Requests are recorded in click order, one per click.
    assertEquals(listOf("Endpoint#DELETE#/pets", "EXECUTE"), page.requests)

    val get = SwaggerFileHelper.createSpecificationFile(PsiManager.getInstance(project).findFile(file)!!, file, project, updateLocalization = true)!!
      .urls.single().supportedOperations.first()
    scrollToOpenapiEndpoint(editor.browser, get)
    // Running the scroll script inside the fake page returns true once the element was found and
    // scrolled to.
    assertEquals(true, page.run(editor.browser.executedScripts.last()))
    // The GET scroll must land on the path span itself, not on the summary row or the link inside
    // it.
    assertEquals(true, page.run("scrolledTo === getPath"))
  }

  @Test
  fun `a click on Redoc's Send button is counted`() {
    val browser = JBCefBrowser()
    val query = JBCefJSQuery.create(browser)
    // The query is set up for statistics and its handler script is installed into the browser
    // before the page is built; the page then replays that script.
    setupRedocJsStatisticsHandler(query, PluginRegistry.projectManager.open(dir))
    installRedocExecutionStatisticsHandler(query, browser)
    val page = PreviewPage(browser)

    // The click targets the span inside the Send button, so the handler must accept a click on a
    // child of the button.
    page.run("click(sendButton.children[0])")
    assertEquals(listOf("SEND"), page.requests)
  }

  /** A preview page (two operations, an Execute and a Send button) that runs the scripts the browser was given; its calls to the IDE reach the browser's queries. */
  private class PreviewPage(browser: JBCefBrowser) {
    /**
     * Each request string a page script sends to the IDE, in call order.
     */
    val requests = mutableListOf<String>()
    /**
     * `Context.enter()` binds this Rhino context to the current thread, so the page is only
     * evaluated on the thread that created it. ES6 is set so replayed scripts may use newer
     * syntax.
     */
    private val cx = Context.enter().apply { languageVersion = Context.VERSION_ES6 }
    private val scope = cx.initStandardObjects()

    init {
      // `bridge(name, request)` records the request and passes it to the browser's query
      // registered under `name`; `getValue` throws if no such query exists.
      ScriptableObject.putProperty(scope, "bridge", object : BaseFunction() {
        override fun call(cx: Context, scope: Scriptable, thisObj: Scriptable?, args: Array<Any?>): Any? {
          val request = Context.toString(args[1])
          requests += request
          browser.jsQueries.getValue(Context.toString(args[0])).query(request)
          return Context.getUndefinedValue()
        }
      })
      // The fake DOM must exist before the replayed scripts look up `document` or `window`.
      run(PAGE)
      // Each registered query becomes a `window.<name>` function that forwards the `request` field
      // of its argument through `bridge`.
      browser.jsQueries.keys.forEach { run("window.$it = function (o) { bridge('$it', o.request); };") }
      // Replaying the browser's scripts registers the IDE's click listeners through
      // `document.addEventListener`.
      browser.executedScripts.forEach { run(it) }
    }

    /**
     * Evaluates in the shared scope, so state persists between calls; returns the value of the
     * script's last expression.
     */
    fun run(script: String): Any? = cx.evaluateString(scope, script, "page", 1, null)
  }

  private companion object {
    val PAGE = """
      var window = this, listeners = [], scrolledTo = null;
      function Element(tagName, className, text, attributes, children) {
        this.tagName = tagName; this.className = className; this.attributes = attributes || {}; this.children = children || [];
        this.textContent = (text || "") + this.children.map(function (c) { return c.textContent; }).join("");
        for (var i = 0; i < this.children.length; i++) this.children[i].parentElement = this;
      }
      Element.prototype.getAttribute = function (name) { return this.attributes[name] || null; };
      Element.prototype.scrollIntoView = function () { scrolledTo = this; };
      Element.prototype.getElementsByClassName = function (names) {
        var found = [];
        (function walk(e) { e.children.forEach(function (c) {
          if (names.split(" ").every(function (n) { return (" " + c.className + " ").indexOf(" " + n + " ") >= 0; })) found.push(c);
          walk(c);
        }); })(this);
        return found;
      };
      function summary(method, path) {
        return new Element("DIV", "opblock-summary", "", {}, [new Element("SPAN", "opblock-summary-method", method),
          new Element("SPAN", "opblock-summary-path", "", {"data-path": path}, [new Element("A", "nostyle", path.replace("/", "/​"))])]);
      }
      var getSummary = summary("GET", "/pets"), deleteSummary = summary("DELETE", "/pets");
      var getPath = getSummary.children[1], deletePath = deleteSummary.children[1].children[0];
      var executeButton = new Element("BUTTON", "btn execute opblock-control__btn", "Execute");
      var sendButton = new Element("BUTTON", "", "", {}, [new Element("SPAN", "", " Send ")]);
      var body = new Element("BODY", "", "", {}, [getSummary, deleteSummary, executeButton, sendButton]);
      var document = {
        addEventListener: function (type, listener) { listeners.push(listener); },
        getElementsByClassName: function (names) { return body.getElementsByClassName(names); }
      };
      function click(target) { listeners.forEach(function (listener) { listener({target: target}); }); }
    """.trimIndent()
  }
}
