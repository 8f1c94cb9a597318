/*
 * Shows streamed tabular query results in closable result tabs of a runner layout UI. setColumns
 * picks the tab to fill: it keeps the current one, finds an existing result tab, or builds a new
 * TableResultPanel with a numbered title and action toolbar. The row callbacks then forward to
 * that panel, and each callback returns early once the UI is disposed. The wrapper from
 * createEDTSafeWrapper queues the data callbacks onto the application event thread with
 * invokeLater, so a producer on another thread can call it. The page size is kept here and pushed
 * to every result panel, existing or new.
 */
package com.intellij.persistence.run;

import com.intellij.execution.ui.RunnerLayoutUi;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.impl.EditorHeaderComponent;
import com.intellij.openapi.util.Disposer;
import com.intellij.persistence.DatabaseIcons;
import com.intellij.persistence.DatabaseMessages;
import com.intellij.persistence.run.ui.TableResultPanel;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.content.Content;

import javax.swing.JComponent;
import java.awt.BorderLayout;

import org.jetbrains.annotations.NonNls;

public abstract class TableTabularDataHandler implements TabularDataHandler{
  @NonNls private static final String ID_RESULT = "ResultTab";

  private final ValuesExtractor myValuesExtractor;
  private final TabularDataAccessor myDataLoader;
  /**
   * myContent and myPanel are the tab and panel that receive rows; setColumns assigns them, so it
   * must run before addRow, rowDeleted, rowUpdated or afterLastRowAdded.
   */
  private Content myContent;
  private TableResultPanel myPanel;
  /**
   * When true, setColumns keeps filling the current tab or an existing result tab instead of
   * opening a new one per result.
   */
  private boolean myReuseTab;
  /**
   * Counts the tabs this handler has created and is used only to number their titles;
   * resetOutputTabCounter makes the next new tab take the bare title again.
   */
  private int myContentCounter;
  private TabularDataHandler myEDTSafeWrapper;
  private int myPageSize;

  public TableTabularDataHandler(ValuesExtractor valuesExtractor, TabularDataAccessor dataLoader) {
    myValuesExtractor = valuesExtractor;
    myDataLoader = dataLoader;
    // The wrapper keeps a reference to this handler and only delegates to it later, so building it
    // in the constructor before subclass state is set is enough.
    myEDTSafeWrapper = createEDTSafeWrapper(this);
  }

  public TabularDataHandler getEDTSafeWrapper() {
    return myEDTSafeWrapper;
  }

  public abstract RunnerLayoutUi getUi();

  protected abstract PlaceInGrid getPlaceInGrid();

  @Override
  public void afterLastRowAdded(int total) {
    // A disposed UI means its tabs are gone, so late callbacks are dropped instead of touching a
    // stale panel.
    if (getUi().isDisposed()) return;
    myPanel.afterLastRowAdded(total);
  }

  public ValuesExtractor getValuesExtractor() {
    return myValuesExtractor;
  }

  public TabularDataAccessor getDataLoader() {
    return myDataLoader;
  }

  public void resetOutputTabCounter() {
    myContentCounter = 0;
  }

  public boolean isReuseTab() {
    return myReuseTab;
  }

  public void setReuseTab(boolean reuseTab) {
    myReuseTab = reuseTab;
  }

  public Content getContent() {
    return myContent;
  }

  @Override
  public void setColumns(String queryText, Column[] infos, int firstRowNum) {
    if (getUi().isDisposed()) return;
    // A new target is chosen only if there is none, it was closed (no longer valid), or reuse is
    // off; with reuse off every result set gets a fresh tab.
    if (myContent == null || !myContent.isValid() || !myReuseTab) {
      myContent = null;
      if (myReuseTab) {
        String curName = null;
        // This scans all tabs, including ones made by other handlers, for a TableResultPanel whose
        // display name starts with "Result".
        for (Content content : getUi().getContentManager().getContents()) {
          String name = content.getDisplayName();
          JComponent component = content.getComponent();
          // Names are compared lexicographically, and the greatest wins: for "Result" and "Result
          // 2", "Result".compareTo("Result 2") is negative, so "Result 2" is chosen.
          if (component instanceof TableResultPanel && name.startsWith("Result") && (curName == null || curName.compareTo(name) < 0)) {
            myContent = content;
            myPanel = (TableResultPanel)component;
            curName = name;
          }
        }
      }
      if (myContent == null) {
        createNewContent();
      }
    }

    // myPanel is set either by the scan or by createNewContent, so it is non-null here.
    assert myPanel != null;
    myPanel.setColumns(queryText, infos, firstRowNum);
    // The tab is flagged and brought to front and focused each time a new column set arrives.
    getUi().setBouncing(myContent, true);
    getUi().selectAndFocus(myContent, true, true);
  }

