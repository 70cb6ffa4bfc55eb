/*
 * Encodes text into a BitMatrix of the requested size through zxing's QRCodeWriter. Its checked
 * WriterException is rethrown as an unchecked IllegalArgumentException, so callers need no throws
 * clause.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

/** QR encoding by zxing's QRCodeWriter; a content it cannot encode throws IllegalArgumentException. */
public class QrEncoder {
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        try {
            // QRCodeWriter itself rejects any format other than QR_CODE.
            return new QRCodeWriter().encode(contents, format, width, height, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
