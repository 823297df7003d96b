package com.mitevex.components.streamplayer.connection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solterix.core.content.callback.ResultCallback;
import com.mitevex.plugin.module.ScreencapModule;

public class ScreencapStreamConnection extends AbstractStreamConnection {
    private ResultCallback<Bitmap> bitmapCallback;

    @Override
    public void onError(int errid, String errMsg, Exception e) {
        if (this.bitmapCallback != null)
            this.bitmapCallback.onError(errid, errMsg, e);
    }

    @Override
    protected boolean handlePayload(byte[] payload) {
        if (this.bitmapCallback != null) {
            // The first 2 bytes of the payload are skipped. For a 1,000-byte payload, 998 bytes go
            // to ScreencapModule.
            byte[] malloc = new ScreencapModule(payload, 2, payload.length - 2).pic.array();
            Bitmap bitmap = BitmapFactory.decodeByteArray(malloc, 0, malloc.length);

            // An undecodable image reports error -2 and returns false, which ends onRead.
            if (bitmap == null) {
                onError(-2, "bitmap toCreate failed", null);
                return false;
            }

            this.bitmapCallback.onResult(bitmap);
        }
        return true;
    }
}
