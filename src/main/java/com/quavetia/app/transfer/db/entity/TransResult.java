/*
 * Holds one result row for a task: its taskId, a dataType string, a srcIndex string, a success
 * flag and a result string. TransResultDao stores it in TRANS_RESULT, and its findByTask selects
 * rows by taskId and dataType together.
 */
package com.quavetia.app.transfer.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The outcome of one item of a task: its data type, its index in the source, success and the saved path.
 */
@Entity
public class TransResult {
    /**
     * Null until inserted. The DAO then sets it to the new row id.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * The table declares no link to another table on this column, so rows are grouped by task only
     * through queries such as findByTask.
     */
    private long taskId;
    private String dataType;
    private String srcIndex;
    private boolean success;
    private String result;

    public TransResult() {
    }

    public TransResult(Long id, long taskId, String dataType, String srcIndex, boolean success, String result) {
        this.id = id;
        this.taskId = taskId;
        this.dataType = dataType;
        this.srcIndex = srcIndex;
        this.success = success;
        this.result = result;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTaskId() {
        return this.taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getDataType() {
        return this.dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getSrcIndex() {
        return this.srcIndex;
    }

    public void setSrcIndex(String srcIndex) {
        this.srcIndex = srcIndex;
    }

    public boolean getSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResult() {
        return this.result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
