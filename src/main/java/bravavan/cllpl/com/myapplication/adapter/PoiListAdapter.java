/*
 * Lists PoiItemV2 search results from AMap in a ListView, showing each item's title and snippet.
 * Row views are reused through a ViewHolder kept in the view's tag. The first item is marked as
 * the current place with a blue "[当前]" prefix before its title.
 */
package bravavan.cllpl.com.myapplication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItemV2;

import bravavan.cllpl.com.myapplication.R;

import java.util.List;

public class PoiListAdapter extends BaseAdapter {

    private final List<PoiItemV2> list;
    private final Context ctx;

    public PoiListAdapter(Context ctx, List<PoiItemV2> list) {
        this.ctx = ctx;
        // The caller's list is stored as is, so getCount and getItem follow any later changes to
        // it.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        View view = convertView;
        // A new row is inflated and its two text views are cached in a holder stored as the view's
        // tag. A recycled row reads that holder back.
        if (convertView == null) {
            mHolder = new ViewHolder();
            view = View.inflate(ctx, R.layout.maplistview_item, null);
            mHolder.poititle = (TextView) view.findViewById(R.id.poititle);
            mHolder.poimiaoshu = (TextView) view.findViewById(R.id.poimiaoshu);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        PoiItemV2 item = list.get(position);
        // Position 0 is taken as the current place.
        if (position == 0) {
            //给当前位子加个提示
            SpannableStringBuilder builder = new SpannableStringBuilder("[当前]" + item.getTitle());
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#65A3E0"));
            // The span covers indexes 0 to 3, the four characters of "[当前]", so only the prefix
            // turns blue. EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at
            // either edge.
            builder.setSpan(blueSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.poititle.setText(builder);
        } else {
            // Plain text is set here because a recycled row may still hold the spanned prefix from
            // position 0.
            mHolder.poititle.setText(item.getTitle());
        }
        mHolder.poimiaoshu.setText(item.getSnippet());
        return view;
    }

    private static class ViewHolder {
        TextView poititle;
        TextView poimiaoshu;
    }
}
