/*
 * Two unrelated uses share this holder, selected by constructor. One is an id with a file store
 * for marker files. The other is a luminance source that toBitmap turns into a one-bit grid.
 * Images at least 40 pixels in both directions get a local threshold per 8x8 block, smoothed over
 * neighbouring blocks. Smaller images get one global threshold found between two histogram peaks.
 * The grid is stored on the source and in cached, so later calls return it without recomputing.
 */
package app.core;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class ResultHolder2 {
    /**
     * 0 for the marker-file form and 1 for the image form. toString branches on it.
     */
    public final int kind;
    public final Object payload;
    /**
     * Holds the file store in the marker form. In the image form it is null until toBitmap fills
     * it.
     */
    public Object cached;

    public ResultHolder2(String id, FileStore store) {
        this.kind = 0;
        this.payload = id; this.cached = store;
    }

    public ResultHolder2(ConfigHolder source) {
        this.kind = 1;
        this.payload = source;
    }

  /**
   * @return The 1-bit matrix representation of the image.
   */
  public final BitGrid toBitmap() throws PatternNotFoundException {
    // A grid already stored on the source, for example by another holder sharing it, is reused
    // without recomputation.
    if (cached == null) {
        MatrixCache config = (MatrixCache) payload;
        BitGrid matrix = config.matrix;
        
        if (matrix == null) {
            LuminanceData likeSource = config.source;
            int w = likeSource.width;
            int h = likeSource.height;
            
            if (w >= 40 && h >= 40) {
                byte[] matrix_local = likeSource.getMatrix();
                // Block counts round up. For example, w = 50 gives 6 plus 1 = 7 block columns.
                int subWidth = w >> 3;

                if ((w & 0x07) != 0) {
                    subWidth++;
                }

                int subHeight = h >> 3;

                if ((h & 0x07) != 0) {
                    subHeight++;
                }

                int[][] block = new int[subHeight][subWidth];
                // Offsets past these limits are clamped, so the last block overlaps its neighbour
                // and stays inside the image. With w = 50, block 6 starts at 42, not 48.
                int sh = h - 8;
                int sw = w - 8;

                // Nested loops: for each block row
                for (int y = 0; y < subHeight; y++) {
                    int yoffset = y << 3;

                    if (yoffset > sh) {
                        yoffset = sh;
                    }

                    // Nested loops: for each block column
                    for (int x = 0; x < subWidth; x++) {
                        int xoffset = x << 3;

                        if (xoffset > sw) {
                            xoffset = sw;
                        }

                        // Block statistics
                        int sum = 0;
                        int min = 0xFF;
                        int max = 0;
                        int offset = yoffset * w + xoffset; // top-left pixel offset

                        // Process 8x8 block
                        for (int yy = 0; yy < 8; yy++) {
                            for (int xx = 0; xx < 8; xx++) {
                                int pixel = matrix_local[offset + xx] & 0xFF;
                                sum += pixel;

                                if (pixel < min) {
                                    min = pixel;
                                }

                                if (pixel > max) {
                                    max = pixel;
                                }
                            }
                            
                            // Once the contrast is high, only the sum is still needed
                            // for the remaining rows of the block
                            if (max - min > 24) {
                                // yy and offset advance first because the current row is already
                                // summed. Afterwards yy is 8, so the outer row loop also ends.
                                for (yy++, offset += w; yy < 8; yy++, offset += w) {
                                    for (int xx = 0; xx < 8; xx++) {
                                        sum += matrix_local[offset + xx] & 0xFF;
                                    }
                                }
                            }
                            offset += w;
                        }

                        int average = (sum >> 6); // sum / 64

                        if (max - min <= 24) {
                            // Low contrast: use half the minimum, or the weighted threshold of the
                            // already computed neighbouring blocks when it is above the minimum
                            average = (min >> 1); // min / 2;

                            // The first block row and column lack the three neighbours, so they
                            // keep min/2.
                            if (y > 0 && x > 0) {
                                // The left neighbour counts twice. For up 100, left 80 and up-left
                                // 60 this gives 80, used when min is 70 but not when min is 90,
                                // which keeps 45.
                                int average_neighbor = (block[y-1][x]
                                        + 2 * block[y][x-1] + block[y-1][x-1]) / 4;
                                
                                if (min < average_neighbor) {
                                    average = average_neighbor;
                                }
                            }
                        }

                        block[y][x] = average;
                    }
                }

                // Threshold each block against the average of the surrounding 5x5 block thresholds
                matrix = new BitGrid(w, h);

                for (int y = 0; y < subHeight; y++) {
                    int yoffset = y << 3;

                    if (yoffset > sh) {
                        yoffset = sh;
                    }

                    // Clamps the centre so the 5x5 window stays inside the grid. Height of at
                    // least 40 guarantees at least 5 block rows.
                    int yy = y < 2 ? 2 : (y <= subHeight - 3 ? y : subHeight - 3);

                    for (int x = 0; x < subWidth; x++) {
                        int xoffset = x << 3;

                        if (xoffset > sw) {
                            xoffset = sw;
                        }

                        // Same clamping for columns, relying on width of at least 40.
                        int xx = x < 2 ? 2 : (x <= subWidth - 3 ? x : subWidth - 3);
                        int sum = 0;

                        for (int i = -2; i <= 2; i++) {
                            int[] block_yyi = block[yy + i];
                            sum +=      block_yyi[xx - 2] + block_yyi[xx - 1] + block_yyi[xx]
                                        + block_yyi[xx + 1] + block_yyi[xx + 2];
                        }

                        int average = sum / 25;

                        // Applies average threshold to the block
                        int offset = (yoffset * w) + xoffset; // top-left pixel offset

                        for (int ly = 0; ly < 8; ly++) {
                            for (int lx = 0; lx < 8; lx++) {
                                // Pixels at or below the local threshold count as dark and get
                                // their bit set.
                                if ((matrix_local[offset + lx] & 0xFF) <= average) {
                                    matrix.set(xoffset + lx, yoffset + ly);
                                }
                            }

                            offset += w;
                        }
                    }
                }
            } else {
                // Small images: one global threshold from a histogram of four sampled rows
                matrix = new BitGrid(w, h);

                // The row buffer is reused and replaced only when it is shorter than the width.
                if (config.rowBuffer.length < w) {
                    config.rowBuffer = new byte[w];
                }

                // Each of 32 buckets covers 8 luminance levels, indexed by pixel >> 3, and the
                // counts are cleared before sampling.
                int localBuckets[] = config.buckets;

                for (int l = 0; l < 32; l++) {
                    localBuckets[l] = 0;
                }

                // Samples the rows at 1/5 to 4/5 of the height, using only the middle columns from
                // w/5 up to 4w/5. For w = 30 that is columns 6 to 23.
                for (int y = 1; y < 5; y++) {
                    int row = h * y / 5;
                    byte[] localLine = likeSource.getRow(row, config.rowBuffer);
                    int right = (w << 2) / 5;

                    for (int x = w / 5; x < right; x++) {
                        int pixel = (localLine[x] & 0xFF);
                        localBuckets[pixel >> 3]++;
                    }
                }

                // Tallest bucket and its count
                int numBuckets = localBuckets.length;
                int maxBucketCount = 0;
                int maxCount = 0;
                int upperPeak = 0;
                // Uses strict comparison, so a tie keeps the lower bucket index.
                for (int x = 0; x < numBuckets; x++) {
                    if (localBuckets[x] > maxBucketCount) {
                        maxBucketCount = localBuckets[x];
                        upperPeak = x;
                    }
                    if (localBuckets[x] > maxCount) {
                        maxCount = localBuckets[x];
                    }
                }

                // Second peak, weighted by its squared distance from the tallest one
                int lowerPeak = 0;
                int lowerPeakScore = 0;
                for (int x = 0; x < numBuckets; x++) {
                    int distance = x - upperPeak;
                    // Favours full buckets far from the tallest. For example, 10 pixels at
                    // distance 16 score 2560.
                    int score = localBuckets[x] * distance * distance;
                    if (score > lowerPeakScore) {
                        lowerPeak = x;
                        lowerPeakScore = score;
                    }
                }

                // Orders the peaks so upperPeak is the brighter bucket index.
                if (upperPeak <= lowerPeak) {
                    int temp = upperPeak;
                    upperPeak = lowerPeak;
                    lowerPeak = temp;
                }

                // Peaks too close together to separate dark from light
                if (upperPeak - lowerPeak <= numBuckets / 16) {
                    throw PatternNotFoundException.INSTANCE;
                }

                // Deepest valley between the two peaks
                int x = upperPeak - 1;
                int bestValleyScore = -1;
                int bestValley = x;
                // Scans strictly between the peaks. Emptier buckets score higher, weighted by
                // squared distance from the dark peak and by linear distance from the bright one.
                for (; x > lowerPeak; x--) {
                    int fromLower = x - lowerPeak;
                    int score = (maxCount - localBuckets[x]) * ((upperPeak - x) * (fromLower * fromLower));
                    if (score > bestValleyScore) {
                        bestValley = x;
                        bestValleyScore = score;
                    }
                }

                // Converts the bucket index back to a luminance level. Valley 12 gives 96, and
                // pixels below 96 are set.
                int blackPoint = bestValley << 3;

                byte[] matrix_local = likeSource.getMatrix();
                for (int y = 0; y < h; y++) {
                    int offset = y * w;

                    for (int col = 0; col < w; col++) {
                        int pixel = (matrix_local[offset + col] & 0xFF);
                        if (pixel < blackPoint) {
                            matrix.set(col, y);
                        }
                    }
                }
            }
            // Stored on the source so other holders of the same source skip the computation.
            config.matrix = (matrix);
        }

        cached = matrix;
    }

    return (BitGrid) cached;
  }

    public final File markerFile() {
        // Resolves the id passed to the marker constructor through the file store.
        return ((FileStore) cached).getFile((String) payload);
    }

    /**
     * Returns false when the file already exists or creation throws. The exception is logged with
     * the marker id.
     */
    public final boolean createMarker() {
        boolean created = false;
        try {
            created = markerFile().createNewFile();
        } catch (IOException ex) {
            Log.e("FirebaseCrashlytics",
                        "Error creating marker: " + ((String) payload), ex);
        }
        return created;
    }
    
    @Override
    public String toString() {
        switch (this.kind) {
            default:
                return super.toString();
            // Renders the grid, giving an empty string when no threshold could be found. Other
            // kinds use Object.toString.
            case 1:{
                String text;
                try {
                    text = toBitmap().toString();
                } catch (PatternNotFoundException notfoundexception) {
                    text = "";
                }
                return text;
            }
        }
    }
}
