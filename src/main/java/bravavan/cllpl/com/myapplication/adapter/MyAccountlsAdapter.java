/*
 * Feeds rows of MyAccountlsBean.Details to a list view, each showing a title, the order ID after a
 * fixed label, a receipt time and the freeprice value with a leading +. The list is held by
 * reference from the caller, and setData appends to it without notifying. Rows are reused through
 * a tag-held ViewHolder.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.bean.MyAccountlsBean;

import java.util.List;

public class MyAccountlsAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private  final List<MyAccountlsBean.Details> mList;
    private final Context mContext;
	
	public MyAccountlsAdapter(Context context, List<MyAccountlsBean.Details> mList) {
		super();
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
		this.mList = mList;
	}

	public void setData(List<MyAccountlsBean.Details> mlist2){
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        if(convertView==null){
        	holder = new ViewHolder();
        	// Inflated with a null root, so the layout parameters of the XML root are not resolved
        	// against the parent.
        	convertView = inflater.inflate(R.layout.item_myaccount, null);
        	holder.title = (TextView) convertView.findViewById(R.id.title);
        	holder.textdh = (TextView) convertView.findViewById(R.id.textdh);
        	holder.texttime = (TextView) convertView.findViewById(R.id.texttime);
        	holder.textjq = (TextView) convertView.findViewById(R.id.textjq);
        	convertView.setTag(holder);
        }
        else {
        	holder = (ViewHolder) convertView.getTag();
        }
        // Each field is trimmed without a null check, so a null field throws; the catch swallows
        // it and the remaining text views keep what a recycled row last showed.
        try {
			holder.title.setText(mList.get(position).title.trim());
			holder.textdh.setText("单号:"+mList.get(position).orderId.trim());
			holder.texttime.setText(mList.get(position).shouhuo_time.trim());
			holder.textjq.setText("+"+mList.get(position).freeprice.trim());
		}catch (Exception e){
		}
        return convertView;
	}
	 static class ViewHolder {
		 TextView  title,textdh,texttime,textjq;
	 }
}
