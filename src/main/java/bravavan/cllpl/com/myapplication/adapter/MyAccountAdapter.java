/*
 * Feeds rows of order records to a list view, each row showing a receipt time, an order number
 * with a leading #, a title, two addresses and an order ID. The adapter keeps the caller's list by
 * reference, so setData and any outside change both alter what it shows. getView reuses rows
 * through a tag-held ViewHolder and, on a tap of the row's detail area, opens OrderDetails for
 * that row's order ID with pdzt "2" and pdjd "4".
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.activity.OrderDetails;
import bravavan.cllpl.com.myapplication.bean.MyAccountBean;

import java.util.List;
import java.util.Objects;

public class MyAccountAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	/**
	 * The same list object the caller passes in; nothing here copies it.
	 */
	private  final List<MyAccountBean.Details> mList;
    private final Context mContext;
	
	public MyAccountAdapter(Context context, List<MyAccountBean.Details> mList) {
		super();
		this.mContext = context;
    	this.inflater = LayoutInflater.from(mContext);
		this.mList = mList;
	}

	/**
	 * Appends to the shared list without calling notifyDataSetChanged, so the view picks up the
	 * new rows only once the caller notifies it.
	 */
	public void setData(List<MyAccountBean.Details> mlist2){
		this.mList.addAll(mlist2);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mList != null) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an ID follows the slot, not the record, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row has its eight child views looked up once and stored in the tag; a recycled
		// convertView returns them through getTag, skipping findViewById.
		ViewHolder holder = null;
        if(convertView==null){
        	holder = new ViewHolder();
        	convertView = inflater.inflate(R.layout.item_alreadycompletednew, null);
        	holder.textsdsj = (TextView) convertView.findViewById(R.id.textsdsj);
        	holder.textdanhao = (TextView) convertView.findViewById(R.id.textdanhao);
        	holder.imag_cs = (ImageView) convertView.findViewById(R.id.imag_cs);
        	holder.sjtitle = (TextView) convertView.findViewById(R.id.sjtitle);
        	holder.sjaddress = (TextView) convertView.findViewById(R.id.sjaddress);
        	holder.khaddress = (TextView) convertView.findViewById(R.id.khaddress);
        	holder.textddh = (TextView) convertView.findViewById(R.id.textddh);
        	holder.relativexq = (RelativeLayout) convertView.findViewById(R.id.relativexq);
        	convertView.setTag(holder);
        }
        else {
        	holder = (ViewHolder) convertView.getTag();
        }
        // A null field shows as empty. Any exception here is caught and ignored; the rest of the
        // row is then skipped and keeps what a recycled view last showed.
        try {
			holder.textsdsj.setText(Objects.toString(mList.get(position).shouhuo_time, "").trim());
	        holder.textdanhao.setText("#"+Objects.toString(mList.get(position).order_on, "").trim());
	        // Both branches set the text color and the marker visibility, so a recycled row never
	        // keeps the previous item's state; a delay other than "1", null included, takes the
	        // else branch.
	        if("1".equals(mList.get(position).delay)) {
	        	holder.textsdsj.setTextColor(Color.parseColor("#db2b14"));
	        	holder.imag_cs.setVisibility(View.VISIBLE);
	        }
	        else {
	        	holder.textsdsj.setTextColor(Color.parseColor("#4d4d4d"));
	        	holder.imag_cs.setVisibility(View.GONE);
	        }
	        holder.sjtitle.setText(Objects.toString(mList.get(position).title, "").trim());
	        holder.sjaddress.setText(mList.get(position).address);
	        holder.khaddress.setText(mList.get(position).sh_address);
	        holder.textddh.setText(mList.get(position).orderId);
	        
	        // Captured on each bind so the listener opens the order this row shows now, not the
	        // one a recycled view showed before.
	        final String orderId = mList.get(position).orderId;
			holder.relativexq.setOnClickListener(v -> {
				Intent intent = new Intent();
				intent.setClass(mContext, OrderDetails.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("pdzt", "2");
				intent.putExtra("pdjd", "4");
				mContext.startActivity(intent);
			});
		}catch (Exception e){
		}
        return convertView;
	}
	 static class ViewHolder {
		 TextView  textsdsj,textdanhao,sjtitle,sjaddress,khaddress,textddh;
		 RelativeLayout relativexq;
		 ImageView imag_cs;
	 }
}
