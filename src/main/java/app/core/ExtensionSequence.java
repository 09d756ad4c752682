/*
 * Encodes an external value as constructed universal tag 8. Its body concatenates the DER
 * encodings of the optional reference, indirect reference and descriptor, then the content inside
 * a TaggedValue numbered by encoding.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ExtensionSequence extends ExternalValue {

  public ExtensionSequence(ObjectId cls, IntegerValue type, DataValue header, int tagNo, DataValue body) {
    super(cls, type, header, tagNo, body);
  }

  @Override
  public final int encodedLength() throws IOException {
    // The length comes from a complete encoding, so asking for it costs as much as encoding.
    return this.encoded().length;
  }

  @Override
  public final void encode(EncodingStream out) throws IOException {
    final ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    if (this.reference != null) {
      bOut.write(this.reference.getEncoded("DER"));
    }
    if (this.indirectReference != null) {
      bOut.write(this.indirectReference.getEncoded("DER"));
    }
    if (this.descriptor != null) {
      bOut.write(this.descriptor.getEncoded("DER"));
    }
    bOut.write(new TaggedValue(true, this.encoding, this.content).getEncoded("DER"));
    out.writeEncoded(32, 8, bOut.toByteArray());
  }
}
