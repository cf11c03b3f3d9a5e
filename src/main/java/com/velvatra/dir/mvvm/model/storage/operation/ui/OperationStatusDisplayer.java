/*
 * Declares the callbacks a file-operation job uses to report progress, success and failure of copy
 * and move work, each call keyed by an integer job id.
 */
package com.velvatra.dir.mvvm.model.storage.operation.ui;

import java.io.File;

public interface OperationStatusDisplayer {

    void initChannels();

    /**
     * Takes the file being processed, its target, and two counters for the job's overall progress.
     */
    void showCopyProgress(
            int jobID,
            File currentFile,
            File moveTo,
            int totalProgress,
            int willCopyCount);

    void showCopyFailure(int jobID, File sourceFile);

    void showMoveProgress(
            int jobID,
            File currentFile,
            File moveTo,
            int totalProgress,
            int willCopyCount);

    void showMoveSuccess(int jobId, File dest);

    void showCopySuccess(int jobId, File file);

    void showMoveFailure(int jobId, File file);

}
