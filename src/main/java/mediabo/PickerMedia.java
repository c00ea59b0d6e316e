package mediabo;

/**
 * A media item as the picker's preview selects it (app.click.ClickDispatcher's default branch);
 * media.MediaItem is the one kind there is.
 */
public interface PickerMedia {
}
