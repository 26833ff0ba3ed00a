/*
 * Lists the status changes of a task. Each row shows the employee name, a "Status Change From … To
 * …" line, a remark and the change date, on alternating backgrounds. getView reuses recycled rows
 * and overwrites all four text views on every bind. It reads the record at the given position from
 * the list handed to the constructor, which is kept by reference.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class ListViewAdapterViewTaskStatusHistory extends BaseAdapter {

	private Activity activity;
	private List<ModelClassViewStatusHistory> items;
	private static LayoutInflater inflater = null;

	public ListViewAdapterViewTaskStatusHistory(Activity a,
			LinkedList<ModelClassViewStatusHistory> items) {
		activity = a;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {

		return items.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Inflates only when the list gives no recycled row.
		if (convertView == null)
			vi = inflater.inflate(R.layout.view_status_history_itemlistrow,
					null);

		LinearLayout llLinear_itemlist_row = (LinearLayout) vi
				.findViewById(R.id.Linear_itemlist_row);

		TextView tvName = (TextView) vi.findViewById(R.id.empname_label);
		TextView tvStatus = (TextView) vi.findViewById(R.id.status_label);
		TextView tvDate = (TextView) vi.findViewById(R.id.task_date_label);
		TextView tvRemark = (TextView) vi.findViewById(R.id.remark_label);

		ModelClassViewStatusHistory vmp;
		vmp = items.get(position);

		// Odd positions use list_selectortwo and even ones list_selector, so position 5 gets
		// list_selectortwo. Both are set so recycled rows lose stale shading.
		if (position % 2 == 1) {
			llLinear_itemlist_row
					.setBackgroundResource(R.drawable.list_selectortwo);

		} else {
			llLinear_itemlist_row
					.setBackgroundResource(R.drawable.list_selector);

		}

		tvName.setText(vmp.getEmpname());
		// getStatus fills the "From" side and getLaststatus the "To" side of the sentence.
		tvStatus.setText("Status Change From " + vmp.getStatus() + " To "
				+ vmp.getLaststatus());
		tvRemark.setText("Remarks: " + vmp.getRemark());
		// The date is shown as the record's string, with no formatting.
		tvDate.setText(vmp.getTaskmdate());
		return vi;
	}
}
