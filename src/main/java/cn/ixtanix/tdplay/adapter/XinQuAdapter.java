/*
 * Backs a list view of Xinqu entries, showing each entry's Nickname and Avatar in a recycled row.
 * The adapter keeps a reference to the list passed to its constructor, not a copy, and reads from
 * it on every call. Each row stores its child views in a ViewHolder held in the view tag. Every
 * bind clears the title and sets the default head image before it applies the entry's values, so a
 * recycled row never keeps the previous entry's text or picture.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.model.XinQuResult;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XinQuAdapter extends BaseAdapter {

    private List<XinQuResult.Xinqu> mXinqus;
    private LayoutInflater inflater;
    private Context mContext;
    private DisplayImageOptions optionsRound;
    private ImageLoader imageLoader;

    public XinQuAdapter(List<XinQuResult.Xinqu> xinqus, Context context) {
        mContext = context;
        mXinqus = xinqus;
        inflater = LayoutInflater.from(mContext);
        // Every avatar load shares the same round options, and the loader is the image library's
        // singleton.
        optionsRound = ImageViewUtil.getRoundOptions();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mXinqus.size();
    }

    @Override
    public Object getItem(int position) {
        return mXinqus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xinqu_item, null);
            holder = new ViewHolder();
            holder.xinqu_item_title = (TextView) convertView
                    .findViewById(R.id.xinqu_item_title);
            holder.xinqu_pic = (ImageView) convertView.findViewById(R.id.xinqu_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        XinQuResult.Xinqu mXinqu = mXinqus.get(position);
        holder.xinqu_item_title.setText("");
        // TextUtils.isEmpty treats null and the empty string alike, so a missing Nickname leaves
        // the title blank.
        if(!TextUtils.isEmpty(mXinqu.Nickname)){
            holder.xinqu_item_title.setText(mXinqu.Nickname);
        } else {
            holder.xinqu_item_title.setText("");
        }
        // The default head shows while the remote avatar is loading. It stays in place when Avatar
        // is null or empty.
        holder.xinqu_pic.setImageResource(R.drawable.photo_head);
        if(!TextUtils.isEmpty(mXinqu.Avatar)){
            imageLoader.displayImage(mXinqu.Avatar, holder.xinqu_pic, optionsRound);
        } else {
            holder.xinqu_pic.setImageResource(R.drawable.photo_head);
        }
        return convertView;
    }

    /**
     * Holds the title and picture views of one row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView xinqu_item_title;
        public ImageView xinqu_pic;
    }
}
