/*
 * Lists riders in a RecyclerView, showing each RiderModel's name and mobile number in an
 * item_zhuandan row. A caller can register an OnItemClickListener, which receives the tapped view,
 * the position and the rider. updateList swaps in a whole new list.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.bean.RiderModel;

import java.util.List;

public class ZhuanDanAdapter extends RecyclerView.Adapter<ZhuanDanAdapter.MyViewHolder> {

    private final Context mContext;
    private final LayoutInflater inflater;
    private List<RiderModel> mData;
    private OnItemClickListener mOnItemClickListener;

    public ZhuanDanAdapter(List<RiderModel> data, Context context) {
        mData = data;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching it, so the layout params come from the parent
        // and RecyclerView adds the view itself.
        View itemView = inflater.inflate(R.layout.item_zhuandan, parent, false);
        MyViewHolder holder = new MyViewHolder(itemView);
        holder.rider_name = itemView.findViewById(R.id.rider_name);
        holder.rider_phone = itemView.findViewById(R.id.rider_phone);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The click handler is attached only if a listener was set before binding. Rows bound
        // earlier get no handler until they are bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener((view) -> mOnItemClickListener.onItemClick(holder.itemView,
                    position, mData.get(position)));
        }
        holder.rider_name.setText(mData.get(position).getRiderName());
        holder.rider_phone.setText(mData.get(position).getRiderMobile());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView rider_name;
        private TextView rider_phone;

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, RiderModel bean);
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Keeps the passed list itself rather than a copy, then redraws every row. Later changes to
     * that list show up on the next bind.
     */
    public void updateList(List<RiderModel> list) {
        this.mData = list;
        notifyDataSetChanged();
    }
}
