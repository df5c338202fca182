/*
 * Stand-in for me.shaohui.advancedluban.OnCompressListener (AdvancedLuban image compressor, served by no
 * package registry). Same callbacks as the library: onStart before the work, then onSuccess with the
 * compressed file or onError.
 */
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
