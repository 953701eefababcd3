/*
 * Binds user evaluation entries to list rows, one UserEvaluationBean.Contents per row. Each row
 * shows an avatar, nickname, add time, star rating, spend_time and conter text. A ViewHolder
 * stored in the row's tag caches the views, so recycled rows skip the findViewById lookups.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.base.util.BitmapHelp;
import com.common.base.util.CircleImageView;

import bravavan.cllpl.com.myapplication.R;
import bravavan.cllpl.com.myapplication.bean.UserEvaluationBean;
import bravavan.cllpl.com.myapplication.util.ActivityUtil;

import java.util.List;

public class UserEvaluationAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<UserEvaluationBean.Contents> mList;
    private final Context mContext;

    public UserEvaluationAdapter(Context mContext, List<UserEvaluationBean.Contents> mList) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.mList = mList;
    }

	/**
	 * Appends to the list given to the constructor and does not notify, so callers must call
	 * notifyDataSetChanged themselves.
	 */
	public void setData(List<UserEvaluationBean.Contents> paramList) {
        mList.addAll(paramList);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.uerevaluation_item, null);
            holder.iv_head_id = convertView.findViewById(R.id.iv_head_id);
            holder.texttitle = convertView.findViewById(R.id.texttitle);
            holder.texttime = convertView.findViewById(R.id.texttime);
            holder.pinglunzong = convertView.findViewById(R.id.pinglunzong);
            holder.songda_time = convertView.findViewById(R.id.songda_time);
            holder.text_pingjia = convertView.findViewById(R.id.text_pingjia);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is bound inside one try block, so the first failure, such as a null nickname
        // or add_time, stops binding at that point. The views after it keep whatever the recycled
        // row showed.
        try {
            // The avatar URL is the ActivityUtil.getImageServiceUrl() prefix plus pic. my_herd_img is
            // passed for both image arguments.
            BitmapHelp.displayOnImageView(mContext, holder.iv_head_id, (ActivityUtil.getImageServiceUrl() + mList.get(position).pic),
                    R.mipmap.my_herd_img,  R.mipmap.my_herd_img);
            holder.texttitle.setText(mList.get(position).nickname.trim());
            holder.texttime.setText(mList.get(position).add_time.trim());
            // meets must be an integer string. "4" gives four stars, while "4.5", an empty string
            // or null makes parseInt throw, which ends binding before the spend_time and conter
            // text.
            int stars = Integer.parseInt(mList.get(position).meets);//星星数
            holder.pinglunzong.setRating(stars);
            holder.songda_time.setText(mList.get(position).spend_time);
            holder.text_pingjia.setText(mList.get(position).conter);
        } catch (Exception e) {
        }
        return convertView;
    }

    /**
     * Holds the views found once when a row is inflated; it is kept in the row's tag and read back
     * when the row is recycled.
     */
    static class ViewHolder {
        private CircleImageView iv_head_id;
        private TextView texttitle;
        private TextView texttime;
        private RatingBar pinglunzong;
        private TextView songda_time;
        private TextView text_pingjia;
    }
}
