/*
 * Abstract subclass of Model that declares no members of its own, so it adds nothing to what Model
 * provides.
 */
package app.base;

import model.Model;

public abstract class BaseModel extends Model {
}
