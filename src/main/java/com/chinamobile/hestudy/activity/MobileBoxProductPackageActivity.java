/*
 * Builds a package purchase screen over a blurred background: it looks up the four tiles, covers
 * and paid badges, hides every badge, loads the four covers and wires each tile to a channel
 * payment. A tile click goes from onClick to clickItem with an index from 0 to 3. clickItem checks
 * that tile's badge, builds the order map from the parallel arrays and calls ChannelPay. On
 * success, the callback shows the badge and greys the cover with setBlack. Order state lives only
 * in view visibility, and resetView clears it in onCreate, so a recreated activity shows nothing
 * as ordered.
 */
package com.chinamobile.hestudy.activity;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talletra.serianumber.ChannelPay;
import com.talletra.serianumber.GetPayInfofromChannel;
import com.chinamobile.hestudy.R;
import com.chinamobile.hestudy.ui.BlurBehind;
import com.chinamobile.hestudy.ui.FirstLevelFragmentItemLayout;
import com.chinamobile.hestudy.ui.LoadingDialog;
import com.chinamobile.hestudy.ui.RoundedCornersTransformation;
import com.chinamobile.hestudy.utils.ToastUtil;

import java.util.HashMap;

/**
 * Offers four membership packages. A purchase is recorded only by showing the matching paid badge
 * and greying its cover.
 */
public class MobileBoxProductPackageActivity extends BaseActivity implements View.OnClickListener{

	private FirstLevelFragmentItemLayout mVip1Layout,mVip2Layout,mVip3Layout,mVip4Layout;
	private ImageView mVip1IV,mVip2IV,mVip3IV,mVip4IV,mVipPayed1IV,mVipPayed2IV,mVipPayed3IV,mVipPayed4IV;
	/**
	 * Holds this activity as the Context for Glide, the loading dialog, toasts and the payment
	 * call.
	 */
	private Context that;
	private LoadingDialog mLoadingDialog;
	private LinearLayout mVipLayout;

