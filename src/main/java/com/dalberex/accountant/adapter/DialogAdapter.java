/*
 * Lists areas by name for a dialog, one text row per ProvinceBean. The adapter keeps its own list,
 * which refreshItem replaces and addItem extends before notifying the view. getView fills a new or
 * recycled item_dialog_address row with the bean's area name.
 */
package com.dalberex.accountant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberex.accountant.R;
import com.dalberex.accountant.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

public class DialogAdapter extends BaseAdapter {

	private List<ProvinceBean> list;
	private Context context;

	public DialogAdapter(Context context) {
		this.context = context;
		list = new ArrayList<>();
	}

	/**
	 * Copies into the owned list, so later changes to the argument do not reach the dialog.
	 */
	public void refreshItem(List<ProvinceBean> list) {
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	public void addItem(List<ProvinceBean> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	public List<ProvinceBean> getList() {
		return list;
	}

	@Override
	public int getCount() {
		if (list == null)
			return 0;
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		if (null == list) {
			return 0;
		}
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;


		if (list != null && list.size() > 0) {

			// Each row is inflated once; afterwards its holder comes back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.item_dialog_address, null);
				viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only the area name is shown; no other bean field is read here.
			viewHolder.tv_name.setText(list.get(i).getArea_name());

		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;


	}


}
