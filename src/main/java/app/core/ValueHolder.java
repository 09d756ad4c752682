/*
 * Stores one value of several unrelated types in a single object, with the int field kind
 * recording which type a constructor put into value. Each method casts value to the type it needs,
 * so calling a method meant for another kind fails with ClassCastException. The roles include a
 * StringBuilder text builder, a growable list of unsigned 32-bit values moved to and from
 * little-endian byte streams, a polynomial of degree up to four with real-root solvers, a 3x3
 * float matrix, a normalized URI with percent-decoding, regex match access, an int-keyed map of
 * Object arrays, shape building from an EmfContext object table, and forwarding to an XmlWriter,
 * Context or stream wrapper. After construction, only parseUri (which the String constructors
 * call) and getTarget assign value.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import app.document.PathJoiner;
import a6.InputSupplier;
import a6.InputWrapper;
import c.ConstructorFlag;
import common.CollectionUtils;
import common.StringBuilderOps;
import common.UriJoiner;
import w6.InputStreamWrapper;

import java.io.EOFException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Matcher;

/**
 * The text-building overrides expect a StringBuilder (kind 0) and return this so calls can be
 * chained; the XML overrides expect an XmlWriter (kind 9) and simply forward.
 */
public class ValueHolder implements TextBuilder, ShapeSource, XmlWriter {
    // Selects what "value" holds and how the shared methods interpret it.
    public int kind;
    /**
     * Its class is fixed by the constructor that ran; the float[] constructor fills a fresh
     * nine-slot array instead of keeping the caller's array.
     */
    public Object value;


    /**
     * Coefficients are stored from the constant term up, so the array index equals the power:
     * ValueHolder(1, -3, 2) stores {2, -3, 1} for x^2 - 3x + 2.
     */
    public ValueHolder(double c2, double c1, double c0) {
        this.kind = 2;
        this.value = new double[]{c0, c1, c2};
    }

    @Override
    public TextBuilder appendPaddedInt(int count, CharToken token) {
        // Delegates with '0' as the fill character; the token argument is not used.
        StringBuilderOps.appendPadded((StringBuilder) this.value, '0', count);
        return this;
    }

    /**
     * Converts the length into StringBuilder's exclusive end index: start 2, length 3 removes
     * indices 2, 3 and 4.
     */
    @Override
    public TextBuilder deleteRange(int start, int length) {
        ((StringBuilder) this.value).delete(start, start + length);
        return this;
    }

    /**
     * The token argument is ignored; only the char is inserted.
     */
    @Override
    public TextBuilder insertChar(int index, char c, CharToken token) {
        ((StringBuilder) this.value).insert(index, c);
        return this;
    }

    public int getInt(int index) {
        int result;
        switch(kind) {
            // The buffer holds values masked to unsigned 32 bits, so the cast back to int restores
            // the signed value: addInt(-1) stores 4294967295 and getInt returns -1.
            case 0x01: result = (int)((IntArrayBuffer) this.value).getAt((int)(index & 0x0ffffffffL));
                break;
            default:
                // Every kind other than 1 is read as a plain int[].
                result = ((int[]) this.value)[index];

                break;
        }

        return result;
    }

    public int count() {
        int result = 0;
        switch(kind) {
            case 0x01:
                return ((IntArrayBuffer) this.value).size;
            default:
                // A successful match counts group 0 (the whole match) plus each capturing group,
                // so "(a)(b)" gives 3; an unmatched state reports 1.
                result = ((RegexMatchState) this.value).matched ? ((RegexMatchState) this.value).matcher.groupCount()
                        + 1 : 1;

                break;
        }

        return result;
    }

    public ValueHolder invert() {
        // Works on a copy taken twice through a temporary holder, so this matrix is never changed
        // and the result is a separate instance.
        float[] matrix = new ValueHolder(this.copyMatrix()).copyMatrix();
        float scaleX = matrix[0];
        float scaleY = matrix[4];
        // Treats the matrix as scale plus translation, with entries 0 and 4 as scales and 2 and 5
        // as offsets; entries 1 and 3 are set to zero rather than inverted.
        matrix[0] = 1.0f / scaleX;
        matrix[1] = 0.0f;
        // The inverse offset is the original offset divided by the scale and negated: scale 2 with
        // offset 10 gives scale 0.5 and offset -5.
        matrix[2] = (float)(((float[]) this.value)[2] / scaleX * -1);
        matrix[3] = 0.0f;
        matrix[4] = 1.0f / scaleY;
        matrix[5] = (float)(((float[]) this.value)[5] / scaleY * -1);
        matrix[6] = 0.0f;
        matrix[7] = 0.0f;
        matrix[8] = 1.0f;
        return new ValueHolder(matrix);
    }

    public boolean isFileScheme() {
        // The literal on the left keeps a null scheme from throwing; it simply yields false.
        return "file".equals(((ParsedUri) this.value).scheme);
    }

    public RegexGroup getGroup(int group) {
        int startIndex = 0;
        String value = null;
        // The group must lie in [0, count()); a group that exists but did not take part in the
        // match gives a null value and so also maps to RegexGroup.EMPTY.
        if(((RegexMatchState) this.value).matched && group >= 0 && group < this.count()) {
            Matcher matcher = ((RegexMatchState) this.value).matcher;
            value = matcher.group(group);
            startIndex = matcher.start(group);
        }

        // startIndex is the group's offset in the input, taken from Matcher.start for the same
        // group.
        RegexGroup result = value == null ? RegexGroup.EMPTY : new RegexGroup(value,
                startIndex, true);
        return result;
    }

    public ByteBufferStream toByteArray() {
        byte[] b = null;
        int index = 0;
        ByteBufferStream stream = new ByteBufferStream(0);
        TraceMarker.begin();
        TraceMarker.begin();
        b = new byte[16];
        // Emits every stored value as four bytes, least significant first: 0x01020304 becomes 04
        // 03 02 01. Only the first four bytes of the 16-byte scratch array are used.
        while((index & 0x0ffffffffL) < ((IntArrayBuffer) this.value).size) {
            int data = this.getInt(index);
            b[0] = (byte)data;
            b[1] = (byte)(data >>> 8);
            b[2] = (byte)(data >>> 16);
            b[3] = (byte)(data >>> 24);
            stream.write(b, 0, 4);
            ++index;
        }

        return stream;
    }

