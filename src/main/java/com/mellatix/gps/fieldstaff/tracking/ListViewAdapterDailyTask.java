/*
 * Lists daily task records, one row each. A row shows the task id, description, address, duration
 * in minutes, scheduled time and a line joining priority, status and category. Backgrounds
 * alternate between two drawables by row position. getView fills a recycled row when one is passed
 * in, so every field is rewritten each time. The list is kept by reference, so its current size is
 * what getCount reports.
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

public class ListViewAdapterDailyTask extends BaseAdapter {

	private Activity activity;
	private List<ModelClassDailyTask> items;
	private static LayoutInflater inflater = null;

	public ListViewAdapterDailyTask(Activity a,	LinkedList<ModelClassDailyTask> items) {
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
		// Inflates the layout only when the list has no recycled row to hand over.
		if (convertView == null)
			vi = inflater.inflate(R.layout.daily_itemlistrow, null);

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

		ModelClassDailyTask vmp;
		vmp = items.get(position);
		// Prints the record's string form to standard output on every row bind.
		System.out.println("vmp length is:" + vmp);
		// Odd rows get list_selectortwo and even rows list_selector, so position 4 gets
		// list_selector. Setting it in both branches clears a recycled row's old shading.
		if (position % 2 == 1) {
			llLinear_itemlist_row.setBackgroundResource(R.drawable.list_selectortwo);

		} else {
			llLinear_itemlist_row.setBackgroundResource(R.drawable.list_selector);

		}

		tvTaskId.setText("Task Id: " + vmp.getTaskid());
		tvTitle.setText("\t" + vmp.getTaskdescr());
		
		tvAddress.setText(vmp.getAddress());
		// No space precedes the unit, so 45 shows as "Duration: 45min".
		tvDuration.setText("Duration: " + vmp.getTaskduration()+"min");
		tvTime.setText("\t" + vmp.getScheduledatetime());
		// Priority, status and category share this one view, joined by two tabs between each.
		tvPriority.setText(vmp.getPriority()+""+"\t\t"+vmp.getTaskstatus()+"\t\t"+vmp.getTaskcategory());

		return vi;
	}
}
