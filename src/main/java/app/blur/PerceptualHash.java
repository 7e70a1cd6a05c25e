/*
 * Computes a 64-bit perceptual hash of an image file and compares two such hashes. A caller
 * decodes the file downsampled, scales it to 16x16, then computes the hash. Computing the hash
 * converts the pixels to grey, takes a 2-D discrete cosine transform and sets one bit per
 * low-frequency coefficient against their average. isSimilar counts the bits that differ and
 * allows more of them the closer in time the photos were taken.
 */
package app.blur;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Perceptual hash implementation
 */
public class PerceptualHash {

    /**
     * The size of the image to use for computing the DCT-2D
     */
    private static final int sWidthAndHeight = 16;

    /**
     * Factor for computing the DCT-2D
     */
    public double[] scaleFactors;

    /**
     * Number of hash bits (8x8).
     */
    static final int NUM_BITS = 64;

    public PerceptualHash() {
        initScaleFactors();
    }

    /**
     * The first weight is 1/sqrt(2) and the rest are 1, which damps the zero-frequency term.
     */
    public final void initScaleFactors() {
        scaleFactors = new double[sWidthAndHeight];
        for (int i = 1; i < sWidthAndHeight; i++) {
            scaleFactors[i] = 1;
        }
        scaleFactors[0] = 1 / Math.sqrt(2.0);
    }

    /**
     * Expects a 16x16 bitmap such as scaleBitmap returns, since pixels and coefficients are both
     * indexed as rows of that width. Returns 64 ints, each 0 or 1.
     */
    public final int[] computeDctHash(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int selfPixel = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = i * width + j;
                selfPixel = pixels[index];
                // Weighted luma, written back as the grey value the DCT below sums.
                int grey = (int) (0.3 * ((selfPixel & 0x00ff0000) >> 16) + 0.59 * ((selfPixel & 0x0000ff00) >> 8) + 0.11 * (selfPixel & 0x000000ff));
                pixels[index] = grey;
            }
        }
        int[] vals = new int[sWidthAndHeight * sWidthAndHeight];

        // compute DCT2D
        int tmp = 0;
        for (int i = 0; i < sWidthAndHeight; i++) {
            for (int j = 0; j < sWidthAndHeight; j++) {
                double sum = 0;
                for (int k = 0; k < sWidthAndHeight; k++) {
                    for (int l = 0; l < sWidthAndHeight; l++) {
                        sum += Math.cos(((2 * k + 1) / (2.0 * sWidthAndHeight)) * i * Math.PI)
                                * Math.cos(((2 * l + 1) / (2.0 * sWidthAndHeight)) * j * Math.PI)
                                * pixels[k * sWidthAndHeight + l];
                    }
                }

                sum *= scaleFactors[i] * scaleFactors[j] / 4;
                vals[i * sWidthAndHeight + j] = (int) sum;
            }
        }

        // Sums the top-left 8x8 block, the lowest frequencies, and then drops the DC term at index
        // 0 so overall brightness does not skew the average of the other 63.
        tmp = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                tmp += vals[i * width + j];
            }
        }
        tmp -= vals[0];
        int avg = tmp / 63;
        int[] result = new int[NUM_BITS];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // A coefficient above the average gives 0 and any other gives 1; with avg 12,
                // coefficients 30 and 12 give 0 and 1.
                if (vals[i * width + j] > avg) {
                    result[i * 8 + j] = 0;
                } else {
                    result[i * 8 + j] = 1;
                }
            }
        }
        return result;
    }

    /**
     * Stretches the bitmap to 16x16 without keeping aspect ratio or filtering. The input bitmap is
     * recycled, so callers must use only the returned one. Null input returns null.
     */
    public final Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = sWidthAndHeight;
        int newHeight = sWidthAndHeight;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

        bitmap.recycle();
        return resizedBitmap;
    }

    /**
     * Reads only the bounds first, then decodes with the smaller of the two rounded ratios to 128.
     * For example, 4000x3000 gives round(31.25)=31 and round(23.4)=23, so the sample size is 23.
     * Images no larger than 128 on either side decode at full size.
     */
    public final Bitmap decodeSampled(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
        if (width > 128 || height > 128) {
            inSampleSize = Math.round((float) width / (float) 128);
            int sampleSize2 = Math.round((float) height / (float) 128);
            if (inSampleSize >= sampleSize2) {
                inSampleSize = sampleSize2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // The closer in time two photos were taken, the more differing bits are tolerated
    public final boolean isSimilar(int[] dctHash1, int[] dctHash2, long timeGap) {
        if ((dctHash1.length != dctHash2.length)) {
            return false;
        }

        int diff = 0;
        for (int i = 0; i < dctHash1.length; i++) {
            if (dctHash1[i] != dctHash2[i]) {
                diff++;
            }
        }
        boolean result;
        // Up to 16 differing bits always match. With the sign of the gap ignored, a gap within 3 s
        // allows 18 bits, within 2 s allows 20 and within 1 s allows 24. For example, 20 differing
        // bits with a 1500 ms gap fail the first two tests and pass the 2 s one.
        result = diff < 17;
        if (!result) {
            if (Math.abs(timeGap) <= 1000 * 3) {
                result = diff < 19;

            }
        }
        if (!result) {
            if (Math.abs(timeGap) <= 1000 * 2) {
                result = diff < 21;

            }
        }


        if (!result) {
            if (Math.abs(timeGap) <= 1000) {
                result = diff < 25;

            }
        }
        return result;
    }

}
