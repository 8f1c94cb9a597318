package com.intellij.database.dataSource;

import com.intellij.database.model.DasDataSource;
import org.jetbrains.annotations.NotNull;

/**
 * What a sync queue holds of a task: the data source it is queued under. Java, as the tasks override
 * {@code getKey()} while the queue reads {@code task.key}.
 */
public abstract class SyncQueueTask {
  /**
   * Never null: the queue files the task under this data source.
   */
  public abstract @NotNull DasDataSource getKey();
}
