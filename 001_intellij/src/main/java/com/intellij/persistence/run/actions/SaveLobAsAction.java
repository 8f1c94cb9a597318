/*
 * Saves the large-object value of the selected result cell to a local file chosen by the user.
 * update offers the action only for a cell holding a LobInfo with a non-negative length.
 * actionPerformed reloads the selected row through the panel's data loader, with a page size of 1.
 * The loader's addRow callback passes the fresh row to saveObject, which runs a cancellable
 * progress task on the event thread and blocks its caller until that task finishes.
 * saveObjectInner writes byte arrays, strings, Clobs or Blobs, streaming the last two in chunks.
 */
package com.intellij.persistence.run.actions;

import com.intellij.ide.actions.DeleteAction;
import com.intellij.javaee.module.view.dataSource.DataSourceUiUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFileWrapper;
import com.intellij.persistence.database.console.ExternalObjectConverter;
import com.intellij.persistence.run.EditableDataAccessor;
import com.intellij.persistence.run.OutputHandler;
import com.intellij.persistence.run.TabularDataAccessor;
import com.intellij.persistence.run.TabularDataHandler;
import com.intellij.persistence.run.ui.TableResultPanel;
import com.intellij.util.ExceptionUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;

import org.jetbrains.annotations.NotNull;

public class SaveLobAsAction extends DeleteAction implements DumbAware {
  public SaveLobAsAction() {
    super(null, null, null);
  }

  public void update(AnActionEvent e) {
    TableResultPanel resultPanel = TableResultPanel.TABLE_PANEL_KEY.getData(e.getDataContext());
    // Unlike the add and delete actions, this needs only an EditableDataAccessor; isEditable is
    // not checked.
    boolean visible = resultPanel != null && resultPanel.getDataLoader() instanceof EditableDataAccessor;
    final TabularDataHandler.Row row = resultPanel == null ? null : (TabularDataHandler.Row) resultPanel.getTable().getSelectedObject();
    // The selected view column is mapped to its model column; -1 marks no selected row.
    final int column = row == null ? -1 : resultPanel.toModel(new int[]{resultPanel.getTable().getSelectedColumn()}, false)[0];
    // Model column c holds values[c - 1], so model column 0 has no value, and a model column of 0
    // or -1 yields no cell.
    final Object cellObject = row == null || column <= 0 ? null : row.values[column - 1];
    // A LobInfo with a negative length does not enable the action.
    boolean enabled =
      visible && resultPanel.isReady() && cellObject instanceof ExternalObjectConverter.LobInfo && ((ExternalObjectConverter.LobInfo)cellObject).length >= 0;
    e.getPresentation().setEnabled(enabled);
    // When disabled it stays visible only on toolbars, and is hidden from popup menus.
    e.getPresentation().setVisible(enabled || ActionPlaces.isToolbarPlace(e.getPlace()));
  }

  public void actionPerformed(AnActionEvent e) {
    final TableResultPanel resultPanel = TableResultPanel.TABLE_PANEL_KEY.getData(e.getDataContext());
    if (resultPanel == null) {
      return;
    }
    TabularDataHandler.Row row = (TabularDataHandler.Row) resultPanel.getTable().getSelectedObject();
    final int column = row == null ? -1 : resultPanel.toModel(new int[]{resultPanel.getTable().getSelectedColumn()}, false)[0];
    final Object cellObject = row == null || column == -1 ? null : row.values[column - 1];
    if (!(cellObject instanceof ExternalObjectConverter.LobInfo)) {
      return;
    }
    // An empty extension array places no filter on the file type.
    FileSaverDescriptor myFileSaverDescriptor = new FileSaverDescriptor("Save Data As...", "Save data in a local file.", new String[0]);
    final VirtualFileWrapper wrapper = FileChooserFactory.getInstance().createSaveFileDialog(myFileSaverDescriptor, resultPanel).save(null, null);
    if (wrapper == null) {
      return;
    }
    final TabularDataAccessor dataLoader = resultPanel.getDataLoader();
    // The cell in the table holds only a LobInfo, so the row is loaded again by its rowNum, and
    // the value written is taken from that fresh row.
    dataLoader.loadData(resultPanel.getQueryText(), row.rowNum, true, new TabularDataHandler.Adapter() {
      @Override
      public void addRow(TabularDataHandler.Row row) {
        saveObject(row, column - 1, wrapper, dataLoader.getOutputHandler());
      }
      @Override
      public int getPageSize() {
        // A page size of 1 asks the loader for only the selected row.
        return 1;
      }
    }, new ActionCallback());
  }

