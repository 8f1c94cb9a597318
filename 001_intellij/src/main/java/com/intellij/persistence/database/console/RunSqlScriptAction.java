/*
 * Runs the statements of the current SQL file against one of the project's local data sources and
 * shows the results in a Run tool window console. actionPerformed splits the file into statements,
 * lets the user pick a data source, opens a console with Rerun, Stop and Close actions, then runs
 * the statements on a pooled thread under a StatusBarProgress. That one progress indicator is
 * shared by the console descriptor, the toolbar actions and the worker. Its running state decides
 * whether Rerun and Stop are enabled and whether the console tab may be reused. Cancelling it,
 * through Stop or by disposing the console, ends the statement loop at its next check.
 */
package com.intellij.persistence.database.console;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.Executor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.actions.CloseAction;
import com.intellij.javaee.dataSource.DataSourceManager;
import com.intellij.javaee.module.view.dataSource.LocalDataSource;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.StatusBarProgress;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.popup.PopupChooserBuilder;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.DatabaseIcons;
import com.intellij.persistence.run.OutputHandler;
import com.intellij.persistence.run.ScriptModel;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.components.JBList;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.awt.BorderLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

public class RunSqlScriptAction extends DumbAwareAction {

    /**
     * Enables and shows the action only for a file backed by a virtual file whose type's default
     * extension is "sql", and only when the project has at least one LocalDataSource; otherwise
     * the action is hidden, not just greyed out.
     */
    @Override
    public void update(AnActionEvent e) {
        final PsiFile file = LangDataKeys.PSI_FILE.getData(e.getDataContext());
        final VirtualFile vFile = file != null ? file.getVirtualFile() : null;

        // The data source lookup runs on every update, so adding or removing a local data source
        // changes visibility on the next update.
        final boolean enabled = vFile != null && "sql".equals(vFile.getFileType().getDefaultExtension())
                && !getDataSources(file.getProject()).isEmpty();
        if (enabled) {
            // The label names the file, for example Run "init.sql"...
            e.getPresentation().setText("Run \"" + file.getName() + "\"...");
        }
        e.getPresentation().setEnabled(enabled);
        e.getPresentation().setVisible(enabled);
    }