    // Normalizes a path, UNC name, drive path or loose URI text into a ParsedUri.
    public void parseUri(String address) throws URISyntaxException {
        // Backslashes become forward slashes first, so every later separator test also sees
        // Windows-style input in one form.
        String uri = address.replace('\\', '/');
        int someRandomVar = 0;
        boolean firstCheck = ValueHolder.isSeparator(uri, 0);
        int separatorsCount = 0;
        // Two leading separators with no colon anywhere marks a network share name, for example
        // "\\server\share\a".
        boolean hasTwoLeadingSlashes = (firstCheck) && (uri.length() > 1) && (ValueHolder.isSeparator(uri, 1)) && !(uri.contains(":"));
        if(hasTwoLeadingSlashes) {
            // Skips every leading separator, not only two, before the host starts.
            while(separatorsCount < uri.length() && ValueHolder.isSeparator(uri, separatorsCount)) {
                ++separatorsCount;
            }
            int hostStart = separatorsCount;
            while(separatorsCount < uri.length() && !ValueHolder.isSeparator(uri, separatorsCount)) {
                ++separatorsCount;
            }
            // For "//server/share/a" the host is "server" and the path "/share/a"; with no further
            // slash the path is empty.
            String host = uri.substring(hostStart, separatorsCount);
            String path = uri.substring(separatorsCount);
            this.value = new ParsedUri("file", host, path);
        }
        else {
            int argAnotherSomeVar = someRandomVar;

            // A letter, then ':' or '|', then a separator, e.g. "C:/dir" or "C|/dir", is treated
            // as a local file path with an empty host.
            boolean hasLetterDrivePrefix = (uri.length() > 2) && (Character.isLetter(uri.charAt(0))) && ((uri.charAt(1) == ':') || (uri.charAt(1) == '|')) && (ValueHolder.isSeparator(uri, 2));

            if(hasLetterDrivePrefix == true) {
                this.value = new ParsedUri("file", "", PathJoiner.join("/", uri));
            }
            else {
                int offsetFileScheme = 0;
                String uriScheme;

                StringBuilder tempBuilder = new StringBuilder(uri.length() + 2);
                // Leading whitespace is skipped only for the scheme scan; the characters up to the
                // first colon become the scheme candidate.
                while(argAnotherSomeVar < uri.length() && Character.isWhitespace(uri.charAt(argAnotherSomeVar))) {
                    ++argAnotherSomeVar;
                }
                while(argAnotherSomeVar < uri.length()) {
                    char currentSymbol = uri.charAt(argAnotherSomeVar);
                    ++argAnotherSomeVar;
                    if(currentSymbol == ':') {
                        break;
                    }

                    tempBuilder.append(currentSymbol);
                }
                // Reached when no colon exists or the colon is the last character; the text
                // becomes the collected characters, without leading whitespace or that trailing
                // colon.
                if(argAnotherSomeVar == uri.length()) {
                    uri = tempBuilder.toString();
                }
                else {
                    uriScheme = tempBuilder.toString();
                    // Counts the separators after the colon and moves past them, so the rebuilt
                    // text always sets its own separator count.
                    while((argAnotherSomeVar < uri.length()) && (ValueHolder.isSeparator(uri, argAnotherSomeVar))) {
                        ++argAnotherSomeVar;
                        ++offsetFileScheme;
                    }
                    // A "notes" scheme keeps the text exactly as given; every other scheme is
                    // rebuilt from scheme, separator and remainder.
                    if(!("notes".equals(uriScheme))) {
                        boolean isDriveLetterAtPosition = ValueHolder.isDriveLetterAt(uri, argAnotherSomeVar);
                        if("file".equals(uriScheme)) {
                            if((isDriveLetterAtPosition) || (offsetFileScheme == 3)) {
                                tempBuilder.append(":///");
                            }
                            else {
                                tempBuilder.append("://");
                            }
                        }
                        else {
                            if(!("http".equals(uriScheme)) && !("https".equals(uriScheme)) && !("ftp".equals(uriScheme))) {
                                if(offsetFileScheme != 0) {
                                    if(offsetFileScheme == 1) {
                                        tempBuilder.append(":/");
                                    }
                                    else {
                                        tempBuilder.append("://");
                                    }
                                }
                                else {
                                    tempBuilder.append(":");
                                }
                            }
                            else {
                                tempBuilder.append("://");
                            }
                        }

                        // Appends the remainder after the skipped separators to the scheme and its
                        // rebuilt separator.
                        tempBuilder.append(uri, argAnotherSomeVar, uri.length());
                        uri = tempBuilder.toString();
                    }


                }

                // Spaces are escaped before parsing because ParsedUri receives the text directly;
                // toString turns "%20" back into spaces.
                uri = uri.replace(" ", "%20");
                this.value = new ParsedUri(uri);
                ParsedUri parsedRef = (ParsedUri) this.value;
                // Only text with no host but a path is normalized, after ensureParsed has filled
                // in the parsed fields that the Normalizer reads.
                if(parsedRef.host == null) {
                    if(parsedRef.path != null) {
                        parsedRef.ensureParsed();
                        parsedRef.new Normalizer(parsedRef.text).run(true);
                    }
                }
                this.value = parsedRef;
            }
        }


    }

    @Override
    public CharToken charAt2(int index) {
        return CharTokenFactory.fromChar(((StringBuilder)this.value).charAt(index));
    }

