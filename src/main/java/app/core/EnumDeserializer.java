/*
 * Reads an enum constant from the current JSON token. An integer is taken as a position in the
 * constant array, and a string is matched by a 64-bit hash of the name. The constructor hashes
 * each name once and keeps the hashes sorted, next to a constant array in the same order, so
 * deserialze can binary-search a name.
 */
package app.core;

import java.lang.reflect.Type;
import java.util.Arrays;

public class EnumDeserializer implements ObjectDeserializer {

    public final Class<?> enumType;
    public final Enum[] enumConstants;

    /**
     * Index i holds the constant whose name hash is sortedHashes[i].
     */
    public final Enum[]              hashOrderedConstants;
    public       long[]              sortedHashes;

    public EnumDeserializer(Class<?> enumType) {
        this.enumType = enumType;

        enumConstants = (Enum[]) enumType.getEnumConstants();
        long[] hashArray = new long[enumConstants.length];

        sortedHashes = new long[enumConstants.length];

        for (int i = 0; i < enumConstants.length; ++i) {
            String name = enumConstants[i].name();

            // FNV-1a 64-bit hash of the constant name
            final long basis = 0xcbf29ce484222325L;
            final long prime = 0x100000001b3L;
            long hash = basis;
            for (int j = 0; j < name.length(); j++) {
                char ch = name.charAt(j);
                hash ^= ch;
                hash *= prime;
            }

            hashArray[i] = hash;
            sortedHashes[i] = hash;
        }

        // Arrays.binarySearch in deserialze needs this sort. The unsorted hashArray keeps each
        // hash linked to its constant for the matching loop below.
        Arrays.sort(sortedHashes);

        hashOrderedConstants = new Enum[enumConstants.length];

        // Each sorted hash is matched back to its constant by a linear scan, so this step takes
        // time quadratic in the number of constants.
        for (int i = 0; i < sortedHashes.length; ++i) {
            for(int j = 0; j < hashArray.length; ++j) {
                if (sortedHashes[i] == hashArray[j]) {
                    hashOrderedConstants[i] = enumConstants[j];
                    break;
                }
            }
        }
    }

    @Override
    public <T> T deserialze(JsonReader parser, Type type, Object fieldName) {
        try {

            JsonLexer lexer = parser.lexer;
            int token = lexer.token;
            // token codes: 2 = int literal, 4 = string literal, 8 = null, 16 = comma
            if (token == 2) {
                int intValue = lexer.intValue();
                lexer.nextToken(16);
                // Values outside 0 to length-1 are rejected. For a two-constant enum, 1 gives the
                // second constant and 2 or -1 throws.
                if (intValue < 0 || intValue >= enumConstants.length) {
                    throw new PropertyException("parse enum " + this.enumType.getName() + " error, value : " + intValue);
                }
                return (T) enumConstants[intValue];
            } else if (token == 4) {
                String name = lexer.stringVal();
                lexer.nextToken(16);

                // An empty string is read as null, not as an error.
                if (name.length() == 0) {
                    return null;
                }

                final long basis = 0xcbf29ce484222325L;
                final long prime = 0x100000001b3L;
                long hash = basis;
                for (int i =0; i < name.length(); ++i) {
                    char ch = name.charAt(i);
                    hash ^= ch;
                    hash *= prime;
                }

                // A name with no matching hash, such as a spelling that differs in case, gives
                // null rather than an exception.
                int index = Arrays.binarySearch(sortedHashes, hash);
                if (index < 0) {
                    return null;
                }
                return (T) hashOrderedConstants[index];
            } else if (token == 8) {
                lexer.nextToken(16);
                return null;
            }

            // Any other token is read as a whole value so that it can be shown in the exception
            // message.
            Object value = parser.readValue();

            throw new PropertyException("parse enum " + this.enumType.getName() + " error, value : " + value);
        } catch (PropertyException e) {
            throw e;
        } catch (Exception e) {
            // Other exceptions are wrapped into PropertyException, and the cause is kept.
            throw new PropertyException(e.getMessage(), e);
        }
    }
}
