package navigation;

/**
 * A page that handles the back key itself before its activity does.
 */
public interface BackPressHandler {

    /**
     * Returns true when the press was consumed, false to let the activity go back.
     */
    boolean onBackPressed();
}