    @Override
    public TextBuilder setCharAt2(int index, char value, CharToken token) {
        ((StringBuilder)this.value).setCharAt(index, value);
        return this;
    }
    /**
     * ValueCopier writes this holder through an OutputBuffer into an in-memory stream; the bytes
     * are taken before the finally block closes the stream, and it is closed even if copying
     * throws.
     */
    public byte[] toBytes() {
        ByteBufferStream buffer = new ByteBufferStream(0);
        try {
            ValueCopier.copyTo(new OutputBuffer(buffer, 0), this);
            return buffer.toArray();
        }
        finally {
            buffer.close();
        }
    }
    @Override
    public TextBuilder append2(CharToken token) {
        // The token must be a CharTokenFactory; any other CharToken implementation throws
        // ClassCastException.
        CharTokenFactory charToken = (CharTokenFactory)token;
        ((StringBuilder)this.value).append(charToken.chars);
        return this;
    }
    @Override
    public int getLength() {
        int result = 0;
        switch(kind) {
            // Only kind 0 is measured as text; every other kind is read as an int[].
            case 0x0: result = ((StringBuilder)this.value).length();
                break;
            default:
                result = ((int[])this.value).length;
        }
        return result;
    }
    // Reads little-endian 32-bit values and appends them to the buffer.
    public void readInts(InputBuffer input, int total) {
        try {
            byte[] data = null;
            TraceMarker.begin();
            data = new byte[16];
            TraceMarker.end();
            IntArrayBuffer buffer = (IntArrayBuffer)this.value;
            // Grows the buffer once for all values to be added instead of once per value.
            int required = buffer.size + total;
            int count1;
            if(buffer.data.length < required) {
                buffer.ensureCapacity(required);
            }
            int readCount;
            for(readCount = 0; readCount < total; readCount = count1) {
                buffer = (IntArrayBuffer)this.value;
                int count = 0;
                while(true) {
                    // Reads only the bytes still missing from the current four, so short reads are
                    // combined until a whole value is present.
                    int count2 = input.read(data, count, 4 - count);
                    // A read of zero bytes ends the attempt; the check below then turns a partial
                    // value into an EOFException.
                    if(count2 == 0) {
                        break;
                    }
                    count += count2;
                    if(count < 4) {
                        continue;
                    }

                    // Assembles the four bytes little-endian and masks to unsigned: bytes 01 00 00
                    // 80 give 0x80000001, stored as 2147483649.
                    buffer.add(((((long)(data[0] & 0xff)) | (((long)(data[1] & 0xff)) << 8) | (((long)(data[2] & 0xff)) << 16) | (((long)(data[3] & 0xff)) << 24)) & 0x0ffffffffL));
                    ++readCount;
                    break;
                }

                // Raised when input runs out partway through a value or before it starts; values
                // already added stay in the buffer.
                if(count < 4) {
                    throw new EOFException("End of file reached.");
                }

                count1 = readCount;
            }
        }
        catch(Throwable thrown) {
            // EOFException is checked but this method declares none, so sneakyThrow rethrows it
            // unchanged.
            throw sneakyThrow(thrown);
        }

    }

    @Override
    public TextBuilder appendChar(char c, CharToken token) {
        ((StringBuilder)this.value).append(c);
        return this;
    }

    @Override
    public TextBuilder appendFormatted(String text, int flag, ArrayList<CharToken> list) {
        // Always passes offset 0 and the flag; the token list is not used.
        StringBuilderOps.appendFormatted((StringBuilder) this.value, 0, text, flag);
        return this;
    }
    public Shape pathFromId(int id, int penId, PenSource penSource) {
        // Looks the id up in the path table of the EmfContext's object table; requires kind 4.
        EmfPath path = (EmfPath) ((EmfIndexTable) ((EmfObjectTable) ((EmfContext) this.value).objects).pathTable).get(id);
        // An unknown id gives null instead of a shape; otherwise a copy of the stored path is
        // handed to the builder.
        return path != null ? this.buildShape(new ShapeBuilder(path.copy()), penId, penSource) : null;
    }
    public Shape buildShape(ShapeBuilder builder, int penId, PenSource penSource) {
        // The pen source is resolved once here; a null source leaves the builder with no pen
        // source.
        builder.penSource = penSource == null ? null : penSource.get();
        // Must run before the matrix is read below, because applyPen is what sets builder.matrix.
        this.applyPen(builder, penId);

        Matrix matrix = builder.matrix;
        Bounds bounds;
        // With no pen matrix, flattening uses default Bounds instead of the pen's bounds.
        if(matrix == null) {
            bounds = new Bounds();
        }
        else {
            bounds = matrix.bounds;
        }

        PathFlattener flattener = new PathFlattener(bounds, false, false, false);

        ArrayList list = PathMath.flatten(builder, flattener).toList();
        // A null list returns the builder itself; one shape is returned bare; any other count,
        // including zero, is wrapped in a ShapeGroup.
        if(list == null) {
            return builder;
        }
        else if(list.size() == 1) {
            return (Shape)list.get(0);
        }
        else {
            CompoundShape group = new ShapeGroup();
            group.setShapes(list);
            return group;
        }
    }

    public Shape createArcShape(Rectangle rect, float startAngle, float sweep, int penId, PenSource penSource) {
        EmfPath path = new EmfPath();
        PathBuilder segments = new PathBuilder();
        // The arc and its start and end points are recorded in segment lists linked by copyInto
        // before the path reaches buildShape.
        StringBuilderOps.copyInto(path.segments, segments);
        ArcSegment arc = new ArcSegment(rect, startAngle, sweep);
        segments.add(arc);
        PathMeasure list = new PathMeasure();
        list.segments.add(arc.startPoint());
        list.segments.add(arc.endPoint());
        StringBuilderOps.copyInto(segments.segments, list);
        return this.buildShape(new ShapeBuilder(path), penId, penSource);
    }

    // Closes the curve by wrapping the last point in front and the first two points behind.
    public Shape createCurve(long[] curve, float tension, int penId, PenSource penSource) {
        int indexIHolder = curve.length;
        // Room for one wrapped point in front and two behind: [A, B, C] becomes [C, A, B, C, A,
        // B]. An empty array throws ArrayIndexOutOfBoundsException at curve[curve.length - 1].
        long[] extended = new long[curve.length + 3];
        System.arraycopy(curve, 0, extended, 1, curve.length);
        extended[0] = curve[curve.length - 1];
        extended[curve.length + 1] = extended[1];
        extended[curve.length + 2] = extended[2];
        // Curve points start at index 1 and span the original count, so the wrapped neighbours
        // only steer the ends of the closed curve.
        return this.buildShape(new ShapeBuilder(PathMath.bezierPath(extended, 1, indexIHolder, tension)), penId, penSource);
    }

