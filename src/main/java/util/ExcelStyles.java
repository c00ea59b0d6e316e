/*
 * Describes the columns of three spreadsheet layouts, for contacts, messages and calls. Each
 * column has a key, a Chinese header title and a width. Each list is filled in a static block in
 * display order, so the index of an entry is its column position. applyCellStyle configures a
 * single POI CellStyle and can be applied to any number of styles.
 */
package util;

import java.util.ArrayList;

import mime.ContactField;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;

public final class ExcelStyles {
	/**
	 * One column definition; instances are immutable once built.
	 */
	public static final class ExcelColumn {
		public final String key;
		public final String title;
		public final int width;

		public ExcelColumn(String key, String title, int width) {
			this.key = key;
			this.title = title;
			// POI measures column width in 1/256ths of a character width, so a width of 20
			// characters is stored as 5120.
			this.width = width * 256;
		}
	}
	/**
	 * Static and mutable: entries added here are shared by every caller for the life of the
	 * process.
	 */
	public static final ArrayList<ExcelColumn> contactColumns = new ArrayList<>();
	static {
		contactColumns.add(new ExcelColumn("No", "序号", 6));
		contactColumns.add(new ExcelColumn("Name", "名称", 20));
		// Contact field columns use ContactField enum names as keys, while No and Name use literal
		// keys.
		contactColumns.add(new ExcelColumn(ContactField.Phone.name(), "电话", 26));
		contactColumns.add(new ExcelColumn(ContactField.Email.name(), "电子邮箱", 30));
		contactColumns.add(new ExcelColumn(ContactField.Organization.name(), "单位信息", 30));
		contactColumns.add(new ExcelColumn(ContactField.StructuredPostal.name(), "地址", 50));
	}

	public static final ArrayList<ExcelColumn> messageColumns = new ArrayList<>();
	static {
		// Messages use six columns; the Content column is the widest at 80 characters, stored as
		// 20480.
		messageColumns.add(new ExcelColumn("No", "序号", 6));
		messageColumns.add(new ExcelColumn("DateTime", "时间", 20));
		messageColumns.add(new ExcelColumn("Type", "收/发", 8));
		messageColumns.add(new ExcelColumn("Category", "标签", 14));
		messageColumns.add(new ExcelColumn("Phone", "发/收件人", 26));
		messageColumns.add(new ExcelColumn("Content", "内容", 80));
	}

	public static final ArrayList<ExcelColumn> phoneColumns = new ArrayList<>();
	static {
		// Calls use four columns, with the same No and DateTime keys and widths as messages.
		phoneColumns.add(new ExcelColumn("No", "序号", 6));
		phoneColumns.add(new ExcelColumn("DateTime", "时间", 20));
		phoneColumns.add(new ExcelColumn("Type", "类型", 8));
		phoneColumns.add(new ExcelColumn("Category", "号码", 26));
	}

	/**
	 * Null is ignored. Centers text both ways, passes THIN to the four border setters
	 * and the TEAL index to the four border colour setters.
	 */
	public static void applyCellStyle(final CellStyle style) {
		if (style == null) return;
		style.setVerticalAlignment(VerticalAlignment.CENTER);
		style.setAlignment(HorizontalAlignment.CENTER);
		style.setBorderTop(BorderStyle.THIN);
		style.setBorderBottom(BorderStyle.THIN);
		style.setBorderLeft(BorderStyle.THIN);
		style.setBorderRight(BorderStyle.THIN);

		// IndexedColors stores its palette position as a short, which is the type the border
		// colour setters take.
		final short borderColor = IndexedColors.TEAL.index;
		style.setTopBorderColor(borderColor);
		style.setBottomBorderColor(borderColor);
		style.setLeftBorderColor(borderColor);
		style.setRightBorderColor(borderColor);
	}

}
