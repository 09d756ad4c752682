/*
 * Parses and writes the fields of a bitmap's DIB header and derives the byte size of the colour
 * table that follows it.
 */
package app.core;

public final class DibHeader {
    // 定义DIB文件头结构的各个字段
    public int width, height, compression, sizeImage, xPixelsPerMeter, yPixelsPerMeter, colorsUsed, colorsImportant;
    public short planes, bitCount;

    // 从二进制读取器中读取DIB文件头
    public static DibHeader read(BinaryReader binaryReader) {
        // Taken before the size field, because the size counts itself and the final seek is
        // relative to this position.
        long position = binaryReader.stream.getPosition();
        int headerSize = binaryReader.readInt();
        DibHeader dibHeader = new DibHeader();
        if (headerSize == 12) {
            // The 12-byte form stores width and height as 16-bit values, masked here to 0 to
            // 65535.
            dibHeader.width = binaryReader.readShort() & 65535;
            dibHeader.height = binaryReader.readShort() & 65535;
            dibHeader.planes = binaryReader.readShort();
            dibHeader.bitCount = binaryReader.readShort();
        }
        else {
            dibHeader.width = binaryReader.readInt();
            dibHeader.height = binaryReader.readInt();
            dibHeader.planes = binaryReader.readShort();
            dibHeader.bitCount = binaryReader.readShort();
            // A 16-byte header ends after bitCount; any other size reads the six extra fields.
            if (headerSize != 16) {
                dibHeader.compression = (int) (binaryReader.readInt() & 4294967295L);
                dibHeader.sizeImage = binaryReader.readInt();
                dibHeader.xPixelsPerMeter = binaryReader.readInt();
                dibHeader.yPixelsPerMeter = binaryReader.readInt();
                dibHeader.colorsUsed = binaryReader.readInt();
                dibHeader.colorsImportant = binaryReader.readInt();
            }
        }
        // Skips bytes the header declares beyond those parsed, so a 124-byte header leaves the
        // stream just after its last byte.
        binaryReader.stream.seek(position + (long)headerSize);
        return dibHeader;
    }

    // 获取颜色表大小
    public final int getColorTableSize() {
        int compression = this.compression;
        int bitCount = this.bitCount & 65535;
        int colorsUsed = (int) (this.colorsUsed & 4294967295L);
        // 读取 Native 的静态字段，值未被使用
        Object state = Native.state;
        // 16- or 32-bit data with compression 3 takes 12 bytes; otherwise up to 8 bits gives 4
        // bytes per entry, with 2 to the bitCount entries when colorsUsed is 0, so 8 bits gives
        // 1024.
        return bitCount != 32 && bitCount != 16 || compression != 3
                ? bitCount <= 8 ? (colorsUsed == 0 ? 1 << bitCount : colorsUsed) * 4 : 0
                : 12;
    }

    // 将DIB文件头写入二进制写入器
    public final void write(BinaryWriter binaryWriter) {
        // Always writes the 40-byte form whatever size was read, so fields a shorter header lacked
        // go out as 0.
        binaryWriter.writeInt(40);
        binaryWriter.writeInt(this.width);
        binaryWriter.writeInt(this.height);
        binaryWriter.writeShort((short) (this.planes & 65535));
        binaryWriter.writeShort((short) (this.bitCount & 65535));
        binaryWriter.writeInt(this.compression);
        binaryWriter.writeInt((int) (this.sizeImage & 4294967295L));
        binaryWriter.writeInt(this.xPixelsPerMeter);
        binaryWriter.writeInt(this.yPixelsPerMeter);
        binaryWriter.writeInt((int) (this.colorsUsed & 4294967295L));
        binaryWriter.writeInt((int) (this.colorsImportant & 4294967295L));
    }
}
