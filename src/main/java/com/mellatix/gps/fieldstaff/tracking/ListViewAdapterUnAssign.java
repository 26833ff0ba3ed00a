/*
 * Renders unassigned task records as list rows with the task id, description, address, duration in
 * minutes, scheduled time and one combined priority, status and category line. Backgrounds
 * alternate by position. getView reuses the recycled row the list passes in, inflating only when
 * there is none, and rewrites every shown field so no text from an earlier record remains. The
 * records come from the list given to the constructor, kept by reference.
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

public class ListViewAdapterUnAssign extends BaseAdapter {

	private Activity activity;
	private List<ModelClassUnAssign> items;
	private static LayoutInflater inflater = null;

	public ListViewAdapterUnAssign(Activity a, LinkedList<ModelClassUnAssign> items) {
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
		// Inflates only when no recycled view is available.
		if (convertView == null)
			vi = inflater.inflate(R.layout.unassing_itemlistrow, null);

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

		ModelClassUnAssign vmp;
		vmp = items.get(position);

		// Odd positions use list_selectortwo and even ones list_selector, so position 2 gets
		// list_selector. Both branches assign a background so a reused row loses its previous
		// shading.
		if (position % 2 == 1) {
			llLinear_itemlist_row.setBackgroundResource(R.drawable.list_selectortwo);

		} else {
			llLinear_itemlist_row.setBackgroundResource(R.drawable.list_selector);

		}

		tvTaskId.setText("Task Id: " + vmp.getTaskid());
		tvTitle.setText("\t" + vmp.getTaskdescr());

		tvAddress.setText(vmp.getAddress());
		// No space before the unit, so 15 shows as "Duration: 15min".
		tvDuration.setText("Duration: " + vmp.getTaskduration() + "min");
		tvTime.setText("\t" + vmp.getScheduledatetime());
		// Status and category go into the priority view, separated from it and from each other by
		// two tabs.
		tvPriority.setText(vmp.getPriority() + "" + "\t\t"
				+ vmp.getTaskstatus() + "\t\t" + vmp.getTaskcategory());

		return vi;
	}
}
