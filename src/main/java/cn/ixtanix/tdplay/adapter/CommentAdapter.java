/*
 * Lists comments with avatar, name, text, time, like count and star rating. Signed-in users can
 * like a comment, open its author's home page, and report or delete it from one bottom popup.
 * Preview mode shows at most four rows. The popup and its two buttons are built once in the
 * constructor and shared by all rows. A row's comment icon sets the button label and stores the
 * comment's _id in index and the row position in numble. The button then sends a report or delete
 * request, and MyHttpCallBack's type routes the reply to setData1 or setNetData2. Those methods
 * read the last result of the shared SimapleParser.
 */
package cn.ixtanix.tdplay.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.storylib.util.ImageViewUtil;
import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.HomePageActivity;
import cn.ixtanix.tdplay.activity.LoginActivity;
import cn.ixtanix.tdplay.model.ProCommentList;
import cn.ixtanix.tdplay.model.SimpleData;
import cn.ixtanix.tdplay.net.DamaiHttpTodayUtil;
import cn.ixtanix.tdplay.net.HttpCallBack;
import cn.ixtanix.tdplay.parser.SimapleParser;
import cn.ixtanix.tdplay.utils.LoginUser;
import cn.ixtanix.tdplay.utils.NotePraiseUtil;
import cn.ixtanix.tdplay.utils.ShareperfenceUtil;
import cn.ixtanix.tdplay.utils.Toastutil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    Context context;
    List<ProCommentList> list;
    LayoutInflater inflater;
    View view;
    PopupWindow pop;
    Button jubao,quxiao;
    TextView jubo_pop;
    SimpleData mSimpleData;
    /**
     * When true, getCount caps rows at four, the last shown row hides its divider, and a
     * successful delete leaves the list as it is.
     */
    boolean isPreview;
    SimapleParser parser;
    /**
     * Position of the row whose comment icon was tapped last; setNetData2 removes this index after
     * a successful delete.
     */
    int numble = 0; 
    /**
     * _id of the comment the popup acts on. It is only set when a signed-in user opens the popup.
     */
    int index=0;

    public CommentAdapter(Context context, List<ProCommentList> list,
            LayoutInflater inflater, boolean isPreview) {
        super();
        this.context = context;
        this.list = list;
        this.inflater = inflater;
        this.isPreview = isPreview;
        parser = new SimapleParser();
        // Must run before any getView, because getView sets listeners on jubao and quxiao, which
        // popWindow creates.
        popWindow();
        options = ImageViewUtil.getListOptions();
    }

    @Override
    public int getCount() {
        int count=0;
        // In preview the count is capped: 7 comments give 4 rows, and 3 comments give 3.
        if(isPreview){
            if(list.size()<=4){
                count=list.size();
            }else{
                count=4;
            }
        }else{
            count=list.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options ;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_comment, null);
            holder = new ViewHolder();
            holder.comment_content = (TextView) convertView
                    .findViewById(R.id.comment_content);
            holder.comment_name = (TextView) convertView
                    .findViewById(R.id.comment_name);
            holder.comment_time = (TextView) convertView
                    .findViewById(R.id.comment_time);
            holder.comment_num = (TextView) convertView
                    .findViewById(R.id.comment_num);
            holder.comment_line = (TextView) convertView
                    .findViewById(R.id.comment_line);
            holder.comment_pic = (ImageView) convertView
                    .findViewById(R.id.comment_pic);
            holder.comment_zan = (ImageView) convertView
                    .findViewById(R.id.comment_zan);
            holder.comment_zan_line = (LinearLayout) convertView
                    .findViewById(R.id.comment_zan_line);
            holder.comment_comment= (ImageView) convertView
                    .findViewById(R.id.comment_comment);
            holder.comment_comment_line= (LinearLayout) convertView
                    .findViewById(R.id.comment_comment_line);
            holder.ratingBar=(RatingBar) convertView.findViewById(R.id.ratingBar1);
            holder.comment_pic_rela= (RelativeLayout) convertView
                    .findViewById(R.id.comment_pic_rela);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProCommentList mProCommentList = list.get(position);
        // For an empty userimg, the drawable is cleared so a recycled row's avatar no longer
        // covers the default avatar set as background.
        if(mProCommentList.userimg.equals("")){
            imageLoader.cancelDisplayTask(holder.comment_pic);
            holder.comment_pic.setImageDrawable(null);
            holder.comment_pic.setBackgroundResource(R.drawable.wode_morentouxiang);
        }else{
            imageLoader.displayImage(mProCommentList.userimg, holder.comment_pic, options);
        }
        if (mProCommentList.username != null && !mProCommentList.username.equals("")) 
        	holder.comment_name.setText(mProCommentList.username);
        else 
        	holder.comment_name.setText("匿名");
        holder.comment_content.setText(mProCommentList.content_txt);
        holder.comment_time.setText(mProCommentList.createtime);
        holder.comment_num.setText("" + mProCommentList.likercount);
        // The score is divided by 20 for the bar, e.g. a score of 80 shows 4.0 stars.
        holder.ratingBar.setRating(mProCommentList.score/20f);
        if (mProCommentList.liked) {
            holder.comment_zan.setBackgroundResource(R.drawable.detail_dianzan_press);
        } else {
            holder.comment_zan.setBackgroundResource(R.drawable.detail_dianzan_normal);
        }
        // Applies only when position is the last shown row in preview mode, including when more
        // than 4 comments are cut to 4 rows.
        if(getCount()-1==position&&isPreview==true){
            holder.comment_line.setVisibility(View.INVISIBLE);
        }else{
            holder.comment_line.setVisibility(View.VISIBLE);
        }
        holder.comment_pic_rela.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, HomePageActivity.class);
                // For the signed-in user's own comment, an empty id plus a mine extra is sent in
                // place of the author id.
                if(!LoginUser.getUserId().equals(mProCommentList.userid)){
                    intent.putExtra("id", ""+mProCommentList.userid);
                }else{
                    intent.putExtra("id", "");
                    intent.putExtra("mine", "mine");
                }
                
                context.startActivity(intent);
            }
        });
        // A final copy of holder for the praise callback, which updates this row's count and icon
        // directly on success.
        final ViewHolder h=holder;
        holder.comment_zan_line.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                ((BaseActivity) context).startProgressDialog();
                // 判断是否登录
                if(ShareperfenceUtil.getLoginM().equals("")){
                    ((BaseActivity) context).stopProgressDialog();
                    // An empty login token means no one is signed in, so the progress dialog is
                    // closed before opening the login screen.
                    Intent intent=new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    //判断用户是否已经赞了
                    if(!mProCommentList.liked){
                        // A praise is sent only for a comment not yet liked. On success the model
                        // and the captured row change without notifyDataSetChanged.
                        NotePraiseUtil util = new NotePraiseUtil();
                        util.praiseNote(context, mProCommentList.id, new NotePraiseUtil.OnPraiseBack() {

                            @Override
                            public void onPraiseSuccess() {
                                // Setting liked makes a second tap show the already-liked toast,
                                // and later binds show the pressed icon.
                                mProCommentList.liked = true;
                                mProCommentList.likercount += 1;
                                h.comment_num.setText(""+mProCommentList.likercount);
                                h.comment_zan.setBackgroundResource(R.drawable.detail_dianzan_press);
                                ((BaseActivity) context).stopProgressDialog();
                            }
                            
                            @Override
                            public void onPraiseError(String err) {
                                Toastutil.showToast(context, err);
                                ((BaseActivity) context).stopProgressDialog();
                            }
                        });
                    }else{
                        // A duration of 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(context, "已赞", 0).show();
                        ((BaseActivity) context).stopProgressDialog();
                    }
                }
            }
        });
        holder.comment_comment_line.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // 判断是否登录
                if(ShareperfenceUtil.getLoginM().equals("")){
                    Intent intent=new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else{
                //本人的评论可删除，他人的评论可举报
                        if(!LoginUser.getUserId().equals(mProCommentList.userid)){
                            // The label chosen here decides the action when the popup button is
                            // tapped: 举报 reports someone else's comment, and 删除 deletes the user's
                            // own.
                            jubao.setText("举报");
                        }else{
                            jubao.setText("删除"); }
                        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                        index=mProCommentList._id;
                        
                }
                // Recorded even when not signed in, but only a signed-in tap opens the popup whose
                // delete uses it.
                numble=position;
            }
        });
        // The shared buttons get new listeners on every getView. Each one reads the shared index
        // rather than this row, so the target is whichever row opened the popup last.
        jubao.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Chooses the request by the current label text, which was set when the popup was
                // opened.
                if(jubao.getText().equals("举报")){
                    connectNet1(index);
                }else if(jubao.getText().equals("删除")){
                    connectNet2(index);
                }
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        return convertView;
    }

    /**
     * Builds a like request for the comment id with callback type 0. MyHttpCallBack takes no
     * action for type 0, so nothing is shown from the reply.
     */
    public void connectNet(int index) {
        MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(0);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("commentid", "" + index);
        map.put("m",ShareperfenceUtil.getLoginM());
        map.put("useCash", "false");
        DamaiHttpTodayUtil.getCommentZan(context, map, parser, mMyHttpCallBack);
    }
    /**
     * Sends a report with an empty reason. The reply is parsed into the shared parser and handled
     * by setData1 through callback type 1.
     */
    public void connectNet1(int index) {
        MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(1);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("commentid", "" + index);
        map.put("reason", "");
        map.put("m",ShareperfenceUtil.getLoginM());
        map.put("useCash", "false");
        DamaiHttpTodayUtil.getCommentJuBao(context, map, parser, mMyHttpCallBack);
    }

    /**
     * Reads the shared parser's last result. A missing result or data returns without closing the
     * popup. A false success is shown as already reported, and both outcomes close the popup.
     */
    public void setData1(){
        if(parser.mSimpleResult==null||parser.mSimpleResult.data==null){
            return;
        }
        mSimpleData=parser.mSimpleResult.data;
        if(mSimpleData.success){
            Toast.makeText(context, "举报成功", 0).show();
            pop.dismiss();
        }else{
            Toast.makeText(context, "已举报", 0).show();
            pop.dismiss();
        }
    }
    
    /**
     * The comment id goes under the key id here, not commentid. Callback type 2 routes the reply
     * to setNetData2.
     */
    public void connectNet2(int i) {
		MyHttpCallBack mMyHttpCallBack = new MyHttpCallBack(2);
		HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", "" + i);
        map.put("useCash", "false");
        map.put("m",ShareperfenceUtil.getLoginM());
        DamaiHttpTodayUtil.deleteProComment(context, map, parser, mMyHttpCallBack);
    }
    
    public void setNetData2() {
    	if (parser.mSimpleResult == null || parser.mSimpleResult.data == null) {
    		return;
    	}
    	mSimpleData = parser.mSimpleResult.data;
		if (mSimpleData.success) {
			Toast.makeText(context, "删除成功", 0).show();
			// Outside preview, the row at numble is removed and the list redrawn, e.g. deleting
			// from the third row removes index 2.
			if(!isPreview){
				list.remove(numble);
				notifyDataSetChanged();
			}
			pop.dismiss();
		} else {
			Toast.makeText(context, "删除失败", 0).show();
			pop.dismiss();
		}
	}
    
    /**
     * Routes successful new data by type: 1 to setData1 and 2 to setNetData2. Type 0 and the other
     * callbacks only call the superclass.
     */
    public class MyHttpCallBack extends HttpCallBack {
        int type = 0;
        boolean readCashSuccess = false;

        public MyHttpCallBack(int type) {
            super();
            this.type = type;
            readCashSuccess = false;
        }

        @Override
        public void OnReadCashSuccess(int code, String note) {
            super.OnReadCashSuccess(code, note);

        }

        @Override
        public void OnNetNewDataSuccess(int code, String note) {
            super.OnNetNewDataSuccess(code, note);
            if (type == 0) {
            }
            if (type == 1) {
                setData1();
            }
            if (type == 2) {
                setNetData2();
            }
        }

        @Override
        public void OnNetNotModifySuccess(int code, String note) {
            super.OnNetNotModifySuccess(code, note);
            if (type == 0) {
            }
        }

        @Override
        public void OnNetFail(int code, String note) {
            super.OnNetFail(code, note);
        }

        @Override
        public void OnNetFinish(int code, String note) {
            super.OnNetFinish(code, note);
            if (type == 0) {

            }
        }
    }

    class ViewHolder {
        TextView comment_name, comment_content, comment_time, comment_num,
                comment_line;
        ImageView comment_zan, comment_comment, comment_pic;
        LinearLayout comment_comment_line, comment_zan_line;
        RatingBar ratingBar;
        RelativeLayout comment_pic_rela;
    }
    public void popWindow(){
        view = inflater.inflate(R.layout.comment_pop, null);
        // Full-screen and focusable, so the popup takes input until it is dismissed.
        pop = new PopupWindow(view, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        jubao=(Button)view.findViewById(R.id.jubao);
        // The default label. Each comment-icon tap from a signed-in user resets it to report or
        // delete.
        jubao.setText("举报");
        quxiao=(Button)view.findViewById(R.id.quxiao);
        jubo_pop=(TextView)view.findViewById(R.id.jubo_pop);
        // Tapping jubo_pop dismisses the popup in the same way as the cancel button.
        jubo_pop.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }
}
