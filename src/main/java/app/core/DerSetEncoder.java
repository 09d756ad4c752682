/*
 * Encodes a set of elements as a SET, where kind chooses between the DER and DL encodings of every
 * element. contentLength sums the elements' encoded lengths once and caches the total in
 * cachedLength. Both encodedLength and encode read that total through contentLength, so the length
 * header that encode writes matches the bytes the sub-stream then writes for the elements.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;

public final class DerSetEncoder extends EncodableSet {

  public final int kind;
  /**
   * A negative value means the content length has not been computed yet; contentLength fills it on
   * first use and never recomputes it.
   */
  public int cachedLength = -1;

  public DerSetEncoder(EncodableVector contents, byte nilRepr) {
    super(contents, false);
    kind = 1;
  }

  public DerSetEncoder(EncodableVector contents, int kind) {
    super(contents, kind == 1);
    this.kind = kind;
    cachedLength = -1;
  }

  public DerSetEncoder(int kind) {
    this.kind = kind;
    cachedLength = -1;
  }

  /** Sum of the encoded lengths of all elements, cached after the first call. */
  public final int contentLength() throws IOException {
    int byteLength = 0;
    // Kind 0 measures each element by its toDer() form and any other kind by toDl(), the same
    // split encode uses when it picks derStream or dlStream.
    switch (kind) {
      case 0:
        if (cachedLength < 0) {
          final Enumeration iter = this.elements();
          while (iter.hasMoreElements()) {
            final Encodable item = (Encodable) iter.nextElement();
            byteLength += item.toPrimitive().toDer().encodedLength();
          }
          cachedLength = byteLength;
        }
        return cachedLength;
      default:
        if (cachedLength < 0) {
          final Enumeration iter = this.elements();
          while (iter.hasMoreElements()) {
            final Encodable item = (Encodable) iter.nextElement();
            byteLength += item.toPrimitive().toDl().encodedLength();
          }
          cachedLength = byteLength;
        }
        return cachedLength;
    }
  }

  @Override
  public final int encodedLength() throws IOException {
    switch (kind) {
      case 0: {
        final int length = this.contentLength();
        // One tag byte, plus the size of the length header, plus the content; e.g. 10 content
        // bytes with a one-byte header give 12.
        return LengthCodec.lengthSize(length) + 1 + length;
      }
      default: {
        final int length = this.contentLength();
        return LengthCodec.lengthSize(length) + 1 + length;
      }
    }
  }

  @Override
  public final void encode(final EncodingStream out) throws IOException {
    switch (kind) {
      case 0: {
        final EncodingStream subPayLoad = out.derStream();
        final int byteLength = this.contentLength();
        // 49 (0x31) is the constructed universal SET tag, written before the length and then the
        // elements.
        out.write(49);
        out.writeLength(byteLength);
        final Enumeration elements = this.elements();
        while (elements.hasMoreElements()) {
          subPayLoad.writeObject((Encodable) elements.nextElement());
        }
        break;
      }
      default: {
        final EncodingStream subPayLoad2 = out.dlStream();
        final int byteLength2 = this.contentLength();
        out.write(49);
        out.writeLength(byteLength2);
        final Enumeration elements2 = this.elements();
        while (elements2.hasMoreElements()) {
          subPayLoad2.writeObject((Encodable) elements2.nextElement());
        }
        break;
      }
    }
  }
}
