// Stand-in for android-zxingLibrary (com.uuzuche.lib_zxing): only the members this app calls.
package com.uuzuche.lib_zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.Collections;

/**
 * Decodes the capture fragment's frames. After one result it decodes nothing more until
 * restartPreviewAndDecode is called.
 */
public class CaptureActivityHandler extends Handler {

    private final CaptureFragment fragment;
    private boolean decoding = true;

    public CaptureActivityHandler(CaptureFragment fragment) {
        this.fragment = fragment;
    }

    /** Reports the QR code text in frame to the fragment's callback, or that none was found. */
    public void decode(Bitmap frame) {
        CodeUtils.AnalyzeCallback callback = fragment.getAnalyzeCallback();
        if (!decoding || callback == null) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                    Collections.singletonMap(DecodeHintType.CHARACTER_SET, "utf-8")).getText();
        } catch (ReaderException e) {
            callback.onAnalyzeFailed();
            return;
        }
        decoding = false;
        callback.onAnalyzeSuccess(frame, text);
    }

    public void restartPreviewAndDecode() {
        decoding = true;
    }
}
