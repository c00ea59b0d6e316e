package types;

/**
 * The kind of a feedback message, chosen on the feedback screen.
 */
public enum FeedbackType {
    bug,
    idea,
    other
}