	/**
	 * NID, NIDNAME and NIDURL are parallel arrays. Index 0 to 3 maps to mVip1 to mVip4 in onClick
	 * and clickItem.
	 */
	private String[] NID = new String[]{"526327","285433","526303","526298"};
	private String[] NIDNAME = new String[]{"星宝会员","轻松家教","健康会员","爱拼会员"};
	private String[] NIDURL = new String[]{"http://www.edu-portal.example/file/cover_file/6327/526327/20160614190024/526327600x332.jpg",
			"http://www.edu-portal.example/file/cover_file/5433/285433/20160614185924/285433600x332.jpg",
			"http://www.edu-portal.example/file/cover_file/6303/526303/20160624182520/526303600x332.jpg",
			"http://www.edu-portal.example/file/cover_file/6298/526298/20160624182500/526298600x332.jpg"};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_package);
		that = this;
		BlurBehind.getInstance().withAlpha(80).setBackground(this);
		// initView must run first, because initAciton, resetView and initData dereference the
		// fields it fills and would throw on a null view.
		initView();
		initAciton();
		// Every paid badge starts hidden, so nothing is shown as already ordered when the screen
		// opens.
		resetView();
		initData();
	}


	/**
	 * Each cover gets the same corner transformation and lands in the ImageView with the same
	 * index, so NIDURL[2] fills mVip3IV.
	 */
	private void initData() {
		mLoadingDialog = new LoadingDialog(that);
		Glide.with(that).load(NIDURL[0]).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(this, 10, 0,
				RoundedCornersTransformation.CornerType.ALL))).into(mVip1IV);
		Glide.with(that).load(NIDURL[1]).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(this, 10, 0,
				RoundedCornersTransformation.CornerType.ALL))).into(mVip2IV);
		Glide.with(that).load(NIDURL[2]).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(this, 10, 0,
				RoundedCornersTransformation.CornerType.ALL))).into(mVip3IV);
		Glide.with(that).load(NIDURL[3]).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(this, 10, 0,
				RoundedCornersTransformation.CornerType.ALL))).into(mVip4IV);
		resetView();
		// Glide loads asynchronously, so the dialog is cancelled and the content made visible as
		// soon as the four loads are queued, before any cover has arrived.
		mLoadingDialog.cancel();
		mVipLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * All four tiles share this activity as their listener, so onClick has to tell them apart by
	 * view id.
	 */
	private void initAciton() {
		mVip1Layout.setOnClickListener(this);
		mVip2Layout.setOnClickListener(this);
		mVip3Layout.setOnClickListener(this);
		mVip4Layout.setOnClickListener(this);
	}

	private void resetView(){
		mVipPayed1IV.setVisibility(View.INVISIBLE);
		mVipPayed2IV.setVisibility(View.INVISIBLE);
		mVipPayed3IV.setVisibility(View.INVISIBLE);
		mVipPayed4IV.setVisibility(View.INVISIBLE);
	}

	private void initView() {
		mVip1Layout = (FirstLevelFragmentItemLayout) this.findViewById(R.id.flfVip1);
		mVip2Layout = (FirstLevelFragmentItemLayout) this.findViewById(R.id.flfVip2);
		mVip3Layout = (FirstLevelFragmentItemLayout) this.findViewById(R.id.flfVip3);
		mVip4Layout = (FirstLevelFragmentItemLayout) this.findViewById(R.id.flfVip4);

		mVip1IV = (ImageView) this.findViewById(R.id.ivVip1);
		mVip2IV = (ImageView) this.findViewById(R.id.ivVip2);
		mVip3IV = (ImageView) this.findViewById(R.id.ivVip3);
		mVip4IV = (ImageView) this.findViewById(R.id.ivVip4);

		mVipPayed1IV = (ImageView) this.findViewById(R.id.ivVipPayed1);
		mVipPayed2IV = (ImageView) this.findViewById(R.id.ivVipPayed2);
		mVipPayed3IV = (ImageView) this.findViewById(R.id.ivVipPayed3);
		mVipPayed4IV = (ImageView) this.findViewById(R.id.ivVipPayed4);
		mVipLayout = (LinearLayout) findViewById(R.id.llVipContent);
	}

	@Override
	public void onClick(View v) {
		// Matches the clicked view by id against the four package layouts; any other view is
		// ignored.
		if(v.getId() == mVip1Layout.getId()){
			clickItem(0);
		}else if(v.getId() == mVip2Layout.getId()){
			clickItem(1);
		}else if(v.getId() == mVip3Layout.getId()){
			clickItem(2);
		}else if(v.getId() == mVip4Layout.getId()){
			clickItem(3);
		}
	}
	/**
	 * index must be 0 to 3, since NID[index] and NIDNAME[index] throw
	 * ArrayIndexOutOfBoundsException for any other value; onClick only ever passes 0 to 3.
	 */
	private void clickItem(int index) {
		try {
			// The paid badge's visibility is the only duplicate-order guard; a visible badge stops
			// the order before any payment request.
			if(index == 0 && mVipPayed1IV.getVisibility() == View.VISIBLE){
				ToastUtil.showToast(that, "您已订购,无需重复订购!");
				return;
			}else if(index == 1 && mVipPayed2IV.getVisibility() == View.VISIBLE){
				ToastUtil.showToast(that, "您已订购,无需重复订购!");
				return;
			}else if(index == 2 && mVipPayed3IV.getVisibility() == View.VISIBLE){
				ToastUtil.showToast(that, "您已订购,无需重复订购!");
				return;
			}else if(index == 3 && mVipPayed4IV.getVisibility() == View.VISIBLE){
				ToastUtil.showToast(that, "您已订购,无需重复订购!");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// For example, index 2 sends contentId 526303 with catalogName 健康会员, next to the fixed
		// pay_type and order_price.
		ChannelPay pay = new ChannelPay();
		HashMap<String, String> mMap = new HashMap<String, String>();
		// All four packages send the same pay_type and order_price; only contentId and catalogName
		// vary with index.
		mMap.put("pay_type", "11");
		mMap.put("contentId", NID[index]);
		mMap.put("catalogName", NIDNAME[index]);
		mMap.put("order_price", "1500");
		// The callback captures index, so a success marks the package that was clicked even if
		// another tile is pressed before the reply arrives.
		pay.getChannelpay(that, mMap, new GetPayInfofromChannel() {

			@Override
			public void onSuccess(String data, HashMap<String, String> params) {
				// Only a successful payment marks the item. Any index other than 0 to 2 updates
				// the fourth package.
				if(index == 0){
					mVipPayed1IV.setVisibility(View.VISIBLE);
					setBlack(mVip1IV);
				}else if(index == 1){
					mVipPayed2IV.setVisibility(View.VISIBLE);
					setBlack(mVip2IV);
				}else if(index == 2){
					mVipPayed3IV.setVisibility(View.VISIBLE);
					setBlack(mVip3IV);
				}else{
					mVipPayed4IV.setVisibility(View.VISIBLE);
					setBlack(mVip4IV);
				}
			}

			@Override
			public void onError(int errorCode, HashMap<String, String> paramsError) {

			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


	/**
	 * Saturation 0 turns the image grayscale, which marks an ordered package.
	 */
	public  void setBlack(ImageView black){
		// The filter stays on the ImageView once set; resetView only hides badges, so a grey cover
		// is not restored to colour while this activity lives.
		ColorMatrix matrix = new ColorMatrix();
		// setSaturation(0) weights red, green and blue into one luminance value, so a coloured
		// cover becomes shades of grey while its alpha is kept.
		matrix.setSaturation(0);
		ColorMatrixColorFilter filter=new ColorMatrixColorFilter(matrix);
		black.setColorFilter(filter);
	}
}