    public Shape createCompound(Rectangle[] array, int penId, PenSource penSource) {
        ShapeBuilder builder = new ShapeBuilder();
        for(int index = 0; index < array.length; index++) {
            // Each rectangle adds its own path segments to one shared path; an empty array leaves
            // the path empty.
            StringBuilderOps.copyInto(builder.path.segments, PathBuilder.rectPath(array[index]));
        }
        return this.buildShape(builder, penId, penSource);
    }

    public void applyPen(ShapeBuilder builder, int penId) {
        // 0x7fffffff is the id meaning no pen: the matrix is cleared and no pen lookup happens.
        if (penId == 0x7fffffff) {
            builder.matrix = null;
            return;
        }

        EmfIndexTable handles = (EmfIndexTable) ((EmfObjectTable) ((EmfContext) this.value).objects).penTable;
        Object pen = handles.get(penId);
        builder.matrix = ((EmfPen) pen).matrix;

        // The warning is raised once per pen object, because the reported flag is set on that pen
        // after the first warning.
        if(((EmfPen) pen).unsupported == true) {
            if(!(((EmfPen) pen).reported == true)) {
                ((EmfContext) this.value).warn("EmfPlusPen object uses unsupported features.");
                ((EmfPen) pen).reported = true;
            }
        }
    }
    @Override
    public TextBuilder appendPair(String name, String value) {
        StringBuilderOps.appendPair(((StringBuilder)this.value), name, value);
        return this;
    }
    public URL toUrl() throws MalformedURLException {
        // Absolute means a scheme is present; relative text is refused before URL construction is
        // tried.
        boolean absolute = ((ParsedUri)this.value).scheme != null;
        if(!(absolute)) {
            throw new IllegalArgumentException("URI is not absolute");
        }
        return new URL(((ParsedUri)this.value).toUriString());
    }
    public boolean isAbsolute() {
        boolean absolute = ((ParsedUri)this.value).scheme != null ? true : false;
        return absolute;
    }
    public String getDecodedPath() throws UnsupportedEncodingException {
        ParsedUri parsed = (ParsedUri)this.value;
        // The decoded path is computed once and cached on the ParsedUri, so later calls skip the
        // decoding.
        if(parsed.decodedPath == null) {
            String text = parsed.rawPath;
            if(text != null) {
                int length = text.length();
                // Only a non-empty raw path containing '%' is decoded; any other path is cached as
                // it is.
                if(length != 0 && text.indexOf('%') >= 0) {
                    StringBuffer decoded = new StringBuffer(length);
                    ByteBuffer bytes = ByteBuffer.allocate(length);
                    CharBuffer chars = CharBuffer.allocate(length);
                    // Malformed or unmappable bytes become the replacement character instead of
                    // raising an error. Buffers sized to the raw length always suffice, since each
                    // decoded byte takes three raw characters.
                    CharsetDecoder decoder = CharsetLookup.forName("UTF-8").onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
                    char current = text.charAt(0);
                    int index = 0;
                    boolean inBrackets = false;
                    while(index < length) {
                        // Text between '[' and ']' is copied literally, so percent signs inside
                        // brackets are not decoded.
                        if(current == '[') {
                            inBrackets = true;
                        }
                        else if(inBrackets && current == ']') {
                            inBrackets = false;
                        }

                        // Percent escapes outside brackets are collected and decoded as UTF-8 in one run.
                        if(current == '%' && !inBrackets) {
                            ((Buffer)bytes).clear();
                            // Collects a whole run of consecutive escapes before decoding, so
                            // multi-byte UTF-8 sequences such as "%C3%A9" come out as one
                            // character. A '%' with fewer than two characters after it throws
                            // StringIndexOutOfBoundsException.
                            do {
                                int next = index + 1;
                                char high = text.charAt(next);
                                next = next + 1;
                                char low = text.charAt(next);
                                // Each escape is two hex digits, high digit first: "%20" gives
                                // byte 0x20.
                                bytes.put((byte)(((ParsedUri.hexValue(high) & 15) << 4) | ((ParsedUri.hexValue(low) & 15) << 0)));
                                index = next + 1;
                                if(index >= length) {
                                    break;
                                }
                                current = text.charAt(index);
                            } while(current == '%');

                            ((Buffer)bytes).flip();
                            ((Buffer)chars).clear();
                            // The decoder is reset for each run because the previous run ended it
                            // with endOfInput true.
                            decoder.reset();
                            decoder.decode(bytes, chars, true);
                            decoder.flush(chars);
                            decoded.append(((Buffer)chars).flip().toString());
                            // current already holds the character after the run and index points
                            // at it, so the loop resumes without advancing again.
                            continue;
                        }

                        decoded.append(current);
                        if(++index >= length) {
                            break;
                        }
                        current = text.charAt(index);
                    }
                    text = decoded.toString();
                }
                parsed.decodedPath = text;
            }
        }

        String text = parsed.decodedPath;
        // A leading slash before a drive letter is dropped: "/C:/dir" is returned as "C:/dir".
        if((text.length() > 0) && (text.charAt(0) == '/') && (ValueHolder.isDriveLetterAt(text, 1))) {
            return text.substring(1);
        }

        String host = ((ParsedUri)this.value).host;
        // A file URI with a non-empty host is rebuilt as a share name from "//", the host and the
        // path, but only while HostChecker reports the feature enabled.
        return HostChecker.isNotEmpty(host) && this.isFileScheme() && HostChecker.isEnabled()
                ? UriJoiner.join("//", host, text) : text;
    }
    @Override
    public String toString() {
        switch(kind) {
            case 12: {
                ParsedUri parsed = (ParsedUri) this.value;
                parsed.ensureParsed();
                String text = parsed.text;
                // Reverses the space escaping done in parseUri; every other kind uses Object's
                // default text.
                return text != null ? text.replaceAll("%20", " ") : text;
            }
            default:
                return super.toString();
        }
    }
    // Ferrari's method; coefficients are stored from the constant term upwards.
    public double[] solveQuartic() {
        double[] roots = new double[0];
        double[] coefs = (double[])this.value;

        // Dividing by the x^4 coefficient gives the monic form x^4 + c3 x^3 + c2 x^2 + c1 x + c0.
        double c3 = coefs[3] / coefs[4];
        double c2 = coefs[2] / coefs[4];
        double c1 = coefs[1] / coefs[4];
        double c0 = coefs[0] / coefs[4];
        double fourC0 = c0 * 4.0;

        // A real root of the resolvent cubic.
        double K = new ValueHolder(c2 * -1.0, c3 * c1 - fourC0, c2 * 4.0 * c0 + -1.0 * c3 * c3 * c0 - c1 * c1, (byte) 0).solveCubic()[0];

        // The resolvent built above is y^3 - c2 y^2 + (c3 c1 - 4 c0) y + (4 c2 c0 - c3^2 c0 -
        // c1^2). For x^4 - 5x^2 + 4 it is y^3 + 5y^2 - 16y - 80, which has root K = 4, so sqR = 0
        // + 5 + 4 = 9 and R = 3.
        double sqR = c3*c3 / 4.0 - c2 + K;
        // Near-zero values are snapped to exactly zero so the zero branch handles them, rather
        // than dividing by a tiny 4R below.
        if (Math.abs(sqR) <= 9.999999974752427e-07) {
            sqR = 0.0;
        }

        if (sqR > 0) {
            double R = Math.sqrt(sqR);
            // In the example above DPlus = 0 - 9 + 10 + 0 = 1 and DMinus = 1, which gives roots 2,
            // 1, -2 and -1.
            double DPlus = 3.0 * c3 * c3 / 4.0 - R * R - 2.0 * c2 + (4.0 * c3 * c2 - 8.0 * c1 - c3 * c3 * c3) / (4.0 * R);
            double DMinus = 3.0 * c3 * c3 / 4.0 - R * R - 2.0 * c2 - (4.0 * c3 * c2 - 8.0 * c1 - c3 * c3 * c3) / (4.0 * R);

            if (Math.abs(DPlus) <= 9.999999974752427e-07)
                DPlus = 0.0;
            if (Math.abs(DMinus) <= 9.999999974752427e-07)
                DMinus = 0.0;

            int size = 0;
            // Each non-negative discriminant adds a pair of roots; a zero discriminant gives a
            // repeated root listed twice.
            if (DPlus >= 0.0) { size += 2;}
            if (DMinus >= 0.0) {size += 2;}
            roots = new double[size];
            int index = 0;

            if (DPlus >= 0) {
                double eMinus = Math.sqrt(DPlus);
                roots[index++] = -c3 / 4.0 + (R + eMinus) / 2.0;
                roots[index++] = -c3 / 4.0 + (R - eMinus) / 2.0;
            }
            if (DMinus >= 0.0) {
                double eMinus = Math.sqrt(DMinus);
                roots[index++] = -c3 / 4.0 + (-R - eMinus) / 2.0;
                roots[index++] = -c3 / 4.0 + (-R + eMinus) / 2.0;
            }
        } else if (!(sqR < 0)) {
            roots = new double[0];
            double fSquare = K * K - fourC0;
            // A slightly negative fSquare within the tolerance is treated as zero before the
            // square root.
            if (fSquare >= -9.999999974752427e-07)
            {
                if (fSquare < 0.0) fSquare = 0.0;
                double f = Math.sqrt(fSquare);
                double DPlus = 3.0 * c3 * c3 / 4.0 - 2.0 * c2 + 2.0 * f;
                double DMinus = 3.0 * c3 * c3 / 4.0 - 2.0 *c2 - 2.0 * f;

                int size = 0;
                // Unlike the R > 0 branch, each discriminant here must reach the tolerance to add
                // roots, so a zero discriminant adds none.
                if (DPlus >= 9.999999974752427e-07) { size += 2;}
                if (DMinus >= 9.999999974752427e-07) {size += 2;}
                roots = new double[size];
                int index = 0;

                if (DPlus >= 9.999999974752427e-07) {
                    roots[index++] = -c3 / 4.0 + (Math.sqrt(DPlus) / 2.0);
                    roots[index++] = -c3 / 4.0 - (Math.sqrt(DPlus) / 2.0);
                }

                if (DMinus >= 9.999999974752427e-07) {
                    roots[index++] = -c3 / 4.0 + (Math.sqrt(DMinus) / 2.0);
                    roots[index++] = -c3 / 4.0 - (Math.sqrt(DMinus) / 2.0);
                }

            }
        }
        return roots;
    }
    @Override
    public TextBuilder appendString(String str, CharToken token) {
        StringBuilder builder = ((StringBuilder)this.value);
        // A null string leaves the builder unchanged.
        if(str != null) {
            builder.append(str);
        }
        return this;
    }

