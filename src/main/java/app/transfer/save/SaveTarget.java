/*
 * The contract a received file is written through. Callers open a stream and write, then commit to
 * publish or use delete/discard to clean up; getPath reports where the file ended up.
 */
package app.transfer.save;

import app.transfer.error.BaseTransException;

import java.io.IOException;
import java.io.OutputStream;

public interface SaveTarget {

    /**
     * 获取保存到的路径
     */
    String getPath();

    /**
     * 打开输出流
     */
    OutputStream openOutputStream() throws IOException;

    /**
     * 删除已写入的内容
     */
    void delete();

    /**
     * 清理临时文件
     */
    void discard();

    /**
     * 将保存内容提交
     */
    void commit() throws BaseTransException;
}