    /**
     * Relies on update having enabled the action, so a PSI file is expected and only asserted.
     * Statements are read before the data source is chosen, so an empty script never opens the
     * chooser.
     */
    public void actionPerformed(AnActionEvent e) {
        final PsiFile file = LangDataKeys.PSI_FILE.getData(e.getDataContext());
        assert file != null;
        final Project project = file.getProject();

        final String[] statements = getStatements(file, project);
        // getStatements has already shown the warning when this array is empty.
        if (statements.length == 0) return;

        chooseDataSourceAndRun(project, new Processor<LocalDataSource>() {
                    @Override
                    public boolean process(final LocalDataSource dataSource) {
                        // A fresh indicator per run; passing it to addConsole ties the console's
                        // Rerun, Stop and dispose handling to this same worker.
                        final StatusBarProgress progress = new StatusBarProgress();
                        final ConsoleView consoleView = addConsole(project, file, dataSource, progress);
                        final OutputHandler.ConsoleOutput reporter = OutputHandler.ConsoleOutput.createHandler(consoleView);

                        // Execution leaves the calling thread, and runProcess binds the indicator,
                        // so checkCanceled inside runStatements sees a cancel from Stop or from
                        // closing the console.
                        ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressManager.getInstance().runProcess(new Runnable() {
                                    @Override
                                    public void run() {
                                        runStatements(project, dataSource, statements, reporter, progress);
                                    }
                                }, progress);

                            }
                        });
                        // chooseDataSourceAndRun ignores this return value.
                        return true;
                    }
                }
        );

    }

    /**
     * Builds a script model for the file and feeds it the file's document so the statement split
     * reflects the document text. Returns an empty array after a warning dialog when no statements
     * are found; callers treat an empty array as nothing to run.
     */
    private static String[] getStatements(final PsiFile file, final Project project) {
        final ScriptModel scriptModel = JdbcConsole.createScriptModel(file);
        scriptModel.documentChanged(PsiDocumentManager.getInstance(file.getProject()).getDocument(file));
        final int statementsCount = scriptModel.getStatementsCount();
        if (statementsCount == 0) {
            Messages.showWarningDialog(project, "No statements found in: " + file.getName(), "Run Script");
            return ArrayUtil.EMPTY_STRING_ARRAY;
        }
        final String[] statements = new String[statementsCount];
        for (int i = 0; i < statements.length; i++) {
            statements[i] = scriptModel.getStatementText(i, false);
        }
        return statements;
    }

    /**
     * Creates a console view, puts it in a panel with a vertical toolbar on the left, and
     * registers a descriptor with the default run executor so it appears as a Run tab. The
     * returned console receives the script output; its toolbar actions capture file, data source
     * and progress for later reruns.
     */
    public static ConsoleView addConsole(final Project project, final PsiFile file, final LocalDataSource dataSource, final ProgressIndicator progress) {
        final TextConsoleBuilder builder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
        final ConsoleView consoleView = builder.getConsole();

        final DefaultActionGroup toolbarActions = new DefaultActionGroup();
        final JComponent consoleComponent = new JPanel(new BorderLayout());
        consoleComponent.add(consoleView.getComponent(), BorderLayout.CENTER);
        consoleComponent.add(ActionManager.getInstance().createActionToolbar("unknown", toolbarActions, false).getComponent(), BorderLayout.WEST);

        // Reuse is refused while the progress is running, so a new run opens a separate tab
        // instead of replacing one that is still executing.
        final RunContentDescriptor descriptor = new RunContentDescriptor(consoleView, null, consoleComponent, file.getName()) {
            @Override
            public boolean isContentReuseProhibited() {
                return progress.isRunning();
            }
        };
        // Disposing the console cancels a running progress, so closing the tab also stops the
        // worker at its next cancel check.
        Disposer.register(consoleView, new Disposable() {
            public void dispose() {
                if (progress.isRunning()) {
                    progress.cancel();
                }
            }
        });

        final Executor executor = DefaultRunExecutor.getRunExecutorInstance();

        // Rerun reads the statements from the file again, so edits made since the first run are
        // picked up, and runs them with the same data source and the same progress indicator.
        toolbarActions.add(new DumbAwareAction("Rerun", null, IconLoader.getIcon("/actions/refreshUsages.png")) {
            @Override
            public void update(AnActionEvent e) {
                // Disabled while running, so two workers never share one indicator; also disabled
                // once the file is no longer valid.
                e.getPresentation().setEnabled(file.isValid() && !progress.isRunning());
            }

            public void actionPerformed(AnActionEvent e) {
                final String[] statements = getStatements(file, project);
                if (statements.length == 0) return;

                // The console is cleared only after a non-empty statement list is confirmed; an
                // empty script leaves the old output in place.
                consoleView.clear();
                ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressManager.getInstance().runProcess(new Runnable() {
                            @Override
                            public void run() {
                                runStatements(project, dataSource, statements, OutputHandler.ConsoleOutput.createHandler(consoleView), progress);
                            }
                        }, progress);

                    }
                });
            }
        });

        toolbarActions.add(new DumbAwareAction("Stop", null, IconLoader.getIcon("/actions/suspend.png")) {
            @Override
            public void update(AnActionEvent e) {
                e.getPresentation().setEnabled(progress.isRunning());
            }

            public void actionPerformed(AnActionEvent e) {
                // The message prints at once, but the worker stops only at its next checkCanceled,
                // which happens between statements; a statement already executing is not
                // interrupted by this code.
                progress.cancel();
                consoleView.print("Execution aborted", ConsoleViewContentType.ERROR_OUTPUT);
            }
        });

        toolbarActions.add(new CloseAction(executor, descriptor, project));

        // The console's own actions go after Close on the same toolbar.
        for (AnAction action : consoleView.createConsoleActions()) {
            toolbarActions.add(action);
        }

        ExecutionManager.getInstance(project).getContentManager().showRunContent(executor, descriptor);
        return consoleView;
    }

    /**
     * Executes statements in order over one connection and one JDBC Statement, echoing each and
     * reporting its time. The fraction is set to i/n before statement i, so four statements give
     * 0, 0.25, 0.5 and 0.75. A SQLException is reported and the loop moves on, other exceptions
     * end the run with an error, and cancellation ends it silently.
     */
    private static void runStatements(Project project, LocalDataSource dataSource, String[] statements, OutputHandler.ConsoleOutput reporter, ProgressIndicator progress) {
        Connection connection = null;
        try {
            progress.setFraction(0);
            connection = dataSource.getConnection(project);
            // Nothing was acquired, so the finally block skips the release.
            if (connection == null) {
                reporter.error("Unable to acquire connection", null);
                return;
            }
            final Statement statement = connection.createStatement();
            for (int i = 0, statementsLength = statements.length; i < statementsLength; i++) {
                // Throws ProcessCanceledException once the indicator is cancelled; it is caught
                // below and ends the run without another message, since Stop has already printed
                // one.
                progress.checkCanceled();
                String sql = statements[i];
                reporter.printInput(sql);
                progress.setFraction((double) i / statementsLength);

                try {
                    final long statementStart = System.currentTimeMillis();
                    statement.execute(sql);
                    ResultSet resultSet = statement.getResultSet();
                    // The time covers execute and the getResultSet call only; no rows are read.
                    final long thisStatementTime = System.currentTimeMillis() - statementStart;

                    // A non-null result set means the statement produced a query result; only the
                    // time is printed and the set is closed unread.
                    if (resultSet != null) {
                        reporter.print("Executed in " + thisStatementTime + " ms");
                        resultSet.close();
                    } else {
                        // Otherwise the update count is reported, for example "3 row(s) affected
                        // in 12 ms".
                        reporter.print(statement.getUpdateCount() + " row(s) affected in " + thisStatementTime + " ms");
                    }
                } catch (SQLException e) {
                    // The error is handed to JdbcEngine with the statement and reporter, and the
                    // loop continues with the next statement.
                    JdbcEngine.handleException(e, statement, reporter, "");
                }
            }
            statement.close();
        } catch (ProcessCanceledException e) {
            // Cancellation is a normal end here; the finally block still releases the connection.
            return;
        } catch (Exception e) {
            reporter.error(null, e);
        } finally {
            if (connection != null) {
                // Release goes through the data source rather than closing the connection
                // directly.
                dataSource.releaseConnection(project, connection);
            }
        }
    }

    /**
     * With exactly one local data source the processor runs at once with no popup. Otherwise the
     * sources are sorted by name and shown in a movable, filterable popup, and the chosen one is
     * passed to the processor.
     */
    private static void chooseDataSourceAndRun(final Project project, final Processor<LocalDataSource> processor) {
        List<LocalDataSource> dataSources = getDataSources(project);
        if (dataSources.size() == 1) {
            processor.process(dataSources.get(0));
            return;
        }
        Collections.sort(dataSources, new Comparator<LocalDataSource>() {
            @Override
            public int compare(LocalDataSource o1, LocalDataSource o2) {
                // Sorting is by name only; names are compared case-sensitively by
                // String.compareTo.
                return o1.getName().compareTo(o2.getName());
            }
        });
        final JBList list = new JBList(dataSources.toArray());
        list.setCellRenderer(new ColoredListCellRenderer() {
            @Override
            protected void customizeCellRenderer(JList list, Object value, int index, boolean selected, boolean hasFocus) {
                // Every row shows the same database icon followed by the data source name.
                setIcon(DatabaseIcons.DB_ICON);
                append(((LocalDataSource) value).getName());
            }
        });
        new PopupChooserBuilder(list)
                .setTitle("Choose Data Source")
                .setMovable(true)
                .setItemChoosenCallback(new Runnable() {
                    @Override
                    public void run() {
                        // Items are LocalDataSource instances from the list built above, so the
                        // cast matches them.
                        final LocalDataSource value = (LocalDataSource) list.getSelectedValue();
                        processor.process(value);
                    }
                })
                .setFilteringEnabled(new Function<Object, String>() {
                    // Typing in the popup filters by data source name.
                    @Override
                    public String fun(Object o) {
                        return ((LocalDataSource) o).getName();
                    }
                })
                .createPopup().showCenteredInCurrentWindow(project);
    }

    /**
     * Keeps only LocalDataSource instances from the project's data sources; other kinds are
     * excluded from both enabling and choosing.
     */
    private static List<LocalDataSource> getDataSources(Project project) {
        final DataSourceManager manager = DataSourceManager.getInstance(project);
        return ContainerUtil.findAll(manager.getDataSources(), LocalDataSource.class);
    }
}
