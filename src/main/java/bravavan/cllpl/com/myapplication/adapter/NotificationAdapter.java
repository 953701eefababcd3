/*
 * Shows NotificationManagerBean entries in a RecyclerView, each row giving a title, a start-to-end
 * time line, a colored state label and a subsidy line. The adapter owns its list: setData appends
 * and clearr empties, each followed by notifyDataSetChanged, so a caller replacing the contents
 * calls clearr before setData.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.NotificationManagerActivity;
import bravavan.cllpl.com.myapplication.bean.NotificationManagerBean;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
	NotificationManagerActivity context;
	List<NotificationManagerBean> managerBeanList;

	public NotificationAdapter(NotificationManagerActivity context) {
		super();
		this.context = context;
		// Starts empty; items arrive only through setData.
		this.managerBeanList = new ArrayList<>();
	}

	/**
	 * 清空数据
	 */
	public void clearr() {
		managerBeanList.clear();
		notifyDataSetChanged();
	}

	public void setData(List<NotificationManagerBean> list) {
		this.managerBeanList.addAll(list);
		notifyDataSetChanged();

	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the layout parameters of the XML root are not resolved
		// against the RecyclerView.
		View view = View.inflate(context, R.layout.notificationmanager_item, null);
		return  new ViewHolder(view);
	}
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.title.setText(managerBeanList.get(position).title);
		// start_time and end_time are joined with "-" as they are; a null one prints as "null".
		holder.opentime.setText("时间："+managerBeanList.get(position).start_time+"-"+managerBeanList.get(position).end_time);
		// Only states "1" to "4" set the label; any other value, null included, leaves the text
		// and color the recycled holder last had.
		if("3".equals(managerBeanList.get(position).state)){
			holder.state.setTextColor(Color.parseColor("#909090"));
			holder.state.setText("已过期");
		}else if("2".equals(managerBeanList.get(position).state)){
			holder.state.setTextColor(Color.parseColor("#909090"));
			holder.state.setText("活动关闭");
		}else if("1".equals(managerBeanList.get(position).state)){
			holder.state.setTextColor(Color.parseColor("#1AAE27"));
			holder.state.setText("进行中");
		}else if("4".equals(managerBeanList.get(position).state)){
			holder.state.setTextColor(Color.parseColor("#f00000"));
			holder.state.setText("待开始");
		}

		// rider_subsidy is inserted unformatted between fixed text, so a null also prints as
		// "null".
		holder.subsidy.setText("活动期间每单补贴"+managerBeanList.get(position).rider_subsidy+"元");

	}

	@Override
	public int getItemCount() {
		return managerBeanList.size();
	}


	public static class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView title;
		private final TextView opentime;
		private final TextView subsidy;
		private final TextView state;

		public ViewHolder(View view) {
			super(view);
			title =(TextView) view.findViewById(R.id.title);
			opentime =(TextView) view.findViewById(R.id.opentime);
			subsidy =(TextView) view.findViewById(R.id.subsidy);
			state =(TextView) view.findViewById(R.id.state);
		}
	}
}