    // Monic cubic: the leading coefficient is fixed to 1.
    public ValueHolder(double c2, double c1, double c0, byte marker) {
        this.kind = 2;
        // The fourth coefficient is fixed to 1; the byte parameter only keeps this signature apart
        // from the three-argument quadratic constructor. ValueHolder(5, -16, -80, (byte) 0) stores
        // {-80, -16, 5, 1}.
        this.value = new double[]{c0, c1, c2, 1.0};
    }
    /**
     * Quartic coefficients, stored constant term first, as solveQuartic expects.
     */
    public ValueHolder(double c4, double c3, double c2, double c1, double c0) {
        this.kind = 2;
        this.value = new double[]{c0, c1, c2, c3, c4};
    }
    /**
     * The int is the StringBuilder's initial capacity, not a kind.
     */
    public ValueHolder(int size) {
        this(new StringBuilder(size));
    }
    /**
     * The flag is not used. Kinds 8, 1, 14, 11 and 3 get a fresh empty value; any other number is
     * replaced by kind 0 with an empty StringBuilder, so passing 12 yields a text builder.
     */
    public ValueHolder(int kind, ConstructorFlag flag) {
        this.kind = kind;
        switch(kind) {
            case 0x08:
                this.value = new int[0];
                return;
            case 0x01:
                this.value = new IntArrayBuffer();
                return;
            case 0x0e: {
                this.value = new float[9];
                return;
            }
            case 0x0b:
                this.value = new Hashtable<>();
                return;
            case 0x03:
                this.value = EmptyTarget.INSTANCE;
                return;
            default:
                this.kind = 0;
                this.value = new StringBuilder();
                return;
        }
    }
    /**
     * wrapStream uses this value directly; any value that is not an InputWrapper is treated as an
     * InputSupplier.
     */
    public ValueHolder(InputWrapper wrapper) {

        kind = 15;
        this.value = wrapper;
    }
    public ValueHolder(Context context) {
        kind = 16;
        this.value = context;
    }
    public ValueHolder(EmfContext contex) {
        kind = 4;
        this.value = contex;
    }
    public ValueHolder(OutputBuffer buffer) {
        kind = 5;
        value = buffer;
    }
    public ValueHolder(GraphicsContext context) {
        kind = 10;
        value = context;
    }

