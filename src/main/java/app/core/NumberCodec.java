/*
 * Reads and writes JSON numbers as int or long, choosing long only when the target or value is
 * long or Long. deserialze branches on the lexer token. Token 8 gives null, token 2 reads an
 * integer, token 3 reads a BigDecimal and converts it exactly, and any other token is parsed
 * generally and cast. write emits null or 0 for a missing number and may add a type letter when
 * class names are written.
 */
package app.core;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public final class NumberCodec implements ObjectSerializer, ObjectDeserializer {

    public static NumberCodec INSTANCE = new NumberCodec();

    public NumberCodec() {
        super();
    }

    @Override
    public <T> T deserialze(JsonReader parser, Type clazz, Object fieldName) {

        JsonLexer lexer = parser.lexer;

        Object value;

        if (lexer.token == 8) {
            lexer.nextToken(16);
            return null;
        }

        if (lexer.token == 2) {
            if (clazz == long.class || clazz == Long.class) {
                value = lexer.longValue();
            } else {
                try {
                    value = lexer.intValue();
                } catch (NumberFormatException e) {
                    // An integer too large for int surfaces as PropertyException naming the field.
                    throw new PropertyException("int value overflow, field : " + fieldName, e);
                }
            }

            lexer.nextToken(16);
        } else if (lexer.token == 3) {
            BigDecimal decimalValue = lexer.decimalValue();
            lexer.nextToken(16);
            if (clazz == long.class || clazz == Long.class) {
                // longValueExact and intValueExact throw ArithmeticException instead of rounding,
                // for example for 1.5, or for 3000000000 into an int.
                value = decimalValue.longValueExact();
            } else {
                value = decimalValue.intValueExact();
            }

        } else {
            value = parser.parse();

            try {
                if (clazz == long.class || clazz == Long.class) {
                    value = TypeUtils.castToLong(value);
                } else {
                    value = TypeUtils.castToInt(value);
                }
            } catch (Exception e) {
                // Any cast failure, including an unsupported value type, is reported with the
                // field name and the offending value.
                throw new PropertyException("cast error, field : " + fieldName + ", value " + value,
                        e);
            }
        }

        return (T) value;
    }

    @Override
    public void write(SerializeContext context, Object object, Object fieldName, Type fieldType) {
        JsonWriter out = context.writer;

        Number number = (Number) object;

        if (number == null) {
            // With WriteNullNumberAsZero set, a null number is written as 0 instead of null.
            if ((out.features & SerializerFeature.WriteNullNumberAsZero.mask) != 0) {
                out.write('0');
            } else {
                out.write("null");
            }
            return;
        }

        if (object instanceof Long) {
            out.writeLong(number.longValue());
        } else {
            out.writeInt(number.intValue());
        }

        if ((out.features & SerializerFeature.WriteClassName.mask) != 0) {
            Class<?> clazz = number.getClass();

            if (clazz == Byte.class) {
                out.write('B');
            } else if (clazz == Short.class) {
                out.write('S');
            } else if (clazz == Long.class) {
                long value = number.longValue();
                // A Long inside int range gets an L suffix unless the declared field type is Long,
                // so 5L written into an Object field comes out as 5L. 5000000000 needs no suffix
                // and is written bare.
                if (value <= Integer.MAX_VALUE && value >= Integer.MIN_VALUE
                        && fieldType != Long.class) {
                    out.write('L');
                }
            }
        }
    }
}
