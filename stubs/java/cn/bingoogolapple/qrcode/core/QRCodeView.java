package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Replacement for the BGA QR code scanner view (library not served), with the obfuscated member
 * names its caller uses: b opens the camera, i shows the scan box, d starts reading preview frames,
 * c closes the camera, g lets go of everything. Each preview frame is handed to processData; the
 * first text read goes to the delegate.
 */
public abstract class QRCodeView extends FrameLayout implements Camera.PreviewCallback {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint boxPaint = new Paint();
    private Camera camera;
    private Delegate delegate;
    private boolean spotting;
    private boolean scanBoxShown;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStrokeWidth(4);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Reads the text of a code from the luminance plane of a frame; null when none is found.
     */
    protected abstract String processData(byte[] data, int width, int height);

    /** Opens the back camera. */
    public void b() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (Exception e) {
            camera = null;
        }
        if (camera == null && delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    /** Closes the camera. */
    public void c() {
        spotting = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Starts reading the preview frames. */
    public void d() {
        if (camera == null) {
            return;
        }
        spotting = true;
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /** Closes the camera and forgets the delegate. */
    public void g() {
        c();
        delegate = null;
    }

    /** Shows the scan box. */
    public void i() {
        scanBoxShown = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scanBoxShown) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, boxPaint);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera previewCamera) {
        if (!spotting || data == null || previewCamera == null) {
            return;
        }
        Camera.Size size = previewCamera.getParameters().getPreviewSize();
        final String result = processData(data, size.width, size.height);
        if (result != null) {
            spotting = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (delegate != null) {
                        delegate.onScanQRCodeSuccess(result);
                    }
                }
            });
        }
    }
}