    public ValueHolder(RegexMatchState state) {

        kind = 13;
        this.value = state;
    }
    public ValueHolder(InputBuffer buffer) {
        kind = 1;
        value = new IntArrayBuffer();

        // The current position decides how many whole values to read back from the start: position
        // 10 gives 2 values, and bytes 8 and 9 are ignored. The position must be read before the
        // seek below resets it.
        int size = (int)buffer.position() / 4;

        buffer.seek(0L);

        this.readInts(buffer, size);
    }

    public ValueHolder(XmlWriter writer) {
        kind = 9;
        value = writer;
    }

    /**
     * Stores a ParsedUri for kind 12; parse errors propagate as URISyntaxException.
     */
    public ValueHolder(String str) throws URISyntaxException {
        kind = 12;
        this.parseUri(str);
    }
    /**
     * Same as the single-argument form but trims surrounding whitespace first; the byte only
     * selects this overload.
     */
    public ValueHolder(String str, byte dummy) throws URISyntaxException {
        kind = 12;
        this.parseUri(str.trim());
    }
    public ValueHolder(StringBuilder builder) {
        kind = 0;
        value = builder;
    }

    public ValueHolder(HashMap map) {
        kind = 7;
        this.value = map;
    }
    public ValueHolder(float[] array) {
        // Allocates nine zeroed floats first; a shorter array leaves the rest at zero, and a
        // longer one throws ArrayIndexOutOfBoundsException.
        this(14, null);
        int size = array.length;
        for(int i = 0; i < size; ++i) {
            ((float[]) this.value)[i] = array[i];
        }
    }
    /**
     * Keeps the caller's array itself, so later changes by the caller show through.
     */
    public ValueHolder(int[] array) {
        kind = 8;
        value = array;
    }
    /**
     * Accepts either slash; pos must lie inside the string or charAt throws
     * StringIndexOutOfBoundsException.
     */
    public static boolean isSeparator(String str, int pos) {
        boolean separator = str.charAt(pos) == '\\' || str.charAt(pos) == '/' ? true : false;
        return separator;
    }

    // True for a drive prefix such as "C:/" or "C|/" starting at pos.
    public static boolean isDriveLetterAt(String text, int pos) {

        // At least three characters must remain from pos: the letter, the marker and the
        // separator.
        if(text.length() - pos > 2 && Character.isLetter(text.charAt(pos))) {
            pos = pos + 1;
            if((text.charAt(pos) == ':' || text.charAt(pos) == 124) && ValueHolder.isSeparator(text, pos + 1)) {
                return true;
            }
        }
        return false;
    }
    public double[] solveRoots() {
        double[] result = null;
        // degree() also zeroes negligible leading coefficients in value, so the solvers below see
        // the trimmed polynomial.
        switch(this.degree()) {
            case 0: result = new double[0];
                break;
            case 1: {
                result = new double[1];
                Object temp = this.value;
                // Linear case c0 + c1 x = 0 gives x = -c0 / c1: 2x - 6 gives 3.
                result[0] = (double)((double[])temp)[0] * -1.0 / (double)((double[])temp)[1];
                break;
            }
            case 2: {
                result = this.solveQuadratic();
                break;
            }
            case 3:
                result = this.solveCubic();
                break;
            case 4: {
                result = this.solveQuartic();
                break;
            }
            default: throw new UnsupportedOperationException("Evaluating roots of that degree is not supported");
        }
        return result;
    }
    /**
     * This and the other XML overrides forward unchanged to the wrapped XmlWriter and need kind 9.
     */
    @Override
    public void writeDoctype(String str) {
        ((XmlWriter)this.value).writeDoctype(str);
    }
    @Override
    public void writeProcessing(String str) {
        ((XmlWriter)this.value).writeProcessing(str);
    }

    @Override
    public void writeChars(char[] str, int offset, int len) {
        ((XmlWriter)this.value).writeChars(str, offset, len);

    }
    @Override
    public void startPrefix(String str) {
        ((XmlWriter)this.value).startPrefix(str);
    }
    @Override
    public void endPrefix(String str) {
        ((XmlWriter)this.value).endPrefix(str);
    }


