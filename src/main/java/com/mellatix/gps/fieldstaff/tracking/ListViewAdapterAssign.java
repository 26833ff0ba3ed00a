/*
 * Renders task records as list rows. Each row shows the task id, description, address, duration in
 * minutes, scheduled time and one combined priority, status and category line. Backgrounds
 * alternate by position. getView reuses a recycled row when the list offers one and inflates the
 * layout only otherwise. The list passed in is kept by reference, so getCount reports its live
 * size.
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

public class ListViewAdapterAssign extends BaseAdapter {

	private Activity activity;
	private List<ModelClassAssign> items;
	private static LayoutInflater inflater = null;

	public ListViewAdapterAssign(Activity a, LinkedList<ModelClassAssign> items) {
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
		// A new row is inflated only when nothing is recycled, and every field below is set on
		// each call.
		if (convertView == null)
			vi = inflater.inflate(R.layout.assign_itemlistrow, null);

		LinearLayout llLinear_itemlist_row = (LinearLayout) vi
				.findViewById(R.id.Linear_itemlist_row);
		TextView tvTaskId = (TextView) vi.findViewById(R.id.taskid_label);
		TextView tvTitle = (TextView) vi.findViewById(R.id.tasktitle_label);

		TextView tvAddress = (TextView) vi.findViewById(R.id.taskadd_label);

		TextView tvDuration = (TextView) vi
				.findViewById(R.id.taskduration_label);

		TextView tvTime = (TextView) vi.findViewById(R.id.tasktime_label);

		TextView tvPriority = (TextView) vi
				.findViewById(R.id.taskpriority_label);
		TextView tvStatus = (TextView) vi.findViewById(R.id.taskstatus_label);
		TextView tvCategory = (TextView) vi
				.findViewById(R.id.taskcategory_label);

		ModelClassAssign vmp;
		vmp = items.get(position);

		// Odd positions get list_selectortwo and even ones list_selector, so position 3 gets
		// list_selectortwo. Both branches set a background, so a recycled row never keeps the
		// shading of the row it last showed.
		if (position % 2 == 1) {
			llLinear_itemlist_row.setBackgroundResource(R.drawable.list_selectortwo);

		} else {
			llLinear_itemlist_row.setBackgroundResource(R.drawable.list_selector);

		}

		tvTaskId.setText("Task Id: " + vmp.getTaskid());
		tvTitle.setText("\t" + vmp.getTaskdescr());

		tvAddress.setText(vmp.getAddress());
		// The unit follows with no space, so a duration of 30 shows as "Duration: 30min".
		tvDuration.setText("Duration: " + vmp.getTaskduration() + "min");
		tvTime.setText("\t" + vmp.getScheduledatetime());
		// Status and category are written into the priority view, each part separated by two tabs.
		tvPriority.setText(vmp.getPriority() + "" + "\t\t"
				+ vmp.getTaskstatus() + "\t\t" + vmp.getTaskcategory());

		return vi;
	}
}
