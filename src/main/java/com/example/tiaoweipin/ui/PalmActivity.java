/*
 * Shows a product promotion screen built from one HTTP request. onCreate records the screen width,
 * wires the header, back and cart controls in init, then sends the request with this activity as
 * its Results receiver. Successful parses the reply's "product", "baokuanzhuanqu" and
 * "rexiaozhuanqu" arrays into three lists and fills the header from the first product. It then has
 * setBaoKuan and setReXiao lay out tiles in two columns, and fills the pager with the first
 * product's pictures. Cart buttons need a stored uid and hand a GouWuCheDTO to DBOhelpe.addgwc,
 * while tile images open ShangPinDetailsActivity. onDestroy empties the views and lists and nulls
 * the fields, which Successful checks before touching them.
 */
package com.example.tiaoweipin.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiaoweipin.Dto.BaoKuanZhuanQuDTO;
import com.example.tiaoweipin.Dto.GouWuCheDTO;
import com.example.tiaoweipin.Dto.Manjian;
import com.example.tiaoweipin.Dto.RXZhuanQvDTO;
import com.example.tiaoweipin.Dto.ZXiangProductDTO;
import com.example.tiaoweipin.Dto.ZXiangProductInfor;
import com.example.tiaoweipin.R;
import com.example.tiaoweipin.adapter.WelComeActivity_adapter;
import com.fenrilio.helper.app.AppManager;
import com.example.tiaoweipin.app.MyApplication;
import com.example.tiaoweipin.db.DBOhelpe;
import com.example.tiaoweipin.http.ZsyHttp;
import com.example.tiaoweipin.mystatic.HttpStatic;
import com.example.tiaoweipin.result.Results;
import com.fenrilio.helper.activity.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PalmActivity extends BaseActivity implements Results {

	ImageView im_right, im_left, im_palm_gwc, im_palm_title;
	TextView tv_title, tv_palm_title_name, tv_palm_title_money,
			tv_palm_title_oldmoney;
	/**
	 * Items parsed from the reply's "product" array. Only element 0 is ever shown, and it feeds
	 * the header, the pager and the header cart button.
	 */
	List<ZXiangProductDTO> zxList = new ArrayList<ZXiangProductDTO>();
	/**
	 * Items from "baokuanzhuanqu". Tile index i in setBaoKuan is the position in this list, and
	 * the click listeners look items up by that index.
	 */
	List<BaoKuanZhuanQuDTO> bkList = new ArrayList<BaoKuanZhuanQuDTO>();
	/**
	 * Items from "rexiaozhuanqu", indexed the same way by the tiles that setReXiao builds.
	 */
	List<RXZhuanQvDTO> rxzList = new ArrayList<RXZhuanQvDTO>();
	LinearLayout ln_bk_left, ln_bk_right, ln_rx_left, ln_rx_right;
	private RelativeLayout gouwuche_rel;
	ViewPager mViewPager;
	/**
	 * Set once in onCreate before any tile is built. Tile images are sized from it, so it stays 0
	 * only until onCreate has run.
	 */
	private int screenWidth = 0;
	/**
	 * One inflated page per picture of the first product, handed to the pager adapter at the end
	 * of Successful.
	 */
	List<View> viewList = new ArrayList<View>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All releases share one try block. If any field is already null, the exception is printed
		// and the releases after that point are skipped.
		try {
			ln_bk_left.removeAllViews();
			ln_bk_left = null;
			ln_bk_right.removeAllViews();
			ln_bk_right = null;
			ln_rx_left.removeAllViews();
			ln_rx_left = null;
			ln_rx_right.removeAllViews();
			ln_rx_right = null;
			zxList.clear();
			// Successful tests this null to detect a reply that arrives after the screen is gone.
			zxList = null;
			bkList.clear();
			bkList = null;
			rxzList.clear();
			rxzList = null;
			im_palm_title = null;
			mViewPager.removeAllViews();
			mViewPager = null;
			viewList.clear();
			viewList = null;
			tv_palm_title_oldmoney = null;
			tv_palm_title_money = null;
			tv_palm_title_name = null;
			tv_title = null;
			gouwuche_rel.removeAllViews();
			gouwuche_rel = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_palm);
		DisplayMetrics dm = new DisplayMetrics();
		PalmActivity.this.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Captured before init and before the request, so setBaoKuan and setReXiao already have it
		// when the reply is handled.
		screenWidth = dm.widthPixels;
		init();
		try {
			// The activity is passed both as context and as the Results receiver, whose Successful
			// and Error methods handle the reply.
			ZsyHttp http = new ZsyHttp(this, HttpStatic.sendZhuanxiang(), this);
			http.getZsyHttp();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void init() {
		gouwuche_rel = (RelativeLayout) findViewById(R.id.gouwuche_rel);
		gouwuche_rel.setVisibility(View.VISIBLE);
		gouwuche_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends a broadcast with action "HomeActivity", then closes the current activity
				// through AppManager.
				PalmActivity.this.sendBroadcast(new Intent("HomeActivity"));
				AppManager.getAppManager().finishActivity();
			}
		});
		tv_palm_title_name = (TextView) findViewById(R.id.tv_palm_title_name);
		tv_palm_title_money = (TextView) findViewById(R.id.tv_palm_title_money);
		tv_palm_title_oldmoney = (TextView) findViewById(R.id.tv_palm_title_oldmoney);
		ln_bk_left = (LinearLayout) findViewById(R.id.ln_bk_left);
		ln_bk_right = (LinearLayout) findViewById(R.id.ln_bk_right);
		ln_rx_left = (LinearLayout) findViewById(R.id.ln_rx_left);
		ln_rx_right = (LinearLayout) findViewById(R.id.ln_rx_right);
		im_palm_title = (ImageView) findViewById(R.id.im_palm_title);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("掌上专享");
		im_right = (ImageView) findViewById(R.id.im_right);
		im_left = (ImageView) findViewById(R.id.im_left);
		im_left.setVisibility(View.VISIBLE);
		im_right.setVisibility(View.GONE);
		im_palm_gwc = (ImageView) findViewById(R.id.im_palm_gwc);
		im_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}

		});

		im_palm_gwc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty stored uid means no user is logged in. The login screen opens and
				// nothing is added to the cart.
				if (MyApplication.MySharedPreferences.readUid().equals("")) {
					startActivity(new Intent(PalmActivity.this,
							LoginActivity.class));
					return;
				}

				// Adds only the first product, and only when its id is non-empty. Unlike the tile
				// buttons, stock (housenum) is not checked here.
				if (zxList .size()>0 && !zxList.get(0).getId().equals("")) {
					GouWuCheDTO dto = new GouWuCheDTO();
					dto.setId(zxList.get(0).getId());
					dto.setUid(MyApplication.MySharedPreferences.readUid());
					DBOhelpe.addgwc(PalmActivity.this, dto);
				} else {
					Toast.makeText(PalmActivity.this, "添加购物车失败", 300).show();
				}
			}
		});
	}

	@Override
	public void Successful(String succ) {
		// A reply that comes after the screen was left finds the fields onDestroy released.
		if (zxList == null) return;
		try {
			JSONObject object = new JSONObject(succ);
			// Any "message" other than "2" is parsed as data. If the key is missing, getString
			// throws and the catch below skips the rest of the parsing.
			if (!object.getString("message").equals("2")) {
				// zhuanxiang
				JSONArray productArray = object.getJSONArray("product");
				for (int i = 0; i < productArray.length(); i++) {
					JSONObject productObject = productArray.getJSONObject(i);
					ZXiangProductDTO zxdto = new ZXiangProductDTO();
					zxdto.setId(productObject.getString("p_id"));
					zxdto.setMprice(productObject.getString("p_mark_price"));
					zxdto.setName(productObject.getString("p_name"));
					zxdto.setPrice(productObject.getString("p_price"));
					zxdto.setUnit(productObject.getString("unit"));
					zxdto.setHousenum(productObject.optInt("housenum"));
					zxdto.setRe_title(productObject.getString("re_title"));
					// Each entry of this product's "picurls" becomes one ZXiangProductInfor. The
					// pager later uses these relative paths for the first product.
					List<ZXiangProductInfor> zxiList = new ArrayList<ZXiangProductInfor>();
					JSONArray picurlsArray = productObject
							.getJSONArray("picurls");
					for (int j = 0; j < picurlsArray.length(); j++) {
						JSONObject picurlsObject = picurlsArray
								.getJSONObject(j);
						ZXiangProductInfor zxidto = new ZXiangProductInfor();
						zxidto.setPicurl(picurlsObject.getString("p_picurl"));
						zxiList.add(zxidto);

					}
					zxdto.setzList(zxiList);
					zxList.add(zxdto);
				}

				// The header shows the first product, if any, with the price and unit joined, e.g.
				// "12.5" + "元/斤".
				if (!zxList.isEmpty()) {
					tv_palm_title_name.setText(zxList.get(0).getName());
					tv_palm_title_money.setText(zxList.get(0).getPrice()
							+ zxList.get(0).getUnit());
				}
				tv_palm_title_oldmoney.setVisibility(View.GONE);
				// The header image comes from the top-level "pics" field, not from the product,
				// and is appended to HttpStatic.picurl.
				MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl
						+ object.getString("pics"), im_palm_title);
				// boankuanzhuanqu
				JSONArray baokuanArray = object.getJSONArray("baokuanzhuanqu");
				for (int i = 0; i < baokuanArray.length(); i++) {
					JSONObject baokuanObject = baokuanArray.getJSONObject(i);
					BaoKuanZhuanQuDTO bkdto = new BaoKuanZhuanQuDTO();
					bkdto.setId(baokuanObject.getString("p_id"));
					// Each "p_manjian" entry becomes a Manjian appended to the list the item's DTO
					// returns.
					for (int j = 0; j < baokuanObject.getJSONArray("p_manjian")
							.length(); j++) {
						JSONObject manjianObject = baokuanObject
								.getJSONArray("p_manjian").getJSONObject(j);
						Manjian manjian = new Manjian();
						manjian.setManjian(manjianObject.getString("manjian"));
						manjian.setJian(manjianObject.getString("jian"));
						manjian.setMan(manjianObject.getString("man"));
						bkdto.getManjianlist().add(manjian);
					}
					bkdto.setMprice(baokuanObject.getString("p_mark_price"));
					bkdto.setName(baokuanObject.getString("p_name"));
					bkdto.setP_manzeng(baokuanObject.getString("p_manzeng"));
					bkdto.setPicurl(baokuanObject.getString("p_picurl"));
					bkdto.setPrice(baokuanObject.getString("p_price"));
					bkdto.setUnit(baokuanObject.getString("unit"));
					bkdto.setRe_title(baokuanObject.getString("re_title"));
					// optInt yields 0 when "housenum" is absent. The tile cart buttons then show
					// "库存不足!" instead of adding the item.
					bkdto.setHousenum(baokuanObject.optInt("housenum"));
					bkList.add(bkdto);

				}
				// rexiaozhuanqu
				JSONArray rexiaoArray = object.getJSONArray("rexiaozhuanqu");

				Log.e("zsy", "rexiao=" + object.getJSONArray("rexiaozhuanqu"));
				for (int i = 0; i < rexiaoArray.length(); i++) {
					JSONObject rexiaoObject = rexiaoArray.getJSONObject(i);
					RXZhuanQvDTO rxzdto = new RXZhuanQvDTO();
					rxzdto.setId(rexiaoObject.getString("p_id"));
					for (int j = 0; j < rexiaoObject.getJSONArray("p_manjian")
							.length(); j++) {
						JSONObject manjianObject = rexiaoObject.getJSONArray(
								"p_manjian").getJSONObject(j);
						Manjian manjian = new Manjian();
						manjian.setManjian(manjianObject.getString("manjian"));
						manjian.setJian(manjianObject.getString("jian"));
						manjian.setMan(manjianObject.getString("man"));
						rxzdto.getManjianlist().add(manjian);
					}
					rxzdto.setP_manzeng(rexiaoObject.getString("p_manzeng"));
					rxzdto.setMprice(rexiaoObject.getString("p_mark_price"));
					rxzdto.setName(rexiaoObject.getString("p_name"));
					rxzdto.setPicurl(rexiaoObject.getString("p_picurl"));
					rxzdto.setPrice(rexiaoObject.getString("p_price"));
					rxzdto.setUnit(rexiaoObject.getString("unit"));
					rxzdto.setRe_title(rexiaoObject.getString("re_title"));
					rxzdto.setHousenum(rexiaoObject.optInt("housenum"));
					rxzList.add(rxzdto);
				}

			} else {
				Toast.makeText(this, "获取失败", 300).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This runs even when parsing failed partway, so items added before the exception still
		// get tiles. The lists are appended to and never cleared here, so each call adds to what
		// is already there.
		LayoutInflater inflater = LayoutInflater.from(this);
		setBaoKuan(inflater);
		setReXiao(inflater);

		// One page per picture of the first product, so 3 "picurls" give 3 pages. With no
		// products, the adapter gets an empty list.
		if (!zxList.isEmpty()) {
			for (int j = 0; j < zxList.get(0).getzList().size(); j++) {
				View view = inflater.inflate(R.layout.viewpager, null);
				ImageView vp_im = (ImageView) view.findViewById(R.id.vp_im);
				MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl
						+ zxList.get(0).getzList().get(j).getPicurl(), vp_im);
				viewList.add(view);
			}
		}

		mViewPager.setAdapter(new WelComeActivity_adapter(viewList));
	}

	@Override
	public void Error(String error) {
		// The same network-settings toast appears whatever error text is passed in.
		Toast.makeText(this, "请检测网络设置", 300).show();

	}

	/**
	 * 爆款专区
	 */
	public void setBaoKuan(LayoutInflater inflater) {
		// Builds one adapter_tejia tile per bkList item, placing them in the two column layouts
		// taken in init.
		for (int i = 0; i < bkList.size(); i++) {
			View view = inflater.inflate(R.layout.adapter_tejia, null);
			TextView tv_tejia_smoney = (TextView) view
					.findViewById(R.id.tv_newpin_smoney);
			TextView tv_tejia_money = (TextView) view
					.findViewById(R.id.tv_newpin_money);
			TextView tv_tejia_name = (TextView) view
					.findViewById(R.id.tv_newpin_name);
			TextView tv_tejia_nametwo = (TextView) view
					.findViewById(R.id.tv_newpin_name_two);
			ImageView im_tejia_title = (ImageView) view
					.findViewById(R.id.im_newpin_img);
			ImageView im_tejia_gwc = (ImageView) view
					.findViewById(R.id.im_newpin_gwc);
			// The cart icon carries the index as its plain tag, and the image carries it under the
			// R.id.num key. Each listener reads its own tag back and looks the item up in bkList
			// when clicked.
			im_tejia_gwc.setTag(i);
			im_tejia_title.setTag(R.id.num, i);
			int manjianCount = bkList.get(i).getManjianlist().size();
			if (!bkList.get(i).getP_manzeng().equals("")) {
				Double manzeng = Double.parseDouble(bkList.get(i).getP_manzeng());
			}
			// The old-price text gets a strike-through flag but is then hidden, so only the price
			// with its unit shows.
			tv_tejia_smoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tv_tejia_smoney.setVisibility(View.GONE);
			tv_tejia_money.setText(bkList.get(i).getPrice()
					+ bkList.get(i).getUnit());
			tv_tejia_name.setText(bkList.get(i).getName());
			tv_tejia_nametwo.setText(bkList.get(i).getRe_title());
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl
					+ bkList.get(i).getPicurl(), im_tejia_title);
			// Each image is made square at half the screen width, so a 1080-pixel screen gives
			// 540×540.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2,
					screenWidth / 2);
			im_tejia_title.setLayoutParams(params);

			im_tejia_gwc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyApplication.MySharedPreferences.readUid().equals("")) {
						startActivity(new Intent(PalmActivity.this,
								LoginActivity.class));
						return;
					}

					// Only items with housenum above 0 are added. Tiles whose item had no
					// "housenum" always reach the stock toast.
					if (bkList.get((int) v.getTag()).getHousenum() > 0) {
						GouWuCheDTO dto = new GouWuCheDTO();
						dto.setId(bkList.get((int) v.getTag()).getId());
						Log.e("加入购物车的ID",
								bkList.get((int) v.getTag()).getId() + "");
						dto.setUid(MyApplication.MySharedPreferences.readUid());
						DBOhelpe.addgwc(PalmActivity.this, dto);
					} else {
						Toast.makeText(PalmActivity.this, "库存不足!",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			im_tejia_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent tejiaIntent = new Intent(PalmActivity.this,
							ShangPinDetailsActivity.class);
					tejiaIntent.putExtra("sp_id",
							bkList.get((int) v.getTag(R.id.num)).getId());
					// Request code 0. The only result this screen reacts to is handled in
					// onActivityResult.
					startActivityForResult(tejiaIntent, 0);

				}
			});

			// Even indexes go to the left column and odd ones to the right, each with its own
			// background shape. For example, 5 items put indexes 0, 2 and 4 on the left and 1 and
			// 3 on the right.
			if (i % 2 == 0) {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_shape_top_right));
				ln_bk_left.addView(view);
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_shape_top));
				ln_bk_right.addView(view);
			}
		}
	}

	/**
	 * 热销专区
	 */
	public void setReXiao(LayoutInflater inflater) {
		// Same tile layout and two-column split as setBaoKuan, driven by rxzList.
		for (int i = 0; i < rxzList.size(); i++) {
			View view = inflater.inflate(R.layout.adapter_tejia, null);
			TextView tv_tejia_smoney = (TextView) view
					.findViewById(R.id.tv_newpin_smoney);
			tv_tejia_smoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			TextView tv_tejia_money = (TextView) view
					.findViewById(R.id.tv_newpin_money);
			TextView tv_tejia_name = (TextView) view
					.findViewById(R.id.tv_newpin_name);
			TextView tv_tejia_nametwo = (TextView) view
					.findViewById(R.id.tv_newpin_name_two);
			ImageView im_tejia_title = (ImageView) view
					.findViewById(R.id.im_newpin_img);
			ImageView im_tejia_gwc = (ImageView) view
					.findViewById(R.id.im_newpin_gwc);
			im_tejia_gwc.setTag(i);
			im_tejia_title.setTag(R.id.num, i);
			tv_tejia_smoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tv_tejia_smoney.setVisibility(View.GONE);
			int manjianCount = rxzList.get(i).getManjianlist().size();
			if (!rxzList.get(i).getP_manzeng().equals("")) {
				Double manzeng = Double.parseDouble(rxzList.get(i).getP_manzeng());
			}

			im_tejia_gwc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (MyApplication.MySharedPreferences.readUid().equals("")) {
						startActivity(new Intent(PalmActivity.this,
								LoginActivity.class));
						return;
					}

					// Same login and stock checks as the other tiles, with index lookups into
					// rxzList.
					if (rxzList.get((int) v.getTag()).getHousenum() > 0) {
						GouWuCheDTO dto = new GouWuCheDTO();
						dto.setId(rxzList.get((int) v.getTag()).getId());
						dto.setUid(MyApplication.MySharedPreferences.readUid());
						DBOhelpe.addgwc(PalmActivity.this, dto);
					} else {
						Toast.makeText(PalmActivity.this, "库存不足!",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			tv_tejia_money.setText(rxzList.get(i).getPrice()
					+ rxzList.get(i).getUnit());
			tv_tejia_name.setText(rxzList.get(i).getName());
			tv_tejia_nametwo.setText(rxzList.get(i).getRe_title());
			// This sets the image's plain tag. The detail listener reads the R.id.num tag set
			// above, so which item opens does not change.
			im_tejia_title.setTag(i);
			MyApplication.UtilAsyncBitmap.get(HttpStatic.picurl
					+ rxzList.get(i).getPicurl(), im_tejia_title);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth / 2,
					screenWidth / 2);
			// Square, half the screen width, matching the other section's tiles.
			im_tejia_title.setLayoutParams(params);

			im_tejia_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent tejiaIntent = new Intent(PalmActivity.this,
							ShangPinDetailsActivity.class);
					tejiaIntent.putExtra("sp_id",
							rxzList.get((int) v.getTag(R.id.num)).getId());
					startActivityForResult(tejiaIntent, 0);
				}
			});
			if (i % 2 == 0) {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_shape_top_right));
				ln_rx_left.addView(view);
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.new_shape_top));
				ln_rx_right.addView(view);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 273 from the detail screen also closes this screen. Every other result is
		// ignored, and requestCode is not examined.
		if (resultCode == 273) {
			finish();
			Log.e("zzz", "111");
			return;
		}
	}
}
