package contact.install;

import com.quavetia.app.transfer.bo.SelectData;
import com.quavetia.app.transfer.bo.trans.contact.Contact;

/**
 * onSelect does nothing, so lists using this listener never react to item clicks.
 */
public final class ContactSelectListener
extends ContactHolder.ContactAdapter {
/**
 * 选择项变化时的回调方法
 * @param clickedPosition 被点击的项位置
 * @param item 被点击的项数据
 */
	@Override
	public final void onSelect(int clickedPosition, SelectData<Contact> item) {}
}
