/*
 * Reads brace-nested text resources. readShortArray4D parses numeric blocks into a four-level
 * short array. It does this through a recursive parseValue that shares a one-character lookahead
 * and the last brace seen. readStringArray and readStringTable pull quoted strings out of one
 * block or of several inner blocks. Both share readResource, which loads the whole resource as
 * UTF-8 text.
 */
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class ShortArrayReader extends InputStreamReader {
    /**
     * One-character lookahead shared across recursive parseValue calls; each call starts with it
     * on the opening brace.
     */
    private char current = 0;
    /**
     * Brace consumed just before current, used at a closing brace to tell a number block from a
     * block of blocks.
     */
    private char lastBrace = '{';

    public ShortArrayReader(InputStream stream) {
        super(stream);
    }

    // Parses one brace block: a block of numbers becomes a short[],
    // a block of nested blocks becomes a Vector of the parsed children.
    private Object parseValue() throws IOException {
        int value = 0;
        int sign = 1;
        boolean hasDigits = false;
        Vector elements = new Vector();

        while(true) {
            // The brace is recorded before the next read, so when a nested call returns, the '}'
            // it ended on becomes lastBrace here.
            if (isCloseBrace(this.current) || isOpenBrace(this.current)) {
                this.lastBrace = this.current;
            }

            this.current = this.readChar();
            // Any non-number character ends a pending number and stores it in a Slot.
            if (!isNumberChar(this.current)) {
                if (hasDigits) {
                    elements.addElement(new Slot(this, value));
                }

                hasDigits = false;
            }

            // ASCII and fullwidth commas both separate numbers, and a closing brace also resets
            // the accumulator.
            if (this.current == ',' || this.current == '，' || isCloseBrace(this.current)) {
                sign = 1;
                value = 0;
            }

            if (isNumberChar(this.current)) {
                if (this.current != '-') {
                    // Tracing "{1,-2}": '1' gives 1 and ',' stores it; '-' sets the sign, '2'
                    // gives -2, and '}' stores that too.
                    value = value * 10 + sign * Character.digit(this.current, 10);
                    hasDigits = true;
                } else {
                    sign = -1;
                }
            }

            if (isOpenBrace(this.current)) {
                elements.addElement(this.parseValue());
            } else if (isCloseBrace(this.current)) {
                // Only a block with no nested block becomes short[]; in {{1},{2}} each inner block
                // returns short[], while the outer block sees '}' as its last brace and returns a
                // Vector.
                if (isOpenBrace(this.lastBrace)) {
                    short[] numbers = new short[size(elements)];

                    for(int i = 0; i < numbers.length; ++i) {
                        // The cast keeps the low 16 bits, so values outside the short range wrap.
                        numbers[i] = (short)((Slot)elementAt(elements, i)).value;
                    }

                    return numbers;
                }

                return elements;
            }
        }
    }

    // The end of the stream inside a block, or before its first brace, fails the read.
    private char readChar() throws IOException {
        int c = this.read();
        if (c == -1) {
            throw new EOFException();
        }
        return (char)c;
    }

    private static boolean isNumberChar(char c) {
        return Character.isDigit(c) || c == '-';
    }

    private static boolean isOpenBrace(char c) {
        return c == '{';
    }

    private static boolean isCloseBrace(char c) {
        return c == '}';
    }

    private static int size(Object vector) {
        return ((Vector)vector).size();
    }

    private static Object elementAt(Object vector, int index) {
        return ((Vector)vector).elementAt(index);
    }

    public final short[][][][] readShortArray4D() {
        short[][][][] result = null;

        try {
            Object root;
            this.current = 0;
            this.current = this.readChar();

            // Text before the first '{' is skipped; if no '{' occurs the end-of-stream exception
            // leads to null.
            for(this.lastBrace = '{'; this.current != '{'; this.current = this.readChar()) {
            }

            // The input must nest exactly four deep, with three Vector levels above short[]
            // leaves; any other shape fails a cast, prints the trace and returns null.
            result = new short[size(root = this.parseValue())][][][];

            for(short i = 0; i < result.length; ++i) {
                result[i] = new short[size(elementAt(root, i))][][];

                for(short j = 0; j < result[i].length; ++j) {
                    result[i][j] = new short[size(elementAt(elementAt(root, i), j))][];

                    for(short k = 0; k < result[i][j].length; ++k) {
                        result[i][j][k] = (short[])elementAt(elementAt(elementAt(root, i), j), k);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    // Reads the quoted strings of a single brace block from a resource.
    protected static String[] readStringArray(String path) {
        String text = readResource(path);
        text.trim();
        Vector strings = new Vector();
        // Parsing starts just after the first quote.
        int start = text.indexOf('"') + 1;

        while(start < text.length()) {
            int end = text.indexOf('"', start);
            strings.addElement(text.substring(start, end).trim());
            // A '}' right after the closing quote ends the block. Otherwise the separator is a
            // comma directly followed by the next quote (skip 3), or a comma, a two-character line
            // break and the quote (skip 5).
            if (text.charAt(end + 1) == '}') {
                start = text.length() + 1;
            } else if (end + 3 < text.length() && text.charAt(end + 3) == '\n') {
                start = end + 5;
            } else {
                start = end + 3;
            }
        }

        String[] result = new String[strings.size()];
        strings.copyInto(result);
        return result;
    }

    // Reads the quoted strings of each inner brace block from a resource, one row per block.
    public static String[][] readStringTable(String path) {
        String text = readResource(path).trim();
        int braceCount = 0;

        int i;
        for(i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '}') {
                ++braceCount;
            }
        }

        // The outermost block's brace is not a row, so {{"a","b"},{"c"}} has three closing braces
        // and two rows.
        Vector[] rows = new Vector[braceCount - 1];

        for(i = 0; i < rows.length; ++i) {
            rows[i] = new Vector();
        }

        int start = text.indexOf('"') + 1;
        int row = 0;

        while(start < text.length()) {
            int end = text.indexOf('"', start);
            String value = text.substring(start, end).trim();
            rows[row].addElement(value);
            // A row ends at a quote followed by '}'; the next row begins after the following
            // quote, and when none is left the loop ends.
            if (text.charAt(end + 1) == '}') {
                ++row;
                start = text.indexOf('"', end + 1);
                if (start == -1) {
                    start = text.length() + 1;
                } else {
                    ++start;
                }
            } else if (end + 3 < text.length() && text.charAt(end + 3) == '\n') {
                start = end + 5;
            } else {
                start = end + 3;
            }
        }

        String[][] result = new String[braceCount - 1][];

        for(int j = 0; j < rows.length; ++j) {
            result[j] = new String[rows[j].size()];
            rows[j].copyInto(result[j]);
        }

        return result;
    }

    private static String readResource(String path) {
        InputStream input = ShortArrayReader.class.getResourceAsStream(path);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        String text = null;

        try {
            int b;
            while((b = input.read()) != -1) {
                buffer.write(b);
            }

            // The whole resource is buffered before UTF-8 decoding, and a failure yields null.
            text = new String(buffer.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            text = null;
        } finally {
            // The stream is closed in every case, and a failure while closing is ignored.
            try {
                input.close();
            } catch (Exception e) {
            }
        }

        return text;
    }
}