    // Reads one of the vendor identifiers exposed through the VMS content providers.
    public String queryOaid(int flag, String str1) {

        Uri uri = null;
        // Flags 0 to 5 pick a provider URI; str1 is appended only for flags 1, 2 and 4, and any
        // other flag returns null before any query.
        switch(flag) {

            case 0:
                uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                break;
            case 1:
                uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/VAID_" + str1);
                break;

            case 2:
                uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/AAID_" + str1);
                break;

            case 3:
                uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/UDID");
                break;

            case 4:
                uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAIDSTATUS_" + str1);
                break;

            case 5:
                uri = Uri.parse("content://com.vivo.abe.exidentifier/guid");
                break;

        }

        if(uri == null) {
            return null;
        }
        String id = null;
        Cursor cursor = null;
        try {
            // Requires kind 16; the query uses no projection, selection or sort order.
            cursor = ((Context)this.value).getContentResolver().query(uri, null, null, null, null);
            if(cursor != null) {
                // Only the first row's "value" column is read; an empty cursor leaves the result
                // null.
                if(cursor.moveToNext() == true) {
                    id = cursor.getString(cursor.getColumnIndex("value"));
                }
            }
            else {
                Log.d("VMS_SDK_DB", "return cursor is null,return");
            }
        }
        catch(Exception error) {
            // Any failure while querying or reading is logged and turns into a null result rather
            // than an exception.
            Log.e("VMS_SDK_DB", "return cursor is error");
        }
        finally {
            // The cursor is closed on every path once it was obtained.
            if(cursor != null) {
                cursor.close();
            }
        }

        return id;
    }

    /**
     * Masks to unsigned 32 bits so negative ints stay positive in the long-based buffer; getInt
     * undoes this with an int cast.
     */
    public void addInt(int value) {
        ((IntArrayBuffer) this.value).add((long)value & 0x0ffffffffL);
    }
    public InputStream wrapStream(InputStream stream) {
        // A value that is neither an InputWrapper nor an InputSupplier throws ClassCastException.
        if(this.value instanceof InputWrapper) {
            stream = ((InputWrapper)this.value).wrap(stream);
        }
        else {
            stream = new InputStreamWrapper(stream, ((InputSupplier)this.value).get());
        }
        return stream;
    }

    public float[] copyMatrix() {
        float[] copy = new float[9];
        // Copies exactly nine entries, so the value must be a float array of at least that length.
        System.arraycopy(this.value, 0, copy, 0, 9);
        return copy;
    }
    public void writeBytes(byte[] data) {
        ((OutputBuffer)this.value).write(data);
    }
    /**
     * Stores the second argument as the value in slot 0 of a one-slot array under mapKey.
     */
    public void setEntry(int mapKey, int arrayIndex) {
        this.setValue(mapKey, arrayIndex, 0, 1);
    }
    /**
     * Replaces any array already stored under the key, discarding its contents.
     */
    public void putArray(int mapKey, int size) {
        ((HashMap) this.value).put(mapKey, new Object[size]);
    }
    public Transform transform(Transform result) {
        // The Transform returned by apply is handed back, not necessarily the one passed in.
        result = result.apply(((GraphicsContext) this.value));
        return result;
    }

    /**
     * Reads slot 0 under a fixed key with default 0; the other fixed-key getters below follow the
     * same pattern.
     */
    public int getTrueFlag() {
        return this.getStoredInt(1237, 0, 0);
    }
    @Override
    public void setLength2(int newSize) {
        ((StringBuilder)this.value).setLength(newSize);
    }
    public int getFalseFlag() {
        return this.getStoredInt(1236, 0, 0);
    }
    @Override
    public void endStream() {
        ((XmlWriter)this.value).endStream();
    }
    public int getIndex19() {
        return this.getStoredInt(19, 0, 0);
    }
    @Override
    public void startElement(String namespace, String localName, String qualifiedName) throws XmlException {
        ((XmlWriter)this.value).startElement(namespace, localName, qualifiedName);
    }
    public int getIndex18() {
        int result = this.getStoredInt(18, 0, 0);
        return result;
    }
    /**
     * Unlike getIndex18, reads slot 1 under key 18.
     */
    public int getIndex18Alt() {
        int result = this.getStoredInt(18, 1, 0);
        return result;
    }
    public int getIndex17() {
        int result = this.getStoredInt(17, 0, 0);
        return result;
    }
    @Override
    public void flush() {
        ((XmlWriter)this.value).flush();
    }

    public int getStoredInt(int key, int index, int defaultValue) {
        int result;

        HashMap map = ((HashMap)this.value);
        Object[] returnValue = (Object[]) IntStore.getArray(map, key);

        // A missing key gives the default.
        if(returnValue == null) {
            result = defaultValue;
        }
        else {
            // A slot that was never written holds null, and unboxing it throws
            // NullPointerException; an index past the array length throws
            // ArrayIndexOutOfBoundsException.
            result = ((Integer) returnValue[index]);
        }

        return result;
    }
    @Override
    public void finish() {
        ((XmlWriter)this.value).finish();
    }
    /**
     * The first argument is the map key, the second the stored value and the third the slot; size
     * is used only when the key has no array yet. setValue(18, 7, 1, 2) creates [null, 7], so
     * getIndex18Alt returns 7.
     */
    public void setValue(int arrayIndex, int arrayDeref, int arrayUnderIndex, int size) {
        // An existing array is kept at its size, so a slot beyond it throws
        // ArrayIndexOutOfBoundsException.
        if(!(((HashMap) this.value).containsKey(arrayIndex))) {
            this.putArray(arrayIndex, size);
        }

        ((Object[])((HashMap) this.value).get(arrayIndex))[arrayUnderIndex] = arrayDeref;
    }
    @Override
    public void writeAttribute(String name, String value) throws XmlException {
        ((XmlWriter)this.value).writeAttribute(name, value);
    }
    @Override
    public void writeText(String name, String value) {
        ((XmlWriter)this.value).writeText(name, value);
    }
    @Override
    public Target getTarget() {
        // A null value is replaced lazily with EmptyTarget.INSTANCE, so callers never receive
        // null.
        if(((Target)this.value) == null) {
            this.value = EmptyTarget.INSTANCE;
        }

        return (Target)this.value;
    }
    public void removeKey(int key) {
        CollectionUtils.removeKey(((HashMap)this.value), key);
    }

