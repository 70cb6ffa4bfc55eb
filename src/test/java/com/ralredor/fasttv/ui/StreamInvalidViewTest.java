/*
 * Checks the stream-invalid view of the live activity. Refreshed for a channel, it shows the name
 * and a QR code that must decode back to Urls.weixinUrl; refreshed with no channel, it shows
 * without the name. Each test builds its own LiveActivity and sets ChannelManager.currentChannel
 * before refresh().
 */
package com.ralredor.fasttv.ui;

import static com.ralredor.fasttv.TestSupport.await;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.core.ChannelManager;
import app.core.PlayState;
import app.core.Urls;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralredor.fasttv.R;
import com.ralredor.fasttv.main.LiveActivity;
import com.ralredor.fasttv.stub.ApiServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing onto a Canvas fill real pixels in the Bitmap; without it,
 * decode() would hand zxing a blank image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class StreamInvalidViewTest {
    static {
        ApiServer.start();
    }

    /** A player error shows the view: the channel's name and a QR code of Urls.weixinUrl. */
    @Test
    public void streamErrorShowsChannelNameAndQrCode() throws Exception {
        PlayState.Channel channel = new PlayState.Channel();
        channel.name = "CCTV-1";
        StreamInvalidView view = errorView(channel);

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, view.nameView.getVisibility());
        assertEquals("CCTV-1", view.nameView.getText().toString());
        assertEquals(Urls.weixinUrl, decode(view.codeImageView));
    }

    /** Without a channel only the name is hidden; the view still shows. */
    @Test
    public void withoutChannelOnlyTheNameIsHidden() {
        StreamInvalidView view = errorView(null);

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, view.nameView.getVisibility());
    }

    /** The view in the activity's layout, refreshed as the activity's handler does on a player error (16). */
    static StreamInvalidView errorView(PlayState.Channel current) {
        // setup() takes the activity through create, start and resume, so its layout, and with it
        // the view, exists.
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        StreamInvalidView view = activity.findViewById(R.id.stream_invalid_view);
        ChannelManager.currentChannel = current;
        view.refresh();
        return view;
    }

    /**
     * Waits for Glide to set the QR drawable, then reads it back with zxing as the pure code it is: the URL
     * holds a random device id, and zxing's finder-pattern search misses about 1 code in 75 of them.
     */
    static String decode(ImageView imageView) throws Exception {
        await(() -> imageView.getDrawable() != null);
        Drawable drawable = imageView.getDrawable();
        // The drawable is drawn at its intrinsic size rather than at the ImageView's size, so the
        // code's modules are not rescaled by the view's bounds.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        int[] pixels = new int[w * h];
        // Pixels are copied row by row with stride w, the layout RGBLuminanceSource expects for a
        // w by h image.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        // HybridBinarizer turns luminance into black and white, and getText() gives the decoded
        // payload; a failed decode throws and fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
