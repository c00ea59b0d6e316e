package picker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the media picker's grid and preview look and behave; passed to them as the "selection"
 * argument.
 */
public class SelectionSpec implements Parcelable {
    /** Wished cell width in pixels; 0 uses spanCount columns instead. */
    public int gridExpectedSize = 0;
    public int spanCount = 3;
    /** Thumbnails are decoded at this share of the cell size. */
    public float thumbnailScale = 0.5f;
    /** Checked items show their selection number instead of a tick. */
    public boolean countable = false;
    /** The grid starts with a capture (camera) tile. */
    public boolean capture = false;
    /** Tapping a cell opens the preview instead of toggling it. */
    public boolean previewOnClick = false;
    /** Largest size in MB an item may have when the "original" option is checked; no limit unless set. */
    public int originalMaxSize = Integer.MAX_VALUE;
    /** Screen orientation the picker asks for; -1 keeps the activity's own. */
    public int orientation = -1;
    /** Most items that may be picked; 0 means no limit. */
    public int maxSelectCount = 0;
    /** Where photos taken from the picker go. */
    public capture.PhotoCapture.Options captureConfig;

    public SelectionSpec() {
    }

    protected SelectionSpec(Parcel in) {
        gridExpectedSize = in.readInt();
        spanCount = in.readInt();
        thumbnailScale = in.readFloat();
        countable = in.readByte() != 0;
        capture = in.readByte() != 0;
        previewOnClick = in.readByte() != 0;
        originalMaxSize = in.readInt();
        orientation = in.readInt();
        maxSelectCount = in.readInt();
        captureConfig = in.readParcelable(capture.PhotoCapture.Options.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gridExpectedSize);
        dest.writeInt(spanCount);
        dest.writeFloat(thumbnailScale);
        dest.writeByte((byte) (countable ? 1 : 0));
        dest.writeByte((byte) (capture ? 1 : 0));
        dest.writeByte((byte) (previewOnClick ? 1 : 0));
        dest.writeInt(originalMaxSize);
        dest.writeInt(orientation);
        dest.writeInt(maxSelectCount);
        dest.writeParcelable(captureConfig, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectionSpec> CREATOR = new Creator<SelectionSpec>() {
        @Override
        public SelectionSpec createFromParcel(Parcel in) {
            return new SelectionSpec(in);
        }

        @Override
        public SelectionSpec[] newArray(int size) {
            return new SelectionSpec[size];
        }
    };
}