  private static void saveObject(final TabularDataHandler.Row row, final int column, final VirtualFileWrapper wrapper, final OutputHandler outputHandler) {
    // If the reloaded row has fewer values than the saved index, the columns changed since
    // selection; an error is shown and nothing is written.
    if (row.values.length <= column) {
      Notifications.Bus.notify(
        new Notification("Save LOB", "Cannot save LOB data", "Table structure has been changed.", NotificationType.ERROR));
      return;
    }
    final Object lock = new Object();
    final boolean[] done = {false};

    // The task is posted to the event thread, while the calling thread waits below on lock until
    // the task's finally block sets done[0].
    ApplicationManager.getApplication().invokeLater(new Runnable() {
      public void run() {
        ProgressManager.getInstance().run(
          new Task.Backgroundable(null, "Saving LOB Data", true) {
            public void run(@NotNull ProgressIndicator indicator) {
              // The file's existence is captured before writing, so a cancelled save removes only
              // a file it created itself.
              boolean exists = wrapper.exists();
              try {
                indicator.setText("Saving " + wrapper.getFile().getPath() + "...");
                outputHandler.print(indicator.getText());
                saveObjectInner(row, column, wrapper, indicator);
                // text2 holds the final status set by saveObjectInner, such as the written size,
                // and is echoed to the output.
                outputHandler.print(indicator.getText2());
              } catch (ProcessCanceledException e) {
                outputHandler.print("Cancelled");
                if (!exists) {
                  wrapper.getFile().delete();
                }
                // Rethrowing lets the progress framework treat the task as cancelled.
                throw e;
              } finally {
                // Completion is signalled in finally, so the waiting caller is released after
                // success, failure or cancellation.
                synchronized (lock) {
                  done[0] = true;
                  lock.notifyAll();
                }
              }
            }

            // Returning false keeps the task in the foreground progress dialog instead of sending
            // it to the background.
            public boolean shouldStartInBackground() {
              return false;
            }
          }
          );
      }
    });
    // block until the save task signals completion
    synchronized (lock) {
      while (!done[0]) {
        try {
          // Interrupts are swallowed and waiting resumes. Only the task's completion flag ends the loop.
          lock.wait();
        }
        catch (InterruptedException ignore) {
        }
      }
    }
  }

  private static void saveObjectInner(TabularDataHandler.Row row, int column, VirtualFileWrapper wrapper, ProgressIndicator indicator) {
    // The indicator starts indeterminate; it switches to a real fraction only for a Clob or Blob
    // that reports a positive length.
    indicator.setIndeterminate(true);
    Object value = row.values[column];
    File file = wrapper.getFile();
    FileUtil.createParentDirs(file);
    OutputStream out = null;
    try {
      // Opening the stream creates or truncates the file, so a value of any other type leaves an
      // empty file.
      out = new BufferedOutputStream(new FileOutputStream(file));
      if(value instanceof byte[]) {
        byte[] buf = (byte[]) value;
        out.write(buf);
        indicator.setText2(ExternalObjectConverter.getLengthString(buf.length) + " bytes (100%) written");
      } else if (value instanceof String) {
        String data = (String)value;
        // The writer uses the platform default charset, and closing it flushes the buffered
        // characters into out.
        Writer writer = new OutputStreamWriter(out);
        writer.write(data);
        writer.close();
        indicator.setText2(ExternalObjectConverter.getLengthString(data.length()) + " chars (100%) written");
      } else if (value instanceof Clob) {
        Clob lob = (Clob) value;
        try {
          Writer writer = new OutputStreamWriter(out);
          long length = lob.length();
          // The length is read once and drives both the progress bar and the chunk size.
          if (length > 0) {
            indicator.setIndeterminate(false);
          }
          int pos = 0;
          while (true) {
            indicator.checkCanceled();
            if (length > 0) {
              double fraction = (double)pos / length;
              indicator.setFraction(fraction);
              indicator.setText2(ExternalObjectConverter.getLengthString(pos) + " of " + ExternalObjectConverter.getLengthString(length) + " chars (" + ((int)(100 * fraction)) + "%) written");
            } else {
              indicator.setText2(ExternalObjectConverter.getLengthString(pos) + " chars written");
            }
            // JDBC LOB positions start at 1, hence pos + 1. Chunks are at most 20480 chars: for
            // length 50000 the reads are 20480, 20480 and 9040, with progress of 0%, 40% and 81%
            // shown before each.
            String buf = lob.getSubString(pos + 1, length < 0 ? 20480 : Math.min((int) (length - pos), 20480));
            // An empty chunk means the end of the data and stops the loop, including for a length
            // that is zero or unknown.
            if (buf.length() == 0) {
              break;
            }
            writer.write(buf);
            pos += buf.length();
          }
          writer.close();
        } finally {
          // The LOB is freed in finally, even when writing fails or is cancelled.
          ExternalObjectConverter.freeLob(lob);
        }
      } else if(value instanceof Blob) {
        Blob lob = (Blob) value;
        try {
          long length = lob.length();
          if (length > 0) {
            indicator.setIndeterminate(false);
            indicator.setText("Saving " + file.getPath() + "...");
          }
          int pos = 0;
          while (true) {
            indicator.checkCanceled();
            if (length > 0) {
              double fraction = (double)pos / length;
              indicator.setFraction(fraction);
              indicator.setText2(ExternalObjectConverter.getLengthString(pos) + " of " + ExternalObjectConverter.getLengthString(length) + " bytes (" + ((int)(100 * fraction)) + "%) written");
            } else {
              indicator.setText2(ExternalObjectConverter.getLengthString(pos) + " bytes written");
            }
            // Same chunking as the Clob branch, but in bytes written straight to out without a
            // writer.
            byte[] buf = lob.getBytes(pos + 1, length < 0 ? 20480 : Math.min((int) (length - pos), 20480));
            if (buf.length == 0) {
              break;
            }
            out.write(buf);
            pos += buf.length;
          }
        } finally {
          ExternalObjectConverter.freeLob(lob);
        }
      }
    } catch (ProcessCanceledException e) {
      throw e;
    } catch (Exception e){
      Notifications.Bus.notify(
          new Notification("Save LOB", "Cannot save LOB data", ExceptionUtil.getUserStackTrace(e, DataSourceUiUtil.LOG).replace("\n", "<br>\n"),
                           NotificationType.ERROR));
    } finally {
      // The stream is closed in every case, and errors from closing are ignored.
      try {
        if (out != null) {out.close();}
      } catch (Exception ignore) {}
    }
  }

}
