/*
 * Fills the rows of an order list from the OrderInfoBean items held by ListBaseAdapter, and reuses
 * each row view through a holder kept in its tag. getView inflates or reuses the row, and
 * resetView blanks its five text fields. Then updateItemView writes the name, the order kind, the
 * price in yuan, the time and the payment method. The row whose position equals focusedItemIndex
 * is drawn in the highlight colour, so the caller must set the index and redraw to move the
 * highlight.
 */
package com.chinamobile.hestudy.adapter.my;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.adapter.ListBaseAdapter;
import com.chinamobile.hestudy.bean.my.OrderInfoBean;
import com.chinamobile.hestudy.utils.StringTools;

import java.math.BigDecimal;

public class ConsumeOrderAdapter extends ListBaseAdapter<OrderInfoBean> {

    private Context mContext;
    /**
     * -1 matches no position, so until setFocusedItemIndex is called every row uses the normal
     * colours.
     */
    private int focusedItemIndex = -1;
    
    public ConsumeOrderAdapter(Context context) {
        super(context);
        mContext = context;
    }
    
    /**
     * Only stores the index; rows change colour when they are next bound, so a redraw must follow.
     */
    public void setFocusedItemIndex(int index) {
        focusedItemIndex = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // type is passed along but never chooses a layout; every row inflates the same layout.
        int type = getItemViewType(position);
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflateTypeView(type);
            viewHolder = new ViewHolder();
            setViewHolder(viewHolder, convertView, type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Blanking first stops a recycled row from keeping old text when the new bean has a null
        // name, fee or time and so skips that field.
        resetView(viewHolder, type);
        OrderInfoBean bean = mItems.get(position);
        updateItemView(viewHolder, bean, type, position);

        return convertView;
    }

    private View inflateTypeView(int type) {
        View view = null;
        view = mLayoutInflater.inflate(R.layout.order_detail_list_item, null);
        
        return view;
    }

    /**
     * 重置view以便重用
     */
    private void resetView(ViewHolder viewHolder, int type) {
        viewHolder.mTextView1.setText("");
        viewHolder.mTextView2.setText("");
        viewHolder.mTextView3.setText("");
        viewHolder.mTextView4.setText("");
        viewHolder.mTextView5.setText("");
    }

    private void updateItemView(ViewHolder viewHolder, OrderInfoBean bean, int type, int position) {
        
        //Note:Now is focused the order detail
        if (focusedItemIndex == position) {
            viewHolder.mTextView1.setTextColor(Color.parseColor("#EF9A48"));
            viewHolder.mTextView2.setTextColor(Color.parseColor("#EF9A48"));
            viewHolder.mTextView3.setTextColor(Color.parseColor("#EF9A48"));
            viewHolder.mTextView4.setTextColor(Color.parseColor("#EF9A48"));
            viewHolder.mTextView5.setTextColor(Color.parseColor("#EF9A48"));
        } else {
            viewHolder.mTextView1.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.mTextView2.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.mTextView3.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.mTextView4.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.mTextView5.setTextColor(Color.parseColor("#FFFFFF"));
        }
        
        if(bean.getContentName() != null) {
            viewHolder.mTextView1.setText(""+bean.getContentName());
        }
        
        //订单类型
        if(bean.getState() != null) {
            
            viewHolder.mOrderBtn.setVisibility(View.VISIBLE);
            viewHolder.mTextView2.setText("包月");
            
            //退订按钮
            if(focusedItemIndex == position && bean.getState().equals("1")) {
                viewHolder.mOrderBtn.setBackgroundResource(R.drawable.btn_f);
            } else {
                viewHolder.mOrderBtn.setBackgroundResource(R.drawable.btn_n);
            }
            
            if(bean.getState().equals("1")) {
                viewHolder.mOrderBtn.setText("退订");
            } else {
                viewHolder.mOrderBtn.setText("已退订");
            }
            
        } else {
            viewHolder.mOrderBtn.setVisibility(View.GONE);
            viewHolder.mTextView2.setText("点播");
        }
        
        //订单费用，分转为元
        if(bean.getOrderFee() != null) {
            BigDecimal price = java.math.BigDecimal.valueOf(
                    Long.valueOf(bean.getOrderFee()));
            BigDecimal retprice = price.divide(new BigDecimal(100));
            String order_result = "¥" + retprice.setScale(2,BigDecimal.ROUND_HALF_UP).toString()+"元";
            viewHolder.mTextView3.setText("" + order_result);
        } 
        
        //订单时间
        try {
            if (bean.getTime() != null) {
                // A value longer than 18 characters keeps only its first 19, so a 23-character
                // value loses its last 4; shorter ones are shown whole.
                if (bean.getTime().length() > 18) {

                    viewHolder.mTextView4.setText(""
                            + bean.getTime().substring(0, 19));
                } else {
                    viewHolder.mTextView4.setText("" + bean.getTime());
                }
            }
        } catch (Exception e) {
        }
        
        // The payment method is fixed, so every row shows 话费支付.
        String typePay = "话费支付";
        if (StringTools.isEmpty(typePay)) {
            viewHolder.mTextView5.setText("话费支付");
        } else {
            viewHolder.mTextView5.setText("" + typePay);
        }
    }
    
    
    /**
     * Runs once per inflated view; after that, getView takes these references from the tag instead
     * of searching again.
     */
    private void setViewHolder(ViewHolder viewHolder, View convertView, int type) {
        viewHolder.mTextView1 = (TextView) convertView.findViewById(R.id.order_content_name);
        viewHolder.mTextView2 = (TextView) convertView.findViewById(R.id.order_type);
        viewHolder.mTextView3 = (TextView) convertView.findViewById(R.id.order_price);
        viewHolder.mTextView4 = (TextView) convertView.findViewById(R.id.order_time);
        viewHolder.mTextView5 = (TextView)convertView.findViewById(R.id.order_payment);
        viewHolder.mBottomLine = (View)convertView.findViewById(R.id.item_bottom_line);
        viewHolder.mOrderBtn = (TextView) convertView.findViewById(R.id.order_btn);
    }

    private static class ViewHolder {

        private TextView mTextView1;
        private TextView mTextView2;
        private TextView mTextView3;
        private TextView mTextView4;
        private TextView mTextView5;
        private View     mBottomLine;
        private TextView mOrderBtn;
    }
}
