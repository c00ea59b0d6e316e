/*
 * Builds a closed android Path from an i_2 model inside a RectF. The first loop has each corner's
 * n1.c_2 fill an l_2, and sets matrices that place the corner at a bounds corner and the following
 * edge at the corner's end. The second loop joins the corners clockwise with edges from the e_2
 * slots; edges that overlap a corner go to a separate path that is unioned in at the end. Every
 * working path, matrix and array is a reused instance field, so one instance, such as the shared
 * a_2.a, must not build two shapes at the same time.
 */
package s4;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public final class j_2 {
    /**
     * Per-index corner pieces, corner matrices and edge matrices. The first loop of a writes them,
     * and its second loop and b read them.
     */
    public final l_2[] a = new l_2[4];
    public final Matrix[] b = new Matrix[4];
    public final Matrix[] c = new Matrix[4];
    public final PointF d = new PointF();
    public final Path e = new Path();
    public final Path f = new Path();
    public final l_2 g = new l_2();
    public final float[] h = new float[2];
    public final float[] i = new float[2];
    public final Path j = new Path();
    public final Path k = new Path();
    /**
     * The only constructor sets this to true, so a always runs the overlap check.
     */
    public final boolean l;
    public j_2() {
        l = true;
        for (int index = 0; index < 4; ++index) {
            a[index] = new l_2();
            b[index] = new Matrix();
            c[index] = new Matrix();
        }
    }

    /**
     * Transform the bounds of the shape and add it to the passed {@link Path}.
     */
    public final void a(
            i_2 shapeAppearanceModel,
            float interpolation,
            RectF bounds,
            f_2$a callback,
            Path path) {

        // Build the path bounds in a form that is referenced by transforms below
        path.rewind();
        // Edges found to overlap a corner collect here instead of in path.
        Path overlappedEdgePath = e;
        overlappedEdgePath.rewind();
        Path boundsPath = f;
        boundsPath.rewind();
        boundsPath.addRect(bounds, Path.Direction.CW);
        Matrix[] edgeTransforms = this.c;
        float[] tempPoints = this.h;
        l_2[] cornerPaths = this.a;
        Matrix[] cornerTransforms = this.b;

        // All four corners are prepared before any drawing because each edge needs the start point
        // of the next corner, including corner 0 when index is 3.
        for (int index = 0; index < 4; index++) {
            c_2 cornerSizeData;
            // Index 0 is the top-right corner, using slots f and b. The rest go clockwise: 1 is
            // bottom-right with g and c, 2 is bottom-left with h and d, and 3 is top-left with e
            // and a.
            switch (index) {
                case 1: cornerSizeData = shapeAppearanceModel.g; break;
                case 2: cornerSizeData = shapeAppearanceModel.h; break;
                case 3: cornerSizeData = shapeAppearanceModel.e; break;
                default: cornerSizeData = shapeAppearanceModel.f; break;
            }
            n1.c_2 corner;
            switch (index) {
                case 1: corner = shapeAppearanceModel.c; break;
                case 2: corner = shapeAppearanceModel.d; break;
                case 3: corner = shapeAppearanceModel.a; break;
                default: corner = shapeAppearanceModel.b; break;
            }
            corner.g(interpolation, cornerSizeData.a(bounds), cornerPaths[index]);

            int nextIndex = index + 1;
            // Gives 90, 180, 270 and 360 degrees; for example, index 1 translates to (right,
            // bottom) and turns the piece by 180.
            float angle = nextIndex * 90;
            Matrix cornerTransform = cornerTransforms[index];
            cornerTransform.reset();
            // Corner of the bounds that this index starts from
            float x;
            float y;
            switch (index) {
                case 1: x = bounds.right; y = bounds.bottom; break;
                case 2: x = bounds.left; y = bounds.bottom; break;
                case 3: x = bounds.left; y = bounds.top; break;
                default: x = bounds.right; y = bounds.top; break;
            }
            PointF tempPoint = this.d;
            tempPoint.set(x, y);
            cornerTransform.setTranslate(tempPoint.x, tempPoint.y);
            // preRotate applies the turn to the piece before the translation, so the piece's own
            // origin lands on the bounds corner.
            cornerTransform.preRotate(angle);

            l_2 cornerPath = cornerPaths[index];
            tempPoints[0] = cornerPath.c;
            tempPoints[1] = cornerPath.d;
            // The edge matrix starts at the mapped end point (c, d) of this corner piece with the
            // same turn, so the edge begins where the corner ends.
            cornerTransform.mapPoints(tempPoints);
            Matrix edgeTransform = edgeTransforms[index];
            edgeTransform.reset();
            edgeTransform.setTranslate(tempPoints[0], tempPoints[1]);
            edgeTransform.preRotate(angle);
        }

        for (int index = 0; index < 4; ++index) {
            l_2 cornerPath = cornerPaths[index];
            Matrix cornerTransform = cornerTransforms[index];
            tempPoints[0] = cornerPath.a;
            tempPoints[1] = cornerPath.b;
            cornerTransform.mapPoints(tempPoints);
            // Only the first corner opens the contour; each later corner is joined to the previous
            // edge's end with a straight line.
            if (index == 0) {
                path.moveTo(tempPoints[0], tempPoints[1]);
            } else {
                path.lineTo(tempPoints[0], tempPoints[1]);
            }
            cornerPath.c(cornerTransform, path);
            // The snapshot copies the list and the matrix because later indices and later calls
            // overwrite both scratch objects.
            if (callback != null) {
                f_2 shapeDrawable = callback.this$0;
                shapeDrawable.d.set(index, false);
                cornerPath.b(cornerPath.f);
                k_2 shapePathSnapshot =
                        new k_2(
                                new ArrayList<>(cornerPath.h), new Matrix(cornerTransform));
                shapeDrawable.b[index] = shapePathSnapshot;
            }
            // Wraps 3 to 0 so the last edge returns to the top-right corner.
            int nextIndex = (index + 1) % 4;

            tempPoints[0] = cornerPath.c;
            tempPoints[1] = cornerPath.d;
            cornerTransform.mapPoints(tempPoints);

            l_2 nextCornerPath = cornerPaths[nextIndex];
            float[] tempPointsB = this.i;
            tempPointsB[0] = nextCornerPath.a;
            tempPointsB[1] = nextCornerPath.b;
            cornerTransforms[nextIndex].mapPoints(tempPointsB);

            // The gap between this corner's end and the next corner's start, less 0.001 and never
            // below 0; for example, ends at y 10 and y 90 give 79.999.
            float edgeLength =
                    Math.max(
                            (float)
                                    Math.hypot(
                                            tempPoints[0] - tempPointsB[0],
                                            tempPoints[1] - tempPointsB[1])
                                    - 0.001F,
                            0.0F);

            tempPoints[0] = cornerPath.c;
            tempPoints[1] = cornerPath.d;
            cornerTransform.mapPoints(tempPoints);

            float center;
            float coordinate;
            // Indices 0 and 2 are the vertical right and left edges, measured along y from the
            // centre; for example, top 0, bottom 100 and a start at y 10 give 40.
            if (index != 1 && index != 3) {
                center = bounds.centerY();
                coordinate = tempPoints[1];
            } else {
                center = bounds.centerX();
                coordinate = tempPoints[0];
            }
            float transformDiff = Math.abs(center - coordinate);

            // The single field g is reused for every edge, so its contents are consumed before the
            // next index refills it.
            l_2 shapePath = this.g;
            shapePath.e(0.0F, 270.0F, 0.0F);
            e_2 edgeTreatment;
            // Edge slots follow the same order: 0 uses j, 1 uses k, 2 uses l and 3 uses i.
            switch (index) {
                case 1: edgeTreatment = shapeAppearanceModel.k; break;
                case 2: edgeTreatment = shapeAppearanceModel.l; break;
                case 3: edgeTreatment = shapeAppearanceModel.i; break;
                default: edgeTreatment = shapeAppearanceModel.j; break;
            }
            edgeTreatment.a(
                    edgeLength, transformDiff, interpolation, shapePath);

            Path edgePath = this.j;
            edgePath.reset();
            Matrix edgeTransform = edgeTransforms[index];
            shapePath.c(
                    edgeTransform,
                    edgePath);
            // Checked against both corners this edge touches; b changes edgePath in place.
            if (l && (b(edgePath, /* index= */ index) || b(edgePath, /* index= */ nextIndex))) {
                edgePath.op(edgePath, boundsPath, Path.Op.DIFFERENCE);
                tempPoints[0] = shapePath.a;
                tempPoints[1] = shapePath.b;
                edgeTransform.mapPoints(tempPoints);
                overlappedEdgePath.moveTo(tempPoints[0], tempPoints[1]);
                shapePath.c(
                        edgeTransform,
                        overlappedEdgePath);
            } else {
                shapePath.c(
                        edgeTransform,
                        path);
            }
            if (callback != null) {
                f_2 shapeDrawable = callback.this$0;
                shapeDrawable.d.set(index + 4, false);
                shapePath.b(shapePath.f);
                k_2 shapePathSnapshot =
                        new k_2(
                                new ArrayList<>(shapePath.h), new Matrix(edgeTransform));
                shapeDrawable.c[index] = shapePathSnapshot;
            }
        }

        // Both contours are closed first, and overlapped edges are merged in only when any were
        // found.
        path.close();
        overlappedEdgePath.close();
        if (!overlappedEdgePath.isEmpty()) {
            path.op(overlappedEdgePath, Path.Op.UNION);
        }
    }

    public static final class a_2 {
        public static final j_2 a = new j_2();
    }

    // Checks whether the given path overlaps the corner at the given index.
    public final boolean b(Path edgePath, int index) {
        Path cornerPath = k;
        cornerPath.reset();
        a[index].c(b[index], cornerPath);
        RectF bounds = new RectF();
        edgePath.computeBounds(bounds, true);
        cornerPath.computeBounds(bounds, true);
        // The caller's edgePath is replaced by its intersection with the corner.
        edgePath.op(cornerPath, Path.Op.INTERSECT);
        edgePath.computeBounds(bounds, true);
        // True when the intersection has non-empty bounds.
        return !bounds.isEmpty() || bounds.width() > 1.0f && bounds.height() > 1.0f;
    }
}
