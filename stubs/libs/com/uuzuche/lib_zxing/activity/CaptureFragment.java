// Stand-in for android-zxingLibrary (com.uuzuche.lib_zxing): only the members this app calls.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uuzuche.lib_zxing.decoding.CaptureActivityHandler;

/**
 * Stands in for the camera scanner. It shows the layout set by CodeUtils.setFragmentArgs, and
 * while resumed decodes the frames handed to decodeFrame.
 */
public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private CaptureActivityHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler = new CaptureActivityHandler(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler = null;
    }

    /** The camera input: decodes one frame. Ignored while paused or after a result. */
    public void decodeFrame(Bitmap frame) {
        if (handler != null) {
            handler.decode(frame);
        }
    }

    /** Null while the fragment is not resumed. */
    public Handler getHandler() {
        return handler;
    }

    public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return analyzeCallback;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }
}
