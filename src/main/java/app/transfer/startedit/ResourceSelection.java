/*
 * Carries the task id and resource type passed to the resource picker when a type is tapped.
 */
package app.transfer.startedit;

import model.TransResourceType;

public final class ResourceSelection {

    public final long taskId;
    public final TransResourceType resource;

    public ResourceSelection(long taskId, TransResourceType resource) {
        this.taskId = taskId;
        this.resource = resource;
    }
}
