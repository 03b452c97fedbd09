/*
 * Reads one camera frame from CameraFrames when the screen starts and decodes it with ZXing. The
 * decoded text is treated as a group id and passed to ScanResultActivity, which replaces this
 * screen. If there is no frame or no code is found, a toast is shown and the screen stays open.
 */
package com.bm.dingdong.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import com.bm.dingdong.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import camerastub.CameraFrames;

/**
 * 扫描二维码
 */
public class CaptureActivity extends BaseActivity {

    @Override
    public int inflateContentView() {
        return R.layout.activity_capture;
    }

    @Override
    public void findViews() {
    }

    @Override
    public void init() {
        setTitleText("扫一扫");
        scan();
    }

    @Override
    public void addListeners() {
    }

    /**
     * 识别相机画面中的二维码，内容为群组id
     */
    private void scan() {
        Bitmap frame = CameraFrames.frame();
        String groupId = null;
        if (frame != null) {
            int w = frame.getWidth(), h = frame.getHeight();
            // getPixels fills the array row by row with stride w, so it must hold w*h ints. A
            // 640x480 frame needs 307200 entries.
            int[] pixels = new int[w * h];
            frame.getPixels(pixels, 0, w, 0, 0, w, h);
            try {
                groupId = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(w, h, pixels)))).getText();
            } catch (NotFoundException e) {
                groupId = null;
            }
        }
        if (groupId == null) {
            showToast("未识别到二维码");
        } else {
            startActivity(new Intent(this, ScanResultActivity.class).putExtra("groupId", groupId));
            finish();
        }
    }
}
