/*
 * Breadcrumb row of the folder path bar. The factory inflates item_file_selector_nav_path, and the
 * constructor binds the row and attaches a click listener. bind labels and colors each row by its
 * adapter position and by the size of the view model's pathStack.
 */
package fileselect;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.l_2;
import androidx.recyclerview.widget.RecyclerView;

import app.click.TaskClickListener;
import com.quavetia.app.wykc.R;
import recycler.BaseViewHolder;

import java.io.File;

public final class NavPathViewHolder extends BaseViewHolder {
    public final l_2 binding;
    public final NavPathListener owner;
    public final String rootName;
    public File file;    // 用于记录当前绑定的文件

    public NavPathViewHolder(View itemView, NavPathListener listener, String rootName) {
        super(itemView);
        this.owner = listener;
        this.binding = l_2.f(itemView);
        this.rootName = rootName;
        // 设置回调
        itemView.setOnClickListener(new TaskClickListener(3, this, listener));
    }

    @Override
    public final void bind(Object contextObj) {
        // 绑定项目名和指向文件对象
        int pos = this.getAdapterPosition();
        // Position 0 always shows rootName, whatever File it holds. Other rows show the file's
        // name, or an empty label when the file is null.
        this.file = (File) contextObj;
        // 设置显示项名
        String topFolderName = this.file != null ? this.file.getName() : "";
        ((TextView) binding.b).setText(pos == 0 ? rootName : topFolderName);
        // 设置颜色
        int listLen = ((ImportRootFactory) owner).fragment.viewModel.pathStack.size();
        // Every row before the last pathStack entry is gray and the last one is black. For
        // example, with three stack entries, rows 0 and 1 are gray and row 2 is black. This holds
        // only while the adapter lists as many rows as pathStack contains.
        int fontColor = pos + 1 < listLen ? Color.GRAY : Color.BLACK;
        ((TextView) binding.b).setTextColor(fontColor);
    }

    // 工厂方法
    public abstract static class NavPathFactory implements BaseViewHolder.RecyclerViewHolderFactory<File>, NavPathListener {
        public final String rootName;

        public NavPathFactory(String rootName) {
            this.rootName = rootName;
        }

        @Override
        public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
            View v = androidx.activity.result.d.e(parent, R.layout.item_file_selector_nav_path, parent, false);
            return new NavPathViewHolder(v, this, rootName);
        }

    }

    // 监听器类型
    public interface NavPathListener {

    }
}
