package capture;

/**
 * The photo that the picker's camera cell asks the camera app for (app.click.ClickDispatcher 28),
 * with the picker's capture options.
 */
public class CaptureRequest extends PhotoCapture {

    public CaptureRequest(Options options) {
        super(options);
    }
}
