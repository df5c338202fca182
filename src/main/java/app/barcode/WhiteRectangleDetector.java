/*
 * Finds the corners of a black region around a starting point in a bit image. The constructor
 * fixes a small start box and rejects it if it falls off the image. detect() then pushes the box's
 * four sides outward until each one rests on an all-white line past the black content, or throws
 * when a side reaches an image edge. It then searches each corner of that box along diagonal
 * segments for the nearest black pixel, and moveCornersInward() reorders these four hits and
 * shifts each by one pixel.
 */
package app.barcode;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class WhiteRectangleDetector
{


    // image to search in
    private final BitMatrix image;

    // image height and width
    private final int height;
    private final int width;
    // initial left and right x of the search rectangle
    private final int leftInit;

    private final int rightInit;
    // initial top and bottom y of the search rectangle
    private final int upInit;
    private final int downInit;


    /**
     * Uses a start box of size 10 centred on the image, e.g. a 100x80 image gives columns 45..55
     * and rows 35..45.
     */
    public WhiteRectangleDetector(BitMatrix image) throws NotFoundException
    {
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }


    // Moves each corner one pixel towards the inside of the found rectangle.
    private ResultPoint[] moveCornersInward(ResultPoint point1, ResultPoint point2, ResultPoint point3, ResultPoint point4)
    {

        // Output order is point4, point2, point3, point1; with detect()'s arguments that is
        // top-left, bottom-left, top-right, bottom-right.
        ResultPoint corners[] = new ResultPoint[4];

        float x1 = point1.getX(), y1 = point1.getY();
        float x2 = point2.getX(), y2 = point2.getY();
        float x3 = point3.getX(), y3 = point3.getY();
        float x4 = point4.getX(), y4 = point4.getY();

        // The branch depends only on whether point1 lies left of the image's horizontal middle,
        // e.g. x1 = 30 in a 100-wide image takes this one; the two branches shift the corners by
        // +1 or -1 in different directions.
        if (x1 < (width / 2.0F))
        {

            corners[0] = new ResultPoint(x4 - 1, y4 + 1);
            corners[1] = new ResultPoint(x2 + 1, y2 + 1);
            corners[2] = new ResultPoint(x3 - 1, y3 - 1);
            corners[3] = new ResultPoint(x1 + 1, y1 - 1);

        }
        else
        {

            corners[0] = new ResultPoint(x4 + 1, y4 + 1);
            corners[1] = new ResultPoint(x2 + 1, y2 - 1);
            corners[2] = new ResultPoint(x3 - 1, y3 + 1);
            corners[3] = new ResultPoint(x1 - 1, y1 - 1);

        }


        return corners;
    }


    // Checks a horizontal (direction true) or vertical line for a black pixel.
    private boolean containsBlackPoint(int start, int end, int fixed, boolean direction) {
        // Both ends are inclusive, so a side from row 35 to row 45 checks 11 pixels; with
        // direction true, fixed is the row, otherwise the column.
        if (direction) {
            for (int x = start; x <= end; x++) {
                if (image.get(x, fixed)) {
                    return true;
                }
            }
        } else {
            for (int y = start; y <= end; y++) {
                if (image.get(fixed, y)) {
                    return true;
                }
            }
        }
        return false;
    }


    // Returns the first black pixel on the segment, or null.
    private ResultPoint getBlackPointOnSegment(float startX, float startY, float endX, float endY)
    {

        // Takes one sample per unit of rounded length and never samples the end point; a segment
        // shorter than half a pixel rounds to 0 steps and returns null without reading the image.
        int dim = MathUtils.round(MathUtils.distance(startX, startY, endX, endY));
        float dx = (endX - startX) / dim;
        float dy = (endY - startY) / dim;

        for (int i = 0; i < dim; i++)
        {

            // Each sample is rounded to the nearest pixel, e.g. from (10,20) to (13,23): dim =
            // round(4.24) = 4, step 0.75, samples (10,20), (11,21), (12,22), (12,22).
            int x = MathUtils.round((i * dx) + startX);
            int y = MathUtils.round((i * dy) + startY);

            if (image.get(x, y))
            {
                return new ResultPoint(x, y);
            }

        }
        return null;
    }

    /**
     * Throws NotFoundException when any side reaches the image edge, when no cycle finds black on
     * its borders, or when any corner search finds no black pixel.
     */
    public ResultPoint[] detect() throws NotFoundException
    {

        // Start with the initial rectangle around the center.
        int left = leftInit;
        int right = rightInit;
        int top = upInit;
        int bottom = downInit;

        // Set when the rectangle grows past the image borders.
        boolean sizeExceeded = false;

        // Whether the last cycle found black pixels on any border
        boolean blackFoundOnBorder = true;
        // blackFoundInAnyCycle is set only after a cycle has finished all four sides; the boundary
        // flags persist across cycles, so a side that has met black no longer moves across white.
        boolean blackFoundInAnyCycle = false;
        boolean topBoundaryFound = false;
        boolean rightBoundaryFound = false;
        boolean bottomBoundaryFound = false;
        boolean leftBoundaryFound = false;

        // Grow the rectangle while any border still touches black pixels
        while (blackFoundOnBorder)
        {
            blackFoundOnBorder = false;

            // Right
            boolean rightBorderBlack = true;
            // Before this side has met black it also advances over white columns; afterwards it
            // advances only while the column holds black. E.g. from 55 with columns 55..59 white,
            // 60..62 black and 63 white, right ends at 63.
            while ((rightBorderBlack || !rightBoundaryFound) && right < width)
            {

                rightBorderBlack = containsBlackPoint(top, bottom, right, false);

                if (rightBorderBlack)
                {
                    right++;
                    blackFoundOnBorder = true;
                    rightBoundaryFound = true;
                }
                else if (!rightBoundaryFound)
                {
                    right++;
                }

            }

            // The right side reached the image edge, so the box cannot be closed there and
            // detect() throws after the loop.
            if (right >= width)
            {
                sizeExceeded = true;
                break;
            }

            // Bottom
            boolean bottomBorderBlack = true;
            while ((bottomBorderBlack || !bottomBoundaryFound) && bottom < height)
            {

                // The bottom row spans the right bound just set in this cycle; sides are tested in
                // the order right, bottom, left, top, each using the others' latest bounds.
                bottomBorderBlack = containsBlackPoint(left, right, bottom, true);

                if (bottomBorderBlack)
                {
                    bottom++;
                    blackFoundOnBorder = true;
                    bottomBoundaryFound = true;
                }
                else if (!bottomBoundaryFound)
                {
                    bottom++;
                }

            }

            if (bottom >= height)
            {
                sizeExceeded = true;
                break;
            }

            // Left
            boolean leftBorderBlack = true;
            while ((leftBorderBlack || !leftBoundaryFound) && left >= 0)
            {

                leftBorderBlack = containsBlackPoint(top, bottom, left, false);

                if (leftBorderBlack)
                {
                    left--;
                    blackFoundOnBorder = true;
                    leftBoundaryFound = true;
                }
                else if (!leftBoundaryFound)
                {
                    left--;
                }

            }

            if (left < 0)
            {
                sizeExceeded = true;
                break;
            }

            // Top
            boolean topBorderBlack = true;
            while ((topBorderBlack || !topBoundaryFound) && top >= 0)
            {

                topBorderBlack = containsBlackPoint(left, right, top, true);

                if (topBorderBlack)
                {
                    top--;
                    blackFoundOnBorder = true;
                    topBoundaryFound = true;
                }
                else if (!topBoundaryFound)
                {
                    top--;
                }

            }

            if (top < 0)
            {
                sizeExceeded = true;
                break;
            }

            // A cycle that moved any side counts, and the outer loop repeats until one full cycle
            // finds no black on any border.
            if (blackFoundOnBorder)
            {
                blackFoundInAnyCycle = true;
            }

        }
        if (sizeExceeded || !blackFoundInAnyCycle)
        {
            throw NotFoundException.getNotFoundInstance();
        }

        // The box width bounds every corner search: the diagonal offset i runs from 1 to
        // maxBoxSize - 1.
        int maxBoxSize = right - left;

        // Bottom-left
        ResultPoint bottomOfLeftSide = null;
        for (int i = 1; i < maxBoxSize && bottomOfLeftSide == null; i++)
        {
            // Each segment cuts across the bottom-left corner i pixels from it, so the first hit
            // is the black pixel nearest that corner along growing diagonals; i = 1 samples only
            // (left, bottom - 1).
            bottomOfLeftSide = getBlackPointOnSegment(left, bottom - i, left + i, bottom);
        }


        if (bottomOfLeftSide == null)
        {
            throw NotFoundException.getNotFoundInstance();
        }


        // Top-left
        ResultPoint topOfLeftSide = null;
        for (int i = 1; i < maxBoxSize && topOfLeftSide == null; i++)
        {
            topOfLeftSide = getBlackPointOnSegment(left, top + i, left + i, top);
        }

        if (topOfLeftSide == null)
        {
            throw NotFoundException.getNotFoundInstance();
        }


        // Top-right
        ResultPoint topOfRightSide = null;
        for (int i = 1; i < maxBoxSize && topOfRightSide == null; i++)
        {
            // The right-side searches mirror the left ones: segments start on the right edge and
            // run towards the inside of the box.
            topOfRightSide = getBlackPointOnSegment(right, top + i, right - i, top);
        }

        if (topOfRightSide == null)
        {
            throw NotFoundException.getNotFoundInstance();
        }


        // Bottom-right

        ResultPoint bottomOfRightSide = null;
        for (int i = 1; i < maxBoxSize && bottomOfRightSide == null; i++)
        {
            bottomOfRightSide = getBlackPointOnSegment(right, bottom - i, right - i, bottom);
        }

        if (bottomOfRightSide == null)
        {
            throw NotFoundException.getNotFoundInstance();
        }

        // The argument order is the one that moveCornersInward() expects for its corner mapping.
        return moveCornersInward(bottomOfRightSide, bottomOfLeftSide, topOfRightSide, topOfLeftSide);

    }

    /**
     * size is halved with integer division, so an odd size such as 11 gives the same box as 10.
     */
    public WhiteRectangleDetector(BitMatrix image, int size, int centerX, int centerY) throws NotFoundException
    {

        this.image = image;

        height = image.getHeight();
        width = image.getWidth();

        int halfSize = size / 2;
        leftInit = centerX - halfSize;
        rightInit = centerX + halfSize;
        upInit = centerY - halfSize;
        downInit = centerY + halfSize;

        // Rejects a start box that reaches outside the image; downInit and rightInit must stay
        // strictly below height and width.
        if (upInit < 0 || leftInit < 0 || downInit >= height || rightInit >= width)
        {
            throw NotFoundException.getNotFoundInstance();
        }


    }


}