    @Override
    public void handleEntry(String name, String value) {
        ((XmlWriter)this.value).handleEntry(name, value);
    }
    public String getUriString() {
        return ((ParsedUri) this.value).toUriString();
    }
    @Override
    public void processEntity(String name, String publicId, String systemId, String notation) throws XmlException {
        ((XmlWriter)this.value).processEntity(name, publicId, systemId, notation);
    }
    @Override
    public void writeComment(String str) throws XmlException {
       ((XmlWriter)this.value).writeComment(str);
    }
    /**
     * Tokenizes a snapshot of the current text; later appends do not affect the returned list.
     */
    @Override
    public TokenList toTokens() {
        return TokenizerFactory.tokenize(((StringBuilder)this.value).toString());
    }
    @Override
    public void writeCdata(String str) throws XmlException {
        ((XmlWriter)this.value).writeCdata(str);
    }
    @Override
    public void writeRaw(String str) {
        ((XmlWriter)this.value).writeRaw(str);
    }
    // Cardano's method for the cubic stored in value.
    public double[] solveCubic() {
        // Normalized by the x^3 coefficient, c3 is the x^2 coefficient, c2 the x coefficient and
        // c1 the constant term.
        double c3 = ((double)((double[])this.value)[2]) / ((double)((double[])this.value)[3]);
        double c2 = ((double)((double[])this.value)[1]) / ((double)((double[])this.value)[3]);
        double c1 = ((double)((double[])this.value)[0]) / ((double)((double[])this.value)[3]);

        double p = CubicMath.cubicTerm(c3, c3, c2 * 3.0, 3.0);
        // q is the constant of the depressed cubic reached by substituting x = t - c3/3; that
        // shift is subtracted from every root below.
        double q = (c1 * 27.0 + (c3 * 2.0 * c3 * c3 - c2 * 9.0 * c3)) / 27.0;
        double root1;
        double root1_r;
        double root2_real;
        // The sign of D chooses the case: positive means one real root, negative three distinct
        // ones, zero a repeated root.
        double D = q*q / 4 + p*p*p / 27;
        double qHalf = q / 2;

        double[] roots;

        // Snapping near-zero D to zero sends almost-repeated roots to the exact-zero branch.
        if (Math.abs(D) <= 9.999999974752427e-07) {
            D = 0.0;
        }

        if (D > 0) {
            double E = Math.sqrt(D);

            // Math.pow returns NaN for a negative base with a fractional exponent, so a negative
            // argument takes the cube root of its magnitude and negates it.
            if (-qHalf + E >= 0.0)
                root1_r = Math.pow(-qHalf + E, 0.3333333432674408);
            else
                root1_r = -Math.pow(qHalf - E, 0.3333333432674408);

            root2_real = 0.0;
            if (-qHalf - E >= 0.0)
                root2_real += Math.pow(-qHalf - E, 0.3333333432674408);
            else
                root2_real -= Math.pow(qHalf + E, 0.3333333432674408);

            roots = new double[1];
            roots[0] = root1_r + root2_real - c3/3.0;
        }
        else if (D < 0) {
            // Trigonometric form for three real roots, using angle phi and magnitude M =
            // sqrt(-p/3).
            double phi = Math.atan2(Math.sqrt(-D), -qHalf) / 3.0;
            double M = Math.sqrt(-p / 3.0);
            double sqrt3 = Math.sqrt(3.0);

            double cosPhi = Math.cos(phi);
            double sinPhi = Math.sin(phi);

            roots = new double[3];
            roots[0] = 2.0 * M * cosPhi - c3/3.0;
            roots[1] = -M * (cosPhi + sqrt3 * sinPhi) - c3/3.0;
            roots[2] = -M * (cosPhi - sqrt3 * sinPhi) - c3/3.0;

        }
        else {
            // For x^3 - 3x + 2, with p = -3 and q = 2, D = 1 - 1 = 0 and qHalf = 1, so root1 = -1
            // and the roots are -2 and 1.
            if (qHalf >= 0.0) {
                root1 = -Math.pow(qHalf, 0.3333333432674408);
            }
            else {
                root1 = Math.pow(-qHalf, 0.3333333432674408);
            }

            // The repeated root is listed once, as roots[1]; when q is also zero both entries
            // equal -c3/3.
            roots = new double[2];
            roots[0] = 2.0 * root1 - c3/3.0;
            roots[1] = -root1 - c3/3.0;
        }

        return roots;
    }

    public double[] solveQuadratic() {
        double[] roots = new double[0];
        // Normalized by the x^2 coefficient: c1 is the linear term and c0 the constant.
        double c1 = (double) ((double[])this.value)[1] / ((double)((double[])this.value)[2]);
        double c0 = (double) ((double[])this.value)[0] / ((double)((double[])this.value)[2]);

        // For x^2 - 3x + 2, D = 9 - 8 = 1, giving roots 2 and 1.
        double D = c1*c1 - 4.0 * c0;
        if (D > 0) {
            double x1, x2;
            x1 = (-c1 + Math.sqrt(D)) / 2.0;
            x2 = (-c1 - Math.sqrt(D)) / 2.0;
            roots = new double[2];
            roots[0] = x1;
            roots[1] = x2;
            return roots;
        }
        else if (D == 0) {
            // Exact zero only; unlike the cubic and quartic solvers, no tolerance is applied here.
            roots = new double[1];
            roots[0] = -c1 / 2.0;
            return roots;

        }
        // A negative discriminant returns the empty array, meaning no real roots.
        return roots;
    }
    @Override
    public void endElement(String str) throws XmlException {
        ((XmlWriter)this.value).endElement(str);
    }

    // Highest index with a non-negligible coefficient; negligible leading coefficients are zeroed.
    public int degree() {
        // For {2, -3, 1e-9} the last coefficient is zeroed and 1 is returned.
        for(int i = ((double[])this.value).length - 1; i >= 0; i--)
        {
            if (!(Math.abs(((double[])this.value)[i]) < 9.999999974752427e-07))
                return i;
            ((double[])this.value)[i] = 0.0;
        }

        // A constant or all-negligible polynomial reports degree 0, with every coefficient except
        // the constant zeroed, so solveRoots returns no roots.
        return 0;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
