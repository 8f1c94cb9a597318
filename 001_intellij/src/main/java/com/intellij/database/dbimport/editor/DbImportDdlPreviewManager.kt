/*
 * Keeps one SQL preview component for each table or view element in a schema editor and refreshes
 * its DDL text when the editor model changes. A listener on the controller maps each created,
 * modified, removed or applied model to its nearest table-or-view ancestor and adds that identity
 * to a throttle set. A processor drains the set on the EDT and calls updatePreview for each
 * identity. updatePreview resolves or drops the component on the EDT, generates the script on the
 * default dispatcher, then writes the text back on the EDT. The script alters the element when it
 * exists in the owner's original, and creates it in full otherwise.
 */
package com.intellij.database.dbimport.editor

import com.intellij.database.dbimport.editor.data.DataSourceData
import com.intellij.database.model.DasDataSource
import com.intellij.database.model.delta.ElementDelta
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicTableOrView
import com.intellij.database.schemaEditor.ElementIdentity
import com.intellij.database.schemaEditor.ElementOwner
import com.intellij.database.schemaEditor.model.DbEditorModel
import com.intellij.database.schemaEditor.model.DbEditorModelController
import com.intellij.database.schemaEditor.model.DbEditorModelListener
import com.intellij.database.script.generator.ScriptCategory
import com.intellij.database.script.generator.ScriptGenerators
import com.intellij.database.script.generator.ScriptingAlterTaskBuilder
import com.intellij.database.script.generator.ScriptingResult
import com.intellij.database.script.generator.ScriptingSingleModelTaskBuilder
import com.intellij.database.script.generator.ScriptingTask
import com.intellij.database.view.ui.SqlPreviewComponent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.progress.blockingContext
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.containers.JBTreeTraverser
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class DbImportDdlPreviewManager(internal val myController: DbEditorModelController) {
  /**
   * Entries are added by getOrCreatePreview and dropped by removePreview, which also blanks the
   * component's query so that a vanished element shows no stale DDL.
   */
  private val myPreviewComponents = HashMap<ElementIdentity<*>, SqlPreviewComponent>()

  /**
   * Pending identities wait here until the processor hands them to processScheduledUpdates.
   */
  private val myScheduledUpdates = ThrottleSet<ElementIdentity<*>>()
  private val myScheduledUpdatesProcessor = ThrottleSetProcessor(myScheduledUpdates, ::processScheduledUpdates)

  init {
    myController.eventDispatcher.addListener(object : DbEditorModelListener {
      override fun created(model: DbEditorModel<*, *>) = process(model)

      override fun modified(model: DbEditorModel<*, *>) = process(model)

      override fun removed(model: DbEditorModel<*, *>) = process(model)

      override fun applied(model: DbEditorModel<*, *>) = process(model)

      private fun process(model: DbEditorModel<*, *>) {
        val identity = model.identity
        // A change to a column or key is thus attributed to its enclosing table or view, and a
        // change with no such ancestor is ignored.
        val previewId = getPreviewAbleParent(identity) ?: return
        schedulePreviewUpdate(previewId)
      }
    })
  }

  // Walks up the parents to the nearest element that can be previewed
  private fun getPreviewAbleParent(identity: ElementIdentity<*>): ElementIdentity<*>? {
    // For example, starting from a column: the column is not table-kind, its parent table is, so
    // the table is returned.
    var tmp: ElementIdentity<*>? = identity
    while (tmp != null) {
      if (canPreview(tmp)) {
        return tmp
      }
      tmp = myController.matcher.getParent(tmp)
    }
    return null
  }

  private fun schedulePreviewUpdate(identity: ElementIdentity<*>) {
    if (!canPreview(identity)) return
    myScheduledUpdates.add(identity)
  }

  suspend fun join(): Boolean {
    // One processing pass runs on the EDT before waiting, so updates already queued are started
    // before join reports the processor's result.
    updatePreviews()
    return myScheduledUpdatesProcessor.join()
  }

  suspend fun updatePreviews(): Unit = withContext(Dispatchers.EDT + CoroutineName("DbImportDdlPreviewManager.ScheduledUpdates")) {
    myScheduledUpdatesProcessor.tryProcessOnce()
  }

  suspend fun processScheduledUpdates(fetcher: ThrottleSetProcessor<ElementIdentity<*>>.ThrottleSetFetcher): Unit = withContext(Dispatchers.EDT) {
    fetcher.fetchDataFlat { data ->
      data.forEach {
        updatePreview(it)
        // Suspending between elements lets other EDT work and cancellation interleave with a long
        // batch.
        yield()
      }
    }
  }

  internal suspend fun updatePreview(id: ElementIdentity<*>) {
    // A null component means the element or its data source is gone, and the preview has already
    // been removed; a null script leaves the current text unchanged.
    val component = updatePreviewComponent(id) ?: return
    val script = generateScript(component, id) ?: return

    updatePreviewText(component, script)
  }

  private suspend fun updatePreviewText(toUpdate: SqlPreviewComponent, script: ScriptingResult) = withContext(Dispatchers.EDT) {
    blockingContext {
      updatePreviewText(toUpdate, script.scriptText)
    }
  }

  private suspend fun updatePreviewComponent(id: ElementIdentity<*>): SqlPreviewComponent? = withContext(Dispatchers.EDT) {
    blockingContext {
      myController.accessActualOwner { owner ->
        owner?.find(id) ?: run {
          removePreview(id)
          return@accessActualOwner null
        }

        val dataSource = DataSourceData.getDataSource(myController, id) ?: run {
          removePreview(id)
          return@accessActualOwner null
        }

        return@accessActualOwner getOrCreatePreview(id, dataSource)
      }
    }
  }

  /**
   * Script generation runs off the EDT, on the default dispatcher, between the two EDT steps of
   * updatePreview.
   */
  private suspend fun generateScript(preview: SqlPreviewComponent, id: ElementIdentity<*>): ScriptingResult? = withContext(Dispatchers.Default) {
    blockingContext {
      myController.accessActualOwner { owner ->
        owner ?: return@accessActualOwner null
        val task = buildTask(preview.dataSource, owner, id)
        ScriptGenerators
          .forDbms(preview.dataSource.dbms)
          .makeScript(myController.project, task)
      }
    }
  }

  internal fun removePreview(id: ElementIdentity<*>) {
    myPreviewComponents.remove(id)?.query = ""
  }

  fun getPreview(id: ElementIdentity<*>): SqlPreviewComponent? {
    if (!canPreview(id)) return null
    val dataSource = DataSourceData.getDataSource(myController, id) ?: return null
    return getOrCreatePreview(id, dataSource)
  }

  @RequiresEdt
  internal fun getOrCreatePreview(id: ElementIdentity<*>, dataSource: DasDataSource): SqlPreviewComponent? {
    if (!canPreview(id)) return null
    // The data source is used only when the component is first created; later calls keep the
    // existing component whatever data source they pass.
    return myPreviewComponents.computeIfAbsent(id) {
      SqlPreviewComponent(myController.project, dataSource, null, "", false)
    }
  }

  companion object {
    private fun canPreview(identity: ElementIdentity<*>): Boolean {
      return identity.metaObject.kindOf(BasicTableOrView::class.java)
    }

    internal fun buildTask(dataSource: DasDataSource, owner: ElementOwner, identity: ElementIdentity<*>): ScriptingTask {
      val original = owner.original
      // An element present in the original owner gets an alter script against that original state;
      // a newly added one gets a full create script.
      if (original != null && original.find(identity) != null) {
        return buildAlterTask(dataSource, original, owner, identity)
      }
      return buildCreateTask(dataSource, owner, identity)
    }

    private fun buildAlterTask(dataSource: DasDataSource, original: ElementOwner, owner: ElementOwner, identity: ElementIdentity<*>): ScriptingTask {
      // Both lookups expect the identity to resolve in its owner, which buildTask's check
      // guarantees for the original.
      val targetModel = getModel(owner, identity)!!
      val sourceModel = getModel(original, identity)!!

      val builder = ScriptingAlterTaskBuilder(sourceModel, targetModel)

      // The first pass pairs each element in the current subtree with its original, where src is
      // null for newly added elements. For example, columns a and b becoming a and c give the
      // pairs (a,a) and (null,c).
      for (id in traverser(owner).withRoot(identity)) {
        val src = original.find(id)
        val element = owner.find(id) ?: continue
        builder.correspondence.add(ElementDelta.create(src, element))
      }

      // The second pass records deletions: in that example, b exists only in the original and is
      // added as (b,null).
      for (id in traverser(original).withRoot(identity)) {
        val src = original.find(id)
        val tgt = owner.find(id)
        if (tgt == null) {
          builder.correspondence.add(ElementDelta.create(src, null))
        }
      }

      return builder.build()
    }

    private fun getModel(owner: ElementOwner, identity: ElementIdentity<*>): BasicModel? {
      val element = owner.find(identity)
      return element?.model
    }

    private fun buildCreateTask(dataSource: DasDataSource, owner: ElementOwner, identity: ElementIdentity<*>): ScriptingTask {
      val model = getModel(owner, identity)!!
      val builder = ScriptingSingleModelTaskBuilder(model, ScriptCategory.CREATE_COMPLETE)
      // The root and all its descendants are collected, and identities the owner cannot resolve
      // are skipped.
      traverser(owner)
        .withRoot(identity)
        .traverse()
        .filterMap { owner.find(it) }
        .addAllTo(builder.elements)

      return builder.build()
    }

    /**
     * Children come from the given owner, so the same identity can have different subtrees in the
     * original and the current owner.
     */
    private fun traverser(owner: ElementOwner): JBTreeTraverser<ElementIdentity<*>> =
      JBTreeTraverser.from<ElementIdentity<*>> { childrenOf(owner, it) }

    internal fun updatePreviewText(preview: SqlPreviewComponent, text: String) {
      preview.query = text
    }
  }
}

/** The identities of the objects under [id] in the editor's owner. */
private fun childrenOf(owner: ElementOwner, id: ElementIdentity<*>): List<ElementIdentity<*>> = owner.children(id)
