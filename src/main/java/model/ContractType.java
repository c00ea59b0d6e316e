package model;

/**
 * The contracts a user accepts before using the app.
 */
public enum ContractType {
    ComUser,
    Privacy
}
