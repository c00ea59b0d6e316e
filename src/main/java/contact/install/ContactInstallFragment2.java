/*
 * Shows the list of contacts to be imported, with a commit button whose text reports how many are
 * selected. onCreate takes ContactInstallViewModel and ImportProgressViewModel from an
 * activity-scoped ViewModelProvider, so other fragments of the same activity see the same
 * instances. onCreate must run before onViewCreated, because onViewCreated observes
 * contactViewModel.contactsLive. onViewCreated checks that both required views exist, then wraps
 * them in a ContactInstallBinding and builds the adapter. It wires the RecyclerView and the button
 * listener, and observes the contact list for the lifetime of the view. updateSaveButtonText reads
 * binding and the view model, so it is only usable after onViewCreated has set binding.
 */
package contact.install;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickDispatcher;
import app.click3.CallbackDispatcher;
import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;
import com.quavetia.app.wykc.R;
import databinding.ContactInstallBinding;
import recycler.CallLogAdapter;
import recycler.SpacingDecoration;
import views.ViewFinder;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class ContactInstallFragment2 extends Fragment {
    // 静态常量
    public static final int INITIAL_VALUE = 0;

    // UI组件和数据
    public ContactInstallBinding binding;
    public ContactInstallViewModel contactViewModel;

    public ImportProgressViewModel importViewModel;
    public CallLogAdapter<SelectData<Contact>> adapter;

    public final ClickDispatcher clickListener = new ClickDispatcher(this, 11);

    public ContactInstallFragment2() {
        super(R.layout.frag_contact_install_new);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // 初始化内容更新器和保存按钮
        int missingId = R.id.btn_commit;
        TextView commitButton = (TextView) ViewFinder.findChildViewById(view, R.id.btn_commit);
        if (commitButton != null) {
            missingId = R.id.contact_import_news;
            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.contact_import_news);
            if (recyclerView != null) {
                // 配置RecyclerView显示联系人列表
                binding = new ContactInstallBinding((RelativeLayout) view, commitButton, recyclerView, 5);
                // offset is the pixel size of the dp1 dimension, and the item spacing below is 60
                // times it; for example an offset of 3 px gives 180 px.
                int offset = getResources().getDimensionPixelSize(R.dimen.dp1);
                // 创建适配器并设置适配器
                adapter = new CallLogAdapter<>(new ContactSelectListenerImpl(this));
                RecyclerView list = (RecyclerView) binding.secondChild;
                list.setLayoutManager(new LinearLayoutManager(requireContext()));
                ((RecyclerView) binding.secondChild).setAdapter(adapter);
                ((RecyclerView) binding.secondChild).addItemDecoration(new SpacingDecoration(60 * offset));

                // 设置按钮点击事件
                ((TextView) binding.firstChild).setOnClickListener(clickListener);

                // 绑定联系人数据
                contactViewModel.contactsLive.observe(getViewLifecycleOwner(), new CallbackDispatcher(this, 24));
                // Returning here skips the throw, which is reached only when one of the two
                // lookups returned null.
                return;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public final void updateSaveButtonText() {
        // 更新保存按钮文本，显示选中联系人数量和总数
        ((TextView) binding.firstChild).setText(String.format(Locale.CHINA,
                "保存到本机 ( %d / %d )",
                contactViewModel.getContactSelected().size(),
                // 从LiveData中获取联系人列表，如果为空则返回0
                Optional.ofNullable(contactViewModel.contactsLive.getValue())
                    .map(List::size)
                    .orElse(0)));
	}

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化ViewModel
        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        contactViewModel = provider.get(ContactInstallViewModel.class);
		importViewModel = provider.get(ImportProgressViewModel.class);
    }
}
