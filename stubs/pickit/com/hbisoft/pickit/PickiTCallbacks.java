/*
 * Stand-in for the PickiT library (com.hbisoft.pickit): the callbacks through which PickiT
 * reports a path lookup. All of them arrive on the main looper.
 */
package com.hbisoft.pickit;

public interface PickiTCallbacks {

    /** The Uri was accepted and its data is about to be copied. */
    void PickiTonUriReturned();

    /** Copying has started. */
    void PickiTonStartListener();

    /** Copy progress in percent, when the size is known. */
    void PickiTonProgressUpdate(int progress);

    /**
     * The copy ended. On success path is the copied file; on failure path is null,
     * wasSuccessful false and Reason says why.
     */
    void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider,
                                  boolean wasSuccessful, String Reason);
}
