/*
 * The camera is opened in onResume and released in onPause, so it is held only while this screen
 * is in front. Preview needs both the camera and the surface, and whichever of onResume or
 * surfaceCreated comes second calls startPreview. Frames are requested one at a time with a
 * one-shot callback, and each failed decode asks for the next frame, so only one frame is ever
 * being decoded.
 */
package com.ericsson.transferline.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ericsson.transferline.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描二维码：后置摄像头预览，逐帧解码。
 * 识别成功后以 RESULT_OK 返回，二维码文本在 extra "result" 中；按返回键为 RESULT_CANCELED。
 * 相机权限由调用者（MainActivity）事先申请。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";

    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    private SurfaceHolder surfaceHolder;
    /**
     * surfaceCreated can arrive before or after onResume has opened the camera, so both sides
     * check this flag and camera before starting the preview.
     */
    private boolean hasSurface;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        SurfaceView preview = (SurfaceView) findViewById(R.id.capture_preview);
        surfaceHolder = preview.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open throws if the camera is busy or permission is missing, and returns null if
        // there is no back camera. In both cases camera stays null and the check below closes the
        // screen.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
        }
        if (camera == null) {
            // 没有后置摄像头或摄像头被占用
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            // Only set when the camera supports it, because setParameters throws on an unsupported
            // focus mode.
            camera.setParameters(parameters);
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 后置摄像头的画面是横向的
            camera.setDisplayOrientation(90);
        }
        // 帧只从 onPreviewFrame 进来，预览开始后才会到达
        camera.setOneShotPreviewCallback(this);
        // On the first resume the surface usually does not exist yet, so surfaceCreated starts the
        // preview instead.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release so no frame reaches a released camera. camera
            // is set to null so that surfaceCreated does nothing until the next resume.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            Log.e(TAG, "setPreviewDisplay failed", e);
            return;
        }
        camera.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 预览帧（NV21）到达：解码成功则返回结果，否则等待下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || camera == null) {
            return;
        }
        // Reads the first width*height bytes of the NV21 frame, which are the luminance plane. For
        // example, a 640x480 preview gives 307200 luminance bytes; the chroma bytes after them are
        // ignored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = reader.decode(bitmap, hints);
            // The callback is not re-armed after a success, so only the first decoded code is
            // returned.
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有识别出二维码
            camera.setOneShotPreviewCallback(this);
        } finally {
            // Runs after both success and failure, so every frame is decoded with fresh reader
            // state.
            reader.reset();
        }
    }
}
