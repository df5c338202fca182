package app.imaging;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;

/**
 * This class implements a local thresholding algorithm: a black point is estimated for each
 * 8x8 block of pixels, and each block is thresholded with the average black point of the
 * 5x5 blocks around it.
 * <p/>
 * This class extends GlobalHistogramBinarizer, whose global histogram approach is used for
 * images that are too small for the local approach.
 */
public final class HybridBinarizer extends GlobalHistogramBinarizer {

	// This class uses 5x5 blocks to compute local luminance, where each block is 8x8 pixels.
	// So this is the smallest dimension in each axis we can accept.
	private static final int BLOCK_SIZE_POWER = 3;
	/**
	 * A block edge is 1 << 3 = 8 pixels, and the mask keeps the low three bits, so width &
	 * BLOCK_SIZE_MASK is the width modulo 8.
	 */
	private static final int BLOCK_SIZE = 1 << BLOCK_SIZE_POWER;              // ...0100...00
	private static final int BLOCK_SIZE_MASK = BLOCK_SIZE - 1;       // ...0011...11
	/**
	 * 5 blocks of 8 pixels gives 40 pixels per axis. Below that the 5x5 window cannot fit, and the
	 * global histogram is used instead.
	 */
	private static final int MINIMUM_DIMENSION = BLOCK_SIZE * 5;
	/**
	 * A block whose luminance spread is at most this value is treated as flat rather than
	 * thresholded at its own average.
	 */
	private static final int MIN_DYNAMIC_RANGE = 24;

	private BitMatrix matrix;

	public HybridBinarizer(LuminanceSource source) {
		super(source);
	}

	/**
	 * Calculates the final BitMatrix once for all requests.
	 */
	@Override
	public BitMatrix getBlackMatrix() throws NotFoundException {
		// The matrix is computed once and cached, so later calls return the same instance.
		if (matrix != null) {
			return matrix;
		}
		LuminanceSource source = getLuminanceSource();
		int width = source.getWidth();
		int height = source.getHeight();
		if (width >= MINIMUM_DIMENSION && height >= MINIMUM_DIMENSION) {
			byte[] luminances = source.getMatrix();
			// Rounds up so that a partial block at the edge still gets a black point. For example,
			// width 100 gives 12 full blocks plus one partial block, so 13.
			int subWidth = width >> BLOCK_SIZE_POWER;
			if ((width & BLOCK_SIZE_MASK) != 0) {
				subWidth++;
			}
			int subHeight = height >> BLOCK_SIZE_POWER;
			if ((height & BLOCK_SIZE_MASK) != 0) {
				subHeight++;
			}
			int[][] blackPoints = estimateBlackPoints(luminances, subWidth, subHeight, width, height);

			BitMatrix newMatrix = new BitMatrix(width, height);
			fillBlackBlocks(luminances, subWidth, subHeight, width, height, blackPoints, newMatrix);
			matrix = newMatrix;
		} else {
			// returns the blackMatrix computed via the global histogram approach.
			matrix = super.getBlackMatrix();
		}
		return matrix;
	}

	@Override
	public Binarizer createBinarizer(LuminanceSource source) {
		return new HybridBinarizer(source);
	}

