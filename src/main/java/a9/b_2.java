package a9;

import s8.j_2;
import s8.p_2;

/**
 * Finds the corners of a dark region by growing a rectangle out from a start square until none of
 * its four borders touches a black pixel.
 */
public final class b_2
{


    // image to search in
    private final z8.b_2 a;

    // image height and width
    private final int b;
    private final int c;
    // initial left and right x of the search rectangle
    private final int d;

    private final int e;
    // initial top and bottom y of the search rectangle
    private final int g;
    private final int f;


    public b_2(z8.b_2 image) throws j_2
    {
        // Uses a 10-pixel start square centred in the image; with size 10 the half size is 5, so
        // the square spans centre-5 to centre+5.
        this(image, (int) 10, image.n() / 2, image.j() / 2);
    }


    // Moves each corner one pixel towards the inside of the found rectangle.
    private p_2[] a(p_2 point1, p_2 point2, p_2 point3, p_2 point4)
    {

        p_2 corners[] = new p_2[4];

        float x1 = point1.c(), y1 = point1.d();
        float x2 = point2.c(), y2 = point2.d();
        float x3 = point3.c(), y3 = point3.d();
        float x4 = point4.c(), y4 = point4.d();

        // Which way each corner is nudged depends on whether the first point lies in the left half
        // of the image, so the two branches swap the signs.
        if (x1 < (c / 2.0F))
        {

            corners[0] = new p_2(x4 - 1, y4 + 1);
            corners[1] = new p_2(x2 + 1, y2 + 1);
            corners[2] = new p_2(x3 - 1, y3 - 1);
            corners[3] = new p_2(x1 + 1, y1 - 1);

        }
        else
        {

            corners[0] = new p_2(x4 + 1, y4 + 1);
            corners[1] = new p_2(x2 + 1, y2 - 1);
            corners[2] = new p_2(x3 - 1, y3 + 1);
            corners[3] = new p_2(x1 - 1, y1 - 1);

        }


        return corners;
    }


    // Checks a horizontal (direction true) or vertical line for a black pixel.
    private boolean b(int start, int end, int fixed, boolean direction) {
        if (direction) {
            for (int x = start; x <= end; x++) {
                if (a.g(x, fixed)) {
                    return true;
                }
            }
        } else {
            for (int y = start; y <= end; y++) {
                if (a.g(fixed, y)) {
                    return true;
                }
            }
        }
        return false;
    }


    // Returns the first black pixel on the segment, or null.
    private p_2 d(float startX, float startY, float endX, float endY)
    {

        // The step count is the rounded segment length, so each step moves about one pixel; a
        // zero-length segment tests no pixel and returns null.
        int dim = a_2.c(a_2.a(startX, startY, endX, endY));
        float dx = (endX - startX) / dim;
        float dy = (endY - startY) / dim;

        for (int i = 0; i < dim; i++)
        {

            int x = a_2.c((i * dx) + startX);
            int y = a_2.c((i * dy) + startY);

            if (a.g(x, y))
            {
                return new p_2(x, y);
            }

        }
        return null;
    }

    /**
     * Throws if the rectangle reaches any image edge or if no border ever touched black, because
     * then no bounded region was found.
     */
    public p_2[] c() throws j_2
    {

        // Start with the initial rectangle around the center.
        int left = d;
        int right = e;
        int top = g;
        int bottom = f;

        // Set when the rectangle grows past the image borders.
        boolean sizeExceeded = false;

        // Whether the last cycle found black pixels on any border
        boolean blackFoundOnBorder = true;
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
            // Before a side has met black, it keeps moving outward over white lines; once black
            // has been seen, it stops at the first all-white line.
            while ((rightBorderBlack || !rightBoundaryFound) && right < c)
            {

                rightBorderBlack = b(top, bottom, right, false);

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

            // Reaching the image edge ends the search at once, and the later sides are not scanned
            // in this cycle.
            if (right >= c)
            {
                sizeExceeded = true;
                break;
            }

            // Bottom
            boolean bottomBorderBlack = true;
            while ((bottomBorderBlack || !bottomBoundaryFound) && bottom < b)
            {

                bottomBorderBlack = b(left, right, bottom, true);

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

            if (bottom >= b)
            {
                sizeExceeded = true;
                break;
            }

            // Left
            boolean leftBorderBlack = true;
            while ((leftBorderBlack || !leftBoundaryFound) && left >= 0)
            {

                leftBorderBlack = b(top, bottom, left, false);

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

                topBorderBlack = b(left, right, top, true);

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

            if (blackFoundOnBorder)
            {
                blackFoundInAnyCycle = true;
            }

        }
        if (sizeExceeded || !blackFoundInAnyCycle)
        {
            throw j_2.a();
        }

        // Diagonal probes are limited to the final width; each probe starts at a corner and walks
        // a diagonal that grows by one pixel per try.
        int maxBoxSize = right - left;

        // Bottom-left
        p_2 bottomOfLeftSide = null;
        for (int i = 1; i < maxBoxSize && bottomOfLeftSide == null; i++)
        {
            bottomOfLeftSide = d(left, bottom - i, left + i, bottom);
        }


        if (bottomOfLeftSide == null)
        {
            throw j_2.a();
        }


        // Top-left
        p_2 tileLeftSide = null;
        for (int i = 1; i < maxBoxSize && tileLeftSide == null; i++)
        {
            tileLeftSide = d(left, top + i, left + i, top);
        }

        if (tileLeftSide == null)
        {
            throw j_2.a();
        }


        // Top-right
        p_2 topOfRightSide = null;
        for (int i = 1; i < maxBoxSize && topOfRightSide == null; i++)
        {
            topOfRightSide = d(right, top + i, right - i, top);
        }

        if (topOfRightSide == null)
        {
            throw j_2.a();
        }


        // Bottom-right

        p_2 topRight = null;
        for (int i = 1; i < maxBoxSize && topRight == null; i++)
        {
            topRight = d(right, bottom - i, right - i, bottom);
        }

        if (topRight == null)
        {
            throw j_2.a();
        }

        // The argument order is the one that a() expects for its corner mapping.
        return a(topRight, bottomOfLeftSide, topOfRightSide, tileLeftSide);

    }

    public b_2(z8.b_2 image, int size, int centerX, int centerY) throws j_2
    {

        this.a = image;

        b = image.j();
        c = image.n();

        int halfSize = (int)(size / 2);
        d = centerX - halfSize;
        e = centerX + halfSize;
        g = centerY - halfSize;
        f = centerY + halfSize;

        // The start square must lie fully inside the image, or the constructor throws.
        if (g < 0 || d < 0 || f >= b || e >= c)
        {
            throw j_2.a();
        }


    }


}
