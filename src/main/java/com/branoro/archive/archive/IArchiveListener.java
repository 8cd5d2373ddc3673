/*
 * Callbacks for the start, progress (done out of total) and end of an archive operation.
 */
package com.branoro.archive.archive;

public interface IArchiveListener {

    void onStartArchive();

    void onProgressArchive(int progress, int total);

    void onEndArchive();

}
