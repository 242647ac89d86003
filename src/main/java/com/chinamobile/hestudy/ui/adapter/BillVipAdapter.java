/*
 * Lists monthly subscription records with a cover image, fee, subscribe date, payment method and a
 * validity label. A record whose expireTime has passed is marked expired and its cover gets color
 * filter mode 0. Otherwise the label shows the expiry date, with an unsubscribed line above it for
 * status "9" with monthlytype "2". Clicking a record opens DetailActivity for its catalog, except
 * for one specific package name, which shows a toast instead. As in the course bill list, DPAD up
 * on the first row asks the hosting MyBillActivity to take focus back from the fragment.
 */
package com.chinamobile.hestudy.ui.adapter;

import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.model.MonthSubscribe;
import com.chinamobile.hestudy.ui.activity.DetailActivity;
import com.chinamobile.hestudy.ui.activity.MyBillActivity;
import com.chinamobile.hestudy.utils.Utils;
import com.chinamobile.hestudy.utils.UtilsPlus;

import java.util.List;

public class BillVipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MonthSubscribe> lists;
    private Fragment fragment;

    public BillVipAdapter(Fragment fragment, List<MonthSubscribe> lists) {
        this.lists = lists;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MonthSubscribe bean = lists.get(position);
        // The key and click listeners read the holder back from this tag.
        holder.itemView.setTag(holder);
        Glide.with(fragment.getActivity()).load(Utils.realURL(bean.monthImg)).into(((NormalHolder) holder).imageView);
        ((NormalHolder) holder).tvPrice.setText(Utils.feeFormat(bean.infofee));
        String time = Utils.timeFormat("yyyy-MM-dd", "yyyy/MM/dd", bean.subscribedate);
        if (time != null) {
            ((NormalHolder) holder).tvOrderTime.setText(time);
        }
        // Same masking rule as the course bill list: an 11-character value starting with "1" keeps
        // its first three and last four characters around "****".
        if (!TextUtils.isEmpty(bean.paymsisdn) && "1".equals(bean.paymsisdn.substring(0, 1))) {
            if (bean.paymsisdn.length() == 11) {
                ((NormalHolder) holder).tvOrderMode.setText(bean.paymsisdn.substring(0, 3) + "****" + bean.paymsisdn.substring(7, 11));
            } else {
                ((NormalHolder) holder).tvOrderMode.setText(bean.paymsisdn);
            }
        } else {
            ((NormalHolder) holder).tvOrderMode.setText("话费支付");
        }
        // Compares the current time with expireTime, which Utils.getTime parses from a full
        // timestamp.
        if (System.currentTimeMillis() > Utils.getTime("yyyy-MM-dd HH:mm:ss", bean.expireTime)) {
            ((NormalHolder) holder).tvValid.setText("已失效");
            Utils.setImageColorFilter(((NormalHolder) holder).imageView, 0);
        } else {
            String s = "";
            // Adds the unsubscribed line only for status "9" with monthlytype "2"; a null
            // monthlytype never matches.
            if ((bean.monthlytype != null) && "9".equals(bean.status) && "2".equals(bean.monthlytype)) {
                s += "已退订\n";
            }
            s += "有效期至\n" + Utils.timeFormat("yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd", bean.expireTime);
            ((NormalHolder) holder).tvValid.setText(s);
            Utils.setImageColorFilter(((NormalHolder) holder).imageView, 1);
        }
        ((NormalHolder) holder).itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();
                if (action == KeyEvent.ACTION_UP) {
                    return false;
                }
                // Shadows the bound holder; the tag gives the holder currently attached to v.
                NormalHolder holder = (NormalHolder) v.getTag();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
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

    @Override
    public int getItemCount() {
        return null == lists ? 0 : lists.size();
    }

    private class NormalHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tvPrice, tvOrderTime, tvOrderMode, tvValid;

        private NormalHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.bill_item_iv_name);
            tvPrice = itemView.findViewById(R.id.bill_item_price);
            tvOrderTime = itemView.findViewById(R.id.bill_item_order_time);
            tvOrderMode = itemView.findViewById(R.id.bill_item_order_mode);
            tvValid = itemView.findViewById(R.id.bill_item_valid);
            // Set once in the constructor; the bean is looked up by the current layout position at
            // click time, so it matches the row that is bound now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NormalHolder holder = (NormalHolder) v.getTag();
                    MonthSubscribe bean = lists.get(holder.getLayoutPosition());
                    // This one package name shows a toast and returns without opening details.
                    if ("咪咕超级会员大站包".equals(bean.monthName)) {
                        UtilsPlus.showToast("您已开通至尊会员,\n学堂内5000+门课程可免费点播,\n赶紧学习起来吧!");
                        return;
                    }
                    // unSubscribe is true only for status "1" with monthlytype "2"; it is passed
                    // to DetailActivity along with the catalog id, title and product id.
                    boolean unSubscribe = "1".equals(bean.status) && ("2".equals(bean.monthlytype));
                    fragment.getActivity().startActivity(new Intent(fragment.getActivity(), DetailActivity.class).putExtra("catalog_id", bean.catlogId).putExtra("catalog_title", bean.monthName).putExtra("unSubscribe", unSubscribe).putExtra("productId", bean.productId));
                }
            });
        }
    }
}
