package mime;

/**
 * The kinds of contact data that the app shows, transfers and exports (named after the
 * ContactsContract data kinds).
 */
public enum ContactField {
    Phone,
    Email,
    Organization,
    StructuredPostal
}
