package com.intellij.database.run.session;

import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.GridDataHookUp;
import com.intellij.database.run.ParametersHolder;
import com.intellij.execution.ui.layout.PlaceInGrid;
import com.intellij.openapi.Disposable;

import org.jetbrains.annotations.NotNull;

/** The view of a session that runs scripts: their parameters and the grids of their results. */
public interface ScriptingSessionView<S extends Session> extends SessionView<S> {
  /**
   * The holder of the parameters of the scripts the view runs; never null.
   */
  @NotNull
  ParametersHolder getParametersHolder();

  /** Where the results stand in the view: below the console, unless the view puts them elsewhere. */
  @NotNull
  default PlaceInGrid getResultsPlaceInView() {
    return PlaceInGrid.bottom;
  }

  /** The data of a result grid, disposed with [parent]. */
  @NotNull
  GridDataHookUp<DataConsumer.Row, DataConsumer.Column> createGridDataHookUp(@NotNull Disposable parent);
}