	/**
	 * Calculates a single black point for each block of pixels and saves it away.
	 */
	private static int[][] estimateBlackPoints(byte[] luminances, int subWidth, int subHeight, int width, int height) {

		// Edge blocks are shifted back to end at the image border, so they overlap the previous
		// block instead of reading past the array. For example, width 100 gives a last xoffset of
		// 92, not 96.
		int maxYOffset = height - BLOCK_SIZE;
		int maxXOffset = width - BLOCK_SIZE;
		int[][] blackPoints = new int[subHeight][subWidth];
		for (int y = 0; y < subHeight; y++) {
			int yoffset = y << BLOCK_SIZE_POWER;
			if (yoffset > maxYOffset) {
				yoffset = maxYOffset;
			}
			for (int x = 0; x < subWidth; x++) {
				int xoffset = x << BLOCK_SIZE_POWER;
				if (xoffset > maxXOffset) {
					xoffset = maxXOffset;
				}
				int sum = 0;
				int min = 0xFF;
				int max = 0;
				for (int yy = 0, offset = yoffset * width + xoffset; yy < BLOCK_SIZE; yy++, offset += width) {
					for (int xx = 0; xx < BLOCK_SIZE; xx++) {
						int pixel = luminances[offset + xx] & 0xFF;
						sum += pixel;
						// still looking for good contrast
						if (pixel < min) {
							min = pixel;
						}
						if (pixel > max) {
							max = pixel;
						}
					}
					// short-circuit min/max tests once dynamic range is met
					if (max - min > MIN_DYNAMIC_RANGE) {
						// finish the rest of the rows quickly
						for (yy++, offset += width; yy < BLOCK_SIZE; yy++, offset += width) {
							// Only the sum is still needed here. This loop leaves yy at
							// BLOCK_SIZE, which also ends the outer row loop.
							for (int xx = 0; xx < BLOCK_SIZE; xx++) {
								sum += luminances[offset + xx] & 0xFF;
							}
						}
					}
				}

				// The default estimate is the average of the values in the block.
				int average = sum >> (BLOCK_SIZE_POWER * 2);
				if (max - min <= MIN_DYNAMIC_RANGE) {
					// If variation within the block is low, the block is treated as only light
					// or only dark pixels instead of using the average.
					//
					// The default assumption is that the block is light/background,
					// so half the min for the block is used.
					average = min / 2;

					// Blocks are visited row by row, so the neighbours above, to the left and
					// above-left are already filled. The left one is counted twice so the weights
					// add up to 4. The first row and column have no such neighbours.
					if (y > 0 && x > 0) {
						// For blocks that have neighbors, use the average of the previously
						// calculated neighboring black points when the block's min is below it.
						int averageNeighborBlackPoint = (blackPoints[y - 1][x] + 2 * blackPoints[y][x - 1] + blackPoints[y - 1][x - 1]) / 4;
						if (min < averageNeighborBlackPoint) {
							average = averageNeighborBlackPoint;
						}
					}
				}
				blackPoints[y][x] = average;
			}
		}
		return blackPoints;
	}

	/**
	 * Applies a single threshold to a block of pixels.
	 */
	private static void fillBlackBlocks(byte[] luminances, int subWidth, int subHeight, int width, int height, int[][] blackPoints, BitMatrix matrix) {

		int maxYOffset = height - BLOCK_SIZE;
		int maxXOffset = width - BLOCK_SIZE;
		for (int y = 0; y < subHeight; y++) {
			int yoffset = y << BLOCK_SIZE_POWER;
			if (yoffset > maxYOffset) {
				yoffset = maxYOffset;
			}
			// Clamping the centre to [2, count - 3] keeps the 5x5 window inside the grid, so edge
			// blocks reuse the nearest full window. MINIMUM_DIMENSION guarantees a count of at
			// least 5.
			int top = clamp(y, 2, subHeight - 3);
			for (int x = 0; x < subWidth; x++) {
				int xoffset = x << BLOCK_SIZE_POWER;
				if (xoffset > maxXOffset) {
					xoffset = maxXOffset;
				}
				int left = clamp(x, 2, subWidth - 3);
				int sum = 0;
				for (int z = -2; z <= 2; z++) {
					int[] blackRow = blackPoints[top + z];
					sum += blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left + 2];
				}
				// The divisor is the 25 black points in the window.
				int average = sum / 25;
				setBlock(luminances, xoffset, yoffset, average, width, matrix);
			}
		}
	}

	/**
	 * Sets every pixel of the 8x8 block whose luminance is at or below the threshold. The stride
	 * is the image width.
	 */
	private static void setBlock(byte[] luminances, int xoffset, int yoffset, int threshold, int stride, BitMatrix matrix) {
		for (int y = 0, offset = yoffset * stride + xoffset; y < BLOCK_SIZE; y++, offset += stride) {
			for (int x = 0; x < BLOCK_SIZE; x++) {
				// Comparison needs to be <= so that black == 0 pixels are black even if the threshold is 0.
				if ((luminances[offset + x] & 0xFF) <= threshold) {
					matrix.set(xoffset + x, yoffset + y);
				}
			}
		}
	}

	private static int clamp(int value, int min, int max) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		} else {
			return value;
		}
	}

}
