/*
 * Shows a user's course orders as rows giving title, price, order and validity dates, and payment
 * method. Clicking a row opens DetailActivity for the course, unless the order's supportType is
 * null or "0", in which case a toast is shown instead. The row at position 0 also gets a key
 * listener, so pressing DPAD up on it asks the hosting MyBillActivity to move focus out of the
 * fragment. The fragment's activity must therefore be a MyBillActivity.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.Order;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.activity.MyBillActivity;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.List;

public class BillCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Order> lists;
    private Fragment fragment;
    private Context context;

    /**
     * The fragment is used for handing focus back to the activity; the context is used to start
     * DetailActivity.
     */
    public BillCourseAdapter(Fragment fragment, List<Order> lists, Context context) {
        this.lists = lists;
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_course, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Order bean = lists.get(position);
        ((NormalHolder) holder).tvTitle.setText(bean.contentName);
        // orderFee is in hundredths, so "1990" shows as "19.90元"; a non-numeric orderFee throws
        // here.
        float price = Float.parseFloat(bean.orderFee) / 100f;
        ((NormalHolder) holder).tvPrice.setText(String.format("%.2f%s", price, "元"));
        // Both dates are reformatted from full timestamps to year/month/day; when formatting
        // yields null, the text view keeps whatever it showed before.
        String time = Utils.timeFormat("yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd", bean.time);
        String time2 = Utils.timeFormat("yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd", bean.validTime);
        if (time != null) {
            ((NormalHolder) holder).tvOrderTime.setText(time);
        }
        if (time2 != null) {
            ((NormalHolder) holder).tvUsefulTime.setText(time2);
        }
        // A value starting with "1" is shown as the paying number and is masked when it has 11
        // digits, e.g. "12345678901" becomes "123****8901". An empty value, or one starting with
        // any other character, is shown as phone-bill payment.
        if (!TextUtils.isEmpty(bean.payMsisdn) && "1".equals(bean.payMsisdn.substring(0, 1))) {
            if (bean.payMsisdn.length() == 11) {
                ((NormalHolder) holder).tvOrderMode.setText(bean.payMsisdn.substring(0, 3) + "****" + bean.payMsisdn.substring(7, 11));
            } else {
                ((NormalHolder) holder).tvOrderMode.setText(bean.payMsisdn);
            }
        } else {
            ((NormalHolder) holder).tvOrderMode.setText("话费支付");
        }
        ((NormalHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // null and "0" both mean the content can't be played, so no activity is started.
                if (bean.supportType == null || "0".equals(bean.supportType)) {
                    UtilsPlus.showToast("暂时不支持该视频播放！");
                } else {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("course_id", bean.contentId);
                    context.startActivity(intent);
                }
            }
        });
        // Only the first row gets the key listener, since only it hands focus upward.
        if (position == 0) {
            ((NormalHolder) holder).itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    int action = event.getAction();
                    // Only key-down events are examined, and false is returned in every case, so
                    // the key still gets its default handling and normal focus movement still
                    // happens.
                    if (action == KeyEvent.ACTION_UP) {
                        return false;
                    }
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Rechecks the current position because the holder may have been
                            // rebound to another row since the listener was attached.
                            if (holder.getLayoutPosition() == 0) {
                                ((MyBillActivity)fragment.getActivity()).focusFromFragment(fragment);
                            }
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return null == lists ? 0 : lists.size();
    }

    private class NormalHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvPrice, tvOrderTime, tvOrderMode, tvUsefulTime;

        private NormalHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.bill_item_title);
            tvPrice = itemView.findViewById(R.id.bill_item_price);
            tvOrderTime = itemView.findViewById(R.id.bill_item_order_time);
            tvOrderMode = itemView.findViewById(R.id.bill_item_order_mode);
            tvUsefulTime = itemView.findViewById(R.id.bill_item_useful_time);
        }
    }
}
