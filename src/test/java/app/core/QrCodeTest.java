/*
 * Checks PluginBridge's QR helpers by rendering a code and reading it back with ZXing's
 * QRCodeReader. createQrBitmap must give a square bitmap of the requested size that decodes to the
 * same text at error-correction level Q. encodeQrCode must give an ARGB array of only opaque black
 * and white, whose border follows the margin argument. Empty text or a zero size must give null.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralredor.fasttv.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
    static {
        ApiServer.start();
    }

    /**
     * Wraps the ARGB array as a luminance source, binarizes it with HybridBinarizer and decodes
     * it; QRCodeReader throws when it finds no code, which fails the test.
     */
    static Result decode(int[] pixels, int size) throws Exception {
        RGBLuminanceSource source = new RGBLuminanceSource(size, size, pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
    }

    @Test
    public void loginQrBitmapDecodesBackToItsUrl() throws Exception {
        String url = "http://127.0.0.1/login?ticket=abc123";
        Bitmap bitmap = PluginBridge.createQrBitmap(url, 300, 0);

        assertEquals(300, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        int[] pixels = new int[300 * 300];
        // With a stride of 300 the array is filled row by row, the layout RGBLuminanceSource
        // reads.
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        Result result = decode(pixels, 300);
        assertEquals(url, result.getText());
        assertEquals("Q", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }

    @Test
    public void encodesUtf8BlackOnWhiteWithTheGivenMargin() throws Exception {
        // 21 modules (version 1) x 10 px: with margin 0 the finder pattern starts at the corner
        int[] pixels = PluginBridge.encodeQrCode("频道", 210, 0);
        // With margin 0 the top-left pixel lies in the dark outer ring of a finder pattern, so it
        // is black.
        assertEquals(0xFF000000, pixels[0]);
        for (int p : pixels) {
            assertTrue(p == 0xFF000000 || p == 0xFFFFFFFF);
        }
        assertEquals("频道", decode(pixels, 210).getText());
        // A margin of 4 moves the code inward, so the corner pixel falls in the white quiet zone
        // instead.
        assertEquals(0xFFFFFFFF, PluginBridge.encodeQrCode("频道", 210, 4)[0]);
    }

    @Test
    public void failedEncodingGivesNoBitmap() {
        // An empty string and a zero size both make encoding fail, and createQrBitmap then returns
        // null rather than throwing.
        assertNull(PluginBridge.createQrBitmap("", 300, 0));
        assertNull(PluginBridge.createQrBitmap("http://127.0.0.1/x", 0, 0));
    }
}
