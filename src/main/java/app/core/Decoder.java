/*
 * Encodes text into a ZXing BitMatrix for the given barcode format, size and optional hints.
 */
package app.core;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

public abstract interface Decoder {

  public abstract BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints);

}