  @Override
  public void addRow(Row row) {
    if (getUi().isDisposed()) return;
    myPanel.addRow(row);
  }

  @Override
  public void rowDeleted(int row) {
    if (getUi().isDisposed()) return;
    myPanel.rowDeleted(row);
  }

  @Override
  public void rowUpdated(Row row, int col) {
    if (getUi().isDisposed()) return;
    myPanel.rowUpdated(row, col);
  }

  @Override
  public int getPageSize() {
    return myPageSize;
  }

  @Override
  public Object convertObject(Object o, Column column) {
    return myValuesExtractor.getConverter().objectToObject(o, column);
  }

  /**
   * The size is stored for panels created later and pushed to every open TableResultPanel now.
   */
  public void setPageSize(int pageSize) {
    myPageSize = pageSize;
    for (Content content : getUi().getContents()) {
      JComponent component = content.getComponent();
      if (component instanceof TableResultPanel) {
        ((TableResultPanel) component).setPageSize(myPageSize);
      }
    }
  }

  private void createNewContent() {
    assert getUi() != null;
    myPanel = createTableResultPanel();
    // The panel is disposed along with the UI's content manager.
    Disposer.register(getUi().getContentManager(), myPanel);

    myContent = addContent(getUi(), myPanel);
  }

  protected TableResultPanel createTableResultPanel() {
    TableResultPanel resultPanel = new TableResultPanel(myDataLoader, myValuesExtractor);
    resultPanel.setPageSize(getPageSize());
    return resultPanel;
  }

  protected Content addContent(RunnerLayoutUi ui, TableResultPanel panel) {
    // The counter is incremented before the test, so the first tab gets the bare title, the second
    // gets " 1" appended, the third " 2", and so on.
    String title = DatabaseMessages.message("title.tabular.result.tab") + (++myContentCounter > 1 ? " " + (myContentCounter - 1) : "");
    Content content = ui.createContent(ID_RESULT, panel, title, DatabaseIcons.TABLE_ICON, panel.getTable());
    content.setCloseable(true);

    // The same action group serves the table's popup menu and the toolbar.
    ActionGroup actions = (ActionGroup)ActionManager.getInstance().getAction("Console.TableResult.Group");
    PopupHandler.installPopupHandler(panel.getTable(), actions, ActionPlaces.EDITOR_POPUP, ActionManager.getInstance());
    // At the bottom of the grid the actions go on the tab's own toolbar; elsewhere they go in a
    // header strip added above the table inside the panel.
    if (getPlaceInGrid() == PlaceInGrid.bottom) {
      content.setActions(actions, "unknown", panel);
    } else {
      ActionToolbar actionToolbar = ActionManager.getInstance().createActionToolbar(ActionPlaces.EDITOR_TOOLBAR, actions, true);
      actionToolbar.setTargetComponent(panel);
      JComponent toolbar = actionToolbar.getComponent();
      toolbar.setOpaque(false);

      EditorHeaderComponent header = new EditorHeaderComponent();
      header.add(toolbar, BorderLayout.CENTER);

      panel.add(header, BorderLayout.NORTH);
    }

    // The tab is added at index 0 of the chosen grid place.
    ui.addContent(content, 0, getPlaceInGrid(), false);
    return content;
  }
  
  /**
   * Each row and column callback is posted to the event thread with invokeLater and returns at
   * once. getPageSize and convertObject return values, so they run directly on the caller's
   * thread.
   */
  public static TabularDataHandler createEDTSafeWrapper(final TabularDataHandler handler) {
    return new TabularDataHandler() {
      @Override
      public void setColumns(final String queryText, final Column[] infos, final int firstRowNum) {
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          @Override
          public void run() {
            handler.setColumns(queryText, infos, firstRowNum);
          }
        });
      }

      @Override
      public void addRow(final Row row) {
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          @Override
          public void run() {
            handler.addRow(row);
          }
        });
      }

      @Override
      public void afterLastRowAdded(final int total) {
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          @Override
          public void run() {
            handler.afterLastRowAdded(total);
          }
        });
      }

      @Override
      public void rowDeleted(final int row) {
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          @Override
          public void run() {
            handler.rowDeleted(row);
          }
        });
      }

      @Override
      public void rowUpdated(final Row row, final int col) {
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          @Override
          public void run() {
            handler.rowUpdated(row, col);
          }
        });
      }

      @Override
      public int getPageSize() {
        return handler.getPageSize();
      }

      @Override
      public Object convertObject(Object o, Column column) {
        return handler.convertObject(o, column);
      }
    };
  }
}
