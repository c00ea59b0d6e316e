/*
 * Holds twelve final references that describe a shape: four n1.c_2 values in a to d, four c_2
 * values in e to h and four e_2 values in i to l. A model is built either directly with defaults
 * or through the nested a_2 builder, which the static methods a and b fill from Android style
 * attributes. e derives a copy with one size on every corner, and d reports whether the model is
 * uniform for given bounds. j_2.a reads these fields when it builds a path.
 */
package s4;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class i_2 {
    public final n1.c_2 a, b, c, d;
    public final c_2 e, f, g, h;
    public final e_2 i, j, k, l;
    /**
     * Each of the twelve slots gets its own new object, and every c_2 slot starts at s4.a_2(0.0F).
     */
    public i_2() {
        a = new h_2();
        b = new h_2();
        c = new h_2();
        d = new h_2();
        e = new s4.a_2(0.0F);
        f = new s4.a_2(0.0F);
        g = new s4.a_2(0.0F);
        h = new s4.a_2(0.0F);
        i = new e_2();
        j = new e_2();
        k = new e_2();
        l = new e_2();
    }
    /**
     * Builder for {@link i_2}.
     */
    public static final class a_2 {
        /**
         * These fields are public and mutable so callers can set any slot before a() copies the
         * references.
         */
        public n1.c_2 a, b, c, d;
        public c_2 e, f, g, h;
        public e_2 i, j, k, l;
        public a_2() {
            a = new h_2();
            b = new h_2();
            c = new h_2();
            d = new h_2();
            e = new s4.a_2(0.0F);
            f = new s4.a_2(0.0F);
            g = new s4.a_2(0.0F);
            h = new s4.a_2(0.0F);
            i = new e_2();
            j = new e_2();
            k = new e_2();
            l = new e_2();
        }
        /**
         * Copies references only, so the builder and the model share the same objects; reassigning
         * a builder field later leaves the model unchanged.
         */
        public a_2(i_2 shapeAppearanceModel) {
            a = shapeAppearanceModel.a;
            b = shapeAppearanceModel.b;
            c = shapeAppearanceModel.c;
            d = shapeAppearanceModel.d;
            e = shapeAppearanceModel.e;
            f = shapeAppearanceModel.f;
            g = shapeAppearanceModel.g;
            h = shapeAppearanceModel.h;
            i = shapeAppearanceModel.i;
            j = shapeAppearanceModel.j;
            k = shapeAppearanceModel.k;
            l = shapeAppearanceModel.l;
        }

        /**
         * Returns field b of an h_2 or d instance and -1 for anything else, so a real value of -1
         * cannot be told apart from no match.
         */
        public static float b(n1.c_2 cornerTreatment) {
            if (cornerTreatment instanceof h_2) {
                return ((h_2) cornerTreatment).b;
            }
            if (cornerTreatment instanceof d) {
                return ((d) cornerTreatment).b;
            }
            return -1.0f;
        }

        public final i_2 a() {
            return new i_2(this);
        }
    }

    public static a_2 a(Context context, int shapeAppearanceResId, int shapeAppearanceOverlayResId, s4.a_2 defaultAllCornersSize) {
            // With an overlay, attributes are read from the overlay style through a context themed
            // with the base style.
            if (shapeAppearanceOverlayResId != 0) {
                context = new ContextThemeWrapper(context, shapeAppearanceResId);
                shapeAppearanceResId = shapeAppearanceOverlayResId;
            }

            // The TypedArray must be recycled. The finally block does this even if a read throws,
            // and nothing may use the array afterwards.
            TypedArray a = context.obtainStyledAttributes(shapeAppearanceResId, m1.b_2.R);

            try {
                // Index 0 is the family for all corners, and indices 1 to 4 override it per
                // corner. For example, index 0 set to 1 with only index 3 set to 0 gives
                // cornerFamilyTopLeft 0 and the other three 1.
                int cornerFamily = a.getInt(0, 0);
                int cornerFamilyTopLeft = a.getInt(3, /* defaultValue= */ cornerFamily);
                int cornerFamilyTopRight = a.getInt(4, /* defaultValue= */ cornerFamily);
                int cornerFamilyBottomRight = a.getInt(2, /* defaultValue= */ cornerFamily);
                int cornerFamilyBottomLeft = a.getInt(1, /* defaultValue= */ cornerFamily);
                // Sizes fall back in two steps: from the per-corner indices 8, 9, 7 and 6, to
                // index 5, then to defaultAllCornersSize.
                c_2 cornerSize = c(a, 5, defaultAllCornersSize);
                c_2 cornerSizeTopLeft = c(a, 8, /* defaultValue= */ cornerSize);
                c_2 cornerSizeTopRight = c(a, 9, /* defaultValue= */ cornerSize);
                c_2 cornerSizeBottomRight = c(a, 7, /* defaultValue= */ cornerSize);
                c_2 cornerSizeBottomLeft = c(a, 6, /* defaultValue= */ cornerSize);
                a_2 builder = new a_2();
                float ss;
                builder.a = m1.b_2.w(cornerFamilyTopLeft);
                ss = a_2.b(builder.a);
                if (ss != -1) {
                    builder.e = new s4.a_2(ss);
                }
                builder.e = cornerSizeTopLeft;
                builder.b = m1.b_2.w(cornerFamilyTopRight);
                ss = a_2.b(builder.b);
                if (ss != -1) {
                    builder.f = new s4.a_2(ss);
                }
                builder.f = cornerSizeTopRight;
                builder.c = m1.b_2.w(cornerFamilyBottomRight);
                ss = a_2.b(builder.c);
                if (ss != -1) {
                    builder.g = new s4.a_2(ss);
                }
                builder.g = cornerSizeBottomRight;
                builder.d = m1.b_2.w(cornerFamilyBottomLeft);
                ss = a_2.b(builder.d);
                if (ss != -1) {
                    builder.h = new s4.a_2(ss);
                }
                builder.h = cornerSizeBottomLeft;
                // Returns the builder, not a model, so the caller can adjust it and then call a();
                // slots i to l keep their fresh e_2 defaults.
                return builder;
            } finally {
                a.recycle();
            }
    }
    public static a_2 b(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Corners without a size attribute fall back to s4.a_2(0).
        s4.a_2 defaultCornerSize = new s4.a_2(0);
        TypedArray a = context.obtainStyledAttributes(attrs, m1.b_2.C, defStyleAttr, defStyleRes);
        int shapeAppearanceResId = a.getResourceId(0, 0);
        int shapeAppearanceOverlayResId = a.getResourceId(1, 0);
        // Recycled before delegating, since only the two ids are needed. An id of 0 means the
        // attribute was absent, and an overlay id of 0 means a() applies no overlay.
        a.recycle();
        return a(context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
    }

    public static c_2 c(TypedArray a, int index, c_2 defaultValue) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return defaultValue;
        } else if (value.type == TypedValue.TYPE_DIMENSION) {
            // Dimensions are converted to whole pixels with the display metrics.
            int cornerSizeInPixels = TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics());
            return new s4.a_2(cornerSizeInPixels);
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            // getFraction(1, 1) returns the raw fraction, so 50% becomes g_2(0.5F).
            return new g_2(value.getFraction(1.0f, 1.0f));
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns a new model whose four c_2 slots are each a fresh s4.a_2 of cornerSize, for example
     * 8F on every corner; the other eight references are shared with this model.
     */
    public final i_2 e(float cornerSize) {
        a_2 builder = new a_2(this);
        builder.e = new s4.a_2(cornerSize);
        builder.f = new s4.a_2(cornerSize);
        builder.g = new s4.a_2(cornerSize);
        builder.h = new s4.a_2(cornerSize);
        return builder.a();
    }

    public final boolean d(RectF bounds) {
        // getClass().equals accepts only e_2 itself, so any subclass in an edge slot makes the
        // result false.
        boolean hasEqualEdgeTreatmentType =
                l.getClass().equals(e_2.class)
                        && j.getClass().equals(e_2.class)
                        && i.getClass().equals(e_2.class)
                        && k.getClass().equals(e_2.class);
        float cornerSizeResult = e.a(bounds);
        // Sizes are compared with == after being evaluated against bounds, so 8.0 and 8.000001
        // count as different.
        boolean hasSameTopLeftCornerSize = f.a(bounds) == cornerSizeResult
                && h.a(bounds) == cornerSizeResult
                && g.a(bounds) == cornerSizeResult;
        // Unlike the edge check, instanceof here also accepts subclasses of h_2.
        boolean isRoundedCornerTreatments =
                b instanceof h_2
                        && a instanceof h_2
                        && c instanceof h_2
                        && d instanceof h_2;

        return hasEqualEdgeTreatmentType && hasSameTopLeftCornerSize && isRoundedCornerTreatments;
    }

    public i_2(a_2 builder) {
        a = builder.a;
        b = builder.b;
        c = builder.c;
        d = builder.d;
        e = builder.e;
        f = builder.f;
        g = builder.g;
        h = builder.h;
        i = builder.i;
        j = builder.j;
        k = builder.k;
        l = builder.l;
    }
}
