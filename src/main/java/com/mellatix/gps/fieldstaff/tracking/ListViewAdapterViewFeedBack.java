/*
 * Shows submitted feedback as list rows. Each row has a serial number, submit time, remark,
 * employee name, and an indicator of whether an image is attached, with backgrounds alternating by
 * position. getView reuses recycled rows. Because of that, the image branch sets both the label
 * and the icon every time, so a row never keeps another record's attachment state. Records come
 * from the constructor's list, held by reference.
 */
package com.mellatix.gps.fieldstaff.tracking;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class ListViewAdapterViewFeedBack extends BaseAdapter {

	private Activity activity;
	private List<ModelClassViewFeedback> items;
	private static LayoutInflater inflater = null;
	protected static final String img_attach = null;

	public ListViewAdapterViewFeedBack(Activity a,
			LinkedList<ModelClassViewFeedback> items) {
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
		// Inflates the row layout only when no recycled view is passed in.
		if (convertView == null)
			vi = inflater.inflate(R.layout.view_feedback_itemlistrow, null);

		LinearLayout llLinear_itemlist_row = (LinearLayout) vi
				.findViewById(R.id.Linear_itemlist_row);
		TextView tvSerialNo = (TextView) vi.findViewById(R.id.srno_label);
		TextView tvTime = (TextView) vi.findViewById(R.id.time_label);

		TextView tvFeedback = (TextView) vi.findViewById(R.id.feedback_label);

		TextView tvImage = (TextView) vi.findViewById(R.id.imgavail_label);

		ImageView ivImage = (ImageView) vi.findViewById(R.id.img_attach);
		TextView tvEmployeName = (TextView) vi.findViewById(R.id.empname_label);
		ModelClassViewFeedback vmp;
		vmp = items.get(position);

		// Odd positions get list_selectortwo and even ones list_selector, set in both branches so
		// reused rows are reshaded.
		if (position % 2 == 1) {
			llLinear_itemlist_row
					.setBackgroundResource(R.drawable.list_selectortwo);

		} else {
			llLinear_itemlist_row
					.setBackgroundResource(R.drawable.list_selector);

		}

		tvSerialNo.setText("Sr. No: " + vmp.getSrno());
		tvTime.setText("\t" + vmp.getSubmiton());
		tvFeedback.setText(vmp.getRemark());
		// Three tabs indent the employee name within its view.
		tvEmployeName.setText("\t\t\t" + vmp.getEmpname());
		// An image name containing "fbdefault.png" counts as no attachment, and any other name
		// counts as attached. Clearing the drawable is needed because a recycled row may still
		// show the attach icon. A null image name throws here.
		if (vmp.getFimage().contains("fbdefault.png")) {
			tvImage.setText("No Image");
			ivImage.setImageDrawable(null);
		}else{
			tvImage.setText("Image Attached");
			ivImage.setImageResource(R.drawable.ic_attach);
			
		}
		return vi;
	}
}
