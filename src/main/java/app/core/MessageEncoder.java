/*
 * Encodes a run of input characters as one length-prefixed segment. It copies characters until the
 * look-ahead picks a mode other than 5, then writes a one- or two-value length header, then masks
 * each value by output position before appending it to the context's codewords.
 */
package app.core;

public final class MessageEncoder implements EventHandler {

    @Override
    public void handle(EncoderContext context) {
        // first position is reserved for the length field
        final StringBuilder msg = new StringBuilder();
        msg.append('\0');
        while (context.hasMore()) {
            msg.append(context.nextChar());

            context.pos++;
            // 5 is the current encoding mode; stop when another mode fits better
            int newMode = StringHelper.lookAhead(context.input,
                    context.pos,
                    5);
            if (newMode != 5) {
                context.newEncoding = newMode;
                break;
            }
        }
        int dataCount = msg.length() - 1;
        // The extra one counts the header slot at position 0.
        int codewordCount = context.getCodewordCount() + dataCount + 1;
        context.updateCodewordCount(codewordCount);
        boolean hasSpareCapacity =
                context.symbolInfo.dataCapacity - codewordCount > 0;

        // With no input left and no spare capacity, slot 0 keeps '\0' instead of a length.
        if (context.hasMore() || hasSpareCapacity) {
            if (dataCount <= 249) {
                msg.setCharAt(0, (char) dataCount);
            } else if (dataCount <= 1555) {
                // Two-value form: 300 characters give 300/250+249 = 250, then 300%250 = 50; 1555
                // is the largest count whose first value stays at 255.
                msg.setCharAt(0, (char) (dataCount / 250 + 249));
                msg.insert(1, (char) (dataCount % 250));
            } else {
                throw new IllegalStateException("Message length not in valid ranges: " + dataCount);
            }
        }

        // mask each value with a position-dependent pseudo-random offset
        for (int i = 0, c = msg.length(); i < c; i++) {
            // The offset is recomputed on each pass from getCodewordCount(). With 9 codewords,
            // (10*149)%255+1 = 216, so value 50 gives 266, which wraps to 10.
            int v = msg.charAt(i) + ((context.getCodewordCount() + 1) * 149 % 255) + 1;
            char masked = (char) (v > 255 ? v - 256 : v);
            context.codewords.append(masked);
        }
    }
}
