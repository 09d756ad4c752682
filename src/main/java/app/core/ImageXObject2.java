/*
 * Turns a loaded image into a PDF image XObject stream, with an optional palette stream for
 * indexed colour and an optional soft-mask image for alpha. loadImage fills the stream data and
 * builds these side objects, and falls back to a default image when loading fails. writeImageDict
 * refers to the side objects and writeChildren writes them out.
 */
package app.core;

public final class ImageXObject2 extends StreamObject implements ImageResource {
    public String resourceName;
    public LoadedImage imageData;
    public StreamObject indexedPalette;
    public int paletteSize;
    public ImageXObject smaskImage;

    public ImageXObject2(PdfDocument document, String resourceName, byte[] imageBytes, ImageSettings imgSource) {
        super(document);
        this.imageData = LoadedImage.load(document, imageBytes, imgSource);
        this.resourceName = resourceName;
    }

    @Override
    public void writeChildren(PdfFileWriter out) {
        // writeImageDict reads indexedPalette and smaskImage, so it has to run before this method
        // clears them; clearing them stops the side objects from being written a second time.
        lengthObject.writeObject(out);
        if (this.indexedPalette != null) {
            this.indexedPalette.writeObject(out);
            this.indexedPalette = null;
        }

        if (this.smaskImage != null) {
            this.smaskImage.writeObject(out);
            this.smaskImage = null;
        }

    }

    @Override
    public void writeImageDict(PdfWriter output) {
        output.writeEntry("/Type", "/XObject");
        output.writeEntry("/Subtype", "/Image");
        output.writeIntEntry("/Width", this.imageData.size.width);
        output.writeIntEntry("/Height", this.imageData.size.height);
        ColorSpace imgColorspace = this.imageData.colorSpace;
        // An indexed image names its base colour space, the highest palette index and the palette
        // stream, e.g. a 4-colour palette gives "[" + name + "/DeviceRGB 3 " + reference + "]";
        // any other colour space writes only its name.
        String colorSpaceEntry = imgColorspace == ColorSpace.INDEXED ? MessageFormatter.format("[{0}/DeviceRGB {1} {2}]", imgColorspace.getName(), this.paletteSize - 1, this.indexedPalette.getReference()) : imgColorspace.getName();
        output.writeEntry("/ColorSpace", colorSpaceEntry);
        output.writeIntEntry("/BitsPerComponent", this.imageData.bitsPerComponent);
        if (this.smaskImage != null) {
            output.writeEntry("/SMask", this.smaskImage.getReference());
        }

        if (this.imageData.options.interpolate) {
            output.writeEntry("/Interpolate", "true");
        }

    }

    @Override
    public ImageMetadata getMetadata() {
        return this.imageData.getMetadata();
    }

    @Override
    public void loadImage() {
        LoadedImage fallback;
        // Any failure, including running out of memory, is logged, and a default fallback image is
        // loaded and built in the same way.
        try {
            this.buildResources();
            return;
        } catch (OutOfMemoryError e) {
            ((PdfDocument)this.document).context.getLogger().log(2, 5, "Not enough memory to load the image.");
            fallback = LoadedImage.load((PdfDocument)this.document, ImageDefaults.fallbackImage(), null);
        } catch (Exception e) {
            ((PdfDocument)this.document).context.getLogger().log(2, 5, "Image can not be processed. Possibly unsupported image format.");
            fallback = LoadedImage.load((PdfDocument)this.document, ImageDefaults.fallbackImage(), null);
        }

        this.imageData = fallback;
        this.buildResources();
    }

    public void buildResources() {
        // The image bytes go into this stream first; the palette and the mask are separate
        // objects.
        this.imageData.writeTo(this.data);
        RgbColor[] palette = this.imageData.palette;
        // Each palette colour is stored as three bytes (red, green, blue), so 4 colours make a
        // 12-byte stream; an empty or missing palette creates no stream.
        if (palette != null && palette.length > 0) {
            this.indexedPalette = new StreamObject((PdfDocument)this.document);
            this.paletteSize = palette.length;

            for(int i = 0; i < this.paletteSize; ++i) {
                this.indexedPalette.append((byte)palette[i].red());
                this.indexedPalette.append((byte)palette[i].green());
                this.indexedPalette.append((byte)palette[i].blue());
            }
        }

        byte[] alpha = this.imageData.alpha;
        // Non-empty alpha bytes become a separate image object the same size as the main image,
        // which the dictionary then points to as /SMask.
        if (alpha != null && alpha.length > 0) {
            Dimensions dimensions;
            this.smaskImage = new ImageXObject((PdfDocument)this.document, alpha, (dimensions = this.imageData.size).width, dimensions.height, this.imageData.maskInfo);
        }

    }

    @Override
    public String getResourceName() {
        return this.resourceName;
    }
}
